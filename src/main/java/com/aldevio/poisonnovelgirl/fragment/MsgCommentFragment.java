/*
 * Shows the signed-in user's comment messages in a pull-to-refresh list that loads in pages, and
 * lets the user reply to a comment, open it, open its novel, or delete their own comment. Loading
 * starts from initializeData, a pull-down, a pull-up or a repeat onResume. Each of these calls
 * requestMessageCommentData, and its reply goes through onJSONObjectSuccess into setRecommentData,
 * which creates or refills the inner adapter. Row clicks issue request code 1 to fetch a comment,
 * or code 2 through the delete dialog, and they open reply editors over the activity. pageNo,
 * adapter and deletingEntity hold the state these paths share.
 */
package com.aldevio.poisonnovelgirl.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.MyApp;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.activity.CommentDetailsActivity;
import com.aldevio.poisonnovelgirl.activity.NovelDetailsActivity;
import com.aldevio.poisonnovelgirl.activity.circle.FirstCommentReplyActivity;
import com.aldevio.poisonnovelgirl.adapter.UniversalAdapter;
import com.aldevio.poisonnovelgirl.http.ResultDataUtils;
import com.aldevio.poisonnovelgirl.model.CommentInfoEntity;
import com.aldevio.poisonnovelgirl.model.UserEntity;
import com.aldevio.poisonnovelgirl.model.circle.CircleCommentRelysEntity;
import com.aldevio.poisonnovelgirl.model.circle.MsgCommentEntity;
import com.aldevio.poisonnovelgirl.model.circle.MsgCommentsEntity;
import com.aldevio.poisonnovelgirl.state.CircleWriteState;
import com.aldevio.poisonnovelgirl.state.WriteReplyComment;
import com.aldevio.poisonnovelgirl.state.WriteState;
import com.aldevio.poisonnovelgirl.state.WriteSubCircleComment;
import com.aldevio.poisonnovelgirl.util.DateUtils;
import com.aldevio.poisonnovelgirl.util.Logger;
import com.aldevio.poisonnovelgirl.util.ParseUtils;
import com.aldevio.poisonnovelgirl.util.SharedPreferencesUtils;
import com.aldevio.poisonnovelgirl.util.Toaster;
import com.aldevio.poisonnovelgirl.viewholder.UniversalViewHolder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 评论
 */
public class MsgCommentFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>{
    /**
     * Takes the list of each page that parses; if parsing yields no entity, it keeps whatever it
     * held before.
     */
    private List<MsgCommentsEntity> commentList = new ArrayList<>();
    /**
     * Created on the first non-empty page and set back to null when page 1 comes back empty, so
     * the next page with data builds a new one.
     */
    private MsgCommentapter adapter;
    private MsgCommentEntity commentEntity;
    private PullToRefreshListView mCommentLv;
    /**
     * One-based page number, sent as "pageNo"; restoreRefresh rolls it back when a list request
     * fails.
     */
    private int pageNo = 1;
    /**
     * Sent as "pageSize", so each request asks for at most 10 rows.
     */
    private int pageCount = 10;
    /**
     * Kept so setRecommentData can reset the widget's empty view when the first page is empty.
     */
    private ViewStub viewStub;
    private AlertDialog deleteDialog;
    /**
     * The first onResume only sets this flag, and each later onResume reloads page 1.
     */
    private boolean isOnResume;
    /**
     * The row whose delete is in flight, set on confirm and removed when the code-2 reply
     * succeeds; a second confirm before that reply replaces it.
     */
    private MsgCommentsEntity deletingEntity;

    //图片id集合
    private int[] titleIconImgIds = {
            R.drawable.remark1, R.drawable.remark2, R.drawable.remark3, R.drawable.remark4, R.drawable.remark5,
            R.drawable.remark6, R.drawable.remark7, R.drawable.remark8, R.drawable.remark9, R.drawable.remark10};

    @Override
    protected int getContentView() {
        return R.layout.fragment_message_comment;
    }

    @Override
    protected void initializeView() {
        // mCommentLv must exist before initEmptyView attaches the empty view to it.
        initView();
        initEmptyView();
    }

    @Override
    protected void initializeData() {
        requestMessageCommentData();
    }

    /**
     * 初始化View
     */
    private void initView() {
        mCommentLv = (PullToRefreshListView) this.findViewById(R.id.mCommentLv);
        final ListView listView = mCommentLv.getRefreshableView();
        // Turns off the overscroll effect on the inner ListView only.
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mCommentLv.setOnRefreshListener(this);
    }

    /**
     * 设置空页面
     */
    private void initEmptyView() {
        viewStub = (ViewStub) findViewById(R.id.message_emptyview_stub);
        // A ViewStub can inflate only once, so this method must run once per view; the empty
        // layout's children can be looked up only after it.
        View mEmptyView = viewStub.inflate();
        ImageView mEmptyImg = (ImageView) findViewById(R.id.mMsgEmptyImg);
        TextView mTitleTv = (TextView) findViewById(R.id.mMsgTitleTv);
        mEmptyImg.setImageResource(R.drawable.msg_empty_icon);
        mTitleTv.setText("暂时还没有人给你评论哟~");
        // The ListView shows this view whenever its adapter has no rows.
        mCommentLv.getRefreshableView().setEmptyView(mEmptyView);
    }

    /**
     * 请求消息评论
     */
    private void requestMessageCommentData() {
        // Without a signed-in user no request is sent at all.
        if (MyApp.getInstance().getUserEntity() != null) {
            RequestParams params = new RequestParams();
            params.put("pageNo", pageNo);
            params.put("pageSize", pageCount);
            // Request code 0 routes the reply to setRecommentData, and a failure to
            // restoreRefresh.
            getData(0, "https://api.novel-app.example/m1/message/getMyCommentNew", params);
        }
    }

    /**
     * 请求评论内容
     *
     * @param commentId
     */
    private void requestCommentData(Long commentId) {
        RequestParams params = new RequestParams();
        params.put("id", commentId);
        // Code 1; a successful reply opens the comment detail screen through setCommentData.
        getData(1, "https://api.novel-app.example/m1/comment/get", params);
    }

    /**
     * 删除自己评论
     *
     * @param commentId 评论id
     * @param type 评论类型
     * */
    public void requestDelete(Long commentId,int type){
        RequestParams params = new RequestParams();
        params.put("id",commentId);
        params.put("type",type);
        getData(2, "https://api.novel-app.example/m1/comment/removeSelfComment", params);
    }
    @Override
    protected void onJSONObjectSuccess(int requestCode, Header[] headers, JSONObject response) {
        super.onJSONObjectSuccess(requestCode, headers, response);
        // An error code of "0" is dispatched by requestCode: 0 is the message list, 1 is a single
        // comment and 2 is a delete; any other code only stops the list refresh.
        if ("0".equals(ResultDataUtils.getErrorCode(response))) {
            switch (requestCode) {
                case 0:
                    Logger.i("消息评论列表", response.toString());
                    setRecommentData(response);
                    break;
                case 1:
                    Logger.i("单个消息评论", response.toString());
                    setCommentData(response);
                    break;
                case 2:
                    Logger.i("删除自己的评论",response.toString());
                    // The row leaves the adapter list only once the server confirms the delete.
                    adapter.getDataList().remove(deletingEntity);
                    adapter.notifyDataSetChanged();
                    break;
            }
        } else if (requestCode == 0) {
            restoreRefresh();
        }
    }

    @Override
    protected void onFail(int requestCode) {
        super.onFail(requestCode);
        // Only list requests change paging state, so only they need rolling back.
        if (requestCode == 0) {
            restoreRefresh();
        }
    }

    /**
     * Undoes the pageNo++ of a failed pull-up: for example, if the request for page 3 fails,
     * pageNo goes back to 2, while page 1 stays at 1. Then it stops the refresh indicator.
     */
    private void restoreRefresh() {
        if (pageNo > 1) {
            pageNo--;
        }
        mCommentLv.onRefreshComplete();
    }

    /**
     * 解析评论数据
     *
     * @param response
     */
    private void setRecommentData(JSONObject response) {
        // Parses the reply's data node into the page wrapper; a null result leaves commentList
        // unchanged.
        commentEntity = ParseUtils.getPerson(ResultDataUtils.getData(response), MsgCommentEntity.class);
        if (commentEntity != null) {
            commentList = commentEntity.getList();
        }
        if (!commentList.isEmpty()) {
            if (adapter != null) {
                // Page 1 comes from a pull-down or resume and replaces all rows, while later pages
                // are appended.
                if (pageNo == 1) {
                    adapter.setListToNotify(commentList);
                } else {
                    adapter.setListToAdd(commentList);
                }
            } else {
                // The adapter binds to the hosting activity and is attached only once; later pages
                // reuse it.
                adapter = new MsgCommentapter(activity, commentList, R.layout.item_message_comment);
                mCommentLv.setAdapter(adapter);
            }
        } else {
            if (pageNo == 1) {
                // When the first page is empty, the adapter is dropped and detached so the empty
                // view shows.
                adapter = null;
                mCommentLv.setAdapter(null);
                mCommentLv.setEmptyView(viewStub);
            } else {
                // An empty later page only shows a toast, and the rows already loaded stay.
                Toaster.showShort("没有更多数据了");
            }
        }
        // Stops the refresh indicator on every branch of a successful list reply.
        mCommentLv.onRefreshComplete();

    }

    /**
     * 解析评论数据
     *
     * @param response
     */
    private void setCommentData(JSONObject response) {
        CommentInfoEntity commentInfoEntity = ParseUtils.getPerson(ResultDataUtils.getData(response), CommentInfoEntity.class);
        // If the comment fails to parse, nothing opens.
        if (commentInfoEntity != null)
            CommentDetailsActivity.newInstance(activity, commentInfoEntity, true);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull-down always restarts from the first page, so setRecommentData replaces rather
        // than appends.
        pageNo = 1;
        requestMessageCommentData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // pageNo is advanced before the request and is rolled back only on failure, so an empty
        // page leaves it one past the last page with data; a later pull-up asks for the page
        // after that.
        pageNo++;
        requestMessageCommentData();
    }

    /**
     * Binds each message row and wires its clicks back into the fragment's request, dialog and
     * editor methods.
     */
    class MsgCommentapter extends UniversalAdapter<MsgCommentsEntity> {

        public MsgCommentapter(Context context, List<MsgCommentsEntity> dataList, int layoutId) {
            super(context, dataList, layoutId);
        }

        @Override
        public void convert(UniversalViewHolder holder, final MsgCommentsEntity commentsEntity) {
            // Avatar, time, nickname and content read getMessageUser, getMessageResource and
            // getMessageMap without null checks.
            holder.setImageUser(R.id.mCommentUserfaceImg, commentsEntity.getMessageUser().getFacePic());
            // Source 2 marks a comment from a circle; the same value picks the circle reply path
            // in the reply click.
            if(commentsEntity.getSource() == 2){
                holder.setVisibility(R.id.mCommentType,View.VISIBLE);
                holder.setText(R.id.mCommentType,"来自圈子");
            }else {
                holder.setVisibility(R.id.mCommentType,View.GONE);
            }
            holder.setText(R.id.mCommentTimeTv, DateUtils.time2Date(commentsEntity.getTime()));
            // The user's own text appears in replyRL with a prefix, and the block is hidden when
            // that text is empty.
            if (!TextUtils.isEmpty(commentsEntity.getMessageResource().getContent())) {
                holder.setVisibility(R.id.replyRL, View.VISIBLE);
                holder.setText(R.id.mMainContentTv, "我的评论：" + commentsEntity.getMessageResource().getContent());
            } else {
                holder.setVisibility(R.id.replyRL, View.GONE);
            }
            // Both branches set the same fields in the same way, so the resource type doesn't
            // change how the row looks.
            if (commentsEntity.getMessageResource().getResourceType() == 1) {
                holder.setText(R.id.mCommentUsernameTv, commentsEntity.getMessageUser().getNickName());
                // Html.fromHtml renders the message's markup as styled text.
                holder.setTextCharSequence(R.id.mCommentMeTv, Html.fromHtml(commentsEntity.getMessageMap().getContent()));
                holder.setVisibility(R.id.mCommentContentTv, View.GONE);
                holder.setVisibility(R.id.mReplyTv, View.VISIBLE);
            } else {
                holder.setText(R.id.mCommentUsernameTv, commentsEntity.getMessageUser().getNickName());
                holder.setTextCharSequence(R.id.mCommentMeTv, Html.fromHtml(commentsEntity.getMessageMap().getContent()));
                holder.setVisibility(R.id.mCommentContentTv, View.GONE);
                holder.setVisibility(R.id.mReplyTv, View.VISIBLE);
            }

            // Views are recycled, so the delete icon is reset to hidden on each bind before the
            // ownership check.
            holder.setVisibility(R.id.mCommentDeleteImg,View.GONE);
            // Read from SharedPreferences, and false when the key is absent.
            boolean isOutLogin = (boolean) SharedPreferencesUtils.getParam(activity, "IS_OUT_LOGIN", false);
            if (!isOutLogin) {
                UserEntity userEntity = MyApp.getInstance().getUserEntity();
                if (userEntity != null) {
                    // Ids are compared as strings; when the message's author is the current user,
                    // the row offers delete and hides reply.
                    if(userEntity.getUserId().equals(commentsEntity.getMessageUser().getUserId().toString())){
                        holder.setVisibility(R.id.mCommentDeleteImg,View.VISIBLE);
                        holder.setVisibility(R.id.mReplyTv, View.GONE);
                    }
                }
            }
            // When there is no story, its block is hidden, though its click listener is still set
            // below.
            final MsgCommentsEntity.MessageResourceBean.StoryVoBean entity = commentsEntity.getMessageResource().getStoryVo();
            if (entity == null) {
                holder.setVisibility(R.id.storyRL, View.GONE);
            } else {
                holder.setVisibility(R.id.storyRL, View.VISIBLE);
                // An empty cover URL shows the default placeholder image instead.
                if (TextUtils.isEmpty(entity.getCover())) {
                    holder.setVisibility(R.id.mCoverImg, View.GONE);
                    holder.setVisibility(R.id.mDefaultCoverImg, View.VISIBLE);
                } else {
                    holder.setVisibility(R.id.mCoverImg, View.VISIBLE);
                    holder.setVisibility(R.id.mDefaultCoverImg, View.GONE);
                    holder.setImageCover(R.id.mCoverImg, entity.getCover());
                }
                if (!TextUtils.isEmpty(entity.getName())) {
                    holder.setText(R.id.mNameTv, entity.getName());
                }
                if (!TextUtils.isEmpty(entity.getAuthor())) {
                    holder.setText(R.id.mActorTv, entity.getAuthor());
                }
                if (!TextUtils.isEmpty(entity.getType())) {
                    // trim plus replaceAll("\\s*", "") strips all whitespace, for example "Urban
                    // Romance " becomes "UrbanRomance".
                    holder.setText(R.id.mBriefTv, entity.getType().trim().replaceAll("\\s*", ""));
                } else {
                    holder.setText(R.id.mBriefTv, "");
                }
                // The same isDown value of 1 also blocks opening the novel from storyRL.
                if (entity.getIsDown() == 1) {
                    holder.setVisibility(R.id.mNovelIsDownRlyt, View.VISIBLE);
                } else {
                    holder.setVisibility(R.id.mNovelIsDownRlyt, View.GONE);
                }
            }
            holder.setClick(R.id.mReplyTv, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(commentsEntity.getSource() == 2){
                        // The circle write strategy is set on the shared state before any editor
                        // opens.
                        CircleWriteState.getInstance().setIWriteComment(new WriteSubCircleComment());
                        CircleCommentRelysEntity commentRelysEntity = new CircleCommentRelysEntity();
                        commentRelysEntity.setUserInfo(new CircleCommentRelysEntity.UserInfoBean());
                        commentRelysEntity.getUserInfo().setUserId(commentsEntity.getMessageUser().getUserId()+"");
                        commentRelysEntity.setId(commentsEntity.getMessageMap().getId()+"");
                        commentRelysEntity.getUserInfo().setNickName(commentsEntity.getMessageUser().getNickName());
                        // Narrows the long user id to int with Long.intValue.
                        commentRelysEntity.setUserId(new Long(commentsEntity.getMessageUser().getUserId()).intValue());
                        commentRelysEntity.setCommentId(commentsEntity.getMessageResource().getCommentId());
                        // parentId "0" marks a top-level circle comment, which opens a new screen;
                        // a nested reply passes the same entity as both top comment and reply.
                        if(commentsEntity.getMessageMap().getParentId().equals("0")){
                            //回复圈子的评论
                            FirstCommentReplyActivity.newInstance(getContext(),commentsEntity.getMessageResource().getBoardId()+"",commentsEntity.getMessageMap().getCommentId(),commentsEntity.getMessageMap().getId()+"",commentsEntity.getMessageUser().getUserId()+"", commentsEntity.getMessageUser().getNickName());
                        }else {
                            //圈子评论的回复,楼中楼
                            initCircleWrite(commentsEntity.getMessageMap().getParentId(),commentsEntity.getMessageMap().getCommentId(),String.valueOf(commentsEntity.getMessageUser().getUserId()),String.valueOf(commentsEntity.getMessageMap().getId()),commentsEntity.getMessageUser().getNickName(),commentRelysEntity,commentRelysEntity);
                        }
                    }else {
                        // For a non-circle comment, topComment carries only an empty user, while
                        // commentReply carries the author's name, user id and the comment id.
                        WriteState.getInstance().setIWriteComment(new WriteReplyComment());
                        CommentInfoEntity topComment = new CommentInfoEntity();//评论主体
                        topComment.setUserVo(new UserEntity());
                        CommentInfoEntity commentReply = new CommentInfoEntity();//评论回复主体
                        commentReply.setUserVo(new UserEntity());
                        commentReply.getUserVo().setNickName(commentsEntity.getMessageUser().getNickName());
                        commentReply.setUserId(commentsEntity.getMessageUser().getUserId());
                        commentReply.setCommentId(commentsEntity.getMessageResource().getId());
                        // Takes the story id from the row's story block.
                        initWrite(entity.getId() + "", topComment, commentReply);
                    }
                }
            });
            holder.setClick(R.id.storyRL, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Novels whose isDown is 1 only show a toast and are not opened.
                    if (entity.getIsDown() != 1) {
                        NovelDetailsActivity.newInstance(activity, entity.getId() + "", "站内消息");
                    } else {
                        Toaster.showShort("小说资源审核中");
                    }
                }
            });
            holder.setClick(R.id.mCommentLlyt, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Guards each link of the chain, so rows without a resource id do nothing on
                    // click.
                    if (commentsEntity != null && commentsEntity.getMessageResource() != null && commentsEntity.getMessageResource().getId() != null) {
                        requestCommentData(commentsEntity.getMessageResource().getId());
                    }
                }
            });

            holder.setClick(R.id.mCommentDeleteImg, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDeleteDialog(commentsEntity);
                }
            });
        }

        /**
         * 初始化发评论view
         *
         * @param commentInfo 评论主体
         * @param commentinfo 评论回复主体
         */
        private void initWrite(String storyId, CommentInfoEntity commentInfo, CommentInfoEntity commentinfo) {
            WriteCommentFragment fragment = WriteCommentFragment.newInstance(storyId, commentInfo, commentinfo, "MsgCommentFragment");
            // The editor is added over the activity's content view and pushed on the back stack,
            // so Back removes it.
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).addToBackStack(null).show(fragment).commit();
        }

        /**
         * 初始化发评论view
         */
        private void initCircleWrite(String levelIndex,String parentNodeId,String userId,String ngodeId,String nikeName,CircleCommentRelysEntity topComment,CircleCommentRelysEntity commentReply ) {
            WriteCircleCommentFragment fragment = WriteCircleCommentFragment.newInstance(levelIndex,parentNodeId,userId,ngodeId,nikeName,topComment,commentReply);
            ((FragmentActivity)mContext).getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).addToBackStack(null).show(fragment).commit();
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume only sets the flag; later ones, such as returning from a detail screen,
        // reload page 1.
        if (isOnResume) {
            pageNo = 1;
            requestMessageCommentData();
        } else {
            isOnResume = true;
        }
    }

    private void showDeleteDialog(final MsgCommentsEntity entity){
        // Builds a custom dialog layout that replaces the AlertDialog's default content.
        View view = View.inflate(activity, R.layout.layout_show_dialog, null);
        TextView mTitleTv = (TextView) view.findViewById(R.id.mTitleTv);
        TextView mCancleTv = (TextView) view.findViewById(R.id.mCancleTv);
        TextView mSubmitTv = (TextView) view.findViewById(R.id.mSubmitTv);
        mTitleTv.setText("评论删除后不可恢复");
        mCancleTv.setText("取消");
        mSubmitTv.setText("确定");
        deleteDialog = new AlertDialog.Builder(activity, R.style.SignInDialog).create();
        // show() comes first, so the dialog's window exists before its content view and animation
        // are set.
        deleteDialog.show();
        deleteDialog.getWindow().setContentView(view);
        deleteDialog.getWindow().setWindowAnimations(R.style.BottomDialogAnimation);
        deleteDialog.getWindow().findViewById(R.id.mCancleTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });
        // 先请求删除,成功后再从列表移除条目
        deleteDialog.getWindow().findViewById(R.id.mSubmitTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is only remembered here; it leaves the list when the delete reply
                // returns with code "0".
                deletingEntity = entity;
                // Id from the message map; a resource type of 1 is sent as delete type 2, and any
                // other as 1.
                requestDelete(entity.getMessageMap().getId(),entity.getMessageResource().getResourceType() == 1 ? 2 : 1);
                Handler handler = new Handler();
                // Dismisses after 350 ms whatever the delete's outcome, and the delete reply may
                // arrive before or after this.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        deleteDialog.dismiss();
                    }
                }, 350);
            }
        });
    }
}
