/*
 * Groups contest entries under a section title, in the same title-plus-list shape as a subject
 * section.
 */
package com.aldevio.poisonnovelgirl.model.match;

import java.util.ArrayList;

/**
 * 大赛作品栏目
 */
public class GameEntity {
    private String title;
    private ArrayList<GameNovelEntity> list;

    public String getTitle() {
        return title;
    }

    public ArrayList<GameNovelEntity> getList() {
        return list;
    }
}
