/*
 * Read-only holder for one page of book comments: the overall total plus that page's rows.
 */
package com.aldevio.poisonnovelgirl.model;

import java.util.ArrayList;

/**
 * 一页书评：总数和评论列表
 */
public class CommentEntity {
    private int total;
    private ArrayList<CommentInfoEntity> list;

    public int getTotal() {
        return total;
    }

    public ArrayList<CommentInfoEntity> getList() {
        return list;
    }
}
