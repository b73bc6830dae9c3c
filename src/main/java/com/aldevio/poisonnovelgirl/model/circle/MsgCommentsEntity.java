/*
 * Models one comment notification: who sent it, the sender's comment, the receiver's own comment
 * or review that it answers, a source code and a time. MsgLikesEntity reuses MessageUserBean and
 * MessageResourceBean, so changing either one changes both kinds of notification.
 * MessageResourceBean points either at a circle post through boardId and commentId or at a novel
 * through storyVo, and resourceType tells a reply from a review. All fields are read-only here.
 */
package com.aldevio.poisonnovelgirl.model.circle;

import java.io.Serializable;

/**
 * 评论消息：messageUser评论了我的评论messageResource，内容在messageMap。
 * source为2时来自圈子。
 */
public class MsgCommentsEntity implements Serializable {
    private MessageUserBean messageUser;
    private MessageMapBean messageMap;
    private MessageResourceBean messageResource;
    private int source;
    /**
     * time is a primitive long here, while MsgLikesEntity keeps its time as a boxed Long.
     */
    private long time;

    public MessageUserBean getMessageUser() {
        return messageUser;
    }

    public MessageMapBean getMessageMap() {
        return messageMap;
    }

    public MessageResourceBean getMessageResource() {
        return messageResource;
    }

    public int getSource() {
        return source;
    }

    public long getTime() {
        return time;
    }

    /**
     * 发消息的用户
     */
    public static class MessageUserBean implements Serializable {
        /**
         * userId is a boxed Long and may be null, so check it before unboxing.
         */
        private Long userId;
        private String nickName;
        private String facePic;

        public Long getUserId() {
            return userId;
        }

        public String getNickName() {
            return nickName;
        }

        public String getFacePic() {
            return facePic;
        }
    }

    /**
     * 对方的评论。parentId为"0"时是对帖子的一级回复。
     */
    public static class MessageMapBean implements Serializable {
        private Long id;
        /**
         * parentId is a String, so compare it with "0" using equals. The id beside it is a boxed
         * Long that may be null.
         */
        private String parentId;
        private String commentId;
        private String content;

        public Long getId() {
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
    }

    /**
     * 我的评论。resourceType为1时是回复，否则是书评；storyVo是评论的小说。
     */
    public static class MessageResourceBean implements Serializable {
        private Long id;
        /**
         * boardId is a primitive int, so it reads 0 when never assigned, for example on a resource
         * that is not a circle post.
         */
        private int boardId;
        private String commentId;
        private String content;
        private int resourceType;
        /**
         * storyVo is null unless it is assigned, so check it before reading the novel's fields.
         */
        private StoryVoBean storyVo;

        public Long getId() {
            return id;
        }

        public int getBoardId() {
            return boardId;
        }

        public String getCommentId() {
            return commentId;
        }

        public String getContent() {
            return content;
        }

        public int getResourceType() {
            return resourceType;
        }

        public StoryVoBean getStoryVo() {
            return storyVo;
        }

        /**
         * Must stay Serializable, since the whole message is serialized together with it.
         */
        public static class StoryVoBean implements Serializable {
            private long id;
            private String name;
            private String author;
            private String cover;
            private String type;
            private int isDown; // 1为已下架

            public long getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getAuthor() {
                return author;
            }

            public String getCover() {
                return cover;
            }

            public String getType() {
                return type;
            }

            public int getIsDown() {
                return isDown;
            }
        }
    }
}
