/*
 * Event optionally carrying a CommentInfoEntity; the no-argument constructor leaves mResourceInfo
 * null, so receivers must check it.
 */
package com.aldevio.poisonnovelgirl.observer;

import com.aldevio.poisonnovelgirl.model.CommentInfoEntity;

public class EventComment {

    public CommentInfoEntity mResourceInfo;

    public EventComment(CommentInfoEntity resourceInfo) {
        mResourceInfo = resourceInfo;
    }

    public EventComment() {
    }
}
