/*
 * Adds space between the items of a horizontal list, with none before the first.
 */
package com.aldevio.poisonnovelgirl.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Gap between the items of a horizontal RecyclerView: every item but the first is moved right by
 * the given space in pixels.
 */
public class HorzontalItemDecroation extends RecyclerView.ItemDecoration {
    private int space;

    public HorzontalItemDecroation(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Position 0 and NO_POSITION (-1, a view being removed) get no offset. Three items
        // therefore show two gaps of space pixels and nothing in front of the first.
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.left = space;
        }
    }
}
