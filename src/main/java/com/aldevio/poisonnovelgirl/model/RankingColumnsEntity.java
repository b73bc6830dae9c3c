/*
 * One ranking column with its query options. columnId and searchParams are read-only, while name
 * and selected have setters, so a tab can be relabelled or marked chosen in place. selected starts
 * false.
 */
package com.aldevio.poisonnovelgirl.model;

import java.util.ArrayList;

/**
 * 排行榜栏目及其查询参数
 */
public class RankingColumnsEntity {
    private int columnId;
    private String name;
    private boolean selected;
    private ArrayList<SearchParamsEntity> searchParams;

    public int getColumnId() {
        return columnId;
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

    public ArrayList<SearchParamsEntity> getSearchParams() {
        return searchParams;
    }
}
