/*
 * One page of personal comments; the list has no initializer, so it stays null unless filled.
 */
package com.aldevio.poisonnovelgirl.model;

import java.util.List;

/**
 * 一页个人书评
 */
public class PersonalCommentsEntity {
    private List<PersonalCommentEntity> list;

    public List<PersonalCommentEntity> getList() {
        return list;
    }
}
