/*
 * Library filter result page; its rows are StorySearchVoEntity, not the StoryVoEntity used by
 * StorySearchEntity.
 */
package com.aldevio.poisonnovelgirl.model;

import java.util.ArrayList;

/**
 * 书库筛选结果
 */
public class StoryScreenEntity {
    private ArrayList<StorySearchVoEntity> list;

    public ArrayList<StorySearchVoEntity> getList() {
        return list;
    }
}
