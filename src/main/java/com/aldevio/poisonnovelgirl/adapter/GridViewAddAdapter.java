/*
 * Renders editable tag cells. Each cell is a RelativeLayout holding a TextView label and a small
 * delete icon overlapping its top-right corner. Reordering works as in the other grid adapters,
 * except that swapView also posts EventChangeTagSort on EventBus. Tapping a delete icon posts
 * EventChangeTag(false, entity). Whether icons show depends on the first entry's isEdit flag, and
 * the first three positions never get one.
 */
package com.aldevio.poisonnovelgirl.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.MyApp;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.model.RecommendTagEntity;
import com.aldevio.poisonnovelgirl.observer.EventChangeTag;
import com.aldevio.poisonnovelgirl.observer.EventChangeTagSort;
import com.aldevio.poisonnovelgirl.util.SystemUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GridViewAddAdapter extends BaseAdapter {
	private List<RecommendTagEntity> recommendTagEntities;
	private Context context;
	// 隐藏的position
	private int hidePosition = -1;
	private int width = 250;
	private int height = 140;

	public GridViewAddAdapter(Context context, List<RecommendTagEntity> textInfoList) {
		this.context = context;
		this.recommendTagEntities = textInfoList;
		// With MyApp.width of 1080 this gives 216 pixels per cell.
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
	 * A reused convertView must be a RelativeLayout made here, because its children are found
	 * again by their plain tags.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RelativeLayout.LayoutParams relativeParams;
		RelativeLayout relativeLayout;
		TextView textView;
		ImageView imageView;
		if (convertView == null) {
			relativeParams = new RelativeLayout.LayoutParams(width, height);
			relativeLayout = new RelativeLayout(context);
			// The label takes three quarters of the cell height, for example 105 of 140 pixels.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height * 3 / 4);
			textView = new TextView(context);
			// The plain tag 0 is how findViewWithTag locates the label when a view is reused.
			textView.setTag(0);
			textView.setLayoutParams(params);
			textView.setGravity(Gravity.CENTER);

			RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			imageView = new ImageView(context);
			// The plain tag 1111 identifies the icon; the later keyed tag_entity tag does not
			// replace it, so the lookup still works.
			imageView.setTag(1111);
			imageView.setImageResource(R.drawable.tag_delete);

			// A left margin of width * 3 / 4 and a top margin of -15 place the icon over the
			// label's upper-right corner.
			imageParams.setMargins(width * 3 / 4, -15, 0, 0);
			imageView.setLayoutParams(imageParams);
			relativeLayout.addView(textView);
			relativeLayout.addView(imageView);
			relativeLayout.setLayoutParams(relativeParams);
		} else {
			relativeLayout = (RelativeLayout) convertView;
			// findViewWithTag compares with equals, so the boxed 0 and 1111 match the tags set at
			// creation.
			textView = (TextView) relativeLayout.findViewWithTag(0);
			imageView = (ImageView) relativeLayout.findViewWithTag(1111);
		}
		if (position != hidePosition) {
			// 显示view
			relativeLayout.setVisibility(View.VISIBLE);

			RecommendTagEntity tabModel = recommendTagEntities.get(position);
			// Edit mode is read from element 0 only; the list is non-empty here because position
			// is a valid index.
			boolean isEdit = recommendTagEntities.get(0).isEdit();
			textView.setText(tabModel.getName());
			textView.setTextColor(context.getResources().getColor(R.color.tag_font));
			relativeLayout.setGravity(Gravity.CENTER);
			textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_tag_bg));
			// The first three tags never show a delete icon, and no tag shows one outside edit
			// mode.
			if (position < 3 || !isEdit) {
				imageView.setVisibility(View.GONE);
			} else {
				imageView.setVisibility(View.VISIBLE);
				// The entity is stored on the icon so that the shared listener knows which tag was
				// tapped.
				imageView.setTag(R.id.tag_entity, recommendTagEntities.get(position));
				imageView.setOnClickListener(myOnClickListener);
			}
		} else {
			// 隐藏view
			relativeLayout.setVisibility(View.GONE);
		}
		// tag_type 1 marks cells from this adapter, and the id carries the position.
		relativeLayout.setId(position);
		relativeLayout.setTag(R.id.tag_type, 1);
		return relativeLayout;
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

		// Same list move as in GridViewAdapter: [A,B,C,D] with 1→3 gives [A,C,D,B], and 3→1 gives
		// [A,D,B,C].
		if (draggedPos < destPos) {
			recommendTagEntities.add(destPos + 1, getItem(draggedPos));
			recommendTagEntities.remove(draggedPos);
		} else if (draggedPos > destPos) {
			recommendTagEntities.add(destPos, getItem(draggedPos));
			recommendTagEntities.remove(draggedPos + 1);
		}
		hidePosition = destPos;
		// Posted before the redraw, carrying the raw positions, so subscribers can apply the same
		// move.
		EventBus.getDefault().post(new EventChangeTagSort(draggedPos, destPos));
		notifyDataSetChanged();
	}

	/**
	 * A single listener is shared by every delete icon; it reads the entity from the icon's
	 * tag_entity.
	 */
	View.OnClickListener myOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			// Taps that SystemUtils.isFastDoubleClick reports as too quick are dropped.
			if (SystemUtils.isFastDoubleClick()) {
				return;
			}
			RecommendTagEntity recommendTagEntity = (RecommendTagEntity) v.getTag(R.id.tag_entity);
			// false is the flag this adapter sends; GridViewDeleteAdapter sends true for the same
			// event type.
			EventBus.getDefault().post(new EventChangeTag(false, recommendTagEntity));
		}
	};

}
