/*
 * Holds recently-read recommendations as HotStoryEntity cards, exposed read-only.
 */
package com.aldevio.poisonnovelgirl.model;

import java.util.List;

/**
 * 最近阅读推荐栏目
 */
public class RecentReadRecommendEntity {
    private List<HotStoryEntity> list;

    public List<HotStoryEntity> getList() {
        return list;
    }
}
