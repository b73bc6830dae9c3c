/*
 * Pairs an int commentType with two nested records, storyVo and commentVo. Nothing here links the
 * commentType value to which record is set, and both start as null. Serializing an instance also
 * serializes the nested objects it holds.
 */
package com.aldevio.poisonnovelgirl.model;

import java.io.Serializable;

public class MeassageLikeEntity implements Serializable {
    /**
     * Primitive int, so an unset type reads as 0.
     */
    private int commentType;

    public int getCommentType() {
        return commentType;
    }

    public void setCommentType(int commentType) {
        this.commentType = commentType;
    }

    public MeassageLikeStoryVoEntity getStoryVo() {
        return storyVo;
    }

    public void setStoryVo(MeassageLikeStoryVoEntity storyVo) {
        this.storyVo = storyVo;
    }

    private MeassageLikeStoryVoEntity storyVo;

    public MeassageLikeCommentVoEntity getCommentVo() {
        return commentVo;
    }

    public void setCommentVo(MeassageLikeCommentVoEntity commentVo) {
        this.commentVo = commentVo;
    }

    private MeassageLikeCommentVoEntity commentVo;
}
