/*
 * Search result page: matching StoryVoEntity rows plus a total count that reads 0 when absent.
 */
package com.aldevio.poisonnovelgirl.model;

import java.util.ArrayList;

/**
 * 搜索结果
 */
public class StorySearchEntity {
    private ArrayList<StoryVoEntity> list;
    private int total;

    public ArrayList<StoryVoEntity> getList() {
        return list;
    }

    public int getTotal() {
        return total;
    }
}
