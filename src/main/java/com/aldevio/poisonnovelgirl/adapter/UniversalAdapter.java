/*
 * Builds each row through UniversalViewHolder.get, which reuses convertView or inflates layoutId,
 * then lets the subclass fill the row in convert and returns the holder's view. setListToNotify
 * and setListToAdd change the data and then refresh.
 */
package com.aldevio.poisonnovelgirl.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.aldevio.poisonnovelgirl.viewholder.UniversalViewHolder;

import java.util.List;

/**
 * 万能的Adapter
 * 子类只需传入数据和布局文件，在convert中给UniversalViewHolder里的控件赋值即可
 */
public abstract class UniversalAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> list;
    private int layoutId;

    /**
     * The list is kept as given, not copied, so the caller's list and getDataList() are the same
     * object.
     */
    public UniversalAdapter(Context context, List<T> list, int layoutId) {
        this.mContext = context;
        this.list = list;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        // A null list shows no rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UniversalViewHolder holder = UniversalViewHolder.get(mContext, convertView, parent, layoutId, position, 0, 0);
        convert(holder, getItem(position));
        return holder.getmConvertView();
    }

    public abstract void convert(UniversalViewHolder holder, T item);

    /**
     * 替换数据并刷新
     */
    public void setListToNotify(List<T> list) {
        // Takes the new list as is, so later changes to it show at the next refresh.
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * 追加数据并刷新。A page whose items are all already in the list is not added again.
     */
    public void setListToAdd(List<T> list) {
        if (list == null) return;
        // The page is skipped only if every one of its items is already present. A page with even
        // one new item is added whole, duplicates included. this.list must not be null here.
        if (!this.list.containsAll(list)) {
            this.list.addAll(list);
        }
        notifyDataSetChanged();
    }

    public List<T> getDataList() {
        return list;
    }
}
