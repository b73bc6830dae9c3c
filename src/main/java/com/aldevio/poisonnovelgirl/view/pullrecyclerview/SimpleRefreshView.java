package com.aldevio.poisonnovelgirl.view.pullrecyclerview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Header of SimpleRefreshLayout: a line of text telling the stage of the pull, with a spinner while
 * refreshing.
 */
public class SimpleRefreshView extends LinearLayout implements IHeaderWrapper {

    private final ProgressBar mProgressBar;
    private final TextView mTextView;

    public SimpleRefreshView(Context context) {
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
        mTextView.setText("下拉刷新");
        addView(mTextView);
    }

    @Override
    public View getHeaderView() {
        return this;
    }

    @Override
    public void pullDown() {
        mProgressBar.setVisibility(GONE);
        mTextView.setText("下拉刷新");
    }

    @Override
    public void pullDownReleasable() {
        mTextView.setText("释放立即刷新");
    }

    @Override
    public void pullDownRelease() {
        mProgressBar.setVisibility(VISIBLE);
        mTextView.setText("正在刷新...");
    }
}
