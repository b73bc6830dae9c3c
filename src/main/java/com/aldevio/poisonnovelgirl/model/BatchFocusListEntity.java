/*
 * Serializable holder of an int, a list and a text; the list and text getters replace null with an
 * empty list or empty string.
 */
package com.aldevio.poisonnovelgirl.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BatchFocusListEntity implements Serializable {

    private int showType;
    private List<StoryUserListEntity> storyUserList;
    private String topText;

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public List<StoryUserListEntity> getStoryUserList() {
        // A null field yields a fresh ArrayList on every call, and that list is not stored, so
        // items added to it are lost; call setStoryUserList to keep a list.
        return storyUserList == null ?new ArrayList<>() : storyUserList;
    }

    public void setStoryUserList(List<StoryUserListEntity> storyUserList) {
        this.storyUserList = storyUserList;
    }

    public String getTopText() {
        return topText == null ? "" : topText;
    }

    public void setTopText(String topText) {
        this.topText = topText;
    }
}
