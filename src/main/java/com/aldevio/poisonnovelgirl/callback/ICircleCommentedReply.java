/*
 * Same like, reply and delete pattern as the first-level comment callbacks, applied to
 * CircleCommentRelysEntity, plus two reply entry points.
 */
package com.aldevio.poisonnovelgirl.callback;

import com.aldevio.poisonnovelgirl.model.circle.CircleCommentRelysEntity;
import com.aldevio.poisonnovelgirl.viewholder.CircleCommentReplysHolder;

/**
 * 动态二级回复<br>
 *
 */
public interface ICircleCommentedReply {
	/**点赞后操作*/
	void onLiked(CircleCommentRelysEntity liked, CircleCommentReplysHolder holder, boolean isCancel);
	/**请求点赞*/
	void requestLiked(String ...ids);
	/**回复*/
	void onCommented(CircleCommentRelysEntity commented);

	void delete(CircleCommentRelysEntity replys);
	
	void requestDelete(Long aLong);

	/**
	 * Capitalised as declared; takes the publish id and the nick name as plain strings.
	 */
	void Reply(String publishId,String nickName);

	void requestReply(CircleCommentRelysEntity commentRelysEntity, CircleCommentReplysHolder holder);
}
