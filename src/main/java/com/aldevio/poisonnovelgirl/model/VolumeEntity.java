/*
 * Describes one volume in the author backend by its name, chapter count and word count.
 */
package com.aldevio.poisonnovelgirl.model;

import java.io.Serializable;

/**
 * 作者后台的卷
 */
public class VolumeEntity implements Serializable {
    /**
     * Two identifiers coexist here. id is a nullable Long, while volumeId is a primitive long that
     * reads 0 when never assigned.
     */
    private Long id;
    private long volumeId;
    private String name;
    private int chapterCount;
    private long wordNumber;

    public Long getId() {
        return id;
    }

    public long getVolumeId() {
        return volumeId;
    }

    public String getName() {
        return name;
    }

    public int getChapterCount() {
        return chapterCount;
    }

    public long getWordNumber() {
        return wordNumber;
    }
}
