/*
 * Event optionally holding a CommentInfoEntity; built with the empty constructor, mResourceInfo
 * stays null.
 */
package com.aldevio.poisonnovelgirl.observer;

import com.aldevio.poisonnovelgirl.model.CommentInfoEntity;

/**
 *  更新是否点赞
 * */
public class EventLiked {

     public CommentInfoEntity mResourceInfo;


    public EventLiked(CommentInfoEntity resourceInfo) {
        mResourceInfo = resourceInfo;
    }

    public EventLiked(){

    }

}
