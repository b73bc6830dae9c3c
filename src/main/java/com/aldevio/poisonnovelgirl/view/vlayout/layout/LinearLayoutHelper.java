/*
 * Needs no split of the row and gives every item all the spans, whatever count the layout manager
 * settles on; it adds no item room.
 */
package com.aldevio.poisonnovelgirl.view.vlayout.layout;

import com.aldevio.poisonnovelgirl.view.vlayout.LayoutHelper;

/**
 * One item per row, across the whole width.
 */
public class LinearLayoutHelper extends LayoutHelper {

    public LinearLayoutHelper() {
    }

    @Override
    public int getRequiredSpanCount() {
        return 1;
    }

    @Override
    public int getSpanSize(int offset, int totalSpan) {
        return totalSpan;
    }
}
