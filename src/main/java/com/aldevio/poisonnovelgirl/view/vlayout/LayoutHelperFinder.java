package com.aldevio.poisonnovelgirl.view.vlayout;

import java.util.List;

/**
 * 用于寻找当前position对应的LayoutHelper的类
 */

public abstract class LayoutHelperFinder implements Iterable<LayoutHelper> {

    /**
     * 设置当前需要寻找LayoutHelpersFinder中寻找的结果
     */
    abstract void setLayouts(List<LayoutHelper> layouts);

    /**
     * get LayoutHelpers managed by this #LayoutHelperFinder
     * 返回当前LayoutHelperFinder控制的LayoutHelpers
     */
    protected abstract List<LayoutHelper> getLayoutHelpers();

    /**
     * Reverse of #getLayoutHelpers
     */
    protected abstract Iterable<LayoutHelper> reverse();

    /**
     * Find LayoutHelper by position
     *
     * @param position the index of the LayoutHelper
     * @return {@link LayoutHelper} to manage the item and it's view
     */
    public abstract LayoutHelper getLayoutHelper(int position);

}
