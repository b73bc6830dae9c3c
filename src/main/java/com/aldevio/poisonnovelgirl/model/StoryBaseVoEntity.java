/*
 * Shelf entry pairing a story with reading progress, used both as parsed data and as an ORMLite
 * row. Progress fields are stored as their own columns, while the whole StoryVoEntity is written
 * as one serialized value. That object, and every type it holds, must therefore stay Serializable.
 */
package com.aldevio.poisonnovelgirl.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 书架上的一本书：小说信息加上阅读进度（我的书架、阅读记录）。
 * Also an ORMLite table for download.db.ChatMessageDaoImpl; storyVo is kept as a serialized
 * column.
 */
@DatabaseTable(tableName = "StoryBaseVoEntity")
public class StoryBaseVoEntity implements Serializable {
    /**
     * Assigned by ORMLite when the row is created; this, not storyId, is the row key.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String storyId;
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private StoryVoEntity storyVo;
    /**
     * Separate from StoryVoEntity's own chapterCount; updating one does not change the other.
     */
    @DatabaseField
    private int chapterCount; // 章节总数
    @DatabaseField
    private long readingChapterId; // 正在阅读的章节ID
    @DatabaseField
    private String readingChapterName;
    @DatabaseField
    private int unReadingCount; // 未读章节数

    public String getStoryId() {
        return storyId;
    }

    public StoryVoEntity getStoryVo() {
        return storyVo;
    }

    public void setStoryVo(StoryVoEntity storyVo) {
        this.storyVo = storyVo;
    }

    public int getChapterCount() {
        return chapterCount;
    }

    public long getReadingChapterId() {
        return readingChapterId;
    }

    public String getReadingChapterName() {
        return readingChapterName;
    }

    public int getUnReadingCount() {
        return unReadingCount;
    }
}
