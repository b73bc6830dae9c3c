/*
 * Adds no behaviour of its own. The constructor passes only the context, so the layout is vertical
 * and not reversed, as the base class defaults to.
 */
package com.aldevio.poisonnovelgirl.view.nestedview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * Vertical list for a RecyclerView inside a scroll view: when the RecyclerView's height is
 * wrap_content it is measured with all its rows (LinearLayoutManager measures itself from its
 * children), so the scroll view shows the whole list.
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }
}
