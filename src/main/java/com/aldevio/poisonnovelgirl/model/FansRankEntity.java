/*
 * Serializable bean of ten values for one ranked entry, with plain accessors and no defaults or
 * checks.
 */
package com.aldevio.poisonnovelgirl.model;

import java.io.Serializable;

public class FansRankEntity implements Serializable {
    /**
     * Every field is boxed or a String, so each getter returns null until its setter runs;
     * unboxing any of them while unset throws NullPointerException.
     */
    private Integer rankNum;
    private Long userId; //用户id
    private String nickName;//昵称
    private String facePic;//头像
    private Integer focusCount;//关注数
    private Integer fansCount;//粉丝数
    /**
     * gold is a Long while the counts are Integers, so arithmetic that mixes them widens to long.
     */
    private Long gold;
    private Integer level;//等级数
    private String levelName;//等级名称
    private Integer focusStatus; //关注状态

    /**
     * rankNum is stored as given; nothing here derives it from a list position or checks it
     * against other entries.
     */
    public Integer getRankNum() {
        return rankNum;
    }

    public void setRankNum(Integer rankNum) {
        this.rankNum = rankNum;
    }

    public Long getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getFacePic() {
        return facePic;
    }

    public Integer getFocusCount() {
        return focusCount;
    }

    public Integer getFansCount() {
        return fansCount;
    }

    public Long getGold() {
        return gold;
    }

    public Integer getLevel() {
        return level;
    }

    public String getLevelName() {
        return levelName;
    }

    public Integer getFocusStatus() {
        return focusStatus;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setFacePic(String facePic) {
        this.facePic = facePic;
    }

    public void setFocusCount(Integer focusCount) {
        this.focusCount = focusCount;
    }

    public void setFansCount(Integer fansCount) {
        this.fansCount = fansCount;
    }

    public void setGold(Long gold) {
        this.gold = gold;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public void setFocusStatus(Integer focusStatus) {
        this.focusStatus = focusStatus;
    }
}
