/*
 * Holds one row keyed by userId: nickname, channel, face address, level, reading figures, most
 * recent reading details, rank and isDown. Every field is a String or a boxed number, so any
 * getter returns null for a value that was never set. It is Serializable, and RankPageInfosEntity
 * collects these rows into pages.
 */
package com.aldevio.poisonnovelgirl.model;

import java.io.Serializable;

public class RankPageInfoEntity implements Serializable {
    private String nickname;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    private String channel;

    private String faceAddress;
    private Long userId;
    /**
     * level and levelName are set separately, so nothing here keeps the name in step with the
     * number.
     */
    private Integer level;
    private String levelName;
    private Integer readingTime;
    private Integer recentReadStoryNum;
    public String getNickname() {
        return nickname;
    }
    public String getFaceAddress() {
        return faceAddress;
    }
    public Long getUserId() {
        return userId;
    }
    public Integer getLevel() {
        return level;
    }
    public String getLevelName() {
        return levelName;
    }
    public Integer getReadingTime() {
        return readingTime;
    }
    public Integer getRecentReadStoryNum() {
        return recentReadStoryNum;
    }
    public String getRecentReadStoryName() {
        return recentReadStoryName;
    }
    public Long getRecentReadStoryId() {
        return recentReadStoryId;
    }
    public Long getRecentReadChapterId() {
        return recentReadChapterId;
    }
    /**
     * getRank returns a boxed Integer. Unboxing it for sorting or arithmetic throws
     * NullPointerException if rank was never set.
     */
    public Integer getRank() {
        return rank;
    }
    public Integer getIsDown() {return isDown;}

    private String recentReadStoryName;
    /**
     * recentReadStoryId and recentReadChapterId are stored independently. Nothing here checks that
     * the chapter belongs to the story.
     */
    private Long recentReadStoryId;
    private Long recentReadChapterId;

    private Integer rank;

    /**
     * isDown is an Integer rather than a boolean, so it can hold any int or null. Bean tools find
     * it through getIsDown and setIsDown.
     */
    private Integer isDown;

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setFaceAddress(String faceAddress) {
        this.faceAddress = faceAddress;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public void setReadingTime(Integer readingTime) {
        this.readingTime = readingTime;
    }

    public void setRecentReadStoryNum(Integer recentReadStoryNum) {
        this.recentReadStoryNum = recentReadStoryNum;
    }

    public void setRecentReadStoryName(String recentReadStoryName) {
        this.recentReadStoryName = recentReadStoryName;
    }

    public void setRecentReadStoryId(Long recentReadStoryId) {
        this.recentReadStoryId = recentReadStoryId;
    }

    public void setRecentReadChapterId(Long recentReadChapterId) {
        this.recentReadChapterId = recentReadChapterId;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    public void setIsDown(Integer isDown) {this.isDown = isDown;}
}
