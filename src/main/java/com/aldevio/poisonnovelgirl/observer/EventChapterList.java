/*
 * Event with a public id, volume list and chapter list but no constructor, so each field starts
 * null until assigned.
 */
package com.aldevio.poisonnovelgirl.observer;

import com.aldevio.poisonnovelgirl.model.entity.ChapterListEntity;
import com.aldevio.poisonnovelgirl.model.entity.VolumeListEntity;

import java.util.ArrayList;

public class EventChapterList {
    public String id;
    public ArrayList<VolumeListEntity> volumeList;
    public ArrayList<ChapterListEntity> chapterList;
}
