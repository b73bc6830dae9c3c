/*
 * Holds one promotional item. A consumer reads targetType to decide where a tap leads, then uses
 * targetId or linkUrl. Only the field that matches the type carries meaning. All fields are
 * read-only here.
 */
package com.aldevio.poisonnovelgirl.model.entity;

import java.io.Serializable;

/**
 * Banner、公告、弹窗、随便看看的条目。
 * targetType: 0 活动网页(linkUrl)，1 小说详情，2 专题，6 充值中心；targetId为小说或专题ID。
 */
public class BannerEntity implements Serializable {
    private long id;
    /**
     * targetId is a primitive long and reads 0 when never assigned, for example on a web-page item
     * with targetType 0.
     */
    private long targetId;
    private int targetType;
    private String targetName;
    private int alertType; // 2为每次都弹出
    private String pic;
    private String bannerName;
    private String linkUrl;
    private String content;
    private String note;
    /**
     * updateTime is kept as text, not as a number, so it must be parsed before any time
     * comparison.
     */
    private String updateTime;

    public long getId() {
        return id;
    }

    public long getTargetId() {
        return targetId;
    }

    public int getTargetType() {
        return targetType;
    }

    public String getTargetName() {
        return targetName;
    }

    public int getAlertType() {
        return alertType;
    }

    public String getPic() {
        return pic;
    }

    public String getBannerName() {
        return bannerName;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getContent() {
        return content;
    }

    public String getNote() {
        return note;
    }

    public String getUpdateTime() {
        return updateTime;
    }
}
