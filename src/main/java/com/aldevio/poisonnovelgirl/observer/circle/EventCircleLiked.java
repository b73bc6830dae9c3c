/*
 * Wraps the circle comment entity that was liked; built with no argument, mResourceInfo stays
 * null.
 */
package com.aldevio.poisonnovelgirl.observer.circle;

import com.aldevio.poisonnovelgirl.model.circle.CircleCommentInfoEntity;

/**
 * 圈子点赞
 */
public class EventCircleLiked {
	public CircleCommentInfoEntity mResourceInfo;

	public EventCircleLiked(CircleCommentInfoEntity resourceInfo){
		this.mResourceInfo = resourceInfo;
	}

	public EventCircleLiked() {
	}
}
