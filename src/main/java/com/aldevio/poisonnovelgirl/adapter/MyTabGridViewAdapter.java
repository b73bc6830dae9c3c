/*
 * Backs a grid of selectable recommendation tags. Each cell shows a tag's name and is styled from
 * its choose flag, and tapping a cell flips that flag and redraws the grid. The list is held by
 * reference, so selections are written into the caller's own entities and can be read back from
 * that list.
 */
package com.aldevio.poisonnovelgirl.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.model.RecommendTagEntity;

import java.util.List;

public class MyTabGridViewAdapter extends BaseAdapter {

    private Context context; //上下文对象

    private List<RecommendTagEntity> recommendTagEntities;

    public MyTabGridViewAdapter(Context ctx, List<RecommendTagEntity> recommendTagEntities) {
        this.context = ctx;
        this.recommendTagEntities = recommendTagEntities;
    }


    public int getCount() {
        // The list must be non-null; its size is the cell count.
        return recommendTagEntities.size();
    }

    public RecommendTagEntity getItem(int position) {
        return recommendTagEntities.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        // A view is inflated and its holder stored as the view's tag only when convertView is
        // null; a recycled view hands back its existing holder instead.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_tabs, null);
            holder.tabs_txt = (TextView) convertView.findViewById(R.id.tabs_txt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        RecommendTagEntity temp = recommendTagEntities.get(position);
        if (temp != null) {

            // An empty name leaves whatever text this recycled cell showed before.
            if (!TextUtils.isEmpty(temp.getName())) {
                holder.tabs_txt.setText(temp.getName());
            }
            // Both branches set text colour and background on every bind, so a recycled cell never
            // keeps another tag's selected look: chosen gives white on select_tab_p, unchosen
            // gives more_recommend on select_tab_n.
            if (temp.isChooseFlag()) {
                holder.tabs_txt.setTextColor(context.getResources().getColor(R.color.white));
                holder.tabs_txt.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.select_tab_p));
            } else {
                holder.tabs_txt.setTextColor(context.getResources().getColor(R.color.more_recommend));
                holder.tabs_txt.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.select_tab_n));
            }


        }
        holder.tabs_txt.setId(position);
        // The entity stored as the text view's tag is how the shared click listener finds which
        // tag was tapped.
        holder.tabs_txt.setTag(temp);
        holder.tabs_txt.setOnClickListener(myOnClickListener);
        return convertView;
    }

    /**
     * One listener is shared by all cells. It reads the entity from the tapped view's tag, inverts
     * its flag and calls notifyDataSetChanged so getView restyles every cell.
     */
    View.OnClickListener myOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            RecommendTagEntity tempModel = (RecommendTagEntity) view.getTag();
            tempModel.setChooseFlag(!tempModel.isChooseFlag());
            notifyDataSetChanged();
        }

    };


    // 内部类
    class ViewHolder {
        TextView tabs_txt;
    }
}
