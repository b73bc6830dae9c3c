/*
 * Carries the basic user profile that is shared by login results and comment authors. Because
 * UserInfoEntity extends it, any field added here appears in every subclass. Only the id,
 * nickname, avatar, phone and binding flag have setters. Sex, author id, level and badge data are
 * read-only here.
 */
package com.aldevio.poisonnovelgirl.model;

import java.io.Serializable;

/**
 * 用户基本信息：登录返回的用户、评论的作者，也是UserInfoEntity的父类。
 */
public class UserEntity implements Serializable {
    private String userId; // 用户ID
    private String nickName; // 昵称
    private String facePic; // 头像
    private String mobilephone; // 绑定的手机号
    private String sex; // "0"女，"1"男
    /**
     * Null when the user is not an author.
     */
    private Long authorId;
    /**
     * level is a boxed Integer and may be null. Unboxing it into an int without a check throws
     * NullPointerException.
     */
    private Integer level; // 用户等级
    private String badgeDes; // 徽章描述
    /**
     * Primitive fields such as badgeLevel, isBinding and newPerson read 0 or false when never
     * assigned.
     */
    private int badgeLevel; // 徽章等级，0为无
    /**
     * isBinding is an int flag rather than a boolean, so compare it against 1 instead of treating
     * it as true or false.
     */
    private int isBinding; // 1为已绑定手机
    private boolean newPerson; // 是否新用户

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getFacePic() {
        return facePic;
    }

    public void setFacePic(String facePic) {
        this.facePic = facePic;
    }

    public String getMobilephone() {
        return mobilephone;
    }

    public void setMobilephone(String mobilephone) {
        this.mobilephone = mobilephone;
    }

    public String getSex() {
        return sex;
    }

    public Long getAuthorId() {
        return authorId;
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

    public int getIsBinding() {
        return isBinding;
    }

    public void setIsBinding(int isBinding) {
        this.isBinding = isBinding;
    }

    public boolean isNewPerson() {
        return newPerson;
    }
}
