/*
 * Read-only story row of a library filter result, keyed by id rather than the storyId used in
 * HotStoryEntity. It carries author and authorName as two separate strings.
 */
package com.aldevio.poisonnovelgirl.model;

/**
 * 书库筛选结果中的小说
 */
public class StorySearchVoEntity {
    private long id;
    private String name;
    private String cover;
    private String introduce;
    private String author;
    private String authorName;
    private String tag;
    private String type;
    /**
     * Boxed, so null when absent; isDown is primitive and reads 0.
     */
    private Long fireValue;
    private int isDown;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getAuthor() {
        return author;
    }

    public String getAuthorName() {
        return authorName;
    }

    public String getTag() {
        return tag;
    }

    public String getType() {
        return type;
    }

    public Long getFireValue() {
        return fireValue;
    }

    public int getIsDown() {
        return isDown;
    }
}
