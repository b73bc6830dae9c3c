/*
 * Featured-author section: a heading over authors, each carrying its own works, giving a two-level
 * tree.
 */
package com.aldevio.poisonnovelgirl.model;

import java.util.List;

/**
 * 名家栏目：标题和作家列表
 */
public class FamousAuthorsEntity {
    private String title;
    private List<FamousAuthorEntity> list;

    public String getTitle() {
        return title;
    }

    public List<FamousAuthorEntity> getList() {
        return list;
    }
}
