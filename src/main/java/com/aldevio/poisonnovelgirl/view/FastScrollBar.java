/*
 * Keeps chapterLength and currIndex, both set from outside, and derives from them where onDraw
 * puts the pill-shaped thumb. Touches go the other way: a height becomes an index, which is stored
 * and reported to the listener. While chapterLength is zero or less, nothing is drawn and touches
 * are swallowed.
 */
package com.aldevio.poisonnovelgirl.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.util.AndroidUtils;

/**
 * Vertical fast scroll bar beside the chapter list. Its thumb stands at currIndex out of
 * chapterLength rows; dragging it maps the finger's height to a row (top 0, bottom the last row)
 * and hands that row to the listener.
 */
public class FastScrollBar extends View {
    private int chapterLength;
    private int currIndex;
    private ScrollBarListener listener;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF thumb = new RectF();
    private int thumbHeight;

    public interface ScrollBarListener {
        /**
         * Row chosen on the bar, 0 based.
         */
        void setSelect(int i);
    }

    public FastScrollBar(Context context) {
        this(context, null);
    }

    public FastScrollBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The thumb is 40 dp tall, converted to pixels once at construction.
        thumbHeight = AndroidUtils.dp2px(context, 40);
        paint.setColor(getResources().getColor(R.color.mSubtitleTextColor));
    }

    public void setChapterlength(int chapterLength) {
        this.chapterLength = chapterLength;
        invalidate();
    }

    public void setCurrIndex(int currIndex) {
        this.currIndex = currIndex;
        invalidate();
    }

    public void setListener(ScrollBarListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (chapterLength <= 0) {
            return;
        }
        float range = getHeight() - thumbHeight;
        // The thumb slides over the bar's height minus its own. With a 1000 px bar, a 120 px thumb
        // and 101 rows, row 50 puts its top at 880 * 50 / 100 = 440. A single row keeps it at the
        // top, which also avoids dividing by zero.
        float top = chapterLength > 1 ? range * currIndex / (chapterLength - 1) : 0;
        thumb.set(0, top, getWidth(), top + thumbHeight);
        // A corner radius of half the width gives the thumb round ends.
        canvas.drawRoundRect(thumb, getWidth() / 2f, getWidth() / 2f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (chapterLength <= 0) {
                    return true;
                }
                // The bar's height is split into chapterLength equal bands: with 1000 px and 200
                // rows, y = 500 gives row 100. The bottom edge gives 200, and a finger dragged
                // outside the bar gives values beyond the range; both are clamped.
                int index = (int) (event.getY() / getHeight() * chapterLength);
                index = Math.max(0, Math.min(chapterLength - 1, index));
                // A move within the same row reports nothing, while a down always reports, even on
                // the row that is already current.
                if (index != currIndex || event.getAction() == MotionEvent.ACTION_DOWN) {
                    setCurrIndex(index);
                    if (listener != null) {
                        listener.setSelect(index);
                    }
                }
                // Consuming the down event is what makes the view receive the move events that
                // follow.
                return true;
        }
        return super.onTouchEvent(event);
    }
}
