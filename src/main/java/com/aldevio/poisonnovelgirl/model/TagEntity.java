/*
 * Represents a category, tag or filter option with an id, a display name and a selection flag that
 * can be changed.
 */
package com.aldevio.poisonnovelgirl.model;

import java.io.Serializable;

/**
 * 分类、标签、筛选条件
 */
public class TagEntity implements Serializable, Cloneable {
    private String id;
    private String name;
    private boolean selected;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Makes a shallow copy with Object.clone. Every field is a String or a primitive, so changing
     * a copy's name or selected flag leaves the original untouched.
     */
    @Override
    public TagEntity clone() {
        try {
            return (TagEntity) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
