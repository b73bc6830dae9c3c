/*
 * setAdapter builds all the child views at once. onMeasure measures them row by row and stores the
 * row offsets in rowTops, and onLayout places each child from its index and those offsets. Layout
 * therefore relies on a measure pass over the same children. The click listener is read at click
 * time, so it may be set before or after the adapter.
 */
package com.aldevio.poisonnovelgirl.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Grid of the sign-in page: the adapter's item i goes in row i / columns, column i % columns.
 * The calendar of a month uses 7 columns (the default), one per weekday, so the list the adapter
 * holds starts with the blank or previous-month cells before the 1st; other grids set
 * android:numColumns in the layout. All columns have the same width; a row is as tall as its
 * tallest cell.
 */
public class SignInCalendarView extends ViewGroup {
    /**
     * Set from android:numColumns by the XML constructor; the code-only constructor keeps 7.
     * Measure and layout divide by it, so it must not be 0.
     */
    private int columns = 7;
    private OnItemClickListener listener;
    /**
     * Running row tops relative to the top padding: entry r is the top of row r, and the last
     * entry is the total height.
     */
    private int[] rowTops = new int[0];

    /**
     * Cells of the grid.
     */
    public interface ASignInAdapter {
        int getCount();

        Object getItem(int position);

        View getView(int position, SignInCalendarView parent);
    }

    public interface OnItemClickListener {
        void onItemClick(int position, Object item, SignInCalendarView parent, View view);
    }

    public SignInCalendarView(Context context) {
        super(context);
    }

    public SignInCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.numColumns});
        columns = typedArray.getInt(0, columns);
        typedArray.recycle();
    }

    /**
     * Replaces the cells with one view per adapter item.
     */
    public void setAdapter(final ASignInAdapter adapter) {
        removeAllViews();
        // getCount is read again on every pass, and each item gets a view of its own.
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            final View view = adapter.getView(i, this);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(position, adapter.getItem(position), SignInCalendarView.this, view);
                    }
                }
            });
            addView(view);
        }
    }

    /**
     * A null listener leaves the cells without reaction.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Example: width 720 with padding 10 on each side gives 700 / 7 = 100; any remainder is
        // left empty on the right.
        int cellWidth = (width - getPaddingLeft() - getPaddingRight()) / columns;
        int count = getChildCount();
        // Rounds up: 31 cells in 7 columns make 5 rows.
        int rows = (count + columns - 1) / columns;
        rowTops = new int[rows + 1];
        for (int row = 0; row < rows; row++) {
            int rowHeight = 0;
            for (int i = row * columns; i < Math.min(count, (row + 1) * columns); i++) {
                View child = getChildAt(i);
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int childWidthSpec = MeasureSpec.makeMeasureSpec(
                        Math.max(0, cellWidth - lp.leftMargin - lp.rightMargin), MeasureSpec.EXACTLY);
                // A fixed height is kept exactly; wrap_content or match_parent lets the cell pick
                // its own height.
                int childHeightSpec = lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                child.measure(childWidthSpec, childHeightSpec);
                rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            }
            // Example: row heights 80 and 90 give rowTops {0, 80, 170}.
            rowTops[row + 1] = rowTops[row] + rowHeight;
        }
        setMeasuredDimension(width, resolveSize(rowTops[rows] + getPaddingTop() + getPaddingBottom(),
                heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cellWidth = (getMeasuredWidth() - getPaddingLeft() - getPaddingRight()) / columns;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            // The width was already reduced by the side margins, so a margin shifts the cell
            // inside its column without overlapping the next one.
            int left = getPaddingLeft() + (i % columns) * cellWidth + lp.leftMargin;
            int top = getPaddingTop() + rowTops[i / columns] + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // The casts in measure and layout rely on this.
        return p instanceof MarginLayoutParams;
    }
}
