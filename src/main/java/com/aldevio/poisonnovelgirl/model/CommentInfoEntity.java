/*
 * Holds one book comment or reply as exchanged with the server and shown in comment lists. IDs,
 * users, body, counters and flags have setters, so a held row can be built locally or changed in
 * place. Badge, title, chapter name and reply text can only be read. Boxed fields may be null,
 * while primitive ones read 0 when absent.
 */
package com.aldevio.poisonnovelgirl.model;

import java.io.Serializable;

/**
 * 书评及其回复。userVo是评论者，commentUserVo是被回复的人（回复时才有）。
 */
public class CommentInfoEntity implements Serializable {
    /**
     * A string, unlike the numeric commentId and userId, so compare it with equals rather than ==.
     */
    private String id; // 评论ID
    /**
     * Boxed Long, so it can be null; resourceId is a primitive long and reads 0 instead.
     */
    private Long commentId; // 所回复的评论ID
    private long resourceId; // 所评论的小说ID
    private Long userId;
    private UserEntity userVo;
    private UserEntity commentUserVo;
    private Integer level;
    private String badgeDes;
    private int badgeLevel;
    /**
     * Boxed: compare with Integer.valueOf(1).equals(isBookAuthor) or check for null first, since
     * unboxing null throws NullPointerException.
     */
    private Integer isBookAuthor; // 1为本书作者
    /**
     * As a zero-based array index use titleIcon - 1, so icon 3 maps to index 2; check for null
     * before unboxing.
     */
    private Integer titleIcon; // 头衔图标序号，从1开始
    private String title;
    private String chapterName; // 章节评论所在章节
    private String commentBody; // 评论内容
    private String commentContext; // 回复内容
    /**
     * Primitive counters with setters. They read 0 when absent and are not bounded here, so a
     * caller that decrements one can drive it below 0.
     */
    private int greatNum; // 点赞数
    private int replyNum; // 回复数
    private int isPraise; // 1为已点赞
    private int commentable; // 0为评论区已关闭
    private int type;
    /**
     * Both long values read 0 when absent.
     */
    private long commentDate;
    private long createDate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Long getCommentId() {
        return commentId;
    }

    public void setCommentId(Long commentId) {
        this.commentId = commentId;
    }

    public long getResourceId() {
        return resourceId;
    }

    public void setResourceId(long resourceId) {
        this.resourceId = resourceId;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public UserEntity getUserVo() {
        return userVo;
    }

    public void setUserVo(UserEntity userVo) {
        this.userVo = userVo;
    }

    public UserEntity getCommentUserVo() {
        return commentUserVo;
    }

    public void setCommentUserVo(UserEntity commentUserVo) {
        this.commentUserVo = commentUserVo;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public String getBadgeDes() {
        return badgeDes;
    }

    public int getBadgeLevel() {
        return badgeLevel;
    }

    public Integer getIsBookAuthor() {
        return isBookAuthor;
    }

    public Integer getTitleIcon() {
        return titleIcon;
    }

    public String getTitle() {
        return title;
    }

    public String getChapterName() {
        return chapterName;
    }

    public String getCommentBody() {
        return commentBody;
    }

    public void setCommentBody(String commentBody) {
        this.commentBody = commentBody;
    }

    public String getCommentContext() {
        return commentContext;
    }

    public int getGreatNum() {
        return greatNum;
    }

    public void setGreatNum(int greatNum) {
        this.greatNum = greatNum;
    }

    public int getReplyNum() {
        return replyNum;
    }

    public void setReplyNum(int replyNum) {
        this.replyNum = replyNum;
    }

    public int getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(int isPraise) {
        this.isPraise = isPraise;
    }

    public int getCommentable() {
        return commentable;
    }

    public void setCommentable(int commentable) {
        this.commentable = commentable;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getCommentDate() {
        return commentDate;
    }

    public void setCommentDate(long commentDate) {
        this.commentDate = commentDate;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }
}
