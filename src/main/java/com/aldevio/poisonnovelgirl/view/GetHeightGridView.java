/*
 * Overrides measurement only. The height spec is replaced so the grid lays out at the height of
 * all its rows, and scrolling is left to an enclosing view.
 */
package com.aldevio.poisonnovelgirl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView measured at the full height of all its rows, for use inside a scrolling parent.
 */
public class GetHeightGridView extends GridView {

    public GetHeightGridView(Context context) {
        super(context);
    }

    public GetHeightGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GetHeightGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The largest AT_MOST size lets the grid measure every row instead of one screenful.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // The shift by two keeps the size within the bits a MeasureSpec leaves for it, because the
        // top two bits hold the mode.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
