/*
 * Rebuilds its children from the stored groups each time notifyDataChange runs. Every earlier
 * child is removed, and a 10 dp coloured strip goes between consecutive groups but not before the
 * first. Each RowDescript gets a new RowView that shares the one click listener.
 */
package com.aldevio.poisonnovelgirl.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.util.AndroidUtils;

import java.util.ArrayList;

/**
 * Vertical list of row groups: one RowView per RowDescript, with a gap between the groups.
 */
public class ContainerView extends LinearLayout {
    private ArrayList<GroupDescript> groups;
    private OnRowClickListener listener;

    public ContainerView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public ContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Only stores the groups. Call notifyDataChange afterwards to build the rows.
     */
    public void initData(ArrayList<GroupDescript> groups, OnRowClickListener listener) {
        this.groups = groups;
        this.listener = listener;
    }

    public void notifyDataChange() {
        // Removing everything first makes repeated calls replace the rows instead of adding to
        // them; no RowView is reused.
        removeAllViews();
        // groups must have been set by initData before this runs.
        for (int i = 0; i < groups.size(); i++) {
            if (i > 0) {
                View gap = new View(getContext());
                gap.setBackgroundResource(R.color.accout_line);
                addView(gap, new LayoutParams(LayoutParams.MATCH_PARENT, AndroidUtils.dp2px(getContext(), 10)));
            }
            for (RowDescript descript : groups.get(i).descripts) {
                RowView rowView = new RowView(getContext());
                rowView.initData(descript, listener);
                rowView.notifDataChange();
                addView(rowView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
        }
    }
}
