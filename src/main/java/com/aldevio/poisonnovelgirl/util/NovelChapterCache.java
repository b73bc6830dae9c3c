/*
 * Holds the chapter and volume lists of one book in a lazily created single instance, so they pass
 * between screens in memory. The two fields are independent: setting one does not clear the other.
 * Both stay until they are overwritten or the process ends.
 */
package com.aldevio.poisonnovelgirl.util;

import com.aldevio.poisonnovelgirl.model.entity.ChapterAllEntity;
import com.aldevio.poisonnovelgirl.model.entity.VolumeAllEntity;

/**
 * The chapter and volume lists of the book being opened, handed to the reader in memory.
 */
public class NovelChapterCache {
    private static NovelChapterCache instance;

    private ChapterAllEntity mChapterAllEntity;
    private VolumeAllEntity mVolumeAllEntity;

    private NovelChapterCache() {
    }

    /**
     * synchronized, so that two threads calling it for the first time cannot create two instances.
     */
    public static synchronized NovelChapterCache getCacheInstance() {
        if (instance == null) {
            instance = new NovelChapterCache();
        }
        return instance;
    }

    public ChapterAllEntity getmChapterAllEntity() {
        return mChapterAllEntity;
    }

    public void setmChapterAllEntity(ChapterAllEntity mChapterAllEntity) {
        this.mChapterAllEntity = mChapterAllEntity;
    }

    public VolumeAllEntity getmVolumeAllEntity() {
        return mVolumeAllEntity;
    }

    public void setmVolumeAllEntity(VolumeAllEntity mVolumeAllEntity) {
        this.mVolumeAllEntity = mVolumeAllEntity;
    }
}
