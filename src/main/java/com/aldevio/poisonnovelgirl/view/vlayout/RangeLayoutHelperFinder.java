/*
 * Maps an adapter position to the LayoutHelper whose range holds it. setLayouts keeps its own copy
 * of the list, so later changes to the caller's list don't reach the search. The layout manager
 * sets the list once per adapter change and then queries it for every span size and item
 * decoration.
 */
package com.aldevio.poisonnovelgirl.view.vlayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Finds the LayoutHelper of a position by a binary search over the helpers' ranges. The helpers
 * cover the positions in order and without gaps; an empty helper covers no position.
 */
class RangeLayoutHelperFinder extends LayoutHelperFinder {

    private List<LayoutHelper> mLayoutHelpers = new ArrayList<>();

    @Override
    void setLayouts(List<LayoutHelper> layouts) {
        mLayoutHelpers = new ArrayList<>(layouts);
    }

    @Override
    protected List<LayoutHelper> getLayoutHelpers() {
        return Collections.unmodifiableList(mLayoutHelpers);
    }

    @Override
    protected Iterable<LayoutHelper> reverse() {
        // The copy is reversed, so the order the search depends on is never changed.
        List<LayoutHelper> reversed = new ArrayList<>(mLayoutHelpers);
        Collections.reverse(reversed);
        return reversed;
    }

    @Override
    public LayoutHelper getLayoutHelper(int position) {
        int low = 0;
        int high = mLayoutHelpers.size() - 1;
        while (low <= high) {
            int mid = (low + high) >>> 1;
            LayoutHelper helper = mLayoutHelpers.get(mid);
            // An empty helper's range ends where it starts, so every position is either before or
            // after it and the search moves past it. With helpers (0, 5), (5, 0) and (5, 3),
            // position 5 checks the middle one, goes right and finds (5, 3).
            if (position < helper.getRangeStart()) {
                high = mid - 1;
            } else if (position >= helper.getRangeStart() + helper.getItemCount()) {
                low = mid + 1;
            } else {
                return helper;
            }
        }
        // Null when no range holds the position, as for an empty list or a position past the last
        // range.
        return null;
    }

    @Override
    public Iterator<LayoutHelper> iterator() {
        return getLayoutHelpers().iterator();
    }
}
