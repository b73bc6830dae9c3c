package com.aldevio.poisonnovelgirl.view.pullrecyclerview;

import android.view.View;

/**
 * Supplies a bottom view and a way to show it.
 */
public interface IBottomWrapper {
    /**
     * Gets bottom view.
     *
     * @return the bottom view
     */
    View getBottomView();

    /**
     * Show bottom.
     */
    public void showBottom();
}
