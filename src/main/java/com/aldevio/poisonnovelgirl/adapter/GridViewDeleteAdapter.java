/*
 * Renders tappable tag cells as TextViews, using the same hide and swap drag mechanics as
 * GridViewAdapter. Each visible cell stores its entity under tag_entity and shares
 * myOnClickListener. That listener posts EventChangeTag(true, entity) on EventBus for subscribers
 * to act on. Cells carry tag_type 2.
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
import com.aldevio.poisonnovelgirl.observer.EventChangeTag;
import com.aldevio.poisonnovelgirl.util.SystemUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GridViewDeleteAdapter extends BaseAdapter {
	private List<RecommendTagEntity> recommendTagEntities;
	private Context context;
	// 隐藏的position
	private int hidePosition = -1;
	private int width = 250;
	private int height = 120;

	public GridViewDeleteAdapter(Context context, List<RecommendTagEntity> recommendTagEntities) {
		this.context = context;
		this.recommendTagEntities = recommendTagEntities;
		this.width = MyApp.width / 5;
		// Cell height follows the intrinsic height of the select_tab_p drawable instead of a fixed
		// pixel value; width is MyApp.width / 5.
		height = context.getResources().getDrawable(R.drawable.select_tab_p).getIntrinsicHeight();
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
	 * Cells are created at a fixed width × height, and recycled views are assumed to be TextViews
	 * made here.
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
		if (position != hidePosition) {
			RecommendTagEntity tabModel = recommendTagEntities.get(position);
			textView.setText(tabModel.getName());
			textView.setTextColor(context.getResources().getColor(R.color.tag_font));
			textView.setGravity(Gravity.CENTER);
			textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_tag_bg));
			// Binding stores the entity under a keyed tag and attaches the click listener, so a
			// tap reports the entity now at this position.
			textView.setTag(R.id.tag_entity, recommendTagEntities.get(position));
			textView.setOnClickListener(myOnClickListener);

		} else {
			// The dragged slot is drawn blank and transparent at full size to keep the gap.
			textView.setText("");
			textView.setBackgroundColor(Color.TRANSPARENT);
			AbsListView.LayoutParams layout = new AbsListView.LayoutParams(width, height);
			textView.setLayoutParams(layout);
		}
		textView.setId(position);
		// tag_type 2 distinguishes these cells from those of the other two grid adapters.
		textView.setTag(R.id.tag_type, 2);
		return textView;
	}

	/**
	 * 隐藏view
	 */
	public void hideView(int hidePosition) {
		this.hidePosition = hidePosition;
		notifyDataSetChanged();
	}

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

		// Down-move inserts after destPos then removes the original; up-move inserts at destPos
		// then removes draggedPos + 1, for example [A,B,C,D] 3→1 gives [A,D,B,C].
		if (draggedPos < destPos) {
			recommendTagEntities.add(destPos + 1, getItem(draggedPos));
			recommendTagEntities.remove(draggedPos);
		} else if (draggedPos > destPos) {
			recommendTagEntities.add(destPos, getItem(draggedPos));
			recommendTagEntities.remove(draggedPos + 1);
		}
		hidePosition = destPos;
		notifyDataSetChanged();
	}

	/**
	 * This field is initialised in the constructor, so it exists before the first getView call.
	 */
	View.OnClickListener myOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (SystemUtils.isFastDoubleClick()) {
				return;
			}
			RecommendTagEntity recommendTagEntity = (RecommendTagEntity) v.getTag(R.id.tag_entity);
			// true is this adapter's flag; the add adapter posts false with the same event type.
			EventBus.getDefault().post(new EventChangeTag(true, recommendTagEntity));
		}
	};
}
