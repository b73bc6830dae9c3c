/*
 * Feeds an ExpandableListView from the volume list: volumes are groups, each volume's
 * chapterInfoList holds its children, and ids are plain positions. The setters hold the display
 * state both views share (the night background, the chapter being read, and the directory used to
 * check downloads). They must be called before the list draws, since nothing here refreshes it.
 * Child views show the pay state and colour the chapter name by reading state and by whether the
 * chapter's file exists on disk.
 */
package com.aldevio.poisonnovelgirl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.model.entity.ChapterListEntity;
import com.aldevio.poisonnovelgirl.model.entity.VolumeListEntity;
import com.aldevio.poisonnovelgirl.util.FileUtils;

import java.util.ArrayList;

/**
 * 目录：卷为组，卷下的章节为子项。Chapters not yet downloaded are grey; in the reader the chapter
 * being read is red.
 */
public class SectionAdatper extends BaseExpandableListAdapter {
    private Context context;
    private LayoutInflater inflater;
    private ArrayList<VolumeListEntity> mVolumeList;
    private boolean isLimitFreeStory;
    /**
     * Needed before child views draw, since every download check looks for the file under it.
     */
    private String novelNameAndId;
    private int bgIndex;
    private int currIndex;
    /**
     * The chapter being read is marked red only when this is true.
     */
    private boolean isReadActivity;

    public SectionAdatper(Context context, ArrayList<VolumeListEntity> mVolumeList, boolean isLimitFreeStory) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.mVolumeList = mVolumeList;
        this.isLimitFreeStory = isLimitFreeStory;
    }

    /**
     * Only swaps the list; the caller must call notifyDataSetChanged to redraw.
     */
    public void setmVolumeList(ArrayList<VolumeListEntity> mVolumeList) {
        this.mVolumeList = mVolumeList;
    }

    /**
     * 章节文件所在的目录名：小说名+小说id
     */
    public void setNovelNameAndId(String novelNameAndId) {
        this.novelNameAndId = novelNameAndId;
    }

    /**
     * 阅读背景，4为夜间模式
     */
    public void setBgIndex(int bgIndex) {
        this.bgIndex = bgIndex;
    }

    /**
     * The 0-based index of the chapter being read, compared with each chapter's sortNo - 1.
     */
    public void setCurrIndex(int currIndex) {
        this.currIndex = currIndex;
    }

    public void setReadActivity(boolean readActivity) {
        isReadActivity = readActivity;
    }

    @Override
    public int getGroupCount() {
        // A null list shows no volumes, and a volume whose chapterInfoList is null shows no
        // chapters.
        return mVolumeList == null ? 0 : mVolumeList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        ArrayList<ChapterListEntity> chapters = mVolumeList.get(groupPosition).chapterInfoList;
        return chapters == null ? 0 : chapters.size();
    }

    @Override
    public VolumeListEntity getGroup(int groupPosition) {
        return mVolumeList.get(groupPosition);
    }

    @Override
    public ChapterListEntity getChild(int groupPosition, int childPosition) {
        return mVolumeList.get(groupPosition).chapterInfoList.get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, so they change whenever the list changes.
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_section_group, parent, false);
        }
        TextView nameTv = (TextView) convertView.findViewById(R.id.mSectionGroupNameTv);
        nameTv.setText(getGroup(groupPosition).name);
        // Background 4 is night mode and gets the night text colour; every other background uses
        // the theme colour.
        nameTv.setTextColor(context.getResources().getColor(bgIndex == 4 ? R.color.night_txt_color : R.color.mThemeTextColor));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_section_child, parent, false);
        }
        TextView nameTv = (TextView) convertView.findViewById(R.id.mSectionChildNameTv);
        TextView payTv = (TextView) convertView.findViewById(R.id.mSectionChildPayTv);
        ChapterListEntity chapter = getChild(groupPosition, childPosition);
        nameTv.setText(chapter.name);
        // 是否付费
        if (isLimitFreeStory) {
            // In a limited-free book every chapter is labelled 限免, whatever its pay flag.
            payTv.setText("限免");
        } else if (chapter.isPay != 0) {
            // For a paid chapter (isPay not 0), payed chooses between 已付费 and 需要付费.
            payTv.setText(chapter.payed ? "已付费" : "需要付费");
        } else {
            payTv.setText("免费");
        }
        // 是否下载：limited-free chapters are kept in their own cache.
        int color;
        // sortNo counts from 1 and currIndex from 0, so with currIndex 4 the chapter whose sortNo
        // is 5 is red. This colour wins over the download colour.
        if (isReadActivity && chapter.sortNo - 1 == currIndex) {
            color = R.color.theme_red;
        } else if (isLimitFreeStory ? FileUtils.isHaveNovelFreeChapterTxt(novelNameAndId, "" + chapter.id)
                : FileUtils.isHaveNovelChapterTxt(novelNameAndId, "" + chapter.id)) {
            // A downloaded chapter uses the normal colour for the background; the grey below means
            // its file is missing.
            color = bgIndex == 4 ? R.color.night_txt_color : R.color.mThemeTextColor;
        } else {
            color = R.color.not_download;
        }
        nameTv.setTextColor(context.getResources().getColor(color));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
