/*
 * Mutable holder for five separate lists of RecommendTagEntity: typeList, channelList, boyList,
 * girlList and tagList. Each list has its own getter and setter, with no copying or checks. No
 * list is initialised, so each getter returns null until its setter is called. Callers must check
 * for null before iterating.
 */
package com.aldevio.poisonnovelgirl.model;

import java.util.List;

/**
 * The class does not implement Serializable. The setters keep the caller's list reference, so
 * later changes the caller makes to that list show through the getters.
 */
public class RecommendTagsEntity {
    private List<RecommendTagEntity> typeList;
    private List<RecommendTagEntity> channelList;
    private List<RecommendTagEntity> boyList;
    private List<RecommendTagEntity> girlList;
    private List<RecommendTagEntity> tagList;

    public List<RecommendTagEntity> getTypeList() {
        return typeList;
    }

    public void setTypeList(List<RecommendTagEntity> typeList) {
        this.typeList = typeList;
    }

    public List<RecommendTagEntity> getChannelList() {
        return channelList;
    }

    public void setChannelList(List<RecommendTagEntity> channelList) {
        this.channelList = channelList;
    }

    public List<RecommendTagEntity> getBoyList() {
        return boyList;
    }

    public void setBoyList(List<RecommendTagEntity> boyList) {
        this.boyList = boyList;
    }

    public List<RecommendTagEntity> getGirlList() {
        return girlList;
    }

    public List<RecommendTagEntity> getTagList() {
        return tagList;
    }

    public void setTagList(List<RecommendTagEntity> tagList) {
        this.tagList = tagList;
    }

    public void setGirlList(List<RecommendTagEntity> girlList) {
        this.girlList = girlList;
    }
}
