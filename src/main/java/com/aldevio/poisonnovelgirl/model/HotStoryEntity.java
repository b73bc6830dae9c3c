/*
 * Read-only story card: each field has a getter and no setter. storyId and isPay are primitives
 * that read 0 when absent.
 */
package com.aldevio.poisonnovelgirl.model;

import java.io.Serializable;

/**
 * 热门小说（精品、最近阅读推荐、常用栏目）
 */
public class HotStoryEntity implements Serializable {
    private long storyId;
    private String storyName;
    private String cover;
    private String author;
    private String introduce;
    private String type;
    private String tag;
    /**
     * Boxed Long, unlike the primitive storyId, so it may be null; unboxing a null into a long
     * throws NullPointerException.
     */
    private Long fireValue;
    private int isPay;

    public long getStoryId() {
        return storyId;
    }

    public String getStoryName() {
        return storyName;
    }

    public String getCover() {
        return cover;
    }

    public String getAuthor() {
        return author;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getType() {
        return type;
    }

    public String getTag() {
        return tag;
    }

    public Long getFireValue() {
        return fireValue;
    }

    public int getIsPay() {
        return isPay;
    }
}
