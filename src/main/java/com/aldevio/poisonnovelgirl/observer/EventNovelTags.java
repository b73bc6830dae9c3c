/*
 * Event carrying selected tag strings; the constructor replaces the default empty list with the
 * caller's list, which may be null.
 */
package com.aldevio.poisonnovelgirl.observer;

import java.util.ArrayList;

public class EventNovelTags {

    /**
     * 返回选中的标签
     */
    public ArrayList<String> selectedTags = new ArrayList<>();

    public EventNovelTags(ArrayList<String> selectedTags) {
        this.selectedTags = selectedTags;
    }
}
