/*
 * Wraps a SwipeRefreshLayout around a RecyclerView and adds scroll-triggered load-more.
 * mCurrentState tracks one refresh at a time: a swipe sets pull-to-refresh, scrolling near the end
 * sets load-more, and each start calls the listener with that action. The owner must call
 * onRefreshCompleted when the work is done, which hides the matching indicator and returns to
 * idle. Layout manager, adapter and listener must be set before the list scrolls or refreshes,
 * since all three are used without null checks.
 */
package com.aldevio.poisonnovelgirl.view.pullrecyclerview;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.adapter.BaseRecyclerViewAdapter;

public class PullToRefreshRecycler extends FrameLayout implements SwipeRefreshLayout.OnRefreshListener {
    public static final int ACTION_IDLE = 0;
    public static final int ACTION_PULL_TO_REFRESH = 1;
    public static final int ACTION_LOAD_MORE_REFRESH = 2;

    public SwipeRefreshLayout swipeRefreshLayout;
    public RecyclerView recyclerView;

    /**
     * Load-more can only start while this is ACTION_IDLE, so a pending refresh blocks new triggers
     * until onRefreshCompleted.
     */
    private int mCurrentState = ACTION_IDLE;

    private OnRecyclerRefreshListener listener;
    private BaseRecyclerViewAdapter adapter;
    // 是否支持loadmore的功能
    private boolean isLoadMoreEnable = false;
    // 是否可刷新
    private boolean isPullToRefreshEnable = true;
    private ILayoutManager layoutManager;

    public PullToRefreshRecycler(Context context) {
        super(context);
        initRefreshView(context);
    }

    public PullToRefreshRecycler(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRefreshView(context);
    }

    public PullToRefreshRecycler(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initRefreshView(context);
    }

    private void initRefreshView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.widget_pull_to_recycler,
                this, true);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        int colorRes = R.color.theme_red;
        swipeRefreshLayout.setColorSchemeResources(colorRes);
        swipeRefreshLayout.setOnRefreshListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The idle check stops further scroll events from firing load-more again while one
                // is still pending.
                if (mCurrentState == ACTION_IDLE && isLoadMoreEnable) {
                    if (checkIfLoadMore()) {
                        mCurrentState = ACTION_LOAD_MORE_REFRESH;
                        // Disabling the swipe layout keeps a pull-to-refresh from starting during
                        // load-more; onRefreshCompleted enables it again.
                        swipeRefreshLayout.setEnabled(false);
                        listener.onRefresh(mCurrentState);
                        adapter.showLoadMoreFooter(true);
                    }
                }
            }
        });
    }

    public void setLoadMoreEnable(boolean loadMoreEnable) {
        isLoadMoreEnable = loadMoreEnable;
    }

    public void setPullToRefreshEnable(boolean pullToRefreshEnable) {
        isPullToRefreshEnable = pullToRefreshEnable;
        // During load-more the swipe stays off even when enabled here; onRefreshCompleted turns it
        // back on if the flag is still true.
        swipeRefreshLayout.setEnabled(pullToRefreshEnable && mCurrentState != ACTION_LOAD_MORE_REFRESH);
    }

    public boolean checkIfLoadMore() {
        int lastItemPosition = layoutManager.findLastItemPosition();

        int totalItemCount = layoutManager.getLayoutManager().getItemCount();
        // With 20 items, a last visible position of 17 gives 3 and no trigger, while 18 gives 2
        // and triggers load-more.
        return totalItemCount - lastItemPosition < 3;
    }

    public void setLayoutManager(ILayoutManager recyclerLayoutManager) {
        this.layoutManager = recyclerLayoutManager;
        recyclerView.setLayoutManager(recyclerLayoutManager.getLayoutManager());
    }

    public void addItemDecoration(RecyclerView.ItemDecoration itemDecoration) {
        if (itemDecoration != null) {
            recyclerView.addItemDecoration(itemDecoration);
        }
    }

    /**
     * These three delegate to the adapter, so setAdapter must come first.
     */
    public void addHeaderView(View v) {
        adapter.addHeaderView(v);
    }

    public void addFooterView(View v) {
        adapter.addFooterView(v);
    }

    public void addLoadMoreView(View v) {
        adapter.addLoadMoreView(v);
    }

    public void setAdapter(BaseRecyclerViewAdapter adapter) {
        this.adapter = adapter;
        recyclerView.setAdapter(adapter);
    }

    public void setOnRecyclerRefreshListener(OnRecyclerRefreshListener listener) {
        this.listener = listener;
    }

    @Override
    public void onRefresh() {
        mCurrentState = ACTION_PULL_TO_REFRESH;
        listener.onRefresh(mCurrentState);
    }

    //  刷新完成
    public void onRefreshCompleted() {
        // Each state undoes only its own indicator, and idle does nothing, so an extra call is
        // harmless.
        switch (mCurrentState) {
            case ACTION_IDLE:
                break;
            case ACTION_PULL_TO_REFRESH:
                swipeRefreshLayout.setRefreshing(false);
                break;
            case ACTION_LOAD_MORE_REFRESH:
                adapter.showLoadMoreFooter(false);
                // Re-enables the swipe only if pull-to-refresh is still allowed, matching the rule
                // in setPullToRefreshEnable.
                if (isPullToRefreshEnable) {
                    swipeRefreshLayout.setEnabled(true);
                }
                break;
        }
        mCurrentState = ACTION_IDLE;
    }

    /**
     * action is ACTION_PULL_TO_REFRESH or ACTION_LOAD_MORE_REFRESH; answer each call with
     * onRefreshCompleted.
     */
    public interface OnRecyclerRefreshListener {
        void onRefresh(int action);
    }
}
