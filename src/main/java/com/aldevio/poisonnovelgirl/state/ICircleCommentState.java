/*
 * Strategy for writing a circle comment: it supplies the dialog title, the endpoint and the
 * request parameters built from ids and text.
 */
package com.aldevio.poisonnovelgirl.state;

import com.aldevio.poisonnovelgirl.model.circle.CircleCommentRelysEntity;
import com.loopj.android.http.RequestParams;

public interface ICircleCommentState {

	//主评论 资源
	void setResourceInfo(CircleCommentRelysEntity resource);

	/**主要设置 父评论信息
	 *
	 * */
	void setMainResourceInfo(CircleCommentRelysEntity resource);



	/**
	 * Implementations may also keep some fields; for example, WriteSubCircleComment stores
	 * titleName.
	 */
	RequestParams setRequestParams(String parentId, String commentId, String toUserId, String upperId, String titleName, String content, String atId);

	String titleText();

	//动态变化请求路径
	String initUrl();
}
