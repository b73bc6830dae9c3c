/*
 * Event pairing an int type code with a remark string; the constructor stores both without
 * checking type against the codes listed.
 */
package com.aldevio.poisonnovelgirl.observer;

/**
 *
 * 发评论或者回复评论、发小纸条或者回复小纸条之前取得更新过的草稿
 *
 * */
public class EventRemark {

    public int type;
    /**
     *  1:进入编辑界面，发评论
     *  2:进入编辑界面，回复评论
     *  3:进入编辑界面，发小纸条
     *  4:进入编辑界面，回复小纸条
     * */
    public String remark;

    public EventRemark(int type,String remark){
        this.type = type;
        this.remark = remark;
    }
}
