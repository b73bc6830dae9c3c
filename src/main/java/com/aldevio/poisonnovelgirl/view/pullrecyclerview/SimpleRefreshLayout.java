/*
 * Pulls by scrolling the whole layout rather than moving its children: header and footer are laid
 * out outside the bounds, and scrollTo with a negative or positive y brings them in. A gesture
 * runs through startPull, which fixes the direction in mState, then through onPull on each move
 * and onRelease at the end. The wrappers are told each change of stage. No new pull starts until a
 * complete method calls reset.
 */
package com.aldevio.poisonnovelgirl.view.pullrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Pull-to-refresh container around one content view (its child in the layout, e.g. a
 * RecyclerView). Pulling down while the content is at its top shows the header above it, pulling
 * up while the content is at its end shows the footer below it; the content follows the finger at
 * half speed. Let go beyond the header's (footer's) height and the header (footer) stays in view
 * while OnSimpleRefreshListener.onRefresh (onLoadMore) runs, until onRefreshComplete
 * (onLoadMoreComplete); let go earlier and it slides back.
 */
public class SimpleRefreshLayout extends ViewGroup {

    /**
     * mState goes from idle to a pull state in startPull, then to refreshing or loading on a
     * releasable release, and back to idle only through reset.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_PULL_DOWN = 1;
    private static final int STATE_PULL_UP = 2;
    private static final int STATE_REFRESHING = 3;
    private static final int STATE_LOADING = 4;

    // 内容随手指移动的比例
    private static final float DRAG_RATE = 0.5f;

    private IHeaderWrapper mHeader;
    private IFooterWrapper mFooter;
    private OnSimpleRefreshListener mListener;

    private boolean mPullDownEnable = true;
    private boolean mPullUpEnable = true;
    private boolean mScrollEnable = true;

    private int mState = STATE_IDLE;
    // 已超过header/footer的高度，松手即刷新/加载
    private boolean mReleasable = false;
    /**
     * Y of the last down event; the pull offset of every move is measured from it.
     */
    private float mDownY;
    /**
     * Minimum travel in pixels before a move counts as a pull, taken from the platform's
     * ViewConfiguration.
     */
    private final int mTouchSlop;

    public SimpleRefreshLayout(Context context) {
        this(context, null);
    }

    public SimpleRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Adds the header's view as a child and drops the view of any earlier header. Until a header
     * is set, canPullDown stays false, and the same holds for the footer and canPullUp.
     */
    public void setHeaderView(IHeaderWrapper header) {
        if (mHeader != null) {
            removeView(mHeader.getHeaderView());
        }
        mHeader = header;
        addView(header.getHeaderView());
    }

    public void setFooterView(IFooterWrapper footer) {
        if (mFooter != null) {
            removeView(mFooter.getFooterView());
        }
        mFooter = footer;
        addView(footer.getFooterView());
    }

    public void setOnSimpleRefreshListener(OnSimpleRefreshListener listener) {
        this.mListener = listener;
    }

    public void setPullDownEnable(boolean pullDownEnable) {
        this.mPullDownEnable = pullDownEnable;
    }

    public void setPullUpEnable(boolean pullUpEnable) {
        this.mPullUpEnable = pullUpEnable;
    }

    /**
     * Whether the layout follows a pull at all.
     */
    public void setScrollEnable(boolean scrollEnable) {
        // Only startPull checks this flag, so turning it off does not stop a pull already under
        // way.
        this.mScrollEnable = scrollEnable;
    }

    public void onRefreshComplete() {
        // Does nothing unless a refresh is running, so a late call never cancels a pull or a load.
        if (mState == STATE_REFRESHING) {
            reset();
        }
    }

    public void onLoadMoreComplete() {
        if (mState == STATE_LOADING) {
            reset();
        }
    }

    /**
     * Scrolling back to 0 hides header and footer again; the wrappers keep their last text until
     * the next pull resets it.
     */
    private void reset() {
        mState = STATE_IDLE;
        mReleasable = false;
        scrollTo(0, 0);
    }

    private View getHeaderView() {
        return mHeader == null ? null : mHeader.getHeaderView();
    }

    private View getFooterView() {
        return mFooter == null ? null : mFooter.getFooterView();
    }

    /**
     * The first child that is neither header nor footer.
     */
    private View getContentView() {
        // The content is the first child left after skipping header and footer, so its place among
        // the children does not matter.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != getHeaderView() && child != getFooterView()) {
                return child;
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        View content = getContentView();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == content) {
                // Content fills the inner area exactly: a 1080×1920 layout with 16 px padding all
                // round gives it 1048×1888.
                child.measure(MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
            } else {
                // Header and footer take the full width and whatever height they ask for; that
                // height is how far a pull must go to become releasable.
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        View content = getContentView();
        if (content != null) {
            content.layout(getPaddingLeft(), getPaddingTop(),
                    getPaddingLeft() + content.getMeasuredWidth(), getPaddingTop() + content.getMeasuredHeight());
        }
        // header在内容之上，footer在内容之下，靠scrollY拉出来
        View header = getHeaderView();
        if (header != null) {
            // Placed above the top edge, so it shows only at a negative scrollY: with a 60 px
            // header, scrollY -60 shows all of it.
            header.layout(0, -header.getMeasuredHeight(), width, 0);
        }
        View footer = getFooterView();
        if (footer != null) {
            footer.layout(0, height, width, height + footer.getMeasuredHeight());
        }
    }

    private boolean canPullDown() {
        View content = getContentView();
        // canScrollVertically(-1) is false when the content is at its top; only then does a
        // downward move pull this layout instead of scrolling the content.
        return mPullDownEnable && mHeader != null && content != null && !content.canScrollVertically(-1);
    }

    private boolean canPullUp() {
        View content = getContentView();
        return mPullUpEnable && mFooter != null && content != null && !content.canScrollVertically(1);
    }

    /**
     * Starts a pull when the finger has moved beyond the touch slop in a direction that may pull.
     */
    private boolean startPull(float y) {
        if (!mScrollEnable || mState != STATE_IDLE) {
            return false;
        }
        float dy = y - mDownY;
        // With a slop of 8 px, a finger 10 px below the down point starts a pull down if the
        // content is at its top. A finger 10 px above it starts a pull up if the content is at its
        // end. Within the slop nothing starts.
        if (dy > mTouchSlop && canPullDown()) {
            mState = STATE_PULL_DOWN;
            mHeader.pullDown();
        } else if (dy < -mTouchSlop && canPullUp()) {
            mState = STATE_PULL_UP;
            mFooter.pullUp();
        }
        // A new pull starts out not releasable, so onPull tells the wrapper only when the line is
        // first crossed.
        mReleasable = false;
        return mState != STATE_IDLE;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The down event is never intercepted, so the content still gets it. Only a move
                // that starts a pull takes the gesture from the content.
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                return startPull(ev.getY());
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // A gesture that reached here straight from the down event has no pull yet, so
                // each move tries startPull until the finger passes the slop.
                if (mState == STATE_IDLE) {
                    startPull(ev.getY());
                }
                // The offset counts from the down point, slop included: a finger 200 px below it
                // moves the content 100 px.
                onPull((int) ((ev.getY() - mDownY) * DRAG_RATE));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cancel is handled like a lift, so an interrupted pull still settles into
                // refreshing or slides back.
                onRelease();
                return true;
        }
        return true;
    }

    /**
     * offset: how far the content has followed the finger, down positive.
     */
    private void onPull(int offset) {
        boolean releasable;
        if (mState == STATE_PULL_DOWN) {
            // Moving back past the down point stops at 0, so a pull down never turns into a pull
            // up within one gesture.
            int distance = Math.max(offset, 0);
            scrollTo(0, -distance);
            // With a 60 px header, the pull becomes releasable once the offset reaches 60.
            releasable = distance >= getHeaderView().getHeight();
            if (releasable != mReleasable) {
                if (releasable) {
                    mHeader.pullDownReleasable();
                } else {
                    mHeader.pullDown();
                }
            }
        } else if (mState == STATE_PULL_UP) {
            int distance = Math.max(-offset, 0);
            scrollTo(0, distance);
            releasable = distance >= getFooterView().getHeight();
            if (releasable != mReleasable) {
                if (releasable) {
                    mFooter.pullUpReleasable();
                } else {
                    mFooter.pullUp();
                }
            }
        } else {
            return;
        }
        mReleasable = releasable;
    }

    private void onRelease() {
        if (mState == STATE_PULL_DOWN && mReleasable) {
            mState = STATE_REFRESHING;
            // Settles at exactly the header's height, however far the pull went.
            scrollTo(0, -getHeaderView().getHeight());
            mHeader.pullDownRelease();
            if (mListener != null) {
                mListener.onRefresh();
            }
        } else if (mState == STATE_PULL_UP && mReleasable) {
            mState = STATE_LOADING;
            scrollTo(0, getFooterView().getHeight());
            mFooter.pullUpRelease();
            if (mListener != null) {
                mListener.onLoadMore();
            }
        } else if (mState == STATE_PULL_DOWN || mState == STATE_PULL_UP) {
            // Released before the line, the pull slides back. In the idle, refreshing or loading
            // state a release changes nothing, so a tap during a refresh leaves it running.
            reset();
        }
    }

    public interface OnSimpleRefreshListener {
        void onRefresh();

        void onLoadMore();
    }
}
