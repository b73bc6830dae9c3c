/*
 * Feeds a RecyclerView with one story's chapters for one of three tabs selected by type, and shows
 * a single placeholder row when the list is empty. getItemCount, getItemViewType and
 * onCreateViewHolder all key off list.isEmpty(). An empty list yields one row of view type 0,
 * which is bound as a ChapterEmptyHolder. Otherwise every row is type 1 and is bound from
 * list.get(position). Chapter rows carry their bound position as the view tag, which onClick
 * forwards to the registered OnItemClickListener. The placeholder's button opens
 * CreateChapterActivity for storyId.
 */
package com.aldevio.poisonnovelgirl.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.activity.CreateChapterActivity;
import com.aldevio.poisonnovelgirl.model.ChapterEntity;
import com.aldevio.poisonnovelgirl.util.DateUtils;
import com.aldevio.poisonnovelgirl.util.Toaster;

import java.util.ArrayList;

/**
 * 章节的Adapter
 */
public class ChapterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * Must never be null, because getItemCount and getItemViewType call isEmpty() on it; the
     * setters store the caller's list itself, so later appends also change that caller's list.
     */
    private ArrayList<ChapterEntity> list;
    private Context context;
    private OnItemClickListener mOnItemClickListener = null;
    private int type;//0.发布  1.已拒绝  2.草稿箱
    /**
     * Passed as the "storyId" extra when the empty placeholder opens CreateChapterActivity.
     */
    private Long storyId;

    public ChapterAdapter(Context context, int type, Long storyId, ArrayList<ChapterEntity> list) {
        this.context = context;
        this.type = type;
        this.storyId = storyId;
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    //设置数据 用于刷新
    public void setListToNotify(ArrayList<ChapterEntity> list) {
        // Replaces the held reference rather than copying, then redraws every row; a null argument
        // would fail at the next getItemCount.
        this.list = list;
        notifyDataSetChanged();
    }

    public void setListToAdd(ArrayList<ChapterEntity> list) {
        if (list == null) {
            return;
        }
        // The check is all-or-nothing, using ChapterEntity.equals: the batch is skipped only when
        // every element is already present, otherwise the whole batch is appended. A null batch
        // returns before any redraw.
        if (!this.list.containsAll(list)) {
            this.list.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * With no chapters this returns 1, not 0, so that the placeholder row has a position to be
     * bound at.
     */
    @Override
    public int getItemCount() {
        //list为空则展示空白页
        return list.isEmpty() ? 1 : list.size();
    }

    public void addList(ArrayList<ChapterEntity> list) {
        // An empty batch returns without redrawing; a non-empty one is appended in place and the
        // adapter is notified.
        if (list.isEmpty()) {
            return;
        }
        if (!list.isEmpty() && list.isEmpty()) {
            Toaster.showShort("已加载全部数据");
        } else {
            this.list.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // View type 1 is only returned when the list is non-empty, so list.get(position) is in
        // range here.
        if (getItemViewType(position) == 1) {
            ChapterEntity chapter = list.get(position);
            if (!TextUtils.isEmpty(chapter.getName())) {
                ((ChapterViewHolder) holder).mNameTv.setText(chapter.getName());
            }
            //预发布标记
            if (chapter.getIsIssue() == 2){
                ((ChapterViewHolder) holder).mPreReleaseImg.setVisibility(View.VISIBLE);
            }else {
                ((ChapterViewHolder) holder).mPreReleaseImg.setVisibility(View.GONE);
            }

            // The line reads "volume | N字" when a volume name exists, for example "第一卷 | 1200字",
            // otherwise just "1200字".
            if (!TextUtils.isEmpty(chapter.getVolumeName())) {
                ((ChapterViewHolder) holder).mVolumeNameTv.setText(chapter.getVolumeName() + " | " + chapter.getWordNumber() + "字");
            } else {
                ((ChapterViewHolder) holder).mVolumeNameTv.setText(chapter.getWordNumber() + "字");
            }

            // The draft tab (type 2) shows the latest revision date; every other tab shows the
            // publish time, both formatted by DateUtils.time2DateStr.
            if (type == 2){
                //草稿箱展示最近修改时间
                ((ChapterViewHolder) holder).mPublishTimeTv.setText(DateUtils.time2DateStr(chapter.getLatestRevisionDate()));
            }else {
                //否则就显示出版时间
                ((ChapterViewHolder) holder).mPublishTimeTv.setText(DateUtils.time2DateStr(chapter.getPublishTime()));
            }

            // onClick reads this Integer back, so the position reported is the one at bind time.
            holder.itemView.setTag(position);
        }else {
            // The tip text depends on the tab; a type outside 0 to 2 leaves whatever text the
            // holder already had.
            switch (type){
                case 0://出版
                    ((ChapterEmptyHolder) holder).mTipTv.setText(context.getString(R.string.chapter_publish_empty));
                    break;
                case 1://已拒绝
                    ((ChapterEmptyHolder) holder).mTipTv.setText(context.getString(R.string.chapter_reject_empty));
                    break;
                case 2://草稿箱
                    ((ChapterEmptyHolder) holder).mTipTv.setText(context.getString(R.string.chapter_draft_empty));
                    break;
            }

            ((ChapterEmptyHolder) holder).mCreatTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes 0 for "CREATEORUPDATE" together with this adapter's storyId.
                    Intent intent = new Intent(context, CreateChapterActivity.class);
                    intent.putExtra("CREATEORUPDATE", 0);
                    intent.putExtra("storyId", storyId);
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // This parameter is the view type from getItemViewType and hides the type field; 0 means
        // the empty placeholder.
        if (type == 0){
            View view = LayoutInflater.from(context).inflate(R.layout.item_author_chapter_empty, parent, false);
            return new ChapterEmptyHolder(view);
        }else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_chapter, parent, false);
            // Only chapter rows route clicks through the adapter; the placeholder handles its own
            // button instead.
            view.setOnClickListener(this);
            return new ChapterViewHolder(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (list.isEmpty()){
            return 0;//这个位置返回空白布局
        }
        return 1;
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // The cast assumes setTag(position) ran in onBindViewHolder, which holds for every
            // view created in the type-1 branch.
            mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
        }
    }

    /**
     * Receives the clicked row view and its adapter position.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Holds the tip text and the create button of the empty-state layout.
     */
    static class ChapterEmptyHolder extends RecyclerView.ViewHolder {
        TextView mTipTv;
        TextView mCreatTv;
        public ChapterEmptyHolder(View view) {
            super(view);
            this.mTipTv = (TextView) view.findViewById(R.id.mTipTv);
            this.mCreatTv = (TextView) view.findViewById(R.id.mCreatTv);
        }
    }

    /**
     * Looks up the chapter row's child views once, so binding does not search the layout again.
     */
    static class ChapterViewHolder extends RecyclerView.ViewHolder {
        TextView mNameTv;
        ImageView mPreReleaseImg;
        ImageView mMoreOperationImg;
        TextView mVolumeNameTv;
        TextView mPublishTimeTv;

        public ChapterViewHolder(View view) {
            super(view);
            this.mNameTv = (TextView) view.findViewById(R.id.mNameTv);
            this.mPreReleaseImg = (ImageView) view.findViewById(R.id.mPreReleaseImg);
            this.mMoreOperationImg = (ImageView) view.findViewById(R.id.mMoreOperationImg);
            this.mVolumeNameTv = (TextView) view.findViewById(R.id.mVolumeNameTv);
            this.mPublishTimeTv = (TextView) view.findViewById(R.id.mPublishTimeTv);
        }
    }

}
