/*
 * Describes one subject entry by id, title, cover and content text. It is the item type of both
 * subject sections and related-subject lists.
 */
package com.aldevio.poisonnovelgirl.model;

/**
 * 专题
 */
public class SubjectListEntity {
    private long id;
    private String title;
    private String cover;
    private String content;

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
}
