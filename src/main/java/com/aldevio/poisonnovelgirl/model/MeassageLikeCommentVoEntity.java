/*
 * Holds one comment record as plain mutable fields with getters and setters and no logic. It
 * implements Serializable, and every field type here (Long, String, Integer, boolean) is
 * serializable as well. MeassageLikeEntity holds an instance of it as commentVo.
 */
package com.aldevio.poisonnovelgirl.model;

import java.io.Serializable;

public class MeassageLikeCommentVoEntity implements Serializable {
    /**
     * The Long id fields are boxed, so each starts as null. Callers that compare or unbox them
     * must handle the unset case.
     */
    private Long commetId;
    private Long resourceId;
    private String commentName;

    /**
     * isDelete() and setDelete follow the JavaBeans boolean pattern, so bean introspection sees a
     * property named delete, not isDelete.
     */
    public boolean isDelete() {
        return isDelete;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }

    /**
     * Primitive boolean, so it reads false when never set and can never be null.
     */
    private boolean isDelete;

    public String getReplayFaceAddress() {
        return replayFaceAddress;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    private String title;

    /**
     * titleIcon is a boxed Integer: getTitleIcon returns null when unset, and unboxing that into
     * an int throws NullPointerException.
     */
    public Integer getTitleIcon() {
        return titleIcon;
    }

    public void setTitleIcon(Integer titleIcon) {
        this.titleIcon = titleIcon;
    }

    private Integer titleIcon;

    public void setReplayFaceAddress(String replayFaceAddress) {
        this.replayFaceAddress = replayFaceAddress;
    }

    public String getReplayName() {
        return replayName;
    }

    public void setReplayName(String replayName) {
        this.replayName = replayName;
    }

    /**
     * One declaration creates three separate String fields, each null until its own setter runs.
     */
    private String replayFaceAddress, replayName,replayBody;

    public String getReplayBody() {
        return replayBody;
    }

    public void setReplayBody(String replayBody) {
        this.replayBody = replayBody;
    }

    /**
     * replayTime is a boxed Long, so it is null until set, unlike the primitive isDelete.
     */
    public Long getReplayTime() {
        return replayTime;
    }

    public void setReplayTime(Long replayTime) {
        this.replayTime = replayTime;
    }

    private Long replayTime;
    public String getCommentName() {
        return commentName;
    }

    public void setCommentName(String commentName) {
        this.commentName = commentName;
    }


    public Long getResourceId() {
        return resourceId;
    }

    public void setResourceId(Long resourceId) {
        this.resourceId = resourceId;
    }


    public Long getCommetId() {
        return commetId;
    }

    public void setCommetId(Long commetId) {
        this.commetId = commetId;
    }


    public Long getResUserId() {
        return resUserId;
    }

    public void setResUserId(Long resUserId) {
        this.resUserId = resUserId;
    }

    private Long resUserId;
    private Long commentUserId;
    private String upFaceAddress;
    private String upName;

    public Long getCommentUserId() {
        return commentUserId;
    }

    public void setCommentUserId(Long commentUserId) {
        this.commentUserId = commentUserId;
    }

    public String getUpFaceAddress() {
        return upFaceAddress;
    }

    public void setUpFaceAddress(String upFaceAddress) {
        this.upFaceAddress = upFaceAddress;
    }

    public String getUpName() {
        return upName;
    }

    public void setUpName(String upName) {
        this.upName = upName;
    }

    public Long getUpTime() {
        return upTime;
    }

    public void setUpTime(Long upTime) {
        this.upTime = upTime;
    }

    private Long upTime;

    public String getCommentBody() {
        return commentBody;
    }

    public void setCommentBody(String commentBody) {
        this.commentBody = commentBody;
    }

    private String commentBody;
}
