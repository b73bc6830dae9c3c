package com.aldevio.poisonnovelgirl.model;

/**
 * 开机广告：banner条目加上显示时长。
 */
public class BannerEntity extends com.aldevio.poisonnovelgirl.model.entity.BannerEntity {
    private int disappear; // 显示时长（毫秒）

    public int getDisappear() {
        return disappear;
    }
}
