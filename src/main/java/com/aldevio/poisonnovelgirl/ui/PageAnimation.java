/*
 * Defines the contract the page view relies on: the view forwards touches to onTouchEvent, calls
 * draw from its own drawing, and can read getDirection and isRunning. Subclasses keep the touch
 * points, the direction and the running flag in the shared protected fields and call back the
 * listener. Nothing here changes state by itself; all changes come from a subclass's handlers.
 */
package com.aldevio.poisonnovelgirl.ui;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

/**
 * Base of the page-turn animations: it takes the touches on the page view, decides from them
 * whether a page is turned and which way, and draws the pages onto the view's canvas.
 */
public abstract class PageAnimation {

    /**
     * The way a touch turns the page.
     */
    public enum Direction {
        NONE, NEXT, PRE
    }

    /**
     * The owner of the pages. hasPrev / hasNext are asked when a turn starts: each answers whether
     * there is such a page, and if so makes it ready (turned to). pageCancel is told when the turn
     * is given up, so the owner goes back to the page it had.
     */
    public interface OnPageChangeListener {
        boolean hasPrev();

        boolean hasNext();

        void pageCancel();
    }

    protected View mView;
    protected OnPageChangeListener mListener;
    protected Direction mDirection = Direction.NONE;
    // 手指拖动中，页面跟随移动
    protected boolean isRunning = false;

    /**
     * This is the page area in pixels as given to the constructor, not read from the view.
     * HorizonPageAnim splits taps at mScreenWidth / 2.
     */
    protected int mScreenWidth;
    protected int mScreenHeight;

    // 按下的位置和当前触摸的位置
    protected float mStartX;
    protected float mStartY;
    protected float mTouchX;
    protected float mTouchY;

    public PageAnimation(int w, int h, View view, OnPageChangeListener listener) {
        mScreenWidth = w;
        mScreenHeight = h;
        mView = view;
        mListener = listener;
    }

    public Direction getDirection() {
        return mDirection;
    }

    public boolean isRunning() {
        return isRunning;
    }

    /**
     * Handles a touch on the page view.
     */
    public abstract boolean onTouchEvent(MotionEvent event);

    /**
     * Draws the pages as the animation stands.
     */
    public abstract void draw(Canvas canvas);

    /**
     * Runs the rest of the turn once the finger is lifted.
     */
    public abstract void startAnim();
}
