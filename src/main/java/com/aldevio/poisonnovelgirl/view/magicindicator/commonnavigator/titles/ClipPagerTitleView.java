/*
 * Draws the title text twice. The first pass draws it fully in the text colour. The second draws
 * it in the clip colour, limited by a clip rectangle to a share of the text width.
 * CommonNavigator's onLeave and onEnter calls set that share and the side it starts from, then
 * invalidate. The selection callbacks do nothing, so the look follows scroll updates only. The
 * view measures itself from text and padding and reports the text's rectangle as its content
 * bounds.
 */
package com.aldevio.poisonnovelgirl.view.magicindicator.commonnavigator.titles;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.aldevio.poisonnovelgirl.view.magicindicator.commonnavigator.abs.IMeasurablePagerTitleView;

/**
 * A title whose text is drawn in the text colour, with the selected part drawn over it in the clip
 * colour. The selected part follows the pager: the title a selection leaves keeps the part on the
 * side it moves to, the title it enters gets the part on the side it comes from.
 */
public class ClipPagerTitleView extends View implements IMeasurablePagerTitleView {

    private String mText = "";
    private int mTextColor;
    private int mClipColor;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mTextBounds = new Rect();

    // 选中部分占文字宽度的比例，以及它是否从文字左边算起
    private float mClipPercent = 0;
    private boolean mClipFromLeft = true;

    public ClipPagerTitleView(Context context) {
        super(context);
        // 10 dp of side padding; the text size defaults to 16 sp.
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, 0, padding, 0);
        mPaint.setTextSize(16 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setText(String text) {
        mText = text;
        requestLayout();
    }

    /**
     * Text size in pixels.
     */
    public void setTextSize(float textSize) {
        mPaint.setTextSize(textSize);
        requestLayout();
    }

    public void setTextColor(int textColor) {
        mTextColor = textColor;
        invalidate();
    }

    public void setClipColor(int clipColor) {
        mClipColor = clipColor;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureTextBounds();
        // Width is the text width plus padding, resolved against the parent's spec. In adjust mode
        // the exact spec from the weights wins.
        int width = mTextBounds.width() + getPaddingLeft() + getPaddingRight();
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // Height uses the font's full top-to-bottom extent, which is taller than the
        // ascent-to-descent box used for the text bounds.
        int height = (int) (fm.bottom - fm.top) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    private void measureTextBounds() {
        mTextBounds.set(0, 0, (int) mPaint.measureText(mText), (int) (mPaint.descent() - mPaint.ascent()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        measureTextBounds();
        // The text is centred in whatever width the view was given.
        float x = (getWidth() - mTextBounds.width()) / 2f;
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        // The font's top is negative; this puts the middle of its top-to-bottom box at the view's
        // vertical centre.
        float baseline = (getHeight() - fm.bottom - fm.top) / 2f;

        mPaint.setColor(mTextColor);
        canvas.drawText(mText, x, baseline, mPaint);

        float clipWidth = mTextBounds.width() * mClipPercent;
        // With nothing selected only the base pass is drawn.
        if (clipWidth <= 0) {
            return;
        }
        // save and restore keep the clip to the second pass.
        canvas.save();
        if (mClipFromLeft) {
            canvas.clipRect(x, 0, x + clipWidth, getHeight());
        } else {
            // From the right, the clip starts clipWidth short of the text's right edge.
            canvas.clipRect(x + mTextBounds.width() - clipWidth, 0, x + mTextBounds.width(), getHeight());
        }
        mPaint.setColor(mClipColor);
        canvas.drawText(mText, x, baseline, mPaint);
        canvas.restore();
    }

    @Override
    public void onSelected(int index, int totalCount) {
    }

    @Override
    public void onDeselected(int index, int totalCount) {
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        // 向右离开时保留右边的部分，向左离开时保留左边的部分
        mClipFromLeft = !leftToRight;
        // Example: leaving left to right with leavePercent 0.3 keeps the right 70% in the clip
        // colour. A percent of 1 clears the clip colour entirely.
        mClipPercent = 1 - leavePercent;
        invalidate();
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        // 从左边进入时先选中左边的部分
        mClipFromLeft = leftToRight;
        // Entering left to right at 0.3 colours the left 30%. Going back, CommonNavigator passes 1
        // - offset, so the share still grows as the drag goes on.
        mClipPercent = enterPercent;
        invalidate();
    }

    @Override
    public int getContentLeft() {
        // Centred on the view like the drawn text, in the parent's coordinates through getLeft. It
        // uses mTextBounds as set by the last measure or draw.
        return getLeft() + getWidth() / 2 - mTextBounds.width() / 2;
    }

    @Override
    public int getContentTop() {
        return getTop() + getHeight() / 2 - mTextBounds.height() / 2;
    }

    @Override
    public int getContentRight() {
        return getLeft() + getWidth() / 2 + mTextBounds.width() / 2;
    }

    @Override
    public int getContentBottom() {
        return getTop() + getHeight() / 2 + mTextBounds.height() / 2;
    }
}
