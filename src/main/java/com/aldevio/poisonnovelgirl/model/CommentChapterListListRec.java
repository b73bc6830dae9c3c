package com.aldevio.poisonnovelgirl.model;

import java.io.Serializable;

/**
 * 章节评论列表的一项：章节名和评论数
 */
public class CommentChapterListListRec implements Serializable {
    private long id; // 章节ID
    private String name;
    private long commentCount;
    private boolean select;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(long commentCount) {
        this.commentCount = commentCount;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
