/*
 * ICommentState for replying directly to a top-level comment: setResourceInfo must run first,
 * because the request and the title both read that stored entity.
 */
package com.aldevio.poisonnovelgirl.state;

import com.aldevio.poisonnovelgirl.model.CommentInfoEntity;
import com.aldevio.poisonnovelgirl.util.Logger;
import com.loopj.android.http.RequestParams;

public class WriteSubComment implements ICommentState {
    private CommentInfoEntity mResource;

    public WriteSubComment() {
    }

    @Override
    public void setResourceInfo(CommentInfoEntity resource) {
        this.mResource = resource;

    }

    @Override
    public void setMainResourceInfo(CommentInfoEntity resource) {

    }

    @Override
    public RequestParams setRequestParams(String resourceId, String content, String resUserId) {
        RequestParams params = new RequestParams();
        params.put("resourceId", mResource.getId());
        params.put("resUserId", mResource.getUserVo().getUserId());
        // commentId and commentUserId are sent as "0", unlike WriteReplyComment, which fills them
        // from the replied-to entity; resourceId and resUserId come from mResource rather than
        // from the arguments.
        params.put("commentId", "0");
        params.put("commentUserId", "0");
        params.put("content", content);
        Logger.i(params.toString());
        return params;
    }


    @Override
    public String titleText() {
        return "回复"+mResource.getUserVo().getNickName();
    }

    @Override
    public String initUrl() {
        return "https://api.novelreader.example/m1/comment/reply/add";
    }
}
