/*
 * Builds a sideways strip of titles over an indicator from a CommonNavigatorAdapter and keeps both
 * in step with the pager. init rebuilds the view tree: scroll view, content frame, indicator layer
 * below, title row above. It runs on setAdapter, on attach to a MagicIndicator and on
 * notifyDataSetChanged. Each layout records every title's bounds into mPositionDataList, hands
 * that list to the indicator, and replays the last scroll so titles and indicator match the new
 * geometry. onPageScrolled passes offsets on with the scroll direction; onPageSelected marks the
 * titles and, outside adjust mode, centres the chosen one.
 */
package com.aldevio.poisonnovelgirl.view.magicindicator.commonnavigator;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.aldevio.poisonnovelgirl.view.magicindicator.IPagerNavigator;
import com.aldevio.poisonnovelgirl.view.magicindicator.commonnavigator.abs.CommonNavigatorAdapter;
import com.aldevio.poisonnovelgirl.view.magicindicator.commonnavigator.abs.IMeasurablePagerTitleView;
import com.aldevio.poisonnovelgirl.view.magicindicator.commonnavigator.abs.IPagerIndicator;
import com.aldevio.poisonnovelgirl.view.magicindicator.commonnavigator.abs.IPagerTitleView;
import com.aldevio.poisonnovelgirl.view.magicindicator.commonnavigator.model.PositionData;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of titles over an indicator, both from a CommonNavigatorAdapter. In adjust mode the titles
 * share the width equally; otherwise each takes its own width and the row scrolls sideways.
 * While the pager scrolls from page i to page i + 1, title i leaves and title i + 1 enters by the
 * scroll offset (or the other way round when scrolling back).
 */
public class CommonNavigator extends FrameLayout implements IPagerNavigator {

    private HorizontalScrollView mScrollView;
    private LinearLayout mTitleContainer;
    private FrameLayout mIndicatorContainer;
    private IPagerIndicator mIndicator;
    private CommonNavigatorAdapter mAdapter;
    private boolean mAdjustMode;

    /**
     * The indicator is handed this same list, and preparePositionData clears and refills it on
     * each layout.
     */
    private final List<PositionData> mPositionDataList = new ArrayList<>();
    /**
     * The last scroll state, replayed by onLayout. mLastPositionOffsetSum holds position + offset
     * and is compared with the next sum to tell the direction.
     */
    private int mLastPosition = 0;
    private float mLastPositionOffset = 0;
    private float mLastPositionOffsetSum = 0;

    public CommonNavigator(Context context) {
        super(context);
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        // The same adapter again causes no rebuild.
        if (mAdapter == adapter) {
            return;
        }
        mAdapter = adapter;
        init();
    }

    public void setAdjustMode(boolean adjustMode) {
        // Read only inside init, so it takes effect on the next rebuild. Call it before
        // setAdapter, or follow it with notifyDataSetChanged.
        mAdjustMode = adjustMode;
    }

    private void init() {
        removeAllViews();
        mScrollView = new HorizontalScrollView(getContext());
        mScrollView.setHorizontalScrollBarEnabled(false);
        // fillViewport stretches the content to the scroll view's width when the titles are
        // narrower. That lets adjust-mode weights share the full width.
        mScrollView.setFillViewport(true);
        addView(mScrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        FrameLayout content = new FrameLayout(getContext());
        // The content frame wraps its width, so in free mode it can be wider than the navigator
        // and scroll.
        mScrollView.addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        // 指示器在下层，标题在上层
        mIndicatorContainer = new FrameLayout(getContext());
        content.addView(mIndicatorContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mTitleContainer = new LinearLayout(getContext());
        mTitleContainer.setOrientation(LinearLayout.HORIZONTAL);
        content.addView(mTitleContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // The old indicator and positions are dropped before the adapter check, so a null adapter
        // leaves an empty strip.
        mIndicator = null;
        mPositionDataList.clear();
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            IPagerTitleView titleView = mAdapter.getTitleView(getContext(), i);
            // A title that is not a View is skipped. Child indexes then match adapter indexes only
            // when every title is a View.
            if (titleView instanceof View) {
                LinearLayout.LayoutParams lp;
                if (mAdjustMode) {
                    // Width 0 with weight 1 splits the row equally among the titles.
                    lp = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
                } else {
                    lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                }
                mTitleContainer.addView((View) titleView, lp);
            }
        }
        // One new indicator per rebuild, added to the lower layer so the titles draw over it.
        mIndicator = mAdapter.getIndicator(getContext());
        if (mIndicator instanceof View) {
            mIndicatorContainer.addView((View) mIndicator,
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mAdapter == null) {
            return;
        }
        // Positions are read from the laid-out children, so this has to follow super.onLayout.
        preparePositionData();
        if (mIndicator != null) {
            mIndicator.onPositionDataProvide(mPositionDataList);
        }
        // 布局好之后按最后的滚动位置重画标题和指示器
        dispatchScroll(mLastPosition, mLastPositionOffset, 0, true);
    }

    private void preparePositionData() {
        mPositionDataList.clear();
        // Bounds come from the title views in the row, so a skipped non-View title has no entry.
        for (int i = 0; i < mTitleContainer.getChildCount(); i++) {
            View v = mTitleContainer.getChildAt(i);
            PositionData data = new PositionData();
            data.mLeft = v.getLeft();
            data.mTop = v.getTop();
            data.mRight = v.getRight();
            data.mBottom = v.getBottom();
            // Titles that cannot report content bounds use their whole view bounds as content.
            if (v instanceof IMeasurablePagerTitleView) {
                IMeasurablePagerTitleView view = (IMeasurablePagerTitleView) v;
                data.mContentLeft = view.getContentLeft();
                data.mContentTop = view.getContentTop();
                data.mContentRight = view.getContentRight();
                data.mContentBottom = view.getContentBottom();
            } else {
                data.mContentLeft = data.mLeft;
                data.mContentTop = data.mTop;
                data.mContentRight = data.mRight;
                data.mContentBottom = data.mBottom;
            }
            mPositionDataList.add(data);
        }
    }

    private IPagerTitleView getTitle(int index) {
        if (mTitleContainer == null || index < 0 || index >= mTitleContainer.getChildCount()) {
            return null;
        }
        return (IPagerTitleView) mTitleContainer.getChildAt(index);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Example: dragging from page 1 toward page 2 gives sums 1.2, then 1.5, each at least the
        // last, so leftToRight is true. Dragging back to 1.3 makes it false.
        float sum = position + positionOffset;
        boolean leftToRight = sum >= mLastPositionOffsetSum;
        mLastPositionOffsetSum = sum;
        mLastPosition = position;
        mLastPositionOffset = positionOffset;
        dispatchScroll(position, positionOffset, positionOffsetPixels, leftToRight);
    }

    /**
     * Title position holds the part (1 - offset) of the selection, title position + 1 the part
     * offset; every other title none.
     */
    private void dispatchScroll(int position, float positionOffset, int positionOffsetPixels, boolean leftToRight) {
        if (mIndicator != null) {
            mIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
        if (mTitleContainer == null) {
            return;
        }
        int count = mTitleContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            IPagerTitleView title = getTitle(i);
            // Example, forward with position 1 and offset 0.3: title 1 gets onLeave(0.3) and title
            // 2 gets onEnter(0.3). Going back at the same offset, title 1 gets onEnter(0.7) and
            // title 2 gets onLeave(0.7).
            if (i == position) {
                if (leftToRight) {
                    title.onLeave(i, count, positionOffset, true);
                } else {
                    title.onEnter(i, count, 1 - positionOffset, false);
                }
            } else if (i == position + 1) {
                if (leftToRight) {
                    title.onEnter(i, count, positionOffset, true);
                } else {
                    title.onLeave(i, count, 1 - positionOffset, false);
                }
            } else {
                // Every other title is told it has fully left, with a percent of 1.
                title.onLeave(i, count, 1, leftToRight);
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (mIndicator != null) {
            mIndicator.onPageSelected(position);
        }
        if (mTitleContainer == null) {
            return;
        }
        int count = mTitleContainer.getChildCount();
        for (int i = 0; i < count; i++) {
            if (i == position) {
                getTitle(i).onSelected(i, count);
            } else {
                getTitle(i).onDeselected(i, count);
            }
        }
        // 非等分模式下把选中的标题滚到中间
        if (!mAdjustMode && position < mPositionDataList.size()) {
            PositionData data = mPositionDataList.get(position);
            // Example: a title centred at 500 px in a 360 px wide navigator scrolls to x 320.
            // HorizontalScrollView clamps targets outside its range.
            mScrollView.smoothScrollTo(data.horizontalCenter() - getWidth() / 2, 0);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mIndicator != null) {
            mIndicator.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // Everything is rebuilt from the adapter, so a changed count or new title views take
        // effect. Scroll state is kept and replayed on the next layout.
        init();
    }

    @Override
    public void onAttachToMagicIndicator() {
        init();
    }

    /**
     * Nothing to undo here; MagicIndicator removes this view itself.
     */
    @Override
    public void onDetachFromMagicIndicator() {
    }
}
