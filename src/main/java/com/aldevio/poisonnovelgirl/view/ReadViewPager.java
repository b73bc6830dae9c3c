/*
 * Every touch is intercepted and handled in onTouchEvent. ACTION_DOWN records the start. The first
 * ACTION_MOVE past the touch slop fixes the direction and asks the presenter for that page.
 * ACTION_UP lets the pager settle and treats a gesture that never moved as a tap. A page-change
 * listener resets the refusal flags on selection, and when scrolling goes idle on the start item
 * after a swipe it tells the presenter nothing changed. Set the presenter and callback before the
 * first touch, since both are called without a null check there.
 */
package com.aldevio.poisonnovelgirl.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.aldevio.poisonnovelgirl.callback.ReadContract;

/**
 * Pager of the smooth reading mode. When a swipe sets off towards the next or the previous page,
 * the presenter prepares that page (nextPage(1) / prePage(1)) and the callback draws it into the
 * neighbouring view before it slides in. If the presenter has no such page yet (the next chapter is
 * still being fetched), the swipe is held; isGestureToNext / isGestureToPre tell how the last ask
 * went, and every new swipe, tap or volume key asks again. A swipe given up half way marks the
 * presenter's page as not changed. A tap in the middle third opens the reader menu, on the left or
 * right third it turns the page.
 */
public class ReadViewPager extends ViewPager {
    /**
     * Public so callers can see whether the last ask succeeded. Both flags go back to true
     * whenever a page is selected.
     */
    public boolean isGestureToNext = true;
    public boolean isGestureToPre = true;

    private ReadContract.Presenter mPresenter;
    private ChangeViewCallback mCallback;
    /**
     * Pixels a finger must travel before the gesture counts as a swipe rather than a tap.
     */
    private int mTouchSlop;
    private float mDownX;
    // 1 towards the next page, -1 towards the previous one, 0 not yet moved.
    private int mDirection;
    /**
     * True when the presenter refused the page for this gesture. Moves are then swallowed until
     * the next ACTION_DOWN.
     */
    private boolean isHeld;
    /**
     * Item under the finger at ACTION_DOWN, compared when scrolling stops to spot a swipe that was
     * given up.
     */
    private int mDownItem;

    public interface ChangeViewCallback {
        void setPreBackGround();

        void setNextBackGround();

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    public ReadViewPager(Context context) {
        super(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                isGestureToNext = true;
                isGestureToPre = true;
                if (mCallback != null) {
                    mCallback.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Example: the finger goes down on item 5 and swipes left (direction 1), then lets
                // go early. The pager snaps back to 5, goes idle, and the presenter is told the
                // page did not change.
                if (state == SCROLL_STATE_IDLE && mDirection != 0 && getCurrentItem() == mDownItem) {
                    mPresenter.setIsNotChangePager(true);
                }
                if (mCallback != null) {
                    mCallback.onPageScrollStateChanged(state);
                }
            }
        });
    }

    public void setPresenter(ReadContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    public void setChangeViewCallback(ChangeViewCallback callback) {
        this.mCallback = callback;
    }

    /**
     * Prepares the next page; false when there is none yet.
     */
    private boolean prepareNext() {
        // Only the presenter's answer decides; the neighbouring view is drawn only when a page
        // exists.
        isGestureToNext = mPresenter.nextPage(1);
        if (isGestureToNext) {
            mCallback.setNextBackGround();
        }
        return isGestureToNext;
    }

    private boolean preparePre() {
        isGestureToPre = mPresenter.prePage(1);
        if (isGestureToPre) {
            mCallback.setPreBackGround();
        }
        return isGestureToPre;
    }

    public void nextPage() {
        if (prepareNext()) {
            // Clearing the direction stops the idle check from mistaking this turn for a given-up
            // swipe. Example: after swiping 5→6, a volume-key prePage back to 5 would otherwise
            // match mDownItem 5 with direction 1.
            mDirection = 0;
            setCurrentItem(getCurrentItem() + 1, true);
        }
    }

    public void prePage() {
        if (preparePre()) {
            mDirection = 0;
            setCurrentItem(getCurrentItem() - 1, true);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every touch is handled in onTouchEvent, so a swipe can be held before the pager moves.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDirection = 0;
                isHeld = false;
                mDownItem = getCurrentItem();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                if (mDirection == 0 && !isHeld && Math.abs(dx) > mTouchSlop) {
                    // A finger moving left (negative dx) means the next page.
                    mDirection = dx < 0 ? 1 : -1;
                    isHeld = !(mDirection == 1 ? prepareNext() : preparePre());
                }
                if (isHeld) {
                    // Consumed without reaching the pager, so an unprepared page never slides in.
                    return true;
                }
                // The swipe keeps the way it set off: going back past the start stops there.
                if (mDirection == 1 && dx > 0 || mDirection == -1 && dx < 0) {
                    // Example: a swipe sets off left, then the finger crosses back to the right of
                    // mDownX. x is pinned to mDownX, so the pager never drags towards the
                    // unprepared previous page.
                    ev.setLocation(mDownX, ev.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
                // super runs first so the pager can finish its fling or snap before a tap turns
                // the page.
                boolean handled = super.onTouchEvent(ev);
                if (mDirection == 0 && !isHeld) {
                    onTap(ev.getX());
                }
                return handled;
        }
        return super.onTouchEvent(ev);
    }

    private void onTap(float x) {
        // Example: width 1080 gives 360; x below 360 goes back, above 720 goes forward, and
        // anything between opens the menu.
        int third = getWidth() / 3;
        if (x < third) {
            prePage();
        } else if (x > getWidth() - third) {
            nextPage();
        } else {
            mPresenter.showControlWindow();
        }
    }
}
