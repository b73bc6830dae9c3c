/*
 * ICircleCommentState for replying inside a circle thread: the title is fixed, and the request is
 * built from the arguments and constants without reading the stored resource.
 */
package com.aldevio.poisonnovelgirl.state;

import com.aldevio.poisonnovelgirl.model.circle.CircleCommentRelysEntity;
import com.aldevio.poisonnovelgirl.util.Logger;
import com.loopj.android.http.RequestParams;

public class WriteSubCircleComment implements ICircleCommentState {
    private CircleCommentRelysEntity mResource;
	private String name;
    public WriteSubCircleComment() {
    }

    @Override
    public void setMainResourceInfo(CircleCommentRelysEntity resource) {

    }

    @Override
    public void setResourceInfo(CircleCommentRelysEntity resource) {
        this.mResource = resource;

    }


    @Override
    public RequestParams setRequestParams(String parentId, String commentId, String toUserId, String upperId, String titleName, String content, String atId) {
		this.name=titleName;
        RequestParams params = new RequestParams();
        // boardId is always sent as 1, whatever the caller passes.
        params.put("boardId", 1);
        // commentId, parentId, toUserId, upperId and content go into the body exactly as given.
        params.put("commentId",commentId);
        params.put("parentId",parentId);
        params.put("toUserId",toUserId);
		params.put("upperId",upperId);
        params.put("content", content);
        Logger.i(params.toString());
        return params;
    }


    @Override
    public String titleText() {
        return "回复评论";
    }

    @Override
    public String initUrl() {
        return "https://api.novelreader.example/m1/forum/reply/saveStoryForumReply";
    }
}
