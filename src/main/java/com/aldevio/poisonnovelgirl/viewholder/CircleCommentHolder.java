/*
 * Binds one circle comment entity to a row of views and routes the taps made on that row. A caller
 * builds the holder with a Context, then calls initView to look up the views, initData to fill
 * them from a CircleCommentInfoEntity, and initLinstener to attach click handling. setSuccess
 * supplies the ICircleCommented callback that receives like, delete and refresh requests. initData
 * also fills the picture strip and a preview list, mThumbViewInfoList; a picture tap passes that
 * list to GPreviewBuilder after computeBoundsBackward stores each thumbnail's on-screen rectangle.
 * onClick sends taps to the login, profile, reply, detail or delete flows, and the delete flow
 * goes through a confirm dialog that calls the callback.
 */
package com.aldevio.poisonnovelgirl.viewholder;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.MyApp;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.activity.BindMobileActivity;
import com.aldevio.poisonnovelgirl.activity.LoginActivity;
import com.aldevio.poisonnovelgirl.activity.NovelDetailsActivity;
import com.aldevio.poisonnovelgirl.activity.ReaderPersonActivity;
import com.aldevio.poisonnovelgirl.activity.circle.CircleCommentDetailActivity;
import com.aldevio.poisonnovelgirl.activity.circle.CircleWriteCommentActivity;
import com.aldevio.poisonnovelgirl.activity.circle.CommentReplyActivity;
import com.aldevio.poisonnovelgirl.adapter.circle.ImagesAdapter;
import com.aldevio.poisonnovelgirl.adapter.circle.UserViewInfo;
import com.aldevio.poisonnovelgirl.callback.ICircleCommented;
import com.aldevio.poisonnovelgirl.callback.ISelect;
import com.aldevio.poisonnovelgirl.callback.IWriteComment;
import com.aldevio.poisonnovelgirl.fragment.CircleTalkFragment;
import com.aldevio.poisonnovelgirl.model.circle.CircleCommentInfoEntity;
import com.aldevio.poisonnovelgirl.state.LocalitionState;
import com.aldevio.poisonnovelgirl.state.TouristState;
import com.aldevio.poisonnovelgirl.util.AlertDialogUtils;
import com.aldevio.poisonnovelgirl.util.AndroidUtils;
import com.aldevio.poisonnovelgirl.util.DateUtils;
import com.aldevio.poisonnovelgirl.util.GlideUtils;
import com.aldevio.poisonnovelgirl.util.Logger;
import com.aldevio.poisonnovelgirl.util.SharedPreferencesUtils;
import com.aldevio.poisonnovelgirl.util.Toaster;
import com.aldevio.poisonnovelgirl.view.SelectCommentDialog;
import com.previewlibrary.GPreviewBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子评论Holder
 */
public class CircleCommentHolder implements View.OnClickListener,
        ISelect, IWriteComment {
    /**
     * Used for string resources, Glide loads, dialogs and every activity launch in this holder.
     */
    private Context context;

    /**
     * The like path in onClick and the delete dialog call this without a null check, so setSuccess
     * must run before those taps can happen; only selectTwoItem checks it for null.
     */
    public ICircleCommented mSuccess; //回调

    public LinearLayout mCommentRootLlyt; //评论根布局

    public ImageView mAuthorImg; // 作者标识

    public ImageView mCommentUserfaceImg; //用户头像

    public ImageView mLevelImg; //用户等级

    public ImageView mCommentDeleteImg; //删除图标

    public TextView mMyUserLevelTv; //经验等级

    public TextView mCommentUsernameTv; //用户名

    public TextView mCommentContentTv;  //评论内容

    public TextView mCommentTimeTv; //评论时间

    public TextView mCommentNumTv; //评论数量

    public TextView mCommentLikeNumTv; //点赞数量

    public TextView mCommentTopTv; //置顶标识

    public TextView mCommentSelectTv; //精华标识

    public RelativeLayout mTitleRL; //帖子标签

    public ImageView mTitleIconImg; //帖子标签icon

    public TextView mTitleTv; // 帖子标签标题

    private RelativeLayout mBadgeRL;// 新增徽章所在的布局

    private ImageView mBadgeImg;// 徽章的图标

    private TextView mBadgeTv;// 徽章的标题


    //图片的recycl
    private RecyclerView imageRecy;
    //数量
    public TextView tvSum;

    //RecycleView     图片拖动事件
    private Float scrollX;
    /**
     * Hold the coordinates from the last ACTION_DOWN on the picture strip, so that ACTION_UP can
     * tell a tap from a drag.
     */
    private Float scrollY;

    //关联故事
    public RelativeLayout stroyRela;
    //故事封面
    public ImageView mCircleNovelImg;
    //故事标题
    public TextView mCircleNovelTitle;
    //故事描述
    public TextView mCircleNovelType;
    //story 攻略值
    public TextView mCircleFireValueTv;

    /**
     * Both ISelect callbacks dismiss this dialog before they act.
     */
    private SelectCommentDialog mDialog; //全屏dialog

    /**
     * Replaced on every initData. The background preview thread compares against it to drop
     * results built for an earlier entity.
     */
    private CircleCommentInfoEntity mCommentInfoEntity;//评论信息

    private CircleCommentInfoEntity mMainComent;//主评论的信息

    /**
     * True for a reply. It hides the reply count, is passed on to onLiked, and stops the delete
     * dialog from calling mSuccess.delete.
     */
    private boolean isSubComment;//是否是评论的评论

    /**
     * Recreated on each initData that has pictures. computeBoundsBackward looks up item views
     * through it, so it must be the manager of the current adapter.
     */
    private LinearLayoutManager layoutManager;

    public CircleCommentHolder(Context context) {
        this.context = context;
    }

    /**
     * Passed to CircleCommentDetailActivity whenever details open; it stays true unless setDay
     * changes it.
     */
    private boolean isDay = true;

    public void setDay(boolean day) {
        isDay = day;
    }

    /**
     * Must run before initData and initLinstener, because both dereference these fields; the
     * inflated view must contain every id looked up here.
     */
    public void initView(View view) {

        mCommentRootLlyt =  view.findViewById(R.id.mCommentRootLlyt);

        mAuthorImg =  view.findViewById(R.id.mAuthorImg);

        mCommentUserfaceImg =  view.findViewById(R.id.mCommentUserfaceImg);

        mLevelImg =  view.findViewById(R.id.mLevelImg);

        mCommentDeleteImg =  view.findViewById(R.id.mCommentDeleteImg);

        mMyUserLevelTv =  view.findViewById(R.id.mMyUserLevelTv);

        mCommentUsernameTv =  view.findViewById(R.id.mCommentUsernameTv);

        mCommentContentTv =  view.findViewById(R.id.mCommentContentTv);

        mCommentTimeTv =  view.findViewById(R.id.mCommentTimeTv);

        mCommentNumTv =  view.findViewById(R.id.mCommentNumTv);

        mCommentLikeNumTv =  view.findViewById(R.id.mCommentLikeNumTv);

        mCommentTopTv =  view.findViewById(R.id.mCommentTopTv);

        mCommentSelectTv =  view.findViewById(R.id.mCommentSelectTv);

        mTitleRL =  view.findViewById(R.id.mTitleRL);

        mTitleIconImg =  view.findViewById(R.id.mTitleIconImg);

        mTitleTv =  view.findViewById(R.id.mTitleTv);

        mBadgeRL =  view.findViewById(R.id.mBadgeRL);

        mBadgeImg =  view.findViewById(R.id.mBadgeImg);

        mBadgeTv =  view.findViewById(R.id.mBadgeTv);

        //图片视图recycl
        imageRecy = view.findViewById(R.id.imageRecy);

        //数量
        tvSum = view.findViewById(R.id.tvSum);

        //关联故事
        stroyRela = view.findViewById(R.id.stroyRela);

        //故事封面
        mCircleNovelImg = view.findViewById(R.id.mCircleNovelImg);

        //故事标题
        mCircleNovelTitle = view.findViewById(R.id.mCircleNovelTitle);

        //故事描述
        mCircleNovelType = view.findViewById(R.id.mCircleNovelType);

        //story 攻略值
        mCircleFireValueTv = view.findViewById(R.id.mCircleFireValueTv);
    }

    /**
     * 设置数据源
     *
     * @param mCommentInfoEntity
     * @param isSubComment
     * @param fragment
     */
    public void initData(CircleCommentInfoEntity mCommentInfoEntity, boolean isSubComment, CircleTalkFragment fragment) {
        // toString is called before anything else, so a null entity fails at this point.
        Logger.i(mCommentInfoEntity.toString());
        this.mCommentInfoEntity = mCommentInfoEntity;
        this.isSubComment = isSubComment;
        this.fragment = fragment;
        // Hidden on every bind and never shown again in initData, so the delete path is only
        // reachable once a caller makes this icon visible.
        mCommentDeleteImg.setVisibility(View.GONE);

        //评论用户信息
        if (mCommentInfoEntity.getUserInfo() != null) {

            // The whole block below runs only when user info exists. With a null or empty face
            // URL, the bundled userface drawable is used instead.
            if (!TextUtils.isEmpty(mCommentInfoEntity.getUserInfo().getFacePic())) {
                GlideUtils.loadCirclePicture(context, mCommentInfoEntity.getUserInfo().getFacePic(), mCommentUserfaceImg);
            } else {
                mCommentUserfaceImg.setImageResource(R.drawable.userface);
            }

            // An empty nickname leaves the text as it is, so a reused row keeps its previous name.
            if (!TextUtils.isEmpty(mCommentInfoEntity.getUserInfo().getNickName())) {
                mCommentUsernameTv.setText(mCommentInfoEntity.getUserInfo().getNickName());
            }

            // Collapsed when there is no text, so that no blank gap stays above the pictures.
            if (TextUtils.isEmpty(mCommentInfoEntity.getContent())) {
                mCommentContentTv.setVisibility(View.GONE);
            } else {
                mCommentContentTv.setVisibility(View.VISIBLE);
                //评论内容
                mCommentContentTv.setText(mCommentInfoEntity.getContent());
            }

            List<String> circleTieZiPics = mCommentInfoEntity.getImageFiles();
            // The strip is shown only for a non-null, non-empty picture list; both checks read the
            // same list.
            if (mCommentInfoEntity.getImageFiles() != null && circleTieZiPics.size() != 0) {
                imageRecy.setVisibility(View.VISIBLE);
                //预览图片的集合
                mThumbViewInfoList.clear();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The entries are built on the worker thread and put into the list in one
                        // step on the UI thread, in the same order as the picture URLs, so the
                        // list fills shortly after initData returns rather than at once.
                        final ArrayList<UserViewInfo> infos = new ArrayList<>();
                        for (int i = 0; i < circleTieZiPics.size(); i++) {
                            final String url = circleTieZiPics.get(i);
                            Rect bounds = new Rect();
                            // Each entry starts with an empty Rect; the real bounds are written by
                            // computeBoundsBackward when a picture is tapped.
                            UserViewInfo userViewInfo = new UserViewInfo(url);
                            userViewInfo.setBounds(bounds);
                            infos.add(userViewInfo);
                        }
                        // With the fragment detached there is no activity to post to, and the
                        // built entries are discarded.
                        Activity activity = fragment.getActivity();
                        if (activity == null) {
                            return;
                        }
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Identity check: if the holder was rebound to another entity
                                // while the thread ran, the stale entries are not written.
                                if (CircleCommentHolder.this.mCommentInfoEntity == mCommentInfoEntity) {
                                    mThumbViewInfoList.clear();
                                    mThumbViewInfoList.addAll(infos);
                                }
                            }
                        });
                    }
                }).start();

                // Horizontal layout that refuses horizontal scrolling, so the user cannot drag the
                // strip sideways.
                layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
                    @Override
                    public boolean canScrollHorizontally() {
                        return false;
                    }
                };
                imageRecy.setLayoutManager(layoutManager);
                // The adapter also receives the entity, the fragment and this layout manager,
                // besides the picture URLs.
                ImagesAdapter adapter = new ImagesAdapter(context, circleTieZiPics, mCommentInfoEntity, fragment, layoutManager);
                imageRecy.setAdapter(adapter);
                // Turned off so the strip does not take part in the parent's nested scrolling.
                imageRecy.setNestedScrollingEnabled(false);
                adapter.setmOnItemClickListener(new ImagesAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int i) {
                        // A tap whose index is past the preview list (for example before the
                        // worker thread has filled it) is ignored rather than opening an empty
                        // preview.
                        if (i >= mThumbViewInfoList.size()) {
                            return;
                        }
                        // Bounds are recomputed at tap time, so the preview animation starts from
                        // where the thumbnails are on screen now.
                        computeBoundsBackward(layoutManager.findFirstVisibleItemPosition());  //预览图片的rec
                        // Opens the preview at the tapped picture, with a numeric indicator,
                        // single fling and dragging turned off.
                        GPreviewBuilder.from(fragment)
                                .setData(mThumbViewInfoList)
                                .setCurrentIndex(i)
                                .setSingleFling(true)
                                .setDrag(false)
                                .setType(GPreviewBuilder.IndicatorType.Number)
                                .start();//启动
                    }
                });
                // Returns false, so events still reach the RecyclerView and its item clicks. Tap
                // test: down at (100,40) and up at (103,44) gives deltas of 3 and 4, both ≤5, so
                // details open; up at (110,40) gives dx 10, so nothing happens.
                imageRecy.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                            scrollX = motionEvent.getX();
                            scrollY = motionEvent.getY();
                        }
                        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                            if (view.getId() != 0) {
                                if (Math.abs(scrollX - motionEvent.getX()) <= 5) {
                                    if (Math.abs(scrollY - motionEvent.getY()) <= 5) {
                                        //点击（未拖动）时进入详情
                                        initDetails();
                                    }
                                }
                            }
                        }
                        return false;
                    }
                });
            } else {
                imageRecy.setVisibility(View.GONE);
            }

            //时间
            long time = mCommentInfoEntity.getCreateTime();
            if (time == 0) {
                time = mCommentInfoEntity.getCreateTime();
            }
            // The creation time is turned into display text by DateUtils.time2Date.
            mCommentTimeTv.setText(DateUtils.time2Date(time));

            //评论数
            if (isHuoXingXiaoShuo()) {
                // For the account matched by isHuoXingXiaoShuo the count is hidden. Otherwise
                // top-level comments show it, with zero replaced by the comment label: replyCount
                // 0 shows R.string.comment, and 12 shows "12".
                mCommentNumTv.setVisibility(View.GONE);
            } else {
                if (!isSubComment) { //如果不是子评论显示评论
                    mCommentNumTv.setVisibility(View.VISIBLE);
                    mCommentNumTv.setText(mCommentInfoEntity.getReplyCount() == 0 ? context.getString(R.string.comment) : mCommentInfoEntity.getReplyCount() + "");
                } else {
                    mCommentNumTv.setVisibility(View.GONE);
                }
            }

            //点赞数
            if (mCommentInfoEntity.getIsLike() != 0) { //1 已赞
                // The selected state drives the liked styling, and onClick reads it back to choose
                // the request: selected sends "0", unselected sends "1".
                mCommentLikeNumTv.setSelected(true);
            } else {
                mCommentLikeNumTv.setSelected(false);
            }
            // Zero likes shows the R.string.like label instead of "0".
            mCommentLikeNumTv.setText(mCommentInfoEntity.getLikesCount() == 0 ? context.getString(R.string.like) : mCommentInfoEntity.getLikesCount() + "");

            //1：普通 2：精华（无置顶），3：置顶 4：置顶且精华
            int type = mCommentInfoEntity.getType();
            // Any type outside 1 to 4 is treated like type 1, with both badges hidden.
            switch (type) {
                case 1:
                    mCommentTopTv.setVisibility(View.GONE);

                    mCommentSelectTv.setVisibility(View.GONE);
                    break;
                case 2:
                    mCommentTopTv.setVisibility(View.GONE);

                    mCommentSelectTv.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    mCommentTopTv.setVisibility(View.VISIBLE);

                    mCommentSelectTv.setVisibility(View.GONE);
                    break;
                case 4:
                    mCommentTopTv.setVisibility(View.VISIBLE);

                    mCommentSelectTv.setVisibility(View.VISIBLE);
                    break;
                default:
                    mCommentTopTv.setVisibility(View.GONE);

                    mCommentSelectTv.setVisibility(View.GONE);
                    break;
            }


            //关联故事
            final CircleCommentInfoEntity.StoryInfoBean storyEntity = mCommentInfoEntity.getStoryInfo();
            if (storyEntity == null) {
                // With no linked story the card is hidden, and none of its fields or its click
                // listener are touched.
                stroyRela.setVisibility(View.GONE);
            } else {
                stroyRela.setVisibility(View.VISIBLE);

                // An empty cover URL leaves the previous cover image in place.
                if (!TextUtils.isEmpty(storyEntity.getCover())) {
                    GlideUtils.loadNovelCover(context, mCommentInfoEntity.getStoryInfo().getCover(), mCircleNovelImg);
                }

                if (!TextUtils.isEmpty(storyEntity.getName())) {
                    mCircleNovelTitle.setText(storyEntity.getName());
                }

                // The subtitle is chosen in steps that overwrite each other: author only gives the
                // author, type only gives the type, and both give "author|type" (author "A", type
                // "B" gives "A|B"); with neither, the old text stays.
                if (!TextUtils.isEmpty(storyEntity.getAuthor())) {
                    mCircleNovelType.setText(storyEntity.getAuthor());
                }

                if (!TextUtils.isEmpty(storyEntity.getType())) {
                    mCircleNovelType.setText(storyEntity.getType());
                }

                if (!TextUtils.isEmpty(storyEntity.getAuthor()) && !TextUtils.isEmpty(storyEntity.getType())) {
                    mCircleNovelType.setText(storyEntity.getAuthor() + "|" + storyEntity.getType());
                }

                // The fire value is turned into a string and then formatted by
                // AndroidUtils.getValue.
                mCircleFireValueTv.setText(AndroidUtils.getValue(storyEntity.getFireValue() + ""));

                // The listener captures the final storyEntity, so a tap opens the story of this
                // bind, passing its id as a string and a fixed source label.
                stroyRela.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NovelDetailsActivity.newInstance(context, storyEntity.getId() + "", "站内消息");
                    }
                });

            }
        }


    }

    // 预览图片的rec
    ArrayList<UserViewInfo> mThumbViewInfoList = new ArrayList<>();
    /**
     * Set in initData. The preview is started from it, and the worker thread reaches its activity
     * through it.
     */
    private CircleTalkFragment fragment;

    /**
     * For each position from the given first-visible index to the end of the preview list, finds
     * the item view and stores its global visible rect in the matching UserViewInfo; positions
     * with no view get an empty Rect. The image id looked up is oneimg when there is exactly one
     * picture, and imgOne otherwise.
     */
    private void computeBoundsBackward(int findFirstVisibleItemPosition) {
        if (mThumbViewInfoList.size() == 1) {
            for (int i = findFirstVisibleItemPosition; i < mThumbViewInfoList.size(); i++) {
                View itemView = layoutManager.findViewByPosition(i);
                Rect bounds = new Rect();
                if (itemView != null) {
                    ImageView mImageOne = itemView.findViewById(R.id.oneimg);
                    mImageOne.getGlobalVisibleRect(bounds);
                }
                mThumbViewInfoList.get(i).setBounds(bounds);
            }
        } else {
            for (int i = findFirstVisibleItemPosition; i < mThumbViewInfoList.size(); i++) {
                View itemView = layoutManager.findViewByPosition(i);
                Rect bounds = new Rect();
                if (itemView != null) {
                    ImageView mImageOne = itemView.findViewById(R.id.imgOne);
                    mImageOne.getGlobalVisibleRect(bounds);
                }
                mThumbViewInfoList.get(i).setBounds(bounds);
            }
        }

    }



    /**
     * 设置监听
     *
     * @param mIsHeader
     */
    public void initLinstener(boolean mIsHeader) {

        // Like is always wired. For the account matched by isHuoXingXiaoShuo the method stops
        // here, so avatar, count, delete and root taps do nothing. A header row (mIsHeader true)
        // skips the root listener, so tapping it does not open its own details.
        mCommentLikeNumTv.setOnClickListener(this);
        if (isHuoXingXiaoShuo()) {
            return;
        }

        //如果不是头部则设置监听
        if (!mIsHeader) {
            mCommentRootLlyt.setOnClickListener(this);
        }

        mCommentUserfaceImg.setOnClickListener(this);

        mCommentNumTv.setOnClickListener(this);

        mCommentDeleteImg.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Only the views wired in initLinstener send clicks here, and they are dispatched by view
        // id.
        switch (v.getId()) {
            case R.id.mCommentUserfaceImg:
                // A true IS_OUT_LOGIN preference (default false) sends the user to the login
                // screen instead of the profile page.
                if ((Boolean) SharedPreferencesUtils.getParam(context, "IS_OUT_LOGIN", false)) { //游客
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                } else if (!isHuoXingXiaoShuo()) { //不为火星人
                    ReaderPersonActivity.newInstance(context, mCommentInfoEntity.getUserInfo().getUserId() + ""); //进入主页
                }
                break;

            case R.id.mCommentLikeNumTv:
                if ((Boolean) SharedPreferencesUtils.getParam(context, "IS_OUT_LOGIN", false)) { //游客
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                } else {
                    // Liking your own comment is blocked by comparing the author id with MyApp's
                    // local id; a toast is shown and no request is made.
                    if (mCommentInfoEntity.getUserInfo().getUserId().equals(MyApp.getInstance().getLocalId())) {
                        Toaster.showShort("不能给自己点赞哦~");
                        return;
                    }

                    String likeState = "1";
                    if (v.isSelected()) {
                        likeState = "0";
                    } else {
                        likeState = "1";
                    }
                    // onLiked is called before the network request, so the callback can update the
                    // row right away.
                    mSuccess.onLiked(mCommentInfoEntity, this, isSubComment);
                    mSuccess.requestLiked(mCommentInfoEntity.getId(), likeState,
                            mCommentInfoEntity.getUserInfo().getUserId() + "");//请求网络
                }
                break;

            case R.id.mCommentNumTv: //评论
                Boolean aBoolean = (Boolean) SharedPreferencesUtils.getParam(context, "IS_OUT_LOGIN", false);
                // Replying needs a state other than tourist and a logged-in user; otherwise the
                // bind-mobile screen opens.
                if ((LocalitionState.getInstance().getmState() instanceof TouristState) || aBoolean) { //在游客状态状态下 || 退出登录之后
                    Intent intent = new Intent(context, BindMobileActivity.class);
                    context.startActivity(intent);
                } else {
                    CommentReplyActivity.newInstance(context, mCommentInfoEntity.getBoardId() + "", mCommentInfoEntity.getId(), "0",
                            mCommentInfoEntity.getUserInfo().getUserId() + "",
                            mCommentInfoEntity.getUserInfo().getNickName());
                }
                break;

            case R.id.mCommentRootLlyt: //根布局
                initDetails();
                break;

            case R.id.mCommentDeleteImg:
                showDeleteDialog();        //删除的弹窗
                break;
        }
    }

    /**
     * Shared by the root-layout tap and the picture-strip tap test, so both open the same detail
     * screen.
     */
    private void initDetails() {
        CircleCommentDetailActivity.newInstance(context, mCommentInfoEntity, isDay);
    }

    /**
     * 设置主评论信息
     *
     * @param entity
     */
    public void setHeaderResourceInfo(CircleCommentInfoEntity entity) {
        mMainComent = entity;
    }

    public void setSuccess(ICircleCommented success) {
        mSuccess = success;
    }

    @Override
    public void selectOneItem() {
        // The first option dismisses the dialog and opens the comment-writing screen.
        mDialog.dismiss();
        Intent intent = new Intent(context, CircleWriteCommentActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void selectTwoItem() {
        // Same order as the confirm dialog: the network delete first, then local removal. The
        // string id is parsed with Long.parseLong, which throws NumberFormatException for a
        // non-numeric id.
        mDialog.dismiss();
        if (mSuccess != null) {
            mSuccess.requestDelete(Long.parseLong(mCommentInfoEntity.getId()));  //调用删除网络请求
            mSuccess.delete(mCommentInfoEntity); //将删除的itme--id传递过去  供adapter判断
        }
    }

    private AlertDialogUtils loginDiaLog;// 弹出登录提示

    @Override
    public void userTourdWirteComment() { //游客写评论时弹出登录提示
        // Created on first use and reused for later taps.
        if (loginDiaLog == null) {
            loginDiaLog = new AlertDialogUtils(context, "先让大家认识你再来评论吧!", "那算了");
        }
        loginDiaLog.show();
    }

    @Override
    public void userBindWirteComment() {

    }

    /**
     * 是否是小火星小说
     *
     * @return
     */
    private boolean isHuoXingXiaoShuo() {
        // Returns true only when the author's userId equals the fixed string "500000000"; a null
        // entity, null user info or empty id all give false.
        if (mCommentInfoEntity != null && mCommentInfoEntity.getUserInfo() != null
                && !TextUtils.isEmpty(mCommentInfoEntity.getUserInfo().getUserId())) { //用户id不为null
            if (mCommentInfoEntity.getUserInfo().getUserId().equals("500000000")) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * 删除弹窗
     */
    private AlertDialog deleteDialog;

    /**
     * Builds a new view and dialog on each call. setContentView comes after show() because
     * AlertDialog installs its own layout when it is first shown, which would replace content set
     * earlier.
     */
    private void showDeleteDialog() {
        View view = View.inflate(context, R.layout.layout_show_dialog, null);
        TextView mTitleTv = (TextView) view.findViewById(R.id.mTitleTv);
        TextView mCancleTv = (TextView) view.findViewById(R.id.mCancleTv);
        TextView mSubmitTv = (TextView) view.findViewById(R.id.mSubmitTv);
        mTitleTv.setText("评论删除后不可恢复");
        mCancleTv.setText("取消");
        mSubmitTv.setText("确定");

        deleteDialog = new AlertDialog.Builder(context, R.style.SignInDialog).create();
        deleteDialog.show();
        deleteDialog.getWindow().setContentView(view);
        deleteDialog.getWindow().setWindowAnimations(R.style.BottomDialogAnimation); //添加动画

        deleteDialog.getWindow().findViewById(R.id.mCancleTv).setOnClickListener(new View.OnClickListener() { //取消
            @Override
            public void onClick(View view) {
                deleteDialog.dismiss();//取消对话框
            }
        });

        deleteDialog.getWindow().findViewById(R.id.mSubmitTv).setOnClickListener(new View.OnClickListener() { //确定
            @Override
            public void onClick(View v) {
                // Confirm sends the delete request, removes only top-level comments from the list
                // through delete, then calls onCommented so the caller can refresh; all three run
                // before any server reply.
                mSuccess.requestDelete(Long.parseLong(mCommentInfoEntity.getId()));  //调用删除网络请求

                if (!isSubComment) {
                    mSuccess.delete(mCommentInfoEntity); //将删除的itme--id传递过去  供adapter判断
                }

                //删除成功之后回传刷新
                mSuccess.onCommented(mCommentInfoEntity);

                // A Handler built without a looper uses the looper of the current thread, here the
                // main thread of the click, and it closes the dialog 350 ms later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        deleteDialog.dismiss();
                    }
                }, 350);
            }
        });

    }


    /**
     * 处理子Item的点击事件
     *
     * @param rv
     * @param listener
     */
    public static void setOnMarginClickListener(final RecyclerView rv, final View.OnClickListener listener) {
        // Returns without doing anything when either the RecyclerView or the listener is null.
        if (rv == null || listener == null) {
            return;
        }
        final GestureDetector gestureDetector = new GestureDetector(rv.getContext(),
                new GestureDetector.OnGestureListener() {
                    @Override
                    public boolean onDown(MotionEvent motionEvent) {
                        return false;
                    }

                    @Override
                    public void onShowPress(MotionEvent motionEvent) {
                    }

                    @Override
                    public boolean onSingleTapUp(MotionEvent motionEvent) {
                        // A single tap calls the listener with the RecyclerView as the clicked
                        // view; returning false leaves the event marked as not consumed.
                        if (listener != null) {
                            listener.onClick(rv);
                        }
                        return false;
                    }

                    @Override
                    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
                        return false;
                    }

                    @Override
                    public void onLongPress(MotionEvent motionEvent) {
                    }


                    @Override
                    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
                        return false;
                    }
                });
    }

}
