/*
 * ICommentState for replying to a comment under a story: both setMainResourceInfo and
 * setResourceInfo must run before setRequestParams or titleText, because both methods read the
 * stored entities.
 */
package com.aldevio.poisonnovelgirl.state;

import android.text.TextUtils;

import com.aldevio.poisonnovelgirl.model.CommentInfoEntity;
import com.aldevio.poisonnovelgirl.util.Logger;
import com.loopj.android.http.RequestParams;

public class WriteReplyComment implements ICommentState {
    private CommentInfoEntity mResource;
    private CommentInfoEntity mMainResource;
    public WriteReplyComment() {
    }

    @Override
    public void setResourceInfo(CommentInfoEntity resource) {
        this.mResource = resource;

    }

    @Override
    public void setMainResourceInfo(CommentInfoEntity resource) {
        this.mMainResource=resource;
    }

    @Override
    public RequestParams setRequestParams(String resourceId, String content, String resUserId) {
        RequestParams params = new RequestParams();
        // The resource id and its owner come from the main (parent) comment, not from the method
        // arguments.
        params.put("resourceId", mMainResource.getId());
        params.put("resUserId",mMainResource.getUserVo().getUserId());
        // A non-empty resUserId picks the reply entity's commentId, otherwise its own id; for
        // example, resUserId "" sends mResource.getId() as commentId.
        if(!TextUtils.isEmpty(resUserId)) {
            params.put("commentId", mResource.getCommentId());
        }else{
            params.put("commentId", mResource.getId());
        }
        params.put("commentUserId", mResource.getUserId());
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
