/*
 * Models one comment on a circle post: its author, text, time, counts, the viewer's like flag and
 * the nested replies under it. Setters for id, commentId, userId, userInfo, likesCount and isLike
 * let code build or patch a comment locally. replyCount and the nested list are read-only.
 * UserInfoBean is the shared user shape for posts, comments and nested replies.
 */
package com.aldevio.poisonnovelgirl.model.circle;

import java.io.Serializable;
import java.util.List;

/**
 * 圈子帖子的评论（回复）。parentId为"0"时是对帖子的一级回复；list是它下面的楼中楼回复。
 */
public class CircleCommentRelysEntity implements Serializable {
    private String id;
    /**
     * parentId is a String, so test it against "0" with equals and not with ==.
     */
    private String parentId;
    private String commentId; // 所属帖子ID
    private int boardId; // 圈子ID
    /**
     * This int userId differs in type from the String userId in UserInfoBean.
     */
    private int userId;
    private UserInfoBean userInfo;
    private String content;
    private long createTime;
    private int likesCount;
    private int replyCount;
    private int isLike; // 1为已赞
    /**
     * Nothing here initializes this list, so it stays null unless filled; check it before
     * iterating.
     */
    private List<ReplysEntity> list;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParentId() {
        return parentId;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public int getBoardId() {
        return boardId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    public String getContent() {
        return content;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getLikesCount() {
        return likesCount;
    }

    public void setLikesCount(int likesCount) {
        this.likesCount = likesCount;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public int getIsLike() {
        return isLike;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public List<ReplysEntity> getList() {
        return list;
    }

    /**
     * 圈子里的用户：发帖人、评论人、被回复的人。
     */
    public static class UserInfoBean implements Serializable {
        /**
         * The user id is a String here, although the enclosing comment's userId is an int.
         */
        private String userId;
        private String nickName;
        private String facePic;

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
    }
}
