/*
 * Wraps one page of circle post comments and holds only the list, with no paging fields.
 */
package com.aldevio.poisonnovelgirl.model.circle;

import java.util.ArrayList;

/**
 * 一页帖子评论
 */
public class CircleCommentRelyEntity {
    private ArrayList<CircleCommentRelysEntity> list;

    public ArrayList<CircleCommentRelysEntity> getList() {
        return list;
    }
}
