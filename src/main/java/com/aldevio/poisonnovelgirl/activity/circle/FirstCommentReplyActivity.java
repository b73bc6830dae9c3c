/*
 * Takes the post, the reply and the reply's writer from the intent, inflates the reply layout into
 * its container, binds a CircleCommentReplysHolder to it and loads the first page of sub-replies
 * (request 101). The holder calls back through ICircleCommentedReply for likes, deletes and
 * paging, and this screen turns those into requests 109 and 108. Every answer comes back to
 * onJSONObjectSuccess, which drops any answer whose errorCode is not "0". pageNo is the state
 * shared by the list request, the paging callback and the merge in getReplyData.
 */
package com.aldevio.poisonnovelgirl.activity.circle;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.activity.BaseActivity;
import com.aldevio.poisonnovelgirl.activity.LoginActivity;
import com.aldevio.poisonnovelgirl.callback.ICircleCommentedReply;
import com.aldevio.poisonnovelgirl.http.ResultDataUtils;
import com.aldevio.poisonnovelgirl.http.Url;
import com.aldevio.poisonnovelgirl.model.circle.CircleCommentRelysEntity;
import com.aldevio.poisonnovelgirl.observer.circle.EventCircleReplyComment;
import com.aldevio.poisonnovelgirl.observer.circle.EventComReplyWrite;
import com.aldevio.poisonnovelgirl.state.LocalitionState;
import com.aldevio.poisonnovelgirl.state.TouristState;
import com.aldevio.poisonnovelgirl.util.Logger;
import com.aldevio.poisonnovelgirl.util.ParseUtils;
import com.aldevio.poisonnovelgirl.util.SharedPreferencesUtils;
import com.aldevio.poisonnovelgirl.util.Toaster;
import com.aldevio.poisonnovelgirl.viewholder.CircleCommentReplysHolder;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Reply thread of one first-level reply in the circle: the reply itself with its sub-replies
 * (楼中楼), shown by a CircleCommentReplysHolder, and a bar at the bottom that answers it through
 * CommentReplyActivity.
 */
public class FirstCommentReplyActivity extends BaseActivity implements View.OnClickListener, ICircleCommentedReply {

    /**
     * Set once in setUpData from the intent, and sent unchanged with every request and to
     * CommentReplyActivity.
     */
    private String boardId;
    private String commentId;
    private String id;
    private String userId;
    private String nickName;

    /**
     * Page of sub-replies; the holder offers "load more" when a page of 5 is full.
     */
    private int pageNo = 1;
    /**
     * The reply with every sub-reply loaded so far; later pages are merged into its list.
     */
    private CircleCommentRelysEntity mReplyEntity;
    private CircleCommentReplysHolder mHolder;
    private TextView mReplyTv;

    /**
     * id is the first-level reply, commentId the post it belongs to; userId and nickName are the
     * writer of the reply, who is answered from this screen.
     */
    public static void newInstance(Context context, String boardId, String commentId, String id, String userId, String nickName) {
        Intent intent = new Intent(context, FirstCommentReplyActivity.class);
        intent.putExtra("boardId", boardId);
        intent.putExtra("commentId", commentId);
        intent.putExtra("id", id);
        intent.putExtra("userId", userId);
        intent.putExtra("nickName", nickName);
        context.startActivity(intent);
    }

    /**
     * A reply written in CommentReplyActivity reloads the thread from page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventBus(EventComReplyWrite event) {
        // Reset to 1 so getReplyData replaces the whole thread, including the new reply, instead
        // of appending to it.
        pageNo = 1;
        requestReplyList();
    }

    @Override
    protected void setUpData() {
        boardId = getIntent().getStringExtra("boardId");
        commentId = getIntent().getStringExtra("commentId");
        id = getIntent().getStringExtra("id");
        userId = getIntent().getStringExtra("userId");
        nickName = getIntent().getStringExtra("nickName");
        setContentView(R.layout.activity_first_comment_reply);
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        mTitleTv.setText(getString(R.string.first_comment_reply_title));
        mBackImg.setOnClickListener(this);
    }

    @Override
    protected void initialize() {
        ViewGroup replyContent = (ViewGroup) findViewById(R.id.mReplyContentFl);
        // attachToRoot true puts the item layout inside the container, so initView finds its views
        // there.
        LayoutInflater.from(this).inflate(R.layout.item_circle_reply_content, replyContent, true);
        mHolder = new CircleCommentReplysHolder(this);
        // The listener is set before any data arrives, so callbacks from the first bind reach this
        // screen.
        mHolder.setSuccess(this);
        mHolder.initView(replyContent);

        mReplyTv = (TextView) findViewById(R.id.mReplyTv);
        // The bar names the writer of the first-level reply, who is the one being answered.
        mReplyTv.setText(getString(R.string.reply_to, nickName));
        mReplyTv.setOnClickListener(this);

        requestReplyList();
    }

    /**
     * 请求一级回复及其楼中楼回复
     */
    private void requestReplyList() {
        RequestParams params = new RequestParams();
        params.put("boardId", boardId);
        params.put("commentId", commentId);
        params.put("parentId", id);
        params.put("pageNo", pageNo);
        // pageNo and the fixed page size of 5 choose which sub-replies come back.
        params.put("pageSize", 5);
        Logger.i(params.toString());
        getData(101, Url.NEW_API + Url.COMMENT_REPLYLIST, params);
    }

    /**
     * Page 1 replaces the reply; later pages append their sub-replies to it.
     */
    private void getReplyData(JSONObject response) {
        CircleCommentRelysEntity entity = ParseUtils.getPerson(ResultDataUtils.getData(response), CircleCommentRelysEntity.class);
        // A null mReplyEntity covers a later page arriving before page 1 was stored; that page is
        // then taken as the whole thread.
        if (pageNo == 1 || mReplyEntity == null) {
            mReplyEntity = entity;
        } else if (entity.getList() == null || entity.getList().isEmpty()) {
            Toaster.showShort(getString(R.string.no_more_content));
            return;
        } else {
            // Only the sub-reply list is merged; the entity's other fields keep their page-1
            // values.
            mReplyEntity.getList().addAll(entity.getList());
        }
        // false binds the top item as the first-level reply rather than a sub-reply, and the
        // listeners are bound again after each bind.
        mHolder.initData(mReplyEntity, false);
        mHolder.initLinstener(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id._back:
                finish();
                break;
            case R.id.mReplyTv:
                // Tourists and users who logged out go to login. IS_OUT_LOGIN defaults to false,
                // so a flag that was never set counts as logged in.
                if ((LocalitionState.getInstance().getmState() instanceof TouristState) || (Boolean) SharedPreferencesUtils.getParam(this, "IS_OUT_LOGIN", false)) {
                    startActivity(new Intent(this, LoginActivity.class));
                } else {
                    CommentReplyActivity.newInstance(this, boardId, commentId, id, userId, nickName);
                }
                break;
        }
    }

    @Override
    public void onLiked(CircleCommentRelysEntity rysEntity, CircleCommentReplysHolder holder, boolean isSubComment) {
        // Toggles locally before the server answers. A liked item (isLike not 0) becomes 0 and
        // loses one like, so 3 likes become 2; an unliked item gains one. Only the bound holder is
        // redrawn.
        if (rysEntity.getIsLike() != 0) {
            rysEntity.setIsLike(0);
            rysEntity.setLikesCount(rysEntity.getLikesCount() - 1);
        } else {
            rysEntity.setIsLike(1);
            rysEntity.setLikesCount(rysEntity.getLikesCount() + 1);
        }
        holder.initData(rysEntity, isSubComment);
    }

    @Override
    public void requestLiked(String... ids) {
        RequestParams params = new RequestParams();
        // ids must hold at least three values in this order: the reply id, the like flag and the
        // reply's writer.
        params.put("id", ids[0]);
        params.put("isLike", ids[1]);
        params.put("replyUserId", ids[2]);
        postData(109, Url.NEW_API + Url.CIRCLE_HUILIKE, params);
    }

    /**
     * Tells the post's detail screen that its replies changed.
     */
    @Override
    public void onCommented(CircleCommentRelysEntity commented) {
        EventBus.getDefault().post(new EventCircleReplyComment());
    }

    /**
     * The thread closes once the server confirms the delete (108).
     */
    @Override
    public void delete(CircleCommentRelysEntity replys) {
    }

    @Override
    public void requestDelete(Long aLong) {
        RequestParams params = new RequestParams();
        params.put("id", aLong);
        postData(108, Url.NEW_API + Url.CIRCLE_HUIDELETE, params);
    }

    @Override
    public void Reply(String publishId, String nickName) {
        requestReplyList();
    }

    @Override
    public void requestReply(CircleCommentRelysEntity commentRelysEntity, CircleCommentReplysHolder holder) {
        pageNo++;
    }

    @Override
    protected void onJSONObjectSuccess(int requestCode, Header[] headers, JSONObject response) {
        super.onJSONObjectSuccess(requestCode, headers, response);
        // Any errorCode other than "0" shows the server's message and stops here, so no case below
        // runs on a refused request.
        if (!"0".equals(ResultDataUtils.getErrorCode(response))) {
            Toaster.showShort(ResultDataUtils.getMessage(response));
            return;
        }
        switch (requestCode) {
            case 101://一级回复及楼中楼
                getReplyData(response);
                break;
            case 109://回复点赞
                // The like is already shown locally; the event only lets the post's detail screen
                // pick up the change.
                EventBus.getDefault().post(new EventCircleReplyComment());
                break;
            case 108://删除回复
                Toaster.showShort(ResultDataUtils.getMessage(response));
                finish();
                break;
        }
    }

    @Override
    protected void onFail(int requestCode) {
        super.onFail(requestCode);
        // Every failed request (list, like or delete) shows the same message, and a failed like
        // keeps its local toggle.
        Toaster.showShort(getString(R.string.data_fail));
    }
}
