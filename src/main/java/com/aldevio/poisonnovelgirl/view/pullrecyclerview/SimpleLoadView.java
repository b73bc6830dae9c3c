package com.aldevio.poisonnovelgirl.view.pullrecyclerview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Footer of SimpleRefreshLayout: a line of text telling the stage of the pull, with a spinner while
 * loading.
 */
public class SimpleLoadView extends LinearLayout implements IFooterWrapper {

    private final ProgressBar mProgressBar;
    private final TextView mTextView;

    public SimpleLoadView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int padding = (int) (15 * getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);

        int size = (int) (20 * getResources().getDisplayMetrics().density);
        mProgressBar = new ProgressBar(context);
        LayoutParams progressParams = new LayoutParams(size, size);
        progressParams.rightMargin = padding / 2;
        mProgressBar.setVisibility(GONE);
        addView(mProgressBar, progressParams);

        mTextView = new TextView(context);
        mTextView.setTextSize(14);
        mTextView.setTextColor(Color.parseColor("#999999"));
        mTextView.setText("上拉加载更多");
        addView(mTextView);
    }

    @Override
    public View getFooterView() {
        return this;
    }

    @Override
    public void pullUp() {
        mProgressBar.setVisibility(GONE);
        mTextView.setText("上拉加载更多");
    }

    @Override
    public void pullUpReleasable() {
        mTextView.setText("释放立即加载");
    }

    @Override
    public void pullUpRelease() {
        mProgressBar.setVisibility(VISIBLE);
        mTextView.setText("正在加载...");
    }
}
