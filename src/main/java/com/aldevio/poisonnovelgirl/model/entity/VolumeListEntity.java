/*
 * Serializable data holder for one volume: its ids, owner, name, introduction, timestamps and
 * delete flag, plus the chapters it contains.
 */
package com.aldevio.poisonnovelgirl.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class VolumeListEntity implements Serializable{

    public long createDate;
    public long latestRevisionDate;
    public int isDelete;
    public String introduce;
    public String  flag;
    public long groupId;
    public String idStr;
    public String  id;
    public long volumeId;
    public String storyId;
    public String storyIdStr;
    public long userId;
    public String name;

    /**
     * Has no initializer, so it stays null until something assigns it; check before iterating.
     */
    public ArrayList<ChapterListEntity> chapterInfoList;
}
