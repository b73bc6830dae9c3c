package com.aldevio.poisonnovelgirl.view.pullrecyclerview;

import android.support.v7.widget.RecyclerView;

/**
 * Wraps a RecyclerView LayoutManager so this widget can query the last visible position regardless
 * of its concrete type.
 */
public interface ILayoutManager {
// 把RecyclerView的LayoutManager封装到该类里(也可有其他LayoutManager)

    /**
     * Find last item position int.
     *
     * @return the int
     */
    int findLastItemPosition();

    /**
     * Gets layout manager.
     *
     * @return the layout manager
     */
    RecyclerView.LayoutManager getLayoutManager();
}
