/*
 * Binds chapter-list rows through UniversalAdapter's convert hook, showing each chapter's name and
 * payment state. In reading mode the row at currIndex is colored red. Otherwise the name's color
 * depends on whether FileUtils finds the chapter's text saved under novelNameAndId. The three
 * setters must run before rows are bound for the colors to be right.
 */
package com.aldevio.poisonnovelgirl.adapter;

import android.content.Context;

import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.model.entity.ChapterListEntity;
import com.aldevio.poisonnovelgirl.util.FileUtils;
import com.aldevio.poisonnovelgirl.viewholder.UniversalViewHolder;

import java.util.List;

/**
 * 章节列表的Adapter，未下载的章节以灰色字体展示
 */
public class ChapterListAdapter extends UniversalAdapter<ChapterListEntity> {

    /**
     * Key handed to FileUtils.isHaveNovelChapterTxt together with the chapter id.
     */
    private String novelNameAndId;
    private boolean isReadActivity;
    /**
     * Compared with the holder's current position, and only used when isReadActivity is true.
     */
    private int currIndex;

    public ChapterListAdapter(Context context, List<ChapterListEntity> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    public String getNovelNameAndId() {
        return novelNameAndId;
    }

    public void setNovelNameAndId(String novelNameAndId) {
        this.novelNameAndId = novelNameAndId;
    }

    public boolean isReadActivity() {
        return isReadActivity;
    }

    public void setReadActivity(boolean readActivity) {
        isReadActivity = readActivity;
    }

    public int getCurrIndex() {
        return currIndex;
    }

    public void setCurrIndex(int currIndex) {
        this.currIndex = currIndex;
    }

    @Override
    public void convert(UniversalViewHolder holder, ChapterListEntity itemObject) {
        //章节名字
        holder.setText(R.id.mChapterListNumTv, itemObject.name);
        //判断是否付费
        if (itemObject.isPay != 0) {
            // A nonzero isPay marks a chapter that has to be paid for; payed then chooses between
            // "已付费" and "需要付费", and isPay of 0 shows "免费".
            if (itemObject.payed) {
                holder.setText(R.id.mChapterIsPayTv, "已付费");
            }else {
                holder.setText(R.id.mChapterIsPayTv, "需要付费");
            }
        } else {
            holder.setText(R.id.mChapterIsPayTv, "免费");
        }

        //判断是否下载
        if (isReadActivity && holder.getCurrentPosition() == currIndex) {//阅读页面的列表 当前的章节为红色
            // In reading mode the current row's red overrides the downloaded or not-downloaded
            // coloring.
            holder.setTextColor(R.id.mChapterListNumTv, R.color.theme_red);
        }else {//其他页面展示
            // The chapter id is turned into a string to form the file lookup key.
            if (FileUtils.isHaveNovelChapterTxt(novelNameAndId, "" + itemObject.id)) {//已下载的章节
                holder.setTextColor(R.id.mChapterListNumTv, R.color.mThemeTextColor);
            } else {//未下载的章节
                holder.setTextColor(R.id.mChapterListNumTv, R.color.not_download);
            }
        }
    }
}
