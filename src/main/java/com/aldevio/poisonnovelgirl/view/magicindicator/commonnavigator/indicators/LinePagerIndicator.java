/*
 * Draws one rounded rectangle whose place and colour are recomputed on every pager scroll. The
 * navigator supplies the title bounds through onPositionDataProvide. onPageScrolled moves the left
 * and right edges from title position toward position + 1 by the offset, blends the two titles'
 * colours the same way, and invalidates so onDraw paints mLineRect. Until position data arrives,
 * scrolls are ignored and the rectangle stays empty.
 */
package com.aldevio.poisonnovelgirl.view.magicindicator.commonnavigator.indicators;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.aldevio.poisonnovelgirl.view.magicindicator.commonnavigator.abs.IPagerIndicator;
import com.aldevio.poisonnovelgirl.view.magicindicator.commonnavigator.model.PositionData;

import java.util.Arrays;
import java.util.List;

/**
 * A rounded line under the titles, lineHeight high and yOffset above the bottom. As in the
 * library's default mode (match edge) it spans the whole title, and slides and blends its colour
 * from one title to the next as the pager scrolls. Colours go to the titles in turn.
 */
public class LinePagerIndicator extends View implements IPagerIndicator {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mLineRect = new RectF();
    private final ArgbEvaluator mArgbEvaluator = new ArgbEvaluator();

    private float mLineHeight;
    private float mLineWidth;
    private float mRoundRadius;
    private float mYOffset;
    private List<Integer> mColors;
    private List<PositionData> mPositionDataList;

    public LinePagerIndicator(Context context) {
        super(context);
        mPaint.setStyle(Paint.Style.FILL);
        // The default height is 3 dp in pixels.
        mLineHeight = 3 * context.getResources().getDisplayMetrics().density;
    }

    public void setLineHeight(float lineHeight) {
        mLineHeight = lineHeight;
    }

    public void setLineWidth(float lineWidth) {
        mLineWidth = lineWidth;
    }

    public void setRoundRadius(float roundRadius) {
        mRoundRadius = roundRadius;
        invalidate();
    }

    public void setYOffset(float yOffset) {
        mYOffset = yOffset;
    }

    public void setColors(Integer... colors) {
        mColors = Arrays.asList(colors);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRoundRect(mLineRect, mRoundRadius, mRoundRadius, mPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mPositionDataList == null || mPositionDataList.isEmpty()) {
            return;
        }
        if (mColors != null && !mColors.isEmpty()) {
            // Colours repeat by title index: with two colours, titles 0, 2 and 4 take the first.
            // Math.abs keeps a negative position from giving a negative index.
            int currentColor = mColors.get(Math.abs(position) % mColors.size());
            int nextColor = mColors.get(Math.abs(position + 1) % mColors.size());
            // At offset 0 the paint has the current title's colour; at 1 it has the next one's.
            mPaint.setColor((Integer) mArgbEvaluator.evaluate(positionOffset, currentColor, nextColor));
        }
        PositionData current = getPositionData(position);
        // On the last page, position + 1 is clamped to the last title, so the line stays on it.
        PositionData next = getPositionData(position + 1);

        // 与库的默认模式（贴合标题边缘）一样，线条占满标题的宽度；lineWidth 只在精确模式下使用，这里没有调用方选择该模式
        float currentLeft = current.mLeft;
        float currentRight = current.mRight;
        float nextLeft = next.mLeft;
        float nextRight = next.mRight;
        // Example: the current title spans 0 to 100, the next 100 to 180, and the offset is 0.25.
        // Left becomes 25 and right becomes 120.
        mLineRect.left = currentLeft + (nextLeft - currentLeft) * positionOffset;
        mLineRect.right = currentRight + (nextRight - currentRight) * positionOffset;
        // The bottom is measured from this view's own bottom, so yOffset lifts the line by that
        // many pixels.
        mLineRect.bottom = getHeight() - mYOffset;
        mLineRect.top = mLineRect.bottom - mLineHeight;
        invalidate();
    }

    /**
     * Positions past the last title stay on the last one.
     */
    private PositionData getPositionData(int position) {
        // Negative positions are clamped to 0 as well. The list must not be empty, which
        // onPageScrolled checks first.
        int index = Math.max(0, Math.min(mPositionDataList.size() - 1, position));
        return mPositionDataList.get(index);
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        // The reference is kept, and the navigator refills that same list on each layout, so the
        // next scroll uses the new bounds.
        mPositionDataList = dataList;
    }
}
