/*
 * Puts GridLayoutManager under the control of the block helpers. setLayoutHelpers stores them and
 * resizes the grid to a span count that all of them can split. The span lookup set in the
 * constructor maps each position to its helper's span size. An item decoration, added while the
 * manager is attached, asks the same helper for the item's room. MATCH_PARENT heights are turned
 * into WRAP_CONTENT.
 */
package com.aldevio.poisonnovelgirl.view.vlayout;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A vertical grid whose rows follow the LayoutHelper of each block of positions: the span count
 * is a common multiple of what the helpers need, a span lookup asks each position's helper for
 * its span size, and an item decoration asks it for the room around the item (margins, gaps).
 * DelegateAdapter hands it the helpers of its sub-adapters.
 */
public class VirtualLayoutManager extends GridLayoutManager {

    private final LayoutHelperFinder mHelperFinder = new RangeLayoutHelperFinder();

    private final RecyclerView.ItemDecoration mHelperDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildLayoutPosition(view);
            LayoutHelper helper = mHelperFinder.getLayoutHelper(position);
            if (helper == null) {
                outRect.set(0, 0, 0, 0);
            } else {
                // The helper gets the content width inside the RecyclerView's padding;
                // GridLayoutHelper sizes the empty room after a short row from it.
                int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
                helper.getItemOffsets(outRect, position - helper.getRangeStart(), width);
            }
        }
    };

    public VirtualLayoutManager(Context context) {
        // Starts with a single span; setLayoutHelpers raises it once helpers arrive.
        super(context, 1);
        setSpanSizeLookup(new SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                LayoutHelper helper = mHelperFinder.getLayoutHelper(position);
                // A position outside every range takes a whole row.
                if (helper == null) {
                    return getSpanCount();
                }
                return helper.getSpanSize(position - helper.getRangeStart(), getSpanCount());
            }
        });
    }

    /**
     * Called by DelegateAdapter whenever its sub-adapters or their item counts change; the ranges
     * of the helpers are already set.
     */
    void setLayoutHelpers(List<LayoutHelper> helpers) {
        mHelperFinder.setLayouts(helpers);
        // Starting from 1 keeps the count valid with no helpers. For example, a linear helper (1)
        // and an auto-expanding grid of 3 (6) give lcm(1, 6) = 6.
        int spanCount = 1;
        for (LayoutHelper helper : mHelperFinder) {
            spanCount = lcm(spanCount, helper.getRequiredSpanCount());
        }
        setSpanCount(spanCount);
    }

    private static int lcm(int a, int b) {
        int x = a;
        int y = b;
        while (y != 0) {
            int t = x % y;
            x = y;
            y = t;
        }
        // Euclid's loop leaves the greatest common divisor in x, and dividing before multiplying
        // keeps the product small. For lcm(4, 6), x ends at 2, so 4 / 2 * 6 = 12.
        return a / x * b;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        // Adding on attach and removing on detach keeps a reattached view from getting the
        // decoration twice.
        view.addItemDecoration(mHelperDecoration);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        view.removeItemDecoration(mHelperDecoration);
    }

    /**
     * An item can't match the height of a list that scrolls vertically: like vlayout, it wraps
     * its content instead (the section rows set MATCH_PARENT in onBindViewHolder).
     */
    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        return super.checkLayoutParams(lp) && lp.height != ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        RecyclerView.LayoutParams params = super.generateLayoutParams(lp);
        // Params that fail checkLayoutParams are regenerated through this method; turning a
        // MATCH_PARENT height into WRAP_CONTENT lets the result pass.
        if (params.height == ViewGroup.LayoutParams.MATCH_PARENT) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        return params;
    }

    /**
     * Layout params of the items. They extend the grid's own params, so items may set them in
     * onBindViewHolder.
     */
    public static class LayoutParams extends GridLayoutManager.LayoutParams {

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
