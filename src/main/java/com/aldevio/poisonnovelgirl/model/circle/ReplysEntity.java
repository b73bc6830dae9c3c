/*
 * Models one nested reply under a circle comment: its ids, text, author and the user it answers.
 * Both users reuse CircleCommentRelysEntity.UserInfoBean.
 */
package com.aldevio.poisonnovelgirl.model.circle;

import java.io.Serializable;

/**
 * 楼中楼回复：userInfo回复了toUserInfo。
 */
public class ReplysEntity implements Serializable {
    private String id;
    private String parentId;
    private String commentId;
    private String content;
    private CircleCommentRelysEntity.UserInfoBean userInfo;
    /**
     * toUserInfo is never assigned here, so it is null unless filled; check it before showing whom
     * the reply answers.
     */
    private CircleCommentRelysEntity.UserInfoBean toUserInfo;

    public String getId() {
        return id;
    }

    public String getParentId() {
        return parentId;
    }

    public String getCommentId() {
        return commentId;
    }

    public String getContent() {
        return content;
    }

    public CircleCommentRelysEntity.UserInfoBean getUserInfo() {
        return userInfo;
    }

    public CircleCommentRelysEntity.UserInfoBean getToUserInfo() {
        return toUserInfo;
    }
}
