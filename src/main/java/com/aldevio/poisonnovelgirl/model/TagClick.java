/*
 * Records a tag click count and its creation time; both fields can only be written through setters
 * here.
 */
package com.aldevio.poisonnovelgirl.model;

/**
 * 标签点击统计
 */
public class TagClick {
    private int num;
    private long createTime;

    public void setNum(int num) {
        this.num = num;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
