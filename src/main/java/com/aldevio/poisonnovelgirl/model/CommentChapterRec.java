/*
 * Serializable holder pairing a CommentChapterListRec with two long counts.
 */
package com.aldevio.poisonnovelgirl.model;

import java.io.Serializable;

public class CommentChapterRec implements Serializable {
    /**
     * This can be null when unset: the nested getList is null-safe, but this reference is not.
     */
    private CommentChapterListRec chapterList;
    /**
     * Both counts are primitive longs, so they default to 0 rather than null.
     */
    private long allCommentCount;
    private long allStoryCommentCount;

    public CommentChapterListRec getChapterList() {
        return chapterList;
    }

    public void setChapterList(CommentChapterListRec chapterList) {
        this.chapterList = chapterList;
    }

    public long getAllCommentCount() {
        return allCommentCount;
    }

    public void setAllCommentCount(long allCommentCount) {
        this.allCommentCount = allCommentCount;
    }

    public long getAllStoryCommentCount() {
        return allStoryCommentCount;
    }

    public void setAllStoryCommentCount(long allStoryCommentCount) {
        this.allStoryCommentCount = allStoryCommentCount;
    }
}
