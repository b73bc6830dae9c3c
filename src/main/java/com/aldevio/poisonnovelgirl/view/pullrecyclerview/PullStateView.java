/*
 * Builds its two children in code, with no layout file: a spinner hidden at first, then a grey
 * line of text, centred in one row. Subclasses drive it only through setState, passing the text
 * for each stage.
 */
package com.aldevio.poisonnovelgirl.view.pullrecyclerview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The header and footer of SimpleRefreshLayout: a line of text telling the stage of the pull, with
 * a spinner while the page refreshes or loads.
 */
abstract class PullStateView extends LinearLayout {

    private final ProgressBar mProgressBar;
    private final TextView mTextView;

    PullStateView(Context context, String text) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Sizes are given in dp and turned into pixels by the screen density: at density 2 the
        // padding is 30 px, the spinner 40 px and its margin 15 px.
        int padding = (int) (15 * getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);

        int size = (int) (20 * getResources().getDisplayMetrics().density);
        mProgressBar = new ProgressBar(context);
        LayoutParams progressParams = new LayoutParams(size, size);
        progressParams.rightMargin = padding / 2;
        // GONE rather than INVISIBLE, so the idle text sits centred without an empty slot beside
        // it.
        mProgressBar.setVisibility(GONE);
        addView(mProgressBar, progressParams);

        mTextView = new TextView(context);
        mTextView.setTextSize(14);
        mTextView.setTextColor(Color.parseColor("#999999"));
        mTextView.setText(text);
        addView(mTextView);
    }

    /** Shows the text of a stage; the spinner turns only while busy. */
    void setState(String text, boolean busy) {
        mProgressBar.setVisibility(busy ? VISIBLE : GONE);
        mTextView.setText(text);
    }
}
