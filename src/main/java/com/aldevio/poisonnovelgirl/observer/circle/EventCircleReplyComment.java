/*
 * Wraps a reply entity, not a comment entity, as an event; the no-argument constructor leaves
 * mResourceInfo null.
 */
package com.aldevio.poisonnovelgirl.observer.circle;

import com.aldevio.poisonnovelgirl.model.circle.CircleCommentRelysEntity;

/**
 * 回复圈子评论
 */
public class EventCircleReplyComment {
	public CircleCommentRelysEntity mResourceInfo;

	public EventCircleReplyComment(CircleCommentRelysEntity resInfo){
		this.mResourceInfo = resInfo;
	}

	public EventCircleReplyComment() {
	}
}
