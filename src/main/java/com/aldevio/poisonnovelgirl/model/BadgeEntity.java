/*
 * Serializable bean of nine values. Its five String getters turn a null field into an empty
 * string, while the setters store whatever they are given, null included.
 */
package com.aldevio.poisonnovelgirl.model;

import java.io.Serializable;

public class BadgeEntity implements Serializable {
    private String author;
    private String cover;
    private String smallCover;
    /**
     * The primitive ids and ints default to 0, not null, when they are never set.
     */
    private long storyId;
    private long badgeId;
    private String storyName;
    private String badgeDes;
    private int wearStatus;

    private int level;

    /**
     * Example: after setAuthor(null) this returns "", and after setAuthor("x") it returns "x", so
     * callers need no null check.
     */
    public String getAuthor() {
        return author == null ? "" : author;
    }

    /**
     * Null is stored as is; only the getter substitutes the empty string, so the field itself can
     * still be null when the object is serialized.
     */
    public void setAuthor(String author) {
        this.author = author;
    }

    public String getCover() {
        return cover == null ? "" : cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getSmallCover() {
        return smallCover == null ? "" : smallCover;
    }

    public void setSmallCover(String smallCover) {
        this.smallCover = smallCover;
    }

    public long getStoryId() {
        return storyId;
    }

    public void setStoryId(long storyId) {
        this.storyId = storyId;
    }

    public long getBadgeId() {
        return badgeId;
    }

    public void setBadgeId(long badgeId) {
        this.badgeId = badgeId;
    }

    public String getStoryName() {
        return storyName == null ? "" : storyName;
    }

    public void setStoryName(String storyName) {
        this.storyName = storyName;
    }

    public String getBadgeDes() {
        return badgeDes == null ? "" : badgeDes;
    }

    public void setBadgeDes(String badgeDes) {
        this.badgeDes = badgeDes;
    }

    public int getWearStatus() {
        return wearStatus;
    }

    public void setWearStatus(int wearStatus) {
        this.wearStatus = wearStatus;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
