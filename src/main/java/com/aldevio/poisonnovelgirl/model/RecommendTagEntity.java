/*
 * One selectable channel, category or tag. id and name are read-only. chooseFlag and edit are
 * plain booleans that start false and change only through their setters, so selection and edit
 * state live on the item itself.
 */
package com.aldevio.poisonnovelgirl.model;

import java.io.Serializable;

/**
 * 频道、分类、标签选择项
 */
public class RecommendTagEntity implements Serializable {
    private long id;
    private String name;
    private boolean chooseFlag; // 是否已选
    private boolean edit; // 是否处于编辑状态

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isChooseFlag() {
        return chooseFlag;
    }

    public void setChooseFlag(boolean chooseFlag) {
        this.chooseFlag = chooseFlag;
    }

    public boolean isEdit() {
        return edit;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }
}
