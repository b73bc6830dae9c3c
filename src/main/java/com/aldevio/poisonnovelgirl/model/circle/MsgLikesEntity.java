/*
 * Models one like notification, which has no comment body. It borrows the sender and resource
 * beans of MsgCommentsEntity, so both notification types share one shape for those parts.
 */
package com.aldevio.poisonnovelgirl.model.circle;

import java.io.Serializable;

/**
 * 点赞消息：messageUser赞了我的评论messageResource。source为2时来自圈子。
 * The user and resource have the same shape as in a comment message.
 */
public class MsgLikesEntity implements Serializable {
    private MsgCommentsEntity.MessageUserBean messageUser;
    private MsgCommentsEntity.MessageResourceBean messageResource;
    private int source;
    /**
     * time is a boxed Long here but a primitive long in MsgCommentsEntity, so unboxing it throws
     * NullPointerException when it is null.
     */
    private Long time;

    public MsgCommentsEntity.MessageUserBean getMessageUser() {
        return messageUser;
    }

    public MsgCommentsEntity.MessageResourceBean getMessageResource() {
        return messageResource;
    }

    public int getSource() {
        return source;
    }

    public Long getTime() {
        return time;
    }
}
