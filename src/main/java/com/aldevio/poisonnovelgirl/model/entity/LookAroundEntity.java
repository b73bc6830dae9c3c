/*
 * Adds a list of banner-shaped items to the paging fields inherited from PageEntity.
 */
package com.aldevio.poisonnovelgirl.model.entity;

import com.aldevio.poisonnovelgirl.model.PageEntity;

import java.util.ArrayList;

/**
 * 随便看看、火星动态的一页
 */
public class LookAroundEntity extends PageEntity {
    private ArrayList<BannerEntity> list;

    public ArrayList<BannerEntity> getList() {
        return list;
    }
}
