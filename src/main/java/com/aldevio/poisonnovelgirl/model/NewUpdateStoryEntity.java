/*
 * Adds a read-only storyId that reads 0 when absent.
 */
package com.aldevio.poisonnovelgirl.model;

/**
 * 最新更新的小说：StoryEntity加上storyId
 */
public class NewUpdateStoryEntity extends StoryEntity {
    private long storyId;

    public long getStoryId() {
        return storyId;
    }
}
