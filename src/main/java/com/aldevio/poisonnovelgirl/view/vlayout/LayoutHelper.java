/*
 * Base of the block layout rules. DelegateAdapter assigns each helper a range of adapter
 * positions, and the layout manager turns a global position into an offset inside that range
 * before it asks the subclass for span sizes and item room.
 */
package com.aldevio.poisonnovelgirl.view.vlayout;

import android.graphics.Rect;

/**
 * Lays out the block of items of one DelegateAdapter.Adapter inside VirtualLayoutManager: it
 * holds the adapter positions of the block, the grid spans each item takes and the room around
 * the items.
 */
public abstract class LayoutHelper {

    // 块的第一个position和条目数，由DelegateAdapter在子adapter变化时更新
    private int mRangeStart = 0;
    /**
     * Zero until setRange runs, so a new helper covers no position and range lookups pass over it.
     */
    private int mItemCount = 0;

    /**
     * Set by DelegateAdapter: the block covers positions start .. start + itemCount - 1.
     */
    void setRange(int start, int itemCount) {
        mRangeStart = start;
        mItemCount = itemCount;
    }

    public int getRangeStart() {
        return mRangeStart;
    }

    public int getItemCount() {
        return mItemCount;
    }

    /**
     * The number of equal parts a row of this block must split into; the layout manager's span
     * count is a common multiple of the values of all its helpers.
     */
    public abstract int getRequiredSpanCount();

    /**
     * Spans taken by the item at offset (position - range start) when a row has totalSpan spans.
     */
    public abstract int getSpanSize(int offset, int totalSpan);

    /**
     * Room around the item at offset, as in RecyclerView.ItemDecoration#getItemOffsets; width is
     * the width the rows have. None by default.
     */
    public void getItemOffsets(Rect outRect, int offset, int width) {
        // Subclasses that don't override this, such as LinearLayoutHelper, add no room around
        // their items.
        outRect.set(0, 0, 0, 0);
    }
}
