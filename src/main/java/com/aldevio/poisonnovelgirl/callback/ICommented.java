package com.aldevio.poisonnovelgirl.callback;

import com.aldevio.poisonnovelgirl.model.CommentInfoEntity;
import com.aldevio.poisonnovelgirl.viewholder.CommentHolder;

/**
 * 做点评功能，点赞、回复和删除<br>
 *
 */
public interface ICommented {
	/**点赞后操作*/
	void onLiked(CommentInfoEntity liked, CommentHolder holder, boolean isCancel);
	/**请求点赞*/
	void requestLiked(String ...ids);
	/**回复*/
	void onCommented(CommentInfoEntity commented);
	/**请求删除*/
	void requestDelete(Long id, int positon);
	/**执行删除*/
	void delete(CommentInfoEntity entity);
	/**请求上报*/
	void report(String msg, int type);
	

	
}
