/*
 * Serializable bean of seventeen values with plain accessors and no checks. The field declarations
 * are split around the isReceive and isGive accessors. Java resolves fields regardless of where
 * they are declared, so moving a declaration changes nothing.
 */
package com.aldevio.poisonnovelgirl.model;

import java.io.Serializable;

public class FocusOrFansEntity implements Serializable {
    /**
     * The primitive ints and longs default to 0 when they are not set, while level and focusStatus
     * are boxed and default to null.
     */
    private int readTogether;
    private long userId;
    private String nickName;
    private String faceAddress;
    /**
     * Unboxing an unset level, as in int l = getLevel(), throws NullPointerException.
     */
    private Integer level;
    private String levelName;
    private String channel;

    /**
     * Reads the isReceive field declared further down; in Java a method body may refer to a field
     * declared later in the class.
     */
    public int getIsReceive() {
        return isReceive;
    }

    public void setIsReceive(int isReceive) {
        this.isReceive = isReceive;
    }

    public int getIsGive() {
        return isGive;
    }

    public void setIsGive(int isGive) {
        this.isGive = isGive;
    }

    /**
     * storyId and chapterId are primitive longs, so an unset value reads as 0, never as null.
     */
    private long storyId;
    private long chapterId;
    private String storyName;
    private String storyCover;
    private String storyAuthor;
    private String storyIntroduce;
    /**
     * isDown, isReceive and isGive are ints, not booleans, and this class attaches no meaning to
     * their values.
     */
    private int isDown;
    private int isReceive; //是否领取
    private int isGive; //是否赠送

    /**
     * This is a boxed Integer, so null stays distinct from 0, and the getter returns it as stored.
     */
    private Integer focusStatus; //关注状态

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public Integer getLevel() {
        return level;
    }

    public String getLevelName() {
        return levelName;
    }

    public String getFaceAddress() {
        return faceAddress;
    }

    public long getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public int getReadTogether() {
        return readTogether;
    }

    public long getStoryId() {
        return storyId;
    }

    public long getChapterId() {
        return chapterId;
    }

    public String getStoryName() {
        return storyName;
    }

    public String getStoryCover() {
        return storyCover;
    }

    public String getStoryAuthor() {
        return storyAuthor;
    }

    public String getStoryIntroduce() {
        return storyIntroduce;
    }

    public int getIsDown() {
        return isDown;
    }

    public Integer getFocusStatus() {
        return focusStatus;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public void setFaceAddress(String faceAddress) {
        this.faceAddress = faceAddress;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setReadTogether(int readTogether) {
        this.readTogether = readTogether;
    }

    public void setStoryId(long storyId) {
        this.storyId = storyId;
    }

    public void setChapterId(long chapterId) {
        this.chapterId = chapterId;
    }

    public void setStoryName(String storyName) {
        this.storyName = storyName;
    }

    public void setStoryCover(String storyCover) {
        this.storyCover = storyCover;
    }

    public void setStoryAuthor(String storyAuthor) {
        this.storyAuthor = storyAuthor;
    }

    public void setStoryIntroduce(String storyIntroduce) {
        this.storyIntroduce = storyIntroduce;
    }

    public void setIsDown(int isDown) {
        this.isDown = isDown;
    }

    public void setFocusStatus(Integer focusStatus) {
        this.focusStatus = focusStatus;
    }
}
