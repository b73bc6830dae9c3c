/*
 * ICommentState for posting a top-level story comment: the title is fixed and the parameters are
 * built only from the arguments, so the resource setters need not be called first.
 */
package com.aldevio.poisonnovelgirl.state;

import com.aldevio.poisonnovelgirl.model.CommentInfoEntity;
import com.aldevio.poisonnovelgirl.util.Logger;
import com.loopj.android.http.RequestParams;

public class WriteMainComment implements ICommentState {

	public WriteMainComment() {
	}

	@Override
	public void setResourceInfo(CommentInfoEntity resource) {

	}

	@Override
	public void setMainResourceInfo(CommentInfoEntity resource) {

	}

	@Override
	public RequestParams setRequestParams(String resourceId, String content,String resUserId) {
		RequestParams params = new RequestParams();
		// resourceId is sent under the key storyId, and only storyId and content make up the body.
		params.put("storyId", resourceId);
		params.put("content", content);
		Logger.i(params.toString());
		return params;
	}


	@Override
	public String titleText() {
		return "写评论";
	}


	@Override
	public String initUrl() {
		return "https://api.novelreader.example/m1/comment/add";
	}
}
