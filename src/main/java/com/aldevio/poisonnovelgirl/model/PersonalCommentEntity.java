/*
 * Holds one personal comment joined with its author and the story it reviews, so a single row can
 * draw the comment, the user badge and the book card. Only upNum and isPraise have setters, so a
 * held row can show a like in place; everything else is read-only. Here userId is a String, not
 * the Long used in CommentInfoEntity.
 */
package com.aldevio.poisonnovelgirl.model;

/**
 * 个人书评（读者主页、书评广场）
 */
public class PersonalCommentEntity {
    private String id;
    private String userId;
    private String nickname;
    private String faceAddress;
    /**
     * Boxed, so null when absent; titleIcon below needs the same null check before unboxing.
     */
    private Integer level;
    private String badgeDes;
    private int badgeLevel;
    private Integer titleIcon; // 头衔图标序号，从1开始
    private String title;
    private String commentBody;
    private long createDate;
    private int upNum; // 点赞数
    private int isPraise; // 1为已点赞
    private int replayNum; // 回复数
    private int type;
    private long storyId;
    private String storyName;
    private String storyAuthor;
    private String storyCover;
    private String storyType;
    /**
     * Boxed Long that may be null, while storyId and isDown are primitives that read 0 when
     * absent.
     */
    private Long fireValue;
    private int isDown;

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getFaceAddress() {
        return faceAddress;
    }

    public Integer getLevel() {
        return level;
    }

    public String getBadgeDes() {
        return badgeDes;
    }

    public int getBadgeLevel() {
        return badgeLevel;
    }

    public Integer getTitleIcon() {
        return titleIcon;
    }

    public String getTitle() {
        return title;
    }

    public String getCommentBody() {
        return commentBody;
    }

    public long getCreateDate() {
        return createDate;
    }

    public int getUpNum() {
        return upNum;
    }

    /**
     * Sets only this field; isPraise changes separately through setIsPraise.
     */
    public void setUpNum(int upNum) {
        this.upNum = upNum;
    }

    public int getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(int isPraise) {
        this.isPraise = isPraise;
    }

    public int getReplayNum() {
        return replayNum;
    }

    public int getType() {
        return type;
    }

    public long getStoryId() {
        return storyId;
    }

    public String getStoryName() {
        return storyName;
    }

    public String getStoryAuthor() {
        return storyAuthor;
    }

    public String getStoryCover() {
        return storyCover;
    }

    public String getStoryType() {
        return storyType;
    }

    public Long getFireValue() {
        return fireValue;
    }

    public int getIsDown() {
        return isDown;
    }
}
