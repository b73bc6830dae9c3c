/*
 * Binds one comment record to the views of a reused comment row and handles taps on it, for both
 * top-level comments and replies. A caller passes a root View to initView, then a record to
 * initData, then calls initLinstener, because the listener setup reads the record and the reply
 * flag that initData stores. Like, report and delete taps go to the ICommented callback given
 * through setSuccess. Reply taps go through the WriteState and LocalitionState singletons. This
 * holder, as an IWriteComment, then opens WriteCommentFragment from userBindWirteComment or shows
 * a login dialog from userTourdWirteComment. Login state is read again on each tap from the shared
 * preference flag IS_OUT_LOGIN.
 */
package com.aldevio.poisonnovelgirl.viewholder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.MyApp;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.activity.CommentDetailsActivity;
import com.aldevio.poisonnovelgirl.activity.LoginActivity;
import com.aldevio.poisonnovelgirl.activity.ReaderPersonActivity;
import com.aldevio.poisonnovelgirl.callback.ICommented;
import com.aldevio.poisonnovelgirl.callback.ISelect;
import com.aldevio.poisonnovelgirl.callback.IWriteComment;
import com.aldevio.poisonnovelgirl.fragment.WriteCommentFragment;
import com.aldevio.poisonnovelgirl.model.CommentInfoEntity;
import com.aldevio.poisonnovelgirl.model.UserEntity;
import com.aldevio.poisonnovelgirl.state.LocalitionState;
import com.aldevio.poisonnovelgirl.state.WriteReplyComment;
import com.aldevio.poisonnovelgirl.state.WriteState;
import com.aldevio.poisonnovelgirl.state.WriteSubComment;
import com.aldevio.poisonnovelgirl.util.AlertDialogUtils;
import com.aldevio.poisonnovelgirl.util.DateUtils;
import com.aldevio.poisonnovelgirl.util.GlideUtils;
import com.aldevio.poisonnovelgirl.util.Logger;
import com.aldevio.poisonnovelgirl.util.SharedPreferencesUtils;
import com.aldevio.poisonnovelgirl.util.Toaster;
import com.aldevio.poisonnovelgirl.util.UserLevelUtils;
import com.aldevio.poisonnovelgirl.util.dialog.ReadDialogUtil;
import com.aldevio.poisonnovelgirl.view.SelectCommentDialog;

/**
 * One onClick serves the like, reply count, report, root, avatar and delete views. ISelect
 * supplies the two-item selection callbacks, and IWriteComment supplies the callbacks that open
 * the writer or the login prompt.
 */
public class CommentHolder implements View.OnClickListener, ISelect, IWriteComment {

    public LinearLayout mCommentRootLlyt;//评论框根布局
    public ImageView mAuthorImg;//作者标签
    public ImageView mCommentUserfaceImg;//评论框用户头像
    public ImageView mLevelImg;//等级图标
    public TextView mCommentUsernameTv;//评论框用户昵称
    public TextView mCommentContentTv;//评论框内容
    public TextView tv_chapterName;//章节名称
    public ImageView mCommentDeleteImg;//评论框删除图标
    public TextView mMyUserLevelTv;//评论框用户等级
    public TextView mCommentTimeTv;//评论框时间
    public TextView mCommentNumTv;//评论框回复条数
    public TextView mCommentLikeNumTv;//评论框点赞数
    public TextView mCommentReportTv;//评论框举报
    public TextView mCommentTopTv;//评论框荐
    public TextView mCommentSelectTv;//评论框选
    public RelativeLayout mTitleRL;//称号描述布局
    public ImageView mTitleIconImg;//称号图片
    public TextView mTitleTv;//称号文本
    private RelativeLayout mBadgeRL;//徽章描述布局
    private ImageView mBadgeImg;//徽章图片
    private TextView mBadgeTv;//徽章文本
    /**
     * True by default; it is not used to style the row here, only passed to CommentDetailsActivity
     * and WriteCommentFragment when they are created.
     */
    private boolean isDay = true;
    /**
     * Record last bound by initData; every click handler reads it, so initData must run before any
     * view of the row is tapped.
     */
    private CommentInfoEntity mCommentInfoEntity;
    /**
     * Set by initData; it picks the reply text and buttons, the reply write path, and deletion
     * type 2 instead of 1.
     */
    private boolean isSubComment;
    /**
     * Used for preferences, resources, dialogs and starting activities; initWrite casts it to
     * FragmentActivity, so opening the writer needs a FragmentActivity context.
     */
    private Context context;
    /**
     * Must be set through setSuccess before like, report or delete taps, which call it without a
     * null check; only selectTwoItem checks it for null.
     */
    public ICommented mSuccess;
    /**
     * Indexed by getTitleIcon() minus one, so a title icon of 1 selects remark1 and 10 selects
     * remark10; values outside 1 to 10 throw ArrayIndexOutOfBoundsException.
     */
    private int[] titleIconImgIds = {R.drawable.remark1, R.drawable.remark2, R.drawable.remark3, R.drawable.remark4, R.drawable.remark5, R.drawable.remark6, R.drawable.remark7, R.drawable.remark8, R.drawable.remark9, R.drawable.remark10};
    /**
     * Created the first time userTourdWirteComment runs and reused on later calls.
     */
    private AlertDialogUtils loginDiaLog;//登录框
    /**
     * Parent comment given through setHeaderResourceInfo; when a reply row opens the writer, it is
     * passed as the main comment.
     */
    private CommentInfoEntity mMainComent;
    /**
     * Rebuilt on every showDeleteDialog call; both button listeners dismiss through this field.
     */
    private AlertDialog deleteDialog;
    private SelectCommentDialog mDialog;

    public CommentHolder(Context context) {
        this.context = context;
    }

    /**
     * Only screens opened after this call see the new value, since isDay is read when details or
     * the writer are created.
     */
    public void setDay(boolean day) {
        isDay = day;
    }

    /**
     * Each id must exist in the given layout; initData and initLinstener use these fields without
     * null checks, so this must run first.
     */
    public void initView(View view) {
        mCommentRootLlyt = (LinearLayout) view.findViewById(R.id.mCommentRootLlyt);
        mAuthorImg = (ImageView) view.findViewById(R.id.mAuthorImg);
        mCommentUserfaceImg = (ImageView) view.findViewById(R.id.mCommentUserfaceImg);
        mLevelImg = (ImageView) view.findViewById(R.id.mLevelImg);
        mCommentDeleteImg = (ImageView) view.findViewById(R.id.mCommentDeleteImg);
        mMyUserLevelTv = (TextView) view.findViewById(R.id.mMyUserLevelTv);
        mCommentUsernameTv = (TextView) view.findViewById(R.id.mCommentUsernameTv);
        mCommentContentTv = (TextView) view.findViewById(R.id.mCommentContentTv);
        tv_chapterName = (TextView) view.findViewById(R.id.tv_chapterName);
        mCommentTimeTv = (TextView) view.findViewById(R.id.mCommentTimeTv);
        mCommentNumTv = (TextView) view.findViewById(R.id.mCommentNumTv);
        mCommentLikeNumTv = (TextView) view.findViewById(R.id.mCommentLikeNumTv);
        mCommentReportTv = (TextView) view.findViewById(R.id.mCommentReportTv);
        mCommentTopTv = (TextView) view.findViewById(R.id.mCommentTopTv);
        mCommentSelectTv = (TextView) view.findViewById(R.id.mCommentSelectTv);
        mTitleRL = (RelativeLayout) view.findViewById(R.id.mTitleRL);
        mTitleIconImg = (ImageView) view.findViewById(R.id.mTitleIconImg);
        mTitleTv = (TextView) view.findViewById(R.id.mTitleTv);
        mBadgeRL = (RelativeLayout) view.findViewById(R.id.mBadgeRL);
        mBadgeImg = (ImageView) view.findViewById(R.id.mBadgeImg);
        mBadgeTv = (TextView) view.findViewById(R.id.mBadgeTv);
    }


    /**
     * 绑定普通评论数据
     */
    public void initData(CommentInfoEntity commentInfoEntity, boolean isSubComment) {
        Logger.i(commentInfoEntity.toString());
        this.mCommentInfoEntity = commentInfoEntity;
        this.isSubComment = isSubComment;
        // Hidden first because the row can be reused for another comment; only the owner check
        // below can show it again.
        mCommentDeleteImg.setVisibility(View.GONE);
        if (commentInfoEntity.getUserVo() != null) {
            //头像图片
            if (!TextUtils.isEmpty(commentInfoEntity.getUserVo().getFacePic())) {
                GlideUtils.loadCirclePicture(context, commentInfoEntity.getUserVo().getFacePic(), mCommentUserfaceImg);
            } else {
                mCommentUserfaceImg.setImageResource(R.drawable.userface);
            }
            //用户昵称
            if (!TextUtils.isEmpty(commentInfoEntity.getUserVo().getNickName())) {
                mCommentUsernameTv.setText(commentInfoEntity.getUserVo().getNickName());
            }
            //判断用户时候为当前登录用户
            boolean isLogin = (boolean) SharedPreferencesUtils.getParam(context, "IS_OUT_LOGIN", false);
            if (!isLogin) {
                UserEntity userEntity = MyApp.getInstance().getUserEntity();
                // The delete icon appears only when the app's current user id equals the comment
                // author's id; the user entity's id must not be null when an entity exists.
                if (userEntity != null && userEntity.getUserId().equals(commentInfoEntity.getUserVo().getUserId())) {
                    mCommentDeleteImg.setVisibility(View.VISIBLE);
                } else {
                    mCommentDeleteImg.setVisibility(View.GONE);
                }
            }
            //用户等级。勋章
            if (commentInfoEntity.getUserVo().getLevel() != null) {
                int level = commentInfoEntity.getUserVo().getLevel();
                // For example, level 5 shows "LV.5" and whichever icon UserLevelUtils returns for
                // 5.
                mMyUserLevelTv.setText("LV." + level);
                mLevelImg.setImageResource(UserLevelUtils.getLevelImg(level));
                String titleName;
                // The comment's own badge text wins; the user's badge text is used only when the
                // comment's text is null or empty.
                if (TextUtils.isEmpty(commentInfoEntity.getBadgeDes())) {
                    titleName = commentInfoEntity.getUserVo().getBadgeDes();
                } else {
                    titleName = commentInfoEntity.getBadgeDes();
                }
                // Null badge text counts as length 0; the length picks the two, three or four
                // character badge background below.
                int length = titleName == null ? 0 : titleName.length();
                int titleId;
                // The user's badge level is used unless it is 0, in which case the comment's badge
                // level is taken.
                if (commentInfoEntity.getUserVo().getBadgeLevel() != 0) {
                    titleId = commentInfoEntity.getUserVo().getBadgeLevel();
                } else {
                    titleId = commentInfoEntity.getBadgeLevel();
                }
                if (TextUtils.isEmpty(titleName)) {
                    mBadgeRL.setVisibility(View.GONE);
                    mLevelImg.setImageResource(UserLevelUtils.getLevelImg(level));
                } else {
                    mBadgeRL.setVisibility(View.VISIBLE);
                    mBadgeTv.setText(titleName);
                    // Badge levels 1 to 6 map to the six down to one drawables. For example, level
                    // 2 with a three-character text gives level_five_three, and any length other
                    // than 2 or 3 gives the four variant. A level outside 1 to 6 leaves mBadgeImg
                    // as it was.
                    if (titleId == 1) {
                        if (length == 2) {
                            mBadgeImg.setImageResource(R.drawable.level_six_two);
                        } else if (length == 3) {
                            mBadgeImg.setImageResource(R.drawable.level_six_three);
                        } else {
                            mBadgeImg.setImageResource(R.drawable.level_six_four);
                        }
                    } else if (titleId == 2) {
                        if (length == 2) {
                            mBadgeImg.setImageResource(R.drawable.level_five_two);
                        } else if (length == 3) {
                            mBadgeImg.setImageResource(R.drawable.level_five_three);
                        } else {
                            mBadgeImg.setImageResource(R.drawable.level_five_four);
                        }
                    } else if (titleId == 3) {
                        if (length == 2) {
                            mBadgeImg.setImageResource(R.drawable.level_four_two);
                        } else if (length == 3) {
                            mBadgeImg.setImageResource(R.drawable.level_four_three);
                        } else {
                            mBadgeImg.setImageResource(R.drawable.level_four_four);
                        }
                    } else if (titleId == 4) {
                        if (length == 2) {
                            mBadgeImg.setImageResource(R.drawable.level_three_two);
                        } else if (length == 3) {
                            mBadgeImg.setImageResource(R.drawable.level_three_three);
                        } else {
                            mBadgeImg.setImageResource(R.drawable.level_three_four);
                        }
                    } else if (titleId == 5) {
                        if (length == 2) {
                            mBadgeImg.setImageResource(R.drawable.level_two_two);
                        } else if (length == 3) {
                            mBadgeImg.setImageResource(R.drawable.level_two_three);
                        } else {
                            mBadgeImg.setImageResource(R.drawable.level_two_four);
                        }
                    } else if (titleId == 6) {
                        if (length == 2) {
                            mBadgeImg.setImageResource(R.drawable.level_one_two);
                        } else if (length == 3) {
                            mBadgeImg.setImageResource(R.drawable.level_one_three);
                        } else {
                            mBadgeImg.setImageResource(R.drawable.level_one_four);
                        }
                    }
                }
            } else {
                mMyUserLevelTv.setVisibility(View.GONE);
                mLevelImg.setVisibility(View.GONE);
            }
        } else {
            // With no user data, only the avatar is reset here; name, level and badge views are
            // not touched.
            mCommentUserfaceImg.setImageResource(R.drawable.userface);
        }

        //作者标签
        if (commentInfoEntity.getIsBookAuthor() != null && commentInfoEntity.getIsBookAuthor() == 1) {
            mAuthorImg.setVisibility(View.VISIBLE);
        } else {
            mAuthorImg.setVisibility(View.GONE);
        }

        //判断时父评论还是子评论
        if (isSubComment) {
            // Replies read getCommentContext and, when the replied-to user is known, prefix it:
            // nickname "Ann" with text "ok" shows "回复Ann:ok". If either part is empty, the text
            // view is hidden.
            if (commentInfoEntity.getCommentUserVo() != null) {
                if (!TextUtils.isEmpty(commentInfoEntity.getCommentUserVo().getNickName()) && !TextUtils.isEmpty(commentInfoEntity.getCommentContext())) {
                    mCommentContentTv.setVisibility(View.VISIBLE);
                    mCommentContentTv.setText("回复" + commentInfoEntity.getCommentUserVo().getNickName() + ":" + commentInfoEntity.getCommentContext());
                } else {
                    mCommentContentTv.setVisibility(View.GONE);
                }
            } else {
                if (TextUtils.isEmpty(commentInfoEntity.getCommentContext())) {
                    mCommentContentTv.setVisibility(View.GONE);
                } else {
                    mCommentContentTv.setVisibility(View.VISIBLE);
                    mCommentContentTv.setText(commentInfoEntity.getCommentContext());
                }
            }

        } else {
            // Top-level comments read getCommentBody instead of getCommentContext.
            if (TextUtils.isEmpty(commentInfoEntity.getCommentBody())) {
                mCommentContentTv.setVisibility(View.GONE);
            } else {
                mCommentContentTv.setVisibility(View.VISIBLE);
                mCommentContentTv.setText(commentInfoEntity.getCommentBody());
            }

        }

        //设置章节名称
        if (!TextUtils.isEmpty(commentInfoEntity.getChapterName())) {
            tv_chapterName.setVisibility(View.VISIBLE);
            // Prefixed with "来自 " and a space; hidden when the chapter name is null or empty.
            tv_chapterName.setText("来自 " + commentInfoEntity.getChapterName());
        } else {
            tv_chapterName.setVisibility(View.GONE);

        }

        //设置称号
        if (!TextUtils.isEmpty(commentInfoEntity.getTitle())) {
            mTitleRL.setVisibility(View.VISIBLE);
            // When the title icon is null, the icon view keeps whatever image it showed before.
            if (commentInfoEntity.getTitleIcon() != null) {
                mTitleIconImg.setImageResource(titleIconImgIds[commentInfoEntity.getTitleIcon() - 1]);
            }
            mTitleTv.setText(commentInfoEntity.getTitle());
        } else {
            mTitleRL.setVisibility(View.GONE);
        }
        //评论日期
        long commentDate = commentInfoEntity.getCommentDate();
        // A comment date of 0 falls back to the creation date, so a record without one still shows
        // a time.
        if (commentDate == 0) {
            commentDate = commentInfoEntity.getCreateDate();
        }
        mCommentTimeTv.setText(DateUtils.time2Date(commentDate));
        // For the fixed user id checked by isHuoXingXiaoShuo, both reply count and report stay
        // hidden; initLinstener also stops after the like listener in that case.
        if (isHuoXingXiaoShuo()) {//不显示回复和举报按钮
            mCommentNumTv.setVisibility(View.GONE);
            mCommentReportTv.setVisibility(View.GONE);
        } else {
            if (!isSubComment) {//父评论
                mCommentReportTv.setVisibility(View.GONE);
                //评论回复数量次
                mCommentNumTv.setVisibility(View.VISIBLE);
                // Zero replies show the text of R.string.comment as a label; otherwise the count
                // is shown, so 12 shows "12".
                mCommentNumTv.setText(commentInfoEntity.getReplyNum() == 0 ? context.getString(R.string.comment) : commentInfoEntity.getReplyNum() + "");
            } else {//子评论
                mCommentNumTv.setVisibility(View.GONE);
                mCommentReportTv.setVisibility(View.VISIBLE);
            }
        }

        //评论点赞次数
        if (commentInfoEntity.getIsPraise() != 0) {//判断是否点赞
            mCommentLikeNumTv.setSelected(true);
        } else {
            mCommentLikeNumTv.setSelected(false);
        }
        // Same rule as the reply count: 0 shows R.string.like, and any other count is shown as a
        // number.
        mCommentLikeNumTv.setText(commentInfoEntity.getGreatNum() == 0 ? context.getString(R.string.like) : commentInfoEntity.getGreatNum() + "");

        switch (commentInfoEntity.getType()) {
            case 1://荐
                mCommentTopTv.setVisibility(View.VISIBLE);
                mCommentSelectTv.setVisibility(View.GONE);
                break;
            case 2://选
                mCommentTopTv.setVisibility(View.GONE);
                mCommentSelectTv.setVisibility(View.VISIBLE);
                break;
            case 3://荐和选
                mCommentTopTv.setVisibility(View.VISIBLE);
                mCommentSelectTv.setVisibility(View.VISIBLE);
                break;
            default://不显示荐和选
                mCommentTopTv.setVisibility(View.GONE);
                mCommentSelectTv.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 注册监听事件
     * noRootClick 为true时不注册跳转详情页的监听
     */

    public void initLinstener(boolean noRootClick) {
        // Set before the early return so every row, including the one for the fixed user id, can
        // still be liked.
        mCommentLikeNumTv.setOnClickListener(this);
        if (isHuoXingXiaoShuo()) {
            return;
        }

        if (!noRootClick) {
            // Uses this class's onClick, whose root case opens CommentDetailsActivity.
            mCommentRootLlyt.setOnClickListener(this);

        }

        if (isSubComment) {
            // A view holds one click listener, so for replies this replaces the details listener.
            // Tapping a reply opens the reply writer whatever noRootClick was.
            mCommentRootLlyt.setOnClickListener(new View.OnClickListener() {//判断是否要跳到回复子评论框
                @Override
                public void onClick(View v) {
                    //是否是未登录用户
                    boolean isLogin = (boolean) SharedPreferencesUtils.getParam(context, "IS_OUT_LOGIN", false);
                    if (isLogin) {
                        Intent intent = new Intent(context, LoginActivity.class);
                        context.startActivity(intent);
                        return;
                    } else {
                        // getUserEntity is used without a null check, so a user entity must be
                        // loaded whenever IS_OUT_LOGIN is false.
                        if (TextUtils.isEmpty(MyApp.getInstance().getUserEntity().getMobilephone()) || MyApp.getInstance().getUserEntity().getMobilephone().length() != 11) {
                            ReadDialogUtil.showBindPhoneDialog(context);
                            return;
                        }
                    }
                    if (mCommentInfoEntity.getCommentable() == 0) {//评论区已经关闭
                        Toaster.showShort("评论区已关闭");
                        return;
                    }
                    // WriteReplyComment is stored in WriteState before this holder is handed to
                    // the current LocalitionState, so the strategy is in place when writeComment
                    // runs.
                    WriteState.getInstance().setIWriteComment(new WriteReplyComment());
                    LocalitionState.getInstance().getmState().writeComment(CommentHolder.this);
                }
            });
        }
        // These are not set for the fixed user id, since the method already returned in that case.
        mCommentUserfaceImg.setOnClickListener(this);
        mCommentNumTv.setOnClickListener(this);
        mCommentReportTv.setOnClickListener(this);
        mCommentDeleteImg.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mCommentLikeNumTv://评论点赞
                boolean isLogin = (boolean) SharedPreferencesUtils.getParam(context, "IS_OUT_LOGIN", false);
                if (isLogin) {                        //判断是否未登录
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                    return;
                }

                // Compares the author's id with MyApp's local id and refuses a self-like with a
                // toast before any callback runs.
                if (mCommentInfoEntity.getUserVo().getUserId().equals(MyApp.getInstance().getLocalId())) {
                    Toaster.showShort("不能给自己点赞哦~");
                    return;
                }
                // The initial "0" is always overwritten: "1" is sent to like when the view is not
                // selected, "0" to unlike when it is.
                String params = "0";
                if (v.isSelected()) {
                    params = "0";
                } else {
                    params = "1";
                }
                // onLiked receives this holder first; then requestLiked sends the comment id, the
                // value and the author's id as a string.
                mSuccess.onLiked(mCommentInfoEntity, this, isSubComment);
                mSuccess.requestLiked(mCommentInfoEntity.getId(), params, mCommentInfoEntity.getUserVo().getUserId() + "");

                break;

            case R.id.mCommentNumTv://回复评论条数
                boolean isLogin2 = (boolean) SharedPreferencesUtils.getParam(context, "IS_OUT_LOGIN", false);
                if (isLogin2) {                        //判断是否未登录
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                    return;
                } else {
                    if (TextUtils.isEmpty(MyApp.getInstance().getUserEntity().getMobilephone()) || MyApp.getInstance().getUserEntity().getMobilephone().length() != 11) {
                        ReadDialogUtil.showBindPhoneDialog(context);
                        return;
                    }
                }
                if (mCommentInfoEntity.getCommentable() == 0) {//评论区已经关闭
                    Toaster.showShort("评论区已关闭");
                    return;
                }
                // The reply-count tap uses WriteSubComment, unlike the reply-row root tap, which
                // uses WriteReplyComment.
                WriteState.getInstance().setIWriteComment(new WriteSubComment());
                LocalitionState.getInstance().getmState().writeComment(this);
                break;

            case R.id.mCommentReportTv://评论举报
                // Reports this comment's id with the fixed type 2.
                mSuccess.report(mCommentInfoEntity.getId(), 2);
                break;

            case R.id.mCommentRootLlyt://评论框点击事件
                initDetails();
                break;

            case R.id.mCommentUserfaceImg://点击查看用户详情
                boolean isLogin3 = (boolean) SharedPreferencesUtils.getParam(context, "IS_OUT_LOGIN", false);
                if (isLogin3) {                        //判断是否未登录
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                    return;
                }
                if (!isHuoXingXiaoShuo()) {
                    // Opens the author's profile, except for the fixed user id checked by
                    // isHuoXingXiaoShuo.
                    ReaderPersonActivity.newInstance(context, mCommentInfoEntity.getUserVo().getUserId() + "");
                }
                break;

            case R.id.mCommentDeleteImg:
                showDeleteDialog();
                break;
        }
    }

    private void initDetails() {
        // Passes the bound record and the day flag to the details screen.
        CommentDetailsActivity.newInstance(context, mCommentInfoEntity, isDay);
    }

    private void initWrite(String resourceId, CommentInfoEntity mMainComent, CommentInfoEntity mCommentInfoEntity) {
        // Builds the writer from the resource id, the main comment and the comment being answered.
        // It shares the callback and the day flag, then adds the fragment over
        // android.R.id.content; addToBackStack lets Back remove it.
        WriteCommentFragment w = WriteCommentFragment.newInstance(resourceId, mMainComent, mCommentInfoEntity);
        w.setICommented(mSuccess);
        w.setDay(isDay);
        ((FragmentActivity) context).getSupportFragmentManager().beginTransaction().add(android.R.id.content, w)
                .addToBackStack(null).show(w).commit();
    }


    /**
     * 绑定子级评论使用。布局复用
     *
     * @param mMainComent
     */
    public void setHeaderResourceInfo(CommentInfoEntity mMainComent) {
        // Must be set before a reply row's userBindWirteComment runs, since that passes this value
        // as the main comment.
        this.mMainComent = mMainComent;
    }

    /**
     * 评论成功回调
     *
     * @param mSuccess
     */
    public void setSuccess(ICommented mSuccess) {
        this.mSuccess = mSuccess;
    }

    @Override
    public void selectOneItem() {
        mDialog.dismiss();
        // Opens the writer with the header comment as main comment, the same as the reply path of
        // userBindWirteComment.
        initWrite(mCommentInfoEntity.getResourceId() + "", mMainComent, mCommentInfoEntity);
    }

    @Override
    public void selectTwoItem() {
        mDialog.dismiss();
        if (mSuccess != null) {
            // Type 2 for replies and 1 for top-level comments; the id must parse as a long,
            // otherwise NumberFormatException is thrown. Here delete is called for replies too.
            mSuccess.requestDelete(Long.parseLong(mCommentInfoEntity.getId()), isSubComment ? 2 : 1);
            mSuccess.delete(mCommentInfoEntity);
        }
    }


    /**
     * 已绑定手机
     */
    @Override
    public void userBindWirteComment() {
        // Replies keep the header comment as the main comment so a new reply joins the same
        // thread, while top-level rows pass themselves as both main comment and target.
        if (isSubComment) {
            //普通子评论回复子评论。更换父级评论
            initWrite(mCommentInfoEntity.getResourceId() + "", mMainComent, mCommentInfoEntity);
        } else {
            //普通父评论。可回复自身
            initWrite(mCommentInfoEntity.getResourceId() + "", mCommentInfoEntity, mCommentInfoEntity);
        }
    }


    /**
     * 未登录
     */
    @Override
    public void userTourdWirteComment() {
        if (loginDiaLog == null) {
            loginDiaLog = new AlertDialogUtils(context, "先让大家认识你再来评论吧!", "那算了");
        }
        loginDiaLog.show();
    }


    private boolean isHuoXingXiaoShuo() {
        // True only when the bound comment's user id equals the fixed string; false when the
        // record, its user or the id is missing, so a row before initData counts as ordinary.
        return mCommentInfoEntity != null && mCommentInfoEntity.getUserVo() != null && !TextUtils.isEmpty(mCommentInfoEntity.getUserVo().getUserId()) && mCommentInfoEntity.getUserVo().getUserId().equals("500000000");
    }

    private void showDeleteDialog() {
        View v = View.inflate(context, R.layout.layout_show_dialog, null);
        TextView deleteInfoTvs = (TextView) v.findViewById(R.id.mTitleTv);
        TextView cancleTvs = (TextView) v.findViewById(R.id.mCancleTv);
        TextView submitTvs = (TextView) v.findViewById(R.id.mSubmitTv);
        deleteInfoTvs.setText("评论删除后不可恢复");
        cancleTvs.setText("取消");
        submitTvs.setText("确定");
        deleteDialog = new AlertDialog.Builder(context, R.style.SignInDialog).create();
        // The dialog is shown before setContentView on its window because AlertDialog installs its
        // own layout when shown, which would replace a view set earlier.
        deleteDialog.show();
        deleteDialog.getWindow().setContentView(v);
        deleteDialog.getWindow().setWindowAnimations(R.style.BottomDialogAnimation);
        deleteDialog.getWindow().findViewById(R.id.mCancleTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
            }
        });
        deleteDialog.getWindow().findViewById(R.id.mSubmitTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the delete request with the same type and id rule as selectTwoItem; only
                // top-level comments are then removed through delete.
                mSuccess.requestDelete(Long.parseLong(mCommentInfoEntity.getId()), isSubComment ? 2 : 1);
                if (!isSubComment) {
                    mSuccess.delete(mCommentInfoEntity);
                }
                // Dismisses 350 ms later rather than at once; the Handler is created on the thread
                // running the click, the main thread, and posts to its looper.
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
