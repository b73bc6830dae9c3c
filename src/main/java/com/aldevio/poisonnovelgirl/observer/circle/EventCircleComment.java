/*
 * Wraps one circle comment entity as an event; the no-argument constructor leaves mResourceInfo
 * null.
 */
package com.aldevio.poisonnovelgirl.observer.circle;

import com.aldevio.poisonnovelgirl.model.circle.CircleCommentInfoEntity;

/**
 * 圈子评论
 */
public class EventCircleComment {
	public CircleCommentInfoEntity mResourceInfo;

	public EventCircleComment(CircleCommentInfoEntity resInfo){
		this.mResourceInfo = resInfo;
	}

	public EventCircleComment() {
	}
}
