/*
 * Holds one subject's detail: its id, title, cover, HTML introduction, the novels it lists and its
 * related subjects. Related subjects reuse the same entry type as a subject section, so changing
 * that type affects both. No field has a setter.
 */
package com.aldevio.poisonnovelgirl.model;

import java.util.ArrayList;

/**
 * 专题详情：书单和相关专题
 */
public class SubjectInfoEntity {
    private long id;
    private String title;
    private String cover;
    private String content; // 专题介绍（HTML）
    private ArrayList<StoryNovelEntity> lists;
    private ArrayList<SubjectListEntity> relatedTopics;

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public String getContent() {
        return content;
    }

    public ArrayList<StoryNovelEntity> getLists() {
        return lists;
    }

    public ArrayList<SubjectListEntity> getRelatedTopics() {
        return relatedTopics;
    }
}
