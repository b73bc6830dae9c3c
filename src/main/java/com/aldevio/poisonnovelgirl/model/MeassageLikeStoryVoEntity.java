/*
 * Read-only story attached to a like notice. storyId and isDown are primitives, so a missing value
 * reads 0 and cannot be told apart from a 0 that was sent.
 */
package com.aldevio.poisonnovelgirl.model;

import java.io.Serializable;

/**
 * 点赞消息所属的小说
 */
public class MeassageLikeStoryVoEntity implements Serializable {
    private long storyId;
    private String name;
    private String author;
    private String picUrl;
    private int isDown;

    public long getStoryId() {
        return storyId;
    }

    public String getName() {
        return name;
    }

    public String getAuthor() {
        return author;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public int getIsDown() {
        return isDown;
    }
}
