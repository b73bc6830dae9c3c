/*
 * Click record for a story, filled only through setters: story ID, title, heading and a long
 * creation time.
 */
package com.aldevio.poisonnovelgirl.model;

/**
 * 小说点击统计
 */
public class StoryClick {
    private long storyId;
    private String title;
    private String heading;
    private long createTime;

    public void setStoryId(long storyId) {
        this.storyId = storyId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
