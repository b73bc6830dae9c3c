/*
 * Turns the touch events on the page view into a sideways page turn, swapping two page bitmaps
 * between the owner, which draws them, and the subclass, which shows them. onTouchEvent records
 * each touch point and picks a direction on the first real move or on lift. It then asks the
 * listener whether a page lies that way, and either tracks the finger (isRunning and a redraw) or
 * hands over to startAnim. The swap of the two bitmaps waits until the next ACTION_DOWN, so by
 * then the owner must have drawn the new page into mNextBitmap.
 */
package com.aldevio.poisonnovelgirl.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Page turns by sideways touches, over two page bitmaps: mCurBitmap, the page on screen when the
 * touch starts, and mNextBitmap, the page the turn leads to, which the owner draws when asked
 * hasNext / hasPrev (see getNextBitmap).
 * <p>
 * The choice: a drag turns to the previous page when its first move beyond the touch slop goes
 * right, to the next page when it goes left, and ends cancelled (the current page stays) when the
 * finger is lifted back on or behind the point where it went down. A tap (no move beyond the slop)
 * turns to the next page on the right half of the screen and to the previous page on the left
 * half. When the owner has no page that way, the touch turns nothing.
 */
public abstract class HorizonPageAnim extends PageAnimation {

    protected Bitmap mCurBitmap;
    protected Bitmap mNextBitmap;
    // 翻页被取消，停在当前页
    protected boolean isCancel = false;

    // 手指移动超过了touch slop，是拖动而不是点击
    private boolean isMove = false;
    // 这个方向没有页，本次触摸不翻页
    private boolean noNext = false;
    /**
     * The touch slop is in pixels, scaled for the screen density. Moves within it still count as a
     * tap.
     */
    private final int mTouchSlop;

    public HorizonPageAnim(int w, int h, View view, OnPageChangeListener listener) {
        super(w, h, view, listener);
        // RGB_565 uses two bytes per pixel and has no alpha. A 1080 x 1920 page therefore takes
        // 1080 * 1920 * 2 = 4,147,200 bytes, about 4 MB per bitmap.
        mCurBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        mNextBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        mTouchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
    }

    /**
     * The bitmap the owner draws the page into that the turn leads to; it is on screen once a turn
     * is done (and before the first touch).
     */
    public Bitmap getNextBitmap() {
        return mNextBitmap;
    }

    /**
     * The page on screen becomes the current page.
     */
    private void changePage() {
        // The bitmaps are swapped, not copied, so no bitmap is allocated per turn. The old current
        // page becomes the buffer the owner draws the next page into.
        Bitmap bitmap = mCurBitmap;
        mCurBitmap = mNextBitmap;
        mNextBitmap = bitmap;
    }

    /**
     * Asks the owner for the page in the given direction; without one the touch turns nothing.
     */
    private void chooseDirection(Direction direction) {
        mDirection = direction;
        if (direction == Direction.NEXT) {
            // hasNext and hasPrev also make the page ready, so they are asked at most once per
            // touch: a move asks only while the direction is NONE, and a lift asks only for a tap.
            noNext = !mListener.hasNext();
        } else {
            noNext = !mListener.hasPrev();
        }
        if (noNext) {
            // Setting isCancel here also stops the next ACTION_DOWN from swapping the bitmaps,
            // because no new page was drawn.
            isCancel = true;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        mTouchX = x;
        mTouchY = y;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 上次翻页完成时，屏幕上是mNextBitmap
                if (!isCancel) {
                    changePage();
                }
                mStartX = x;
                mStartY = y;
                // These resets must come after the swap check above, because they clear isCancel.
                mDirection = Direction.NONE;
                isMove = false;
                noNext = false;
                isCancel = false;
                isRunning = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isMove) {
                    // Once true, this stays true for the whole touch, so a finger that drifts back
                    // inside the slop still drags. For example, with a slop of 24 px, a move 30 px
                    // to the right sets it.
                    isMove = Math.abs(mStartX - x) > mTouchSlop || Math.abs(mStartY - y) > mTouchSlop;
                }
                if (isMove) {
                    if (mDirection == Direction.NONE) {
                        // For example, a touch down at x=500 whose first move beyond the slop is
                        // at x=530 gives 30 > 0, so the direction is PRE.
                        chooseDirection(x - mStartX > 0 ? Direction.PRE : Direction.NEXT);
                    }
                    if (noNext) {
                        // With no page that way, the rest of the moves are consumed without a
                        // redraw.
                        return true;
                    }
                    isCancel = isCancelled(x);
                    isRunning = true;
                    mView.invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!isMove) {
                    // With mScreenWidth 1080, integer division puts the split at 540: a tap at
                    // x=400 turns back, and a tap at x=540 or more turns forward.
                    chooseDirection(x < mScreenWidth / 2 ? Direction.PRE : Direction.NEXT);
                }
                if (noNext) {
                    return true;
                }
                if (isMove) {
                    // For example, a NEXT drag that went down at 500 and is lifted at 520 is
                    // cancelled, since 520 >= 500.
                    isCancel = isCancelled(x);
                }
                if (isCancel) {
                    // The owner is told before the animation runs, so it can go back to its page
                    // first.
                    mListener.pageCancel();
                }
                startAnim();
                // isRunning is cleared only after startAnim, so the redraw that follows goes
                // through drawStatic.
                isRunning = false;
                mView.invalidate();
                break;
        }
        return true;
    }

    /**
     * A drag is cancelled when the finger is back on or behind the point where it went down.
     */
    private boolean isCancelled(float x) {
        if (mDirection == Direction.NEXT) {
            return x >= mStartX;
        }
        return x <= mStartX;
    }

    @Override
    public void draw(Canvas canvas) {
        if (isRunning) {
            drawMove(canvas);
        } else {
            drawStatic(canvas);
        }
    }

    /**
     * Draws the page left on screen when no finger moves it.
     */
    public abstract void drawStatic(Canvas canvas);

    /**
     * Draws the pages while the finger moves them.
     */
    public abstract void drawMove(Canvas canvas);
}
