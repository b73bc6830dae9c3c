/*
 * Single read-only text describing a story's standing on one list.
 */
package com.aldevio.poisonnovelgirl.model;

import java.io.Serializable;

/**
 * 小说在某个榜单上的名次描述
 */
public class RankSortEntity implements Serializable {
    private String rankDesc;

    public String getRankDesc() {
        return rankDesc;
    }
}
