/*
 * Serializable bean of sixteen values with one plain getter and setter each and no defaults,
 * checks or derived fields. Every field is a String or a Long. A fresh instance from the
 * no-argument constructor therefore reads null from every getter.
 */
package com.aldevio.poisonnovelgirl.model;

import java.io.Serializable;

public class EditorRecommendEntity implements Serializable {

    private String channel;
    /**
     * The Long ids and counts are boxed, so arithmetic such as getClickCount() + 1 throws
     * NullPointerException when the value was never set.
     */
    private Long recommendId;
    /**
     * authorName and nickName are separate fields; setting one leaves the other unchanged.
     */
    private String authorName;
    /**
     * storyType is a String rather than a number, so compare it with equals, not ==.
     */
    private String storyType;
    private Long fireValue;
    private Long clickCount;
    private Long createTime;
    private String title;
    private String cover;
    private String storyComment;
    /**
     * storyId and userId are Long objects, so compare them with equals; == on two boxed Longs
     * compares identity once values fall outside the small range that Long.valueOf caches.
     */
    private Long storyId;
    private String nickName;
    private String storyName;
    private String facePic;
    private Long userId;
    /**
     * introduce and the other text fields may be null, and their getters do not substitute an
     * empty string.
     */
    private String introduce;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public Long getRecommendId() {
        return recommendId;
    }

    public void setRecommendId(Long recommendId) {
        this.recommendId = recommendId;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getStoryType() {
        return storyType;
    }

    public void setStoryType(String storyType) {
        this.storyType = storyType;
    }

    public Long getFireValue() {
        return fireValue;
    }

    public void setFireValue(Long fireValue) {
        this.fireValue = fireValue;
    }

    public Long getClickCount() {
        return clickCount;
    }

    public void setClickCount(Long clickCount) {
        this.clickCount = clickCount;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getStoryComment() {
        return storyComment;
    }

    public void setStoryComment(String storyComment) {
        this.storyComment = storyComment;
    }

    public Long getStoryId() {
        return storyId;
    }

    public void setStoryId(Long storyId) {
        this.storyId = storyId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getStoryName() {
        return storyName;
    }

    public void setStoryName(String storyName) {
        this.storyName = storyName;
    }

    public String getFacePic() {
        return facePic;
    }

    public void setFacePic(String facePic) {
        this.facePic = facePic;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }
}
