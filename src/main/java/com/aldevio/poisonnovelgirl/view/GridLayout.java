/*
 * Arranges child views in a grid of a fixed number of equal-width columns, with the same margin
 * around every cell and at the outer edges. onMeasure derives each cell's width from the available
 * width and sums row heights into the total height, and onLayout then places children in row-major
 * order using the sizes measured there, so layout depends on a measure pass having run first.
 * Every row is given the height of the last child measured. setTextViews appends one centered,
 * styled MTextView per string.
 */
package com.aldevio.poisonnovelgirl.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.util.AndroidUtils;

import java.util.ArrayList;

public class GridLayout extends ViewGroup {

    private int column = 3;
    private ColorStateList textColor;
    private Drawable textBackground;
    private int textSize = 54;
    private int textPaddingTB = 30;
    private int margin = 30;
    private int itemWidth;

    private void initDefaultValus(Context context) {
        margin = AndroidUtils.dp2px(context, 10);
        textPaddingTB = AndroidUtils.dp2px(context, 6);
    }

    public GridLayout(Context context) {
        this(context, null);
    }

    public GridLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GridLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDefaultValus(context);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GridLayout);
            // Without attributes the column count stays 3; with attributes but no column value it
            // becomes 2.
            column = typedArray.getInt(0, 2);
            textColor = typedArray.getColorStateList(3);
            textBackground = typedArray.getDrawable(2);
            margin = typedArray.getDimensionPixelSize(1, margin);
            textPaddingTB = typedArray.getDimensionPixelSize(4, textPaddingTB);
            textSize = typedArray.getDimensionPixelSize(5, textSize);
            typedArray.recycle();
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Width left after column + 1 margins is split evenly, e.g. width 1080, margin 30, 3
        // columns gives (1080 - 120) / 3 = 320.
        itemWidth = (width - margin * (column + 1)) / column;
        int height = 0;
        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // Overwrites any horizontal padding with zero and sets the configured top and bottom
            // padding on every measure pass.
            child.setPadding(0, textPaddingTB, 0, textPaddingTB);
            // A height spec of 0 is UNSPECIFIED, so each child picks its own height while its
            // width is forced to the cell width.
            child.measure(MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY), 0);
            height = child.getMeasuredHeight();
        }
        // Ceiling division: 7 children in 3 columns need 3 rows.
        int row = childCount % column == 0 ? childCount / column : childCount / column + 1;
        // Adds a margin above every row and one below the last, e.g. child height 100, 3 rows,
        // margin 30 gives 300 + 120 = 420.
        height = (height * row) + (row + 1) * margin;
        setMeasuredDimension(widthMeasureSpec, height);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        int row = 0;
        int column;
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            int width = view.getMeasuredWidth();
            int height = view.getMeasuredHeight();
            column = (i) % this.column;
            // The row advances each time the column index wraps back to 0, except for the first
            // row; child 3 in a 3-column grid starts row 1.
            if (i >= this.column) {
                if (column == 0) {
                    row++;
                }
            }

            // Left edge skips column + 1 margins and the preceding cells, e.g. column 1, width
            // 320, margin 30 spans 380 to 700.
            view.layout(margin * (column + 1) + column * width, margin * (row + 1) + row * height, margin
                    * (column + 1) + (column + 1) * width, margin * (row + 1) + (row + 1) * height);

        }
    }

    public void setTextViews(ArrayList<String> txts) {
        for (String txt : txts) {
            MTextView t = new MTextView(getContext());
            t.setText(txt);
            if (textColor != null) {
                t.setTextColor(textColor);
            }
            // Applied even when no background attribute was given, so a null drawable removes the
            // text view's default background.
            t.setBackgroundDrawable(textBackground);
            t.setGravity(Gravity.CENTER);
            t.setTextSize(textSize);
            addView(t);
        }
    }

}
