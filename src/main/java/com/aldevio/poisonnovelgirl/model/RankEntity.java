/*
 * Titled story list for ranking and recommendation sections. Each row is a StoryNovelEntity, which
 * may hold one story, several, or a person.
 */
package com.aldevio.poisonnovelgirl.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 带标题的小说列表（排行、推荐等栏目）
 */
public class RankEntity implements Serializable {
    private String title;
    private ArrayList<StoryNovelEntity> list;

    public String getTitle() {
        return title;
    }

    public ArrayList<StoryNovelEntity> getList() {
        return list;
    }
}
