/*
 * Recommended author row: exposes UseEntity's userId, name and faceAddress through getters and
 * adds a selected flag that starts false.
 */
package com.aldevio.poisonnovelgirl.model;

import com.aldevio.poisonnovelgirl.model.entity.UseEntity;

/**
 * 推荐关注的作家：UseEntity加上是否选中
 */
public class StoryUserListEntity extends UseEntity {
    private boolean selected;

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Reads the inherited fields directly, so UseEntity must keep them visible to subclasses.
     */
    public long getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getFaceAddress() {
        return faceAddress;
    }
}
