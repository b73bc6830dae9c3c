/*
 * Remembers where each gesture went down and compares every later move with that point on both
 * axes. A move that has gone further sideways than up or down is never intercepted. Down events
 * and mainly vertical moves go on to the ScrollView's own intercept rule.
 */
package com.aldevio.poisonnovelgirl.view.nestedview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView that takes over a touch only when it moves more vertically than horizontally, so
 * the sideways swipes of a ViewPager inside it stay with the pager.
 */
public class NestedScrollview extends ScrollView {

    /**
     * The down point of the current gesture, in this view's coordinates; every move is measured
     * from it.
     */
    private float mDownX;
    private float mDownY;

    public NestedScrollview(Context context) {
        super(context);
    }

    public NestedScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NestedScrollview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Ties count as vertical: 10 px sideways and 10 px down still go to super, which
                // may then take the touch.
                if (Math.abs(ev.getX() - mDownX) > Math.abs(ev.getY() - mDownY)) {
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
