/*
 * Renders a grid of tag cells as plain TextViews and supports drag reordering. hidePosition marks
 * the cell being dragged, which is drawn blank and transparent. swapView moves an entry in the
 * shared list and moves the blank to the destination; showHideView clears it when the drag ends.
 * Each cell's id is its position, and tag_type 0 marks cells from this adapter.
 */
package com.aldevio.poisonnovelgirl.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.MyApp;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.model.RecommendTagEntity;

import java.util.List;

public class GridViewAdapter extends BaseAdapter {
	private List<RecommendTagEntity> recommendTagEntities;
	private Context context;
	// 隐藏的position
	private int hidePosition = -1;
	/**
	 * The initial value is replaced in the constructor by MyApp.width / 5, so five cells span that
	 * width; height stays at 140 pixels.
	 */
	private int width = 250;
	private int height = 140;

	public GridViewAdapter(Context context, List<RecommendTagEntity> recommendTagEntities) {
		this.context = context;
		this.recommendTagEntities = recommendTagEntities;
		this.width = MyApp.width / 5;
		height = 140;
	}

	@Override
	public int getCount() {
		return recommendTagEntities.size();
	}

	@Override
	public RecommendTagEntity getItem(int position) {
		return recommendTagEntities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		TextView tabs_txt;
	}

	/**
	 * New cells get a fixed width × height size; a recycled convertView is assumed to be a
	 * TextView made here.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView;
		if (convertView == null) {
			textView = new TextView(context);
			AbsListView.LayoutParams layout = new AbsListView.LayoutParams(width, height);
			textView.setLayoutParams(layout);
		} else {
			textView = (TextView) convertView;
		}
		// Visible cells reset text, color, gravity and background, because a recycled view may
		// have been the blank cell before.
		if (position != hidePosition) {
			RecommendTagEntity tabModel = recommendTagEntities.get(position);
			textView.setText(tabModel.getName());
			textView.setTextColor(context.getResources().getColor(R.color.white));
			textView.setGravity(Gravity.CENTER);
			textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.select_tab_p));
		} else {
			// The hidden cell keeps its size but shows nothing, leaving a gap at the drop spot.
			textView.setText("");
			textView.setBackgroundColor(Color.TRANSPARENT);
			AbsListView.LayoutParams layout = new AbsListView.LayoutParams(width, height);
			textView.setLayoutParams(layout);
		}
		// The view id carries the position, so drag code can map a view back to its list index.
		textView.setId(position);
		textView.setTag(R.id.tag_type, 0);
		return textView;
	}

	/**
	 * 隐藏view
	 */
	public void hideView(int hidePosition) {
		// Redraws so that the given position shows as a blank slot.
		this.hidePosition = hidePosition;
		notifyDataSetChanged();
	}

	/**
	 * -1 never matches a position, so every cell is drawn.
	 */
	public void showHideView() {
		hidePosition = -1;
		notifyDataSetChanged();
	}

	/**
	 * 移除view
	 */
	public void removeView(int position) {
		recommendTagEntities.remove(position);
		notifyDataSetChanged();
	}

	/**
	 * 更换view
	 */
	public void swapView(int draggedPos, int destPos) {

		// Moving down inserts at destPos + 1 and then removes the original: [A,B,C,D] with 1→3
		// gives [A,C,D,B]. Moving up inserts first, so the original moves to draggedPos + 1: 3→1
		// gives [A,D,B,C]. Equal positions change nothing.
		if (draggedPos < destPos) {
			recommendTagEntities.add(destPos + 1, getItem(draggedPos));
			recommendTagEntities.remove(draggedPos);
		} else if (draggedPos > destPos) {
			recommendTagEntities.add(destPos, getItem(draggedPos));
			recommendTagEntities.remove(draggedPos + 1);
		}
		// The blank follows the moved entry so that it stays hidden under the finger.
		hidePosition = destPos;
		notifyDataSetChanged();
	}
}
