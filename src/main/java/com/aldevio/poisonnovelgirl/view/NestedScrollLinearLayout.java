/*
 * A vertical LinearLayout that stacks the inflated header, a conditions TextView and a
 * RecyclerView it creates, and acts as the nested scrolling parent of that list. Its own scrollY,
 * clamped between 0 and the header height, is how much of the header is hidden. onNestedPreScroll
 * takes scroll distance from the list before the list uses it. The list is measured to the view's
 * height less the conditions line, so once scrollY reaches the header height the line and the list
 * exactly fill the view.
 */
package com.aldevio.poisonnovelgirl.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.util.AndroidUtils;

/**
 * Filter screen body: the header given as the only child in the layout (the filter rows), a line
 * with the chosen conditions, and a list of results built here. Scrolling the list up first
 * pushes the header out of sight, so the conditions line stays on top of the list; scrolling down
 * at the top of the list brings the header back. Reaching the end of the list asks the listener
 * for more once, until setRefreshComplete.
 */
public class NestedScrollLinearLayout extends LinearLayout {
    private ViewGroup mHeaderView;
    private TextView mConditionTv;
    private RecyclerView mRecyclerView;
    private OnRefreshLoadMore mListener;
    /**
     * Set when load-more is requested and cleared only by setRefreshComplete. If that call never
     * comes, no further load-more is asked for.
     */
    private boolean isLoading;

    public interface OnRefreshLoadMore {
        void onLoadMore();
    }

    public NestedScrollLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout must give exactly one child, and it must be a ViewGroup or this cast fails.
        // The line and the list are added after it, at indexes 1 and 2.
        mHeaderView = (ViewGroup) getChildAt(0);

        mConditionTv = new TextView(getContext());
        int paddingLR = AndroidUtils.dp2px(getContext(), 15), paddingTB = AndroidUtils.dp2px(getContext(), 8);
        mConditionTv.setPadding(paddingLR, paddingTB, paddingLR, paddingTB);
        mConditionTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mConditionTv.setTextColor(getResources().getColor(R.color.recharge_btn));
        mConditionTv.setBackgroundResource(R.color.white);
        // Starts gone, so it takes no height until setConditionTxt gives it text.
        mConditionTv.setVisibility(GONE);
        mConditionTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the line scrolls back to the top, where all filter rows show again.
                showAllType();
            }
        });
        addView(mConditionTv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mRecyclerView = new RecyclerView(getContext());
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Fires only on a downward drag (dy > 0) that leaves the list unable to scroll
                // further. isLoading stops repeated calls while the end stays reached.
                if (dy > 0 && !isLoading && mListener != null && !recyclerView.canScrollVertically(1)) {
                    isLoading = true;
                    mListener.onLoadMore();
                }
            }
        });
        addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super has already measured the list; it is measured again here with an exact height.
        // Example: an 1800 px view with a 90 px line showing gives the list 1710 px.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The list is as tall as this view below the conditions line, so with the header pushed
        // out it fills the screen.
        int conditionHeight = mConditionTv.getVisibility() == GONE ? 0 : mConditionTv.getMeasuredHeight();
        mRecyclerView.measure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(getMeasuredHeight() - conditionHeight, MeasureSpec.EXACTLY));
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int nestedScrollAxes) {
        // Accepts vertical nested scrolls only, so horizontal ones never reach onNestedPreScroll.
        return (nestedScrollAxes & SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        // Upward scrolling (dy > 0) takes distance while part of the header still shows. Downward
        // scrolling (dy < 0) takes it only when the list is already at its top and some of the
        // header is hidden.
        boolean hideHeader = dy > 0 && getScrollY() < mHeaderView.getHeight();
        boolean showHeader = dy < 0 && getScrollY() > 0 && !target.canScrollVertically(-1);
        if (hideHeader || showHeader) {
            int before = getScrollY();
            // scrollTo clamps, so consumed is just what this view used and the rest goes to the
            // list. Example: header 600, scrollY 550, dy 80 scrolls to 600 and consumes 50,
            // leaving 30 for the list.
            scrollTo(0, before + dy);
            consumed[1] = getScrollY() - before;
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        // Every scroll of this view, whether from here or from outside, stays between 0 and the
        // header's height. Before layout the header height is 0, and so is the scroll.
        super.scrollTo(x, Math.max(0, Math.min(y, mHeaderView.getHeight())));
    }

    public void setRefreshListener(OnRefreshLoadMore listener) {
        this.mListener = listener;
    }

    /**
     * Ends a load-more, so the end of the list asks again.
     */
    public void setRefreshComplete() {
        isLoading = false;
    }

    public ViewGroup getHeaderView() {
        return mHeaderView;
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    /**
     * Conditions line text, for example "言情、最热"; empty text hides the line.
     */
    public void setConditionTxt(String condition) {
        mConditionTv.setText(condition);
        // Changing visibility changes the layout, and onMeasure then gives the list its height
        // with or without the line.
        mConditionTv.setVisibility(TextUtils.isEmpty(condition) ? GONE : VISIBLE);
    }

    /**
     * Brings the whole header with all filter rows back into sight.
     */
    public void showAllType() {
        scrollTo(0, 0);
    }

    /**
     * Hides the recommendation block, the header's first child.
     */
    public void hideRecommendLayout() {
        // The header must have at least one child. The header becomes shorter, which lowers the
        // limit that scrollTo clamps to.
        mHeaderView.getChildAt(0).setVisibility(GONE);
    }
}
