/*
 * Binds one circle comment and its nested replies into a row of views, and turns the row's clicks
 * into calls on an ICircleCommentedReply callback or into opening the login, profile or
 * reply-thread screens. A caller creates the holder with a Context, then calls initView on the
 * inflated row, then initData with the entity, then initLinstener to attach clicks. setSuccess
 * must come before initData, because initData hands the callback to the nested reply adapter at
 * that moment. The "IS_OUT_LOGIN" preference is read again on each bind and each click to decide
 * whether the user counts as logged out.
 */
package com.aldevio.poisonnovelgirl.viewholder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.MyApp;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.activity.LoginActivity;
import com.aldevio.poisonnovelgirl.activity.ReaderPersonActivity;
import com.aldevio.poisonnovelgirl.activity.circle.FirstCommentReplyActivity;
import com.aldevio.poisonnovelgirl.adapter.circle.CommentReplyAdapter;
import com.aldevio.poisonnovelgirl.callback.ICircleCommentedReply;
import com.aldevio.poisonnovelgirl.callback.ISelect;
import com.aldevio.poisonnovelgirl.callback.IcircleComment;
import com.aldevio.poisonnovelgirl.model.UserEntity;
import com.aldevio.poisonnovelgirl.model.circle.CircleCommentRelysEntity;
import com.aldevio.poisonnovelgirl.state.LocalitionState;
import com.aldevio.poisonnovelgirl.state.TouristState;
import com.aldevio.poisonnovelgirl.util.AlertDialogUtils;
import com.aldevio.poisonnovelgirl.util.DateUtils;
import com.aldevio.poisonnovelgirl.util.GlideUtils;
import com.aldevio.poisonnovelgirl.util.Logger;
import com.aldevio.poisonnovelgirl.util.SharedPreferencesUtils;
import com.aldevio.poisonnovelgirl.util.Toaster;
import com.aldevio.poisonnovelgirl.view.SelectCommentDialog;

import java.util.List;

/**
 * Works as both a view binder and the click handler for its own row. The ISelect and
 * IcircleComment methods are entry points called by other code; this class only implements them.
 */
public class CircleCommentReplysHolder implements View.OnClickListener,ISelect,IcircleComment {
    /**
     * Defaults to true and is stored by setDay, but initLinstener takes its own isDay argument
     * rather than reading this field.
     */
    private boolean isDay = true;
    public LinearLayout mCommentRootLlyt;
    public ImageView mAuthorImg;
    public ImageView mCommentUserfaceImg;
    public ImageView mLevelImg;
    public ImageView mCommentDeleteImg;
    public TextView mMyUserLevelTv;
    public TextView mCommentUsernameTv;
    public TextView mCommentContentTv;
    public TextView mCommentTimeTv;
    public TextView mCommentNumTv;
    public TextView mCommentLikeNumTv;
    public TextView mCommentReportTv;
    public TextView mCommentTopTv;
    public TextView mCommentSelectTv;
    public RelativeLayout mTitleRL;
    public ImageView mTitleIconImg;
    public TextView mTitleTv;
    private RelativeLayout mBadgeRL;
    private ImageView mBadgeImg;
    private TextView mBadgeTv;
    /**
     * Receives every like, delete and load-more action. It must be non-null before the load-more,
     * like or delete-confirm paths run; only selectTwoItem checks it for null.
     */
    public ICircleCommentedReply mSuccess;
    /**
     * The top-level comment set by setHeaderResourceInfo. When a reply is written to a
     * sub-comment, it is passed as the main entity.
     */
    private CircleCommentRelysEntity mMainComent;
    /**
     * The comment currently bound. It is replaced on each initData, so click handlers always act
     * on the latest bound comment.
     */
    private CircleCommentRelysEntity mCommentInfoEntity;
    private SelectCommentDialog mDialog;
    public RecyclerView recyReply;
    public TextView tvLoadMore;
    private CommentReplyAdapter adapter;
    /**
     * Decides whether confirming a delete also calls delete(), and which entity
     * userBindWirteComment passes as the main comment. It is also forwarded to onLiked.
     */
    private boolean isSubComment;

    private Context context;
    /**
     * Created on first use and reused for later tourist prompts.
     */
    private AlertDialogUtils loginDiaLog;
    /**
     * Kept as a field so the dialog's button listeners can dismiss it; showDeleteDialog builds a
     * new one each time.
     */
    private AlertDialog deleteDialog;

    public CircleCommentReplysHolder(Context context) {
        this.context = context;
    }

    public void setDay(boolean day) {
        this.isDay = day;
    }

    /**
     * Must run before initData and initLinstener, which use these views without null checks.
     */
    public void initView(View convertView) {
        mCommentRootLlyt = convertView.findViewById(R.id.mCommentRootLlyt);
        mAuthorImg = convertView.findViewById(R.id.mAuthorImg);
        mCommentUserfaceImg = convertView.findViewById(R.id.mCommentUserfaceImg);
        mLevelImg = convertView.findViewById(R.id.mLevelImg);
        mCommentDeleteImg = convertView.findViewById(R.id.mCommentDeleteImg);
        mMyUserLevelTv = convertView.findViewById(R.id.mMyUserLevelTv);
        mCommentUsernameTv = convertView.findViewById(R.id.mCommentUsernameTv);
        mCommentContentTv = convertView.findViewById(R.id.mCommentContentTv);
        mCommentTimeTv = convertView.findViewById(R.id.mCommentTimeTv);
        mCommentNumTv = convertView.findViewById(R.id.mCommentNumTv);
        mCommentLikeNumTv = convertView.findViewById(R.id.mCommentLikeNumTv);
        mCommentReportTv = convertView.findViewById(R.id.mCommentReportTv);
        mCommentTopTv = convertView.findViewById(R.id.mCommentTopTv);
        mCommentSelectTv = convertView.findViewById(R.id.mCommentSelectTv);
        mTitleRL = convertView.findViewById(R.id.mTitleRL);
        mTitleIconImg = convertView.findViewById(R.id.mTitleIconImg);
        mTitleTv = convertView.findViewById(R.id.mTitleTv);
        mBadgeRL = convertView.findViewById(R.id.mBadgeRL);
        mBadgeImg = convertView.findViewById(R.id.mBadgeImg);
        mBadgeTv = convertView.findViewById(R.id.mBadgeTv);
        recyReply = convertView.findViewById(R.id.recyReply);
        tvLoadMore = convertView.findViewById(R.id.tvLoadMore);

    }

    /**
     * The delete icon is hidden first so that a reused row never keeps the icon from an earlier
     * comment. Everything after that is filled only when getUserInfo is non-null; otherwise the
     * other views keep their earlier content.
     */
    public void initData(final CircleCommentRelysEntity mCommentInfoEntity, boolean isSubComment) {
        Logger.i(mCommentInfoEntity.toString());
        this.mCommentInfoEntity = mCommentInfoEntity;
        this.isSubComment=isSubComment;
        mCommentDeleteImg.setVisibility(View.GONE);
        if (mCommentInfoEntity.getUserInfo() != null) {
            if(!TextUtils.isEmpty(mCommentInfoEntity.getUserInfo().getFacePic())) {
                GlideUtils.loadCirclePicture(context, mCommentInfoEntity.getUserInfo().getFacePic(), mCommentUserfaceImg);
            }else {
                mCommentUserfaceImg.setImageResource(R.drawable.userface);
            }
            // An empty nickname leaves the name view's text unchanged.
            if(!TextUtils.isEmpty(mCommentInfoEntity.getUserInfo().getNickName())){
                mCommentUsernameTv.setText(mCommentInfoEntity.getUserInfo().getNickName());
            }
            if (TextUtils.isEmpty(mCommentInfoEntity.getContent())) {
                mCommentContentTv.setVisibility(View.GONE);
            } else {
                mCommentContentTv.setVisibility(View.VISIBLE);
                mCommentContentTv.setText(mCommentInfoEntity.getContent());
            }

            // The delete icon appears only for a logged-in user whose id equals the comment
            // author's id. If getUserEntity returns null, the icon stays hidden from the reset
            // above.
            if (!(Boolean) SharedPreferencesUtils.getParam(context, "IS_OUT_LOGIN", false)){
                UserEntity userEntity = MyApp.getInstance().getUserEntity();
                if(userEntity!=null){
                    if(userEntity.getUserId().equals(mCommentInfoEntity.getUserInfo().getUserId())){
                        mCommentDeleteImg.setVisibility(View.VISIBLE);
                    }else{
                        mCommentDeleteImg.setVisibility(View.GONE);
                    }
                }
            }
            long date = mCommentInfoEntity.getCreateTime();
            if (date == 0) date = mCommentInfoEntity.getCreateTime();
            // Formats the creation time with DateUtils.time2Date.
            mCommentTimeTv.setText(DateUtils.time2Date(date));
            //是否有回复
            if (mCommentInfoEntity.getReplyCount()!= 0) {//
                mCommentNumTv.setSelected(true);
            } else {
                mCommentNumTv.setSelected(false);
            }
            // The text shows the reply count, or the comment label when the count is zero: a count
            // of 3 shows "3", and 0 shows R.string.comment. The selected state above highlights
            // any non-zero count.
            mCommentNumTv.setText(mCommentInfoEntity.getReplyCount() == 0 ? context.getString(R.string.comment) : "" + mCommentInfoEntity.getReplyCount());

            if (mCommentInfoEntity.getIsLike() == 0) {//是否点赞状态
                mCommentLikeNumTv.setSelected(false);
            } else {
                mCommentLikeNumTv.setSelected(true);
            }
            // Follows the same rule as replies: any non-zero getIsLike marks the view selected,
            // and a like count of 0 shows the R.string.like label.
            mCommentLikeNumTv.setText(mCommentInfoEntity.getLikesCount() == 0 ? context.getString(R.string.like) : "" + mCommentInfoEntity.getLikesCount());


            final List list = mCommentInfoEntity.getList();
            //子评论正好5条时显示加载更多
            if(list != null && list.size() ==5) {
                tvLoadMore.setVisibility(View.VISIBLE);
            }else {
                tvLoadMore.setVisibility(View.GONE);
            }
            // Each bind that has replies creates a new layout manager and adapter. Nested
            // scrolling is turned off so the inner list does not pass nested scrolls to its
            // scrolling parent.
            if(list==null|| list.size()==0){
                recyReply.setVisibility(View.GONE);
            }else {
                recyReply.setVisibility(View.VISIBLE);
                recyReply.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                adapter = new CommentReplyAdapter(context, list,mCommentInfoEntity);
                adapter.mSuccess = mSuccess;
                recyReply.setAdapter(adapter);
                recyReply.setNestedScrollingEnabled(false);
            }
        }

    }

    /**
     * Registers this holder for six views. onClick tells them apart by view id.
     */
    public void initLinstener(boolean isDay) {
        mCommentLikeNumTv.setOnClickListener(this);
        tvLoadMore.setOnClickListener(this);
        mCommentDeleteImg.setOnClickListener(this);
        mCommentUserfaceImg.setOnClickListener(this);
        mCommentNumTv.setOnClickListener(this);
        mCommentReportTv.setOnClickListener(this);
        if (isHuoXingXiaoShuo()) {
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvLoadMore:
                // The entity and this holder go to requestReply first, and only then does Reply
                // receive the comment id and parent id.
                mSuccess.requestReply(mCommentInfoEntity,this);
                mSuccess.Reply(mCommentInfoEntity.getCommentId(), mCommentInfoEntity.getParentId());
                break;
            case R.id.mCommentUserfaceImg:
                // A logged-out user is sent to login. Otherwise a profile opens only when the
                // author has a non-empty user id.
                if ((Boolean) SharedPreferencesUtils.getParam(context, "IS_OUT_LOGIN", false)) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                } else if (isHuoXingXiaoShuo()) {
                    ReaderPersonActivity.newInstance(context, "" + mCommentInfoEntity.getUserInfo().getUserId());
                }
                break;
            case R.id.mCommentNumTv://跳转次级评论
                // Tourists and logged-out users both go to login. Anyone else opens the reply
                // thread with the board id, comment id, entity id, author id and nickname.
                if ((LocalitionState.getInstance().getmState() instanceof TouristState) || (Boolean) SharedPreferencesUtils.getParam(context, "IS_OUT_LOGIN", false)) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                } else {
                    FirstCommentReplyActivity.newInstance(context, "" + mCommentInfoEntity.getBoardId(), mCommentInfoEntity.getCommentId(), mCommentInfoEntity.getId(),
                "" + mCommentInfoEntity.getUserInfo().getUserId(),mCommentInfoEntity.getUserInfo().getNickName());
                }
                break;
            case R.id.mCommentLikeNumTv://点赞
                if ((Boolean) SharedPreferencesUtils.getParam(context, "IS_OUT_LOGIN", false)) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                } else {
                    // Liking your own comment is blocked with a toast, by comparing the author id
                    // with MyApp's local id.
                    if (mCommentInfoEntity.getUserInfo().getUserId().equals(MyApp.getInstance().getLocalId())) {
                        Toaster.showShort("不能给自己点赞哦~");
                        return;
                    }
                    String mIsLike;
                    // The request asks for the opposite of the current state: a selected view
                    // (already liked) sends "0", and an unselected one sends "1". onLiked is
                    // notified before requestLiked.
                    if (v.isSelected()) {
                        mIsLike = "0";
                    } else {
                        mIsLike = "1";
                    }
                    mSuccess.onLiked(mCommentInfoEntity,this,isSubComment);
                    mSuccess.requestLiked(mCommentInfoEntity.getId(),mIsLike, mCommentInfoEntity.getUserInfo().getUserId()+"");
                }
                break;
            case R.id.mCommentDeleteImg:
                showDeleteDialog();
                break;
        }
    }

    /**
     * Stores the top-level comment for use when replying to a sub-comment.
     */
    public void setHeaderResourceInfo(CircleCommentRelysEntity commentEntity) {
        this.mMainComent = commentEntity;
    }


    public void setSuccess(ICircleCommentedReply mSuccess) {
        this.mSuccess = mSuccess;
    }

    @Override
    public void selectOneItem() {
        // Dismisses the selection dialog, then starts a reply under the parent id using the
        // author's nickname.
        mDialog.dismiss();
        initWrite(""+ mCommentInfoEntity.getParentId(), mCommentInfoEntity.getUserInfo().getNickName(), mMainComent, mCommentInfoEntity);
    }

    @Override
    public void selectTwoItem() {
        mDialog.dismiss();
        if (mSuccess != null) {
            // Long.parseLong throws NumberFormatException if the id is not numeric. The server
            // delete is requested before the local delete() callback.
            mSuccess. requestDelete(Long.parseLong(mCommentInfoEntity.getId()));
            mSuccess.delete(mCommentInfoEntity);
        }
    }

    @Override
    public void userBindWirteComment() {
        // A sub-comment passes the stored top-level comment as the main entity, while a top-level
        // comment passes itself as both arguments.
        if(isSubComment){
            initWrite(""+ mCommentInfoEntity.getParentId(),mCommentInfoEntity.getUserInfo().getNickName(),mMainComent,mCommentInfoEntity );
        }else {
            initWrite(""+mCommentInfoEntity.getParentId(),mCommentInfoEntity.getUserInfo().getNickName(), mCommentInfoEntity,mCommentInfoEntity );
        }
    }

    @Override
    public void userTourdWirteComment() {
        if (loginDiaLog == null) {
            // Built only once and then reused on later calls.
            loginDiaLog = new AlertDialogUtils(context, "先让大家认识你再来评论吧!", "那算了");
        }
        loginDiaLog.show();
    }

    private void initWrite(String topCommentId,String parentUserName,CircleCommentRelysEntity mainEntity, CircleCommentRelysEntity commentEntity){

    }

    /**
     * 评论是否带有用户ID
     *
     * @return true 评论的用户信息中有用户ID
     */
    private boolean isHuoXingXiaoShuo() {
        // Returns false when the entity or its user info is null, so callers need no null checks
        // of their own. It gates opening the author's profile.
        return mCommentInfoEntity != null && mCommentInfoEntity.getUserInfo() != null && !TextUtils.isEmpty(mCommentInfoEntity.getUserInfo().getUserId());
    }

    /**
     * Builds a bottom confirmation dialog from layout_show_dialog, with a cancel button and a
     * confirm button.
     */
    private void showDeleteDialog() {
        View contentView = View.inflate(context, R.layout.layout_show_dialog, null);
        TextView mTitleTv = (TextView) contentView.findViewById(R.id.mTitleTv);
        TextView mCancleTv = (TextView) contentView.findViewById(R.id.mCancleTv);
        TextView mSubmitTv = (TextView) contentView.findViewById(R.id.mSubmitTv);
        mTitleTv.setText("评论删除后不可恢复");
        mCancleTv.setText("取消");
        mSubmitTv.setText("确定");
        deleteDialog = new AlertDialog.Builder(context, R.style.SignInDialog).create();
        deleteDialog.show();
        // The content view is set after show(), because the AlertDialog installs its own layout
        // when first shown and would otherwise replace this one.
        deleteDialog.getWindow().setContentView(contentView);
        deleteDialog.getWindow().setWindowAnimations(R.style.BottomDialogAnimation);
        deleteDialog.getWindow().findViewById(R.id.mCancleTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog; nothing is sent.
                deleteDialog.dismiss();
            }
        });
        deleteDialog.getWindow().findViewById(R.id.mSubmitTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm requests the server delete with the numeric id. Only a top-level comment
                // is also removed through delete(), while onCommented is notified for both kinds.
                mSuccess. requestDelete(Long.parseLong(mCommentInfoEntity.getId()));
                if (!isSubComment) {
                    mSuccess.delete(mCommentInfoEntity);
                }
                mSuccess.onCommented(mCommentInfoEntity);
                // The Handler uses the click thread's looper, and the dialog is dismissed 350 ms
                // later rather than at once.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        deleteDialog.dismiss();
                    }
                }, 350);
            }
        });
    }
}
