package com.aldevio.poisonnovelgirl.view.pullrecyclerview;

import android.view.View;

/**
 * Footer reacting to the stages of a pull-up gesture, in the order pullUp, pullUpReleasable,
 * pullUpRelease.
 */
public interface IFooterWrapper {
    /**
     * Gets footer view.
     *
     * @return the footer view
     */
    View getFooterView();

    /**
     * Pull up instant to show footer.
     */
// 瞬时触底
    public void pullUp();

    /**
     * Pull up change footer view.
     */
// 达到刷新条件，但用户还没松手
// 此时footerview可改变成用户可松手的状态
    public void pullUpReleasable();

    /**
     * Pull up release footer view.
     */
// 已满足刷新条件，用户已松手
// footerview可改变成正在刷新的状态
    public void pullUpRelease();
}
