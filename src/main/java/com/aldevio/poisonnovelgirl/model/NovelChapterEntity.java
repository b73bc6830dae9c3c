/*
 * Groups a StoryVoEntity.TitlePageMapBean with a volume list and a chapter list, held as
 * independent references. Nothing checks that the volumes and chapters agree. Getters return the
 * stored lists themselves, so changes made through a returned list show up here. The class is not
 * Serializable.
 */
package com.aldevio.poisonnovelgirl.model;

import com.aldevio.poisonnovelgirl.model.entity.ChapterListEntity;
import com.aldevio.poisonnovelgirl.model.entity.VolumeListEntity;

import java.util.ArrayList;

public class NovelChapterEntity {
    /**
     * Uses the nested TitlePageMapBean type declared in StoryVoEntity, so changes to that class
     * affect this field.
     */
    private StoryVoEntity.TitlePageMapBean titlePageMap;

    public StoryVoEntity.TitlePageMapBean getTitlePageMap() {
        return titlePageMap;
    }

    public void setTitlePageMap(StoryVoEntity.TitlePageMapBean titlePageMap) {
        this.titlePageMap = titlePageMap;
    }

    public ArrayList<VolumeListEntity> getVolumeList() {
        return volumeList;
    }

    public void setVolumeList(ArrayList<VolumeListEntity> volumeList) {
        this.volumeList = volumeList;
    }

    public ArrayList<ChapterListEntity> getChapterList() {
        return chapterList;
    }

    public void setChapterList(ArrayList<ChapterListEntity> chapterList) {
        this.chapterList = chapterList;
    }

    private ArrayList<VolumeListEntity> volumeList;
    private ArrayList<ChapterListEntity> chapterList;
}
