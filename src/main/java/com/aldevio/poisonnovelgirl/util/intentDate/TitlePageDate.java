/*
 * Serializable holder of a book's title-page fields, filled in one step by the createShareBean
 * factory.
 */
package com.aldevio.poisonnovelgirl.util.intentDate;

import java.io.Serializable;
import java.util.List;

/**
 * 扉页分享数据：the book's title-page facts as the title page received them.
 */
public class TitlePageDate implements Serializable {
    private String storyId;
    private String storyName;
    private String storyCover;
    private String authorName;
    private String state;
    private String slogan;
    /**
     * Serialization also writes this list, so the List implementation passed in must itself be
     * serializable.
     */
    private List<String> tagList;

    /**
     * References are stored as given, so the caller's tagList is shared rather than copied.
     */
    public static TitlePageDate createShareBean(String storyId, String storyName, String storyCover, String authorName,
                                                String state, String slogan, List<String> tagList) {
        TitlePageDate date = new TitlePageDate();
        date.storyId = storyId;
        date.storyName = storyName;
        date.storyCover = storyCover;
        date.authorName = authorName;
        date.state = state;
        date.slogan = slogan;
        date.tagList = tagList;
        return date;
    }
}
