/*
 * Callbacks for comment entries: act on a CircleCommentInfoEntity after a like, reply or delete,
 * plus request methods that take only ids.
 */
package com.aldevio.poisonnovelgirl.callback;

import com.aldevio.poisonnovelgirl.model.circle.CircleCommentInfoEntity;
import com.aldevio.poisonnovelgirl.viewholder.CircleCommentHolder;

/**
 * 动态评论功能，点赞、回复和删除<br>
 *
 */
public interface ICircleCommented {
	/**点赞后操作*/
	void onLiked(CircleCommentInfoEntity liked, CircleCommentHolder holder, boolean isCancel);
	/**请求点赞*/
	void requestLiked(String ...ids);
	/**回复*/
	void onCommented(CircleCommentInfoEntity commented);
	
	void delete(CircleCommentInfoEntity commented);

	/**
	 * Takes a boxed Long id, not the entity that delete receives.
	 */
	void requestDelete(Long aLong);


}
