/*
 * Models one circle post: its author, text, full-size and thumbnail image lists, like and reply
 * counts, the viewer's like flag and an optional linked novel. Setters exist only for likesCount,
 * replyCount and isLike, the values that change when a viewer likes or replies; everything else is
 * read-only here. The author reuses the user bean nested in CircleCommentRelysEntity. The whole
 * object, including StoryInfoBean, is Serializable so that it can be serialized in one piece.
 */
package com.aldevio.poisonnovelgirl.model.circle;

import java.io.Serializable;
import java.util.List;

/**
 * 圈子帖子。storyInfo是帖子关联的小说，可能为空。
 */
public class CircleCommentInfoEntity implements Serializable {
    private String id;
    private int boardId; // 圈子ID
    private int type;
    /**
     * userId is an int while UserInfoBean.userId is a String, so comparing the two needs a
     * conversion.
     */
    private int userId;
    private CircleCommentRelysEntity.UserInfoBean userInfo;
    private String content;
    private List<String> imageFiles; // 图片地址
    private List<String> imageMapFiles; // 图片缩略图地址
    /**
     * createTime is a raw long; this class never converts it into a date.
     */
    private long createTime;
    private int likesCount;
    private int replyCount;
    private int isLike; // 1为已赞
    private StoryInfoBean storyInfo;

    public String getId() {
        return id;
    }

    public int getBoardId() {
        return boardId;
    }

    public int getType() {
        return type;
    }

    public int getUserId() {
        return userId;
    }

    public CircleCommentRelysEntity.UserInfoBean getUserInfo() {
        return userInfo;
    }

    public String getContent() {
        return content;
    }

    public List<String> getImageFiles() {
        return imageFiles;
    }

    public List<String> getImageMapFiles() {
        return imageMapFiles;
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

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public int getIsLike() {
        return isLike;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public StoryInfoBean getStoryInfo() {
        return storyInfo;
    }

    /**
     * 帖子关联的小说
     */
    public static class StoryInfoBean implements Serializable {
        private long id;
        private String name;
        private String author;
        private String type;
        private String cover;
        /**
         * fireValue is a boxed Long and may be null, so check it before unboxing.
         */
        private Long fireValue;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getAuthor() {
            return author;
        }

        public String getType() {
            return type;
        }

        public String getCover() {
            return cover;
        }

        public Long getFireValue() {
            return fireValue;
        }
    }
}
