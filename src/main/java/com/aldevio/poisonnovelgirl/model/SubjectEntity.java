/*
 * Holds a titled subject section, which is a heading plus the subject entries listed under it,
 * both exposed only through getters.
 */
package com.aldevio.poisonnovelgirl.model;

import java.util.ArrayList;

/**
 * 专题栏目：标题和专题列表
 * Not model.entity.SubjectEntity, which is one subject row.
 */
public class SubjectEntity {
    private String title;
    private ArrayList<SubjectListEntity> list;

    public String getTitle() {
        return title;
    }

    public ArrayList<SubjectListEntity> getList() {
        return list;
    }
}
