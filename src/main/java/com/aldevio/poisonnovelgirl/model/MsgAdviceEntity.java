/*
 * Read-only system notice. url holds either a web address or a story ID depending on type, so read
 * type first and parse url as a number only in the story case. createTime stays as text.
 */
package com.aldevio.poisonnovelgirl.model;

/**
 * 系统通知。type决定点击后的去向，url为网页地址或小说ID
 */
public class MsgAdviceEntity {
    private int type;
    private String title;
    private String note;
    private String url;
    private String picUrl;
    private String createTime;

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getNote() {
        return note;
    }

    public String getUrl() {
        return url;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getCreateTime() {
        return createTime;
    }
}
