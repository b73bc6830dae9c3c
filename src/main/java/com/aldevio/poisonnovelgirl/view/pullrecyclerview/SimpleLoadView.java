/*
 * Maps the three footer callbacks onto setState. The first two stages only change the text, and
 * the last also starts the spinner. The view serves as its own footer view, so the layout adds
 * this view itself as a child.
 */
package com.aldevio.poisonnovelgirl.view.pullrecyclerview;

import android.content.Context;
import android.view.View;

/**
 * Footer of SimpleRefreshLayout: a line of text telling the stage of the pull, with a spinner while
 * loading.
 */
public class SimpleLoadView extends PullStateView implements IFooterWrapper {

    public SimpleLoadView(Context context) {
        super(context, "上拉加载更多");
    }

    @Override
    public View getFooterView() {
        return this;
    }

    @Override
    public void pullUp() {
        setState("上拉加载更多", false);
    }

    @Override
    public void pullUpReleasable() {
        setState("释放立即加载", false);
    }

    @Override
    public void pullUpRelease() {
        setState("正在加载...", true);
    }
}
