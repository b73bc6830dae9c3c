/*
 * Gives each item of a grid block its share of the row and its decoration room.
 * getRequiredSpanCount picks a row split fine enough for every row width the block can produce.
 * getSpanSize divides the layout manager's span count by the columns of the item's row.
 * getItemOffsets insets items so margins and gaps are kept while cells stay equal. Rows are
 * counted from the block's first item, mSpanCount at a time.
 */
package com.aldevio.poisonnovelgirl.view.vlayout.layout;

import android.graphics.Rect;

import com.aldevio.poisonnovelgirl.view.vlayout.LayoutHelper;

/**
 * spanCount items per row in equal columns. With auto-expand (the default) the items of a short
 * last row share the whole row; without it they keep the column width (the last of them takes the
 * rest of the row as empty room, so the next block starts on a new row). Margins surround the
 * whole block (top before the first row, bottom after the last), and hGap is the room between
 * columns; all items of a row are equally wide.
 */
public class GridLayoutHelper extends LayoutHelper {

    private final int mSpanCount;
    private boolean mIsAutoExpand = true;
    private int mHGap = 0;
    private int mMarginLeft = 0;
    private int mMarginTop = 0;
    private int mMarginRight = 0;
    private int mMarginBottom = 0;

    public GridLayoutHelper(int spanCount) {
        this.mSpanCount = spanCount;
    }

    public void setAutoExpand(boolean isAutoExpand) {
        this.mIsAutoExpand = isAutoExpand;
    }

    public void setHGap(int hGap) {
        this.mHGap = hGap;
    }

    public void setMargin(int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        this.mMarginLeft = leftMargin;
        this.mMarginTop = topMargin;
        this.mMarginRight = rightMargin;
        this.mMarginBottom = bottomMargin;
    }

    /**
     * With auto-expand a short last row may hold any count from 1 to spanCount, so the row must
     * split into each of them.
     */
    @Override
    public int getRequiredSpanCount() {
        if (!mIsAutoExpand) {
            return mSpanCount;
        }
        int required = 1;
        // For example, spanCount 4 gives lcm(1, 2, 3, 4) = 12, so a row of 12 spans splits into 4,
        // 3, 2 or 1 equal parts.
        for (int i = 2; i <= mSpanCount; i++) {
            required = lcm(required, i);
        }
        return required;
    }

    private static int lcm(int a, int b) {
        int x = a;
        int y = b;
        while (y != 0) {
            int t = x % y;
            x = y;
            y = t;
        }
        return a / x * b;
    }

    @Override
    public int getSpanSize(int offset, int totalSpan) {
        int columns = getColumnsOfRow(offset);
        int spanSize = totalSpan / columns;
        // Without auto-expand, take spanCount 3, 5 items and 3 total spans. Offset 4 sits in
        // column 1, so it takes 3 - 1 * 1 = 2 spans, the rest of its row.
        if (isLastOfShortRow(offset)) {
            // 最后一个条目占满本行剩下的部分
            spanSize = totalSpan - (offset % mSpanCount) * spanSize;
        }
        return spanSize;
    }

    private int getItemsInRow(int offset) {
        // rowStart rounds the offset down to a multiple of spanCount, and the min caps the last
        // row at what is left; spanCount 4 with 6 items gives 2 for offsets 4 and 5.
        int rowStart = offset - offset % mSpanCount;
        return Math.min(mSpanCount, getItemCount() - rowStart);
    }

    /**
     * Columns of the row holding the item at offset: spanCount, or the item count of a short last
     * row when it is auto-expanded.
     */
    private int getColumnsOfRow(int offset) {
        int itemsInRow = getItemsInRow(offset);
        // A count of zero or less, which an offset past the item count gives, falls back to
        // spanCount, so the callers never divide by zero.
        if (mIsAutoExpand && itemsInRow > 0 && itemsInRow < mSpanCount) {
            return itemsInRow;
        }
        return mSpanCount;
    }

    /**
     * The last item of a short last row that is not auto-expanded.
     */
    private boolean isLastOfShortRow(int offset) {
        return !mIsAutoExpand && getItemsInRow(offset) < mSpanCount && offset == getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, int offset, int width) {
        int columns = getColumnsOfRow(offset);
        int column = offset % mSpanCount;
        int row = offset / mSpanCount;
        int lastRow = (getItemCount() - 1) / mSpanCount;
        // Each cell gives up the same room, so all items are equally wide: the first keeps the
        // left margin, the last the right margin, and neighbours are hGap apart.
        float roomPerCell = (mMarginLeft + mMarginRight + (columns - 1) * mHGap) / (float) columns;
        // Worked through with margins 10 and 10, hGap 8 and 3 columns: roomPerCell is (20 + 16) /
        // 3 = 12. Column 0 gets left 10 and right 2, column 1 gets 6 and 6, and column 2 gets 2
        // and 10. Every cell loses 12, and neighbours sit 2 + 6 = 8 apart.
        float left = mMarginLeft + column * (mHGap - roomPerCell);
        float right = roomPerCell - left;
        if (isLastOfShortRow(offset)) {
            // the empty columns after it
            right += (columns - column - 1) * width / (float) columns;
        }
        // Only the first row takes the top margin and only the last row the bottom one; a single
        // row takes both.
        outRect.set(Math.round(left), row == 0 ? mMarginTop : 0,
                Math.round(right), row == lastRow ? mMarginBottom : 0);
    }
}
