package com.aldevio.poisonnovelgirl.view.pullrecyclerview;

import android.view.View;

/**
 * Header reacting to the stages of a pull-down gesture, in the order pullDown, pullDownReleasable,
 * pullDownRelease.
 */
public interface IHeaderWrapper {
    /**
     * Gets header view.
     *
     * @return the header view
     */
    View getHeaderView();

    /**
     * Pull down instant to show header.
     */
// 瞬时触顶
    public void pullDown();

    /**
     * Pull down change header view.
     */
// 达到刷新条件，但用户还没松手
// 此时headerview可改变成用户可松手的状态
    public void pullDownReleasable();

    /**
     * Pull down release header view.
     */
// 已满足刷新条件，用户已松手
// headerview可改变成正在刷新的状态
    public void pullDownRelease();
}
