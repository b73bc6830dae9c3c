/*
 * Lays out two category sections in one ListView: a "男频" title and then male entries, followed by
 * a "女频" title and then female entries. A section is left out entirely when its list is empty or
 * null. getCount, getItemViewType and getItem all compute the same position layout from the two
 * list sizes, so they must change together. getView picks a title or item layout by view type and
 * fills it from getItem.
 */
package com.aldevio.poisonnovelgirl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.model.entity.ClassifyEntity;
import com.aldevio.poisonnovelgirl.util.AndroidUtils;
import com.aldevio.poisonnovelgirl.util.GlideUtils;

import java.util.ArrayList;

/**
 * With three male and two female entries, positions 0 and 4 are titles, 1 to 3 are male entries
 * and 5 to 6 are female entries.
 */
public class ClassifyAdapter extends BaseAdapter {

    // title
    private static final int TYPE_TITLE = 0;
    // item
    private static final int TYPE_ITEM = 1;
    private Context context;
    /**
     * Sizes are read through AndroidUtils.getCollectionSize each time, so replacing the list
     * contents changes the layout on the next call.
     */
    private ArrayList<ClassifyEntity> maleList, femaleList;

    public ClassifyAdapter(Context context, ArrayList<ClassifyEntity> maleList, ArrayList<ClassifyEntity> femaleList) {
        this.context = context;
        this.maleList = maleList;
        this.femaleList = femaleList;
    }

    /**
     * Two types, so that ListView only recycles title views for titles and item views for items.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always a title, and the second title sits right after the male entries, at
        // male + 1.
        int male = AndroidUtils.getCollectionSize(maleList);
        if (position == 0) {
            return TYPE_TITLE;
        }
        if (male != 0 && position == male + 1) {
            return TYPE_TITLE;
        }
        return TYPE_ITEM;
    }

    /**
     * Each non-empty section adds its entries plus one title row, for example 3 + 1 + 2 + 1 = 7.
     */
    @Override
    public int getCount() {
        int male = AndroidUtils.getCollectionSize(maleList);
        int female = AndroidUtils.getCollectionSize(femaleList);
        int count = 0;
        if (male != 0) {
            count = count + male + 1;
        }
        if (female != 0) {
            count = count + female + 1;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        int male = AndroidUtils.getCollectionSize(maleList);
        int female = AndroidUtils.getCollectionSize(femaleList);
        // When there are no male entries, the first title is "女频" instead.
        if (position == 0) {
            if (male != 0) {
                return "男频";
            } else if (female != 0) {
                return "女频";
            }
        }
        if (male != 0 && position == male + 1) {
            return "女频";
        }
        // Male entries occupy positions 1 to male, so position 1 maps to index 0.
        if (male != 0 && position <= male) {
            return maleList.get(position - 1);
        }
        // Female index = position - male - 2 when a male section exists (male 3, position 5 gives
        // 0), and position - 1 when it does not.
        position = male == 0 ? position : position - 1;
        return femaleList.get(position - male - 1);
    }

    /**
     * Always 0; no row is identified by its id.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        int type = getItemViewType(position);
        ViewHolder holder;
        switch (type) {
            case TYPE_TITLE:

                if (view == null) {
                    view = LayoutInflater.from(context).inflate(R.layout.item_classify_title12, viewGroup, false);
                }
                // The holder is read from the view's tag and rebuilt from the view whenever it is
                // absent.
                holder = (ViewHolder) view.getTag();
                if (holder == null) {
                    holder = new ViewHolder(view);
                }
                // For title positions getItem returns a String, which is concatenated into the
                // text.
                holder.title.setText(getItem(position) + "");
                break;
            case TYPE_ITEM:
                if (view == null) {
                    view = LayoutInflater.from(context).inflate(R.layout.item_classify_channel12, viewGroup, false);
                }
                holder = (ViewHolder) view.getTag();
                if (holder == null) {
                    holder = new ViewHolder(view);
                }
                // The cast holds because getItemViewType and getItem agree on which positions are
                // entries.
                ClassifyEntity classify = (ClassifyEntity) getItem(position);
                if (classify != null) {
                    holder.title.setText(classify.name);
                    GlideUtils.loadImageView(context, classify.drawable_id, holder.icon);
                }
                break;
        }
        return view;
    }

    /**
     * Shared by both layouts; it looks up R.id.title and R.id.icon, and icon is only used for
     * entries.
     */
    class ViewHolder {
        TextView title;
        ImageView icon;

        ViewHolder(View view) {
            title = (TextView) view.findViewById(R.id.title);
            icon = (ImageView) view.findViewById(R.id.icon);
        }
    }

}
