/*
 * Extends UserEntity with profile and social data. It holds a level name, current and next
 * experience values, a gold count, area, signature and birthday. It also holds focus and fan
 * counts, a focus status, reading time, a creation date and a comment-visibility flag. Every field
 * has a plain getter and setter that return the value unchanged, and nothing here computes a level
 * or the distance to the next one. Java writes inherited fields during serialization only if
 * UserEntity itself implements Serializable.
 */
package com.aldevio.poisonnovelgirl.model;

import java.io.Serializable;

/**
 * 用户信息
 */
public class UserInfoEntity extends UserEntity implements Serializable {

    private String levelName; // 等级名
    /**
     * experienceValue and nextExperienceValue are separate Integers, and either may be null. A gap
     * such as 120 to 200 must be computed by the caller, giving 80.
     */
    private Integer experienceValue; // 经验值
    private Integer nextExperienceValue; // 下级经验值
    /**
     * This boxed gold is separate from the gold in UserAccountEntity, and this class does not link
     * the two.
     */
    private Long gold; //金币数量
    private String area; //区域
    private String signature;//签名
    private String birthday;//生日
    private Integer focusCount;//关注数量
    private Integer fansCount;//粉丝数量
    private Integer focusStatus;//是否关注
    private String readingTime; //阅读时间
    /**
     * createDate is a primitive long that reads 0 when unset. readingTime and birthday are Strings
     * whose format is not fixed here.
     */
    private long createDate; //创建时间
    private int isShowComment;//是否允许显示我的评论

    public int getIsShowComment() {
        return isShowComment;
    }

    public void setIsShowComment(int isShowComment) {
        this.isShowComment = isShowComment;
    }

    /**
     * getCreateDate returns a primitive long, so unlike the boxed getters it never yields null.
     */
    public long getCreateDate() {
        return createDate;
    }

    public String getLevelName() {
        return levelName;
    }

    public Integer getNextExperienceValue() {
        return nextExperienceValue;
    }

    public Integer getExperienceValue() {
        return experienceValue;
    }

    public String getArea() {
        return area;
    }

    public String getSignature() {
        return signature;
    }

    public String getBirthday() {
        return birthday;
    }

    public Integer getFocusCount() {
        return focusCount;
    }

    public Integer getFansCount() {
        return fansCount;
    }

    public String getReadingTime() {
        return readingTime;
    }

    public Long getGold() {
        return gold;
    }

    public Integer getFocusStatus() {
        return focusStatus;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public void setNextExperienceValue(Integer nextExperienceValue) {
        this.nextExperienceValue = nextExperienceValue;
    }

    public void setExperienceValue(Integer experienceValue) {
        this.experienceValue = experienceValue;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setFocusCount(Integer focusCount) {
        this.focusCount = focusCount;
    }

    public void setFansCount(Integer fansCount) {
        this.fansCount = fansCount;
    }

    public void setReadingTime(String readingTime) {
        this.readingTime = readingTime;
    }

    public void setGold(Long gold) {
        this.gold = gold;
    }

    public void setFocusStatus(Integer focusStatus) {
        this.focusStatus = focusStatus;
    }
}
