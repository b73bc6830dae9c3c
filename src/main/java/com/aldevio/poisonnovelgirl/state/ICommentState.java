/*
 * Strategy for writing a story comment or reply: set the entities being replied to, then ask it
 * for the title, the URL and the request parameters.
 */
package com.aldevio.poisonnovelgirl.state;

import com.aldevio.poisonnovelgirl.model.CommentInfoEntity;
import com.loopj.android.http.RequestParams;

public interface ICommentState {

	//主评论 资源
	void setResourceInfo(CommentInfoEntity resource);

	/**主要设置 父评论信息
	 *
	 * */
	void setMainResourceInfo(CommentInfoEntity resource);



	RequestParams setRequestParams(String resourceId,String content,String resUserId);

	String titleText();

	//动态变化请求路径
	String initUrl();
}
