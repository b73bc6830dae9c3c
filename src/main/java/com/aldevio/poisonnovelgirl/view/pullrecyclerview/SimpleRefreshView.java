package com.aldevio.poisonnovelgirl.view.pullrecyclerview;

import android.content.Context;
import android.view.View;

/**
 * Header of SimpleRefreshLayout: a line of text telling the stage of the pull, with a spinner while
 * refreshing.
 */
public class SimpleRefreshView extends PullStateView implements IHeaderWrapper {

    public SimpleRefreshView(Context context) {
        super(context, "下拉刷新");
    }

    @Override
    public View getHeaderView() {
        return this;
    }

    @Override
    public void pullDown() {
        setState("下拉刷新", false);
    }

    @Override
    public void pullDownReleasable() {
        setState("释放立即刷新", false);
    }

    @Override
    public void pullDownRelease() {
        setState("正在刷新...", true);
    }
}
