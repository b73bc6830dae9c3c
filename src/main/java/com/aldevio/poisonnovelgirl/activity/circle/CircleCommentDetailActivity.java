/*
 * Shows one circle comment as a full-window dialog-style screen, with its replies below it in a
 * pull-to-refresh list that loads ten replies per page. A caller starts it through newInstance,
 * which passes the comment and a day/night flag in the intent. setUpData reads them and initialize
 * builds the views, the header and the first page request. Network results arrive in
 * onJSONObjectSuccess keyed by request code. Reply pages build up in mAllCommentList, which the
 * inner adapter reads directly. Reply holders and EventBus events call back into the
 * ICircleCommentedReply methods, and most of those end in a local count change or a reload of page
 * one through onRefreshData.
 */
package com.aldevio.poisonnovelgirl.activity.circle;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.MyApp;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.activity.BaseActivity;
import com.aldevio.poisonnovelgirl.activity.LoginActivity;
import com.aldevio.poisonnovelgirl.activity.NovelDetailsActivity;
import com.aldevio.poisonnovelgirl.adapter.circle.CommentImageAdapter;
import com.aldevio.poisonnovelgirl.adapter.circle.UserViewInfo;
import com.aldevio.poisonnovelgirl.callback.ICircleCommentedReply;
import com.aldevio.poisonnovelgirl.callback.IWriteComment;
import com.aldevio.poisonnovelgirl.fragment.WriteCircleCommentFragment;
import com.aldevio.poisonnovelgirl.http.ResultDataUtils;
import com.aldevio.poisonnovelgirl.model.StoryVoEntity;
import com.aldevio.poisonnovelgirl.model.UserEntity;
import com.aldevio.poisonnovelgirl.model.circle.CircleCommentInfoEntity;
import com.aldevio.poisonnovelgirl.model.circle.CircleCommentRelyEntity;
import com.aldevio.poisonnovelgirl.model.circle.CircleCommentRelysEntity;
import com.aldevio.poisonnovelgirl.model.circle.CircleReplyRelysEntity;
import com.aldevio.poisonnovelgirl.observer.EventRefreshComment;
import com.aldevio.poisonnovelgirl.observer.circle.EventCircleComment;
import com.aldevio.poisonnovelgirl.observer.circle.EventCircleLiked;
import com.aldevio.poisonnovelgirl.observer.circle.EventCircleReplyComment;
import com.aldevio.poisonnovelgirl.observer.circle.EventComReplyWrite;
import com.aldevio.poisonnovelgirl.state.LocalitionState;
import com.aldevio.poisonnovelgirl.state.TouristState;
import com.aldevio.poisonnovelgirl.util.AlertDialogUtils;
import com.aldevio.poisonnovelgirl.util.AndroidUtils;
import com.aldevio.poisonnovelgirl.util.DateUtils;
import com.aldevio.poisonnovelgirl.util.GlideUtils;
import com.aldevio.poisonnovelgirl.util.Logger;
import com.aldevio.poisonnovelgirl.util.NetUtils;
import com.aldevio.poisonnovelgirl.util.ParseUtils;
import com.aldevio.poisonnovelgirl.util.QRCodeUtil;
import com.aldevio.poisonnovelgirl.util.SharedPreferencesUtils;
import com.aldevio.poisonnovelgirl.util.Toaster;
import com.aldevio.poisonnovelgirl.util.utils.FilesUtils;
import com.aldevio.poisonnovelgirl.util.view.GetWithHeight;
import com.aldevio.poisonnovelgirl.view.CircleCommentSharePanel;
import com.aldevio.poisonnovelgirl.viewholder.CircleCommentReplysHolder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.previewlibrary.GPreviewBuilder;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Handles clicks, pull-to-refresh, the comment-writing callbacks and the reply-holder callbacks
 * itself. It passes itself to each CircleCommentReplysHolder through setSuccess, so actions on the
 * header or on any reply row come back to the methods below.
 */
public class CircleCommentDetailActivity extends BaseActivity implements View.OnClickListener, IWriteComment, PullToRefreshBase.OnRefreshListener<ListView>, ICircleCommentedReply {
    private ViewStub mRecordErrorVs;
    private TextView mReLoadTv;
    /**
     * Inflated from the ViewStub by initErrorNetView. initialize uses it as the list's empty view
     * when it finds no network connection.
     */
    private View errorView;
    private Context context;
    private PullToRefreshListView mCommentDetailsLv;
    private CircleCommentDetailActivity.CommentDetailListAdapter mAdapter;
    private ArrayList<CircleReplyRelysEntity> mReplyList;
    /**
     * Holds only the page most recently parsed in getResourceListData. mAllCommentList below is
     * the running list of every loaded page, and the adapter renders that one.
     */
    private ArrayList<CircleCommentRelysEntity> mCommentList;
    private ArrayList<CircleReplyRelysEntity> mAllReplyList = new ArrayList<>();
    private ArrayList<CircleCommentRelysEntity> mAllCommentList = new ArrayList<>();
    /**
     * Searched by onCommented and by the delete confirmation. When the entity is not found there,
     * both fall back to onRefreshData.
     */
    private ArrayList<CircleCommentInfoEntity> mAllComment = new ArrayList<>();
    private LinearLayout mCommentReplyLlyt;
    private EditText mCommentDetailsEdTxt;
    /**
     * Starts as day mode and is overwritten in setUpData from the "isDay" intent extra. It picks
     * the theme, the input background and the styling of each reply holder.
     */
    private boolean isDay = true;

    private int boardId;
    /**
     * One-based page index sent as "pageNo". onRefreshData and the EventComReplyWrite handler
     * reset it to 1. onRefresh and requestReply advance it.
     */
    private int pageNo = 1;
    private String id;
    /**
     * Gates page advancing in onRefresh. The code shown here only ever assigns it true.
     */
    private boolean isRefresh = true;
    private CircleReplyRelysEntity mRelysEntity;


    /**
     * The comment passed in the intent. Its like and reply counts are changed locally, so the
     * header can update before or without a reload.
     */
    private CircleCommentInfoEntity mMainComent;
    /**
     * The reply that userBindWirteComment answers. It is also carried by the events posted after
     * request codes 108 and 109.
     */
    private CircleCommentRelysEntity mResourceInfo;
    private RelativeLayout title_bar;
    private ImageView imgBack, imgRight;
    private TextView tvTitle;
    private AlertDialog myDialog = null;
    private ImageView mCommentUserfaceImg, mCommentDeleteImg;
    private TextView mCommentUsernameTv, mCommentContentTv, mCommentTimeTv, mHotItemTitleTv,
            mCommentLikeNumTv, mCommentNumTv, mHotItemMoreTv;
    private View mCommentEmptyView;

    //分享
    private ImageView mNovelImg, mCodeImg, mCircleNovelImg;
    private TextView mBookNameTv, mBrifeTv, mCircleNovelTitle, mCircleNovelType, mCircleFireValueTv;
    private ScrollView mScrollView;
    private AlertDialogUtils loginDiaLog;
    private RelativeLayout stroyRela;
    private CircleCommentReplysHolder mainHolder;
    /**
     * Set from onLiked. It is read by requestReply and by the delete confirmation, where a false
     * value makes the screen post EventRefreshComment and close.
     */
    private volatile boolean isSubComment;
    private AlertDialog deleteDialog;

    /**
     * Any reply-comment event reloads the reply list from page one. The event is delivered on the
     * main thread because the handler touches views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventBus(EventCircleReplyComment event) {
        onRefreshData();
    }

    /**
     * A new reply was written elsewhere. The header count is bumped locally (for example 4 becomes
     * "5") and page one is fetched again. The list is cleared first, so the new page replaces the
     * old rows instead of being appended.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventBus(EventComReplyWrite event) {
        int count = mMainComent.getReplyCount() + 1;
        mMainComent.setReplyCount(count);
        mCommentNumTv.setText(count == 0 ? context.getString(R.string.comment) : count + "");
        pageNo = 1;
        isRefresh = true;
        mAllCommentList.clear();
        requestCommentData();
    }

    /**
     * The extra keys here must match the ones read in setUpData. The entity travels as a
     * Serializable extra and is read back with getSerializableExtra.
     */
    public static void newInstance(Context context, CircleCommentInfoEntity Entity, boolean isDay) {
        Intent intent = new Intent(context, CircleCommentDetailActivity.class);
        intent.putExtra("CircleCommentInfoEntity", Entity);
        intent.putExtra("isDay", isDay);
        context.startActivity(intent);
    }

    /**
     * Reads the comment and the day flag from the intent. The theme is set before setContentView
     * because Android applies a theme only to views inflated after it is set. If the
     * "CircleCommentInfoEntity" extra is missing, getBoardId is called on null and throws.
     */
    @Override
    protected void setUpData() {
        context = this;
        mMainComent = (CircleCommentInfoEntity) getIntent().getSerializableExtra("CircleCommentInfoEntity");
        boardId = mMainComent.getBoardId();
        id = mMainComent.getId();
        isDay = getIntent().getBooleanExtra("isDay", true);
        if (isDay) {
            setTheme(R.style.BaseDiaLogActivity_DayTheme);
        } else {
            setTheme(R.style.BaseDiaLogActivity_NightTheme);
        }

        setContentView(R.layout.activity_comment_detail);
    }

    /**
     * The window is stretched to full size because the theme is a dialog style. initView must run
     * before initHeaderView, since the header is attached to mCommentDetailsLv. When offline, no
     * request is made and the error view becomes the list's empty view.
     */
    @Override
    protected void initialize() {
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        initView();
        initHeaderView();
        if (!NetUtils.isConnected(MyApp.getInstance())) {
            mCommentDetailsLv.setEmptyView(errorView);
        } else {
            requestCommentData();
        }
    }

    /**
     * The right-hand "more" icon is shown only when IS_OUT_LOGIN is false, meaning the user is
     * logged in. Its dialog holds the share and delete actions.
     */
    @Override
    public void initTitleBar() {
        super.initTitleBar();
        title_bar = (RelativeLayout) findViewById(R.id.title_bar);
        imgBack = (ImageView) findViewById(R.id.imgBack);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        imgRight = (ImageView) findViewById(R.id.imgRight);
        tvTitle.setText("评论详情");
        Boolean isTourist = (Boolean) SharedPreferencesUtils.getParam(context, "IS_OUT_LOGIN", false);
        if (!isTourist) {
            imgRight.setVisibility(View.VISIBLE);
        } else {
            imgRight.setVisibility(View.GONE);
        }
        imgBack.setOnClickListener(this);
        imgRight.setOnClickListener(this);
    }


    private void initView() {
        // ADJUST_RESIZE shrinks the window when the soft keyboard opens, so the reply input at the
        // bottom stays visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mCommentDetailsLv = (PullToRefreshListView) findViewById(R.id.mCommentDetailsLv);
        mCommentReplyLlyt = (LinearLayout) findViewById(R.id.mCommentReplyLlyt);
        mCommentDetailsEdTxt = (EditText) findViewById(R.id.mCommentDetailsEdTxt);

        // These views form the share card inside mScrollView. sharePic renders that card to a
        // bitmap, and setShareView fills it in.
        mScrollView = (ScrollView) findViewById(R.id.mScrollView);
        mNovelImg = (ImageView) findViewById(R.id.mNovelImg);
        mBookNameTv = (TextView) findViewById(R.id.mBookNameTv);
        mBrifeTv = (TextView) findViewById(R.id.mBrifeTv);
        mCodeImg = (ImageView) findViewById(R.id.mCodeImg);

        if (isDay) {
            mCommentDetailsEdTxt.setBackgroundResource(R.drawable.shape_comment_edtxt);
        } else {
            mCommentDetailsEdTxt.setBackgroundResource(R.drawable.shape_comment_edtxt_night);
        }
        // The input does not take text here; tapping it only routes the user. Tourist-state or
        // logged-out users get the login prompt. Others open CommentReplyActivity with the board
        // id, the comment id, the literal "0", the author's user id and the author's nickname.
        mCommentDetailsEdTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (LocalitionState.getInstance().getmState() instanceof TouristState || (Boolean) SharedPreferencesUtils.getParam(context, "IS_OUT_LOGIN", false)) {
                    userTourdWirteComment();
                } else {
                    CommentReplyActivity.newInstance(context, mMainComent.getBoardId() + "", mMainComent.getId(), "0",
                            mMainComent.getUserInfo().getUserId() + "", mMainComent.getUserInfo().getNickName());
                }
            }
        });

        // Both pull directions call onRefresh once getResourceListData switches the mode to BOTH.
        mCommentDetailsLv.setOnRefreshListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng page tracking keyed by class name. It is paired with onPageEnd in onPause.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    private RecyclerView recyImage;
    private LinearLayoutManager layoutManager;
    /**
     * Preview entries for GPreviewBuilder, one per image URL and in the same order as
     * circleTieZiPics, so an adapter position can be used directly as the preview index.
     */
    ArrayList<UserViewInfo> mThumbViewInfoList = new ArrayList<>();
    private UserViewInfo item;

    /**
     * Builds the list header: author, text, images, time, like and reply counters, and an optional
     * story card. At the end it binds mainHolder to the same header view and adds the header to
     * the ListView.
     */
    private void initHeaderView() {
        // Inflated without a parent because addHeaderView attaches it at the end of this method.
        View headView = LayoutInflater.from(this).inflate(R.layout.item_comment_detail_header, null);
        mCommentUserfaceImg = (ImageView) headView.findViewById(R.id.mCommentUserfaceImg);
        mCommentUsernameTv = (TextView) headView.findViewById(R.id.mCommentUsernameTv);
        mCommentContentTv = (TextView) headView.findViewById(R.id.mCommentContentTv);
        mCommentTimeTv = (TextView) headView.findViewById(R.id.mCommentTimeTv);
        mCommentDeleteImg = (ImageView) headView.findViewById(R.id.mCommentDeleteImg);

        recyImage = (RecyclerView) headView.findViewById(R.id.recyImage);

        mHotItemTitleTv = (TextView) headView.findViewById(R.id.mHotItemTitleTv);
        mHotItemMoreTv = (TextView) headView.findViewById(R.id.mHotItemMoreTv);
        mCommentLikeNumTv = (TextView) headView.findViewById(R.id.mCommentLikeNumTv);
        mCommentNumTv = (TextView) headView.findViewById(R.id.mCommentNumTv);
        stroyRela = (RelativeLayout) headView.findViewById(R.id.stroyRela);
        mCircleNovelImg = (ImageView) headView.findViewById(R.id.mCircleNovelImg);
        mCircleFireValueTv = (TextView) headView.findViewById(R.id.mCircleFireValueTv);
        mCircleNovelType = (TextView) headView.findViewById(R.id.mCircleNovelType);
        mCircleNovelTitle = (TextView) headView.findViewById(R.id.mCircleNovelTitle);
        mCommentEmptyView = headView.findViewById(R.id.mCommentEmptyView);


        // The header's section title and its hidden "more" link are reused to label the reply list
        // below.
        mHotItemTitleTv.setText("全部回复");
        mHotItemMoreTv.setVisibility(View.INVISIBLE);
        mCommentLikeNumTv.setOnClickListener(this);
        mCommentNumTv.setOnClickListener(this);
        if (mMainComent.getUserInfo() != null) {
            if (!TextUtils.isEmpty(mMainComent.getUserInfo().getFacePic())) {
                GlideUtils.loadCirclePicture(context, mMainComent.getUserInfo().getFacePic(), mCommentUserfaceImg);
            } else {
                mCommentUserfaceImg.setImageResource(R.drawable.userface);
            }
            if (!TextUtils.isEmpty(mMainComent.getUserInfo().getNickName())) {
                mCommentUsernameTv.setText(mMainComent.getUserInfo().getNickName());
            }
            if (TextUtils.isEmpty(mMainComent.getContent())) {
                mCommentContentTv.setVisibility(View.GONE);
            } else {
                mCommentContentTv.setVisibility(View.VISIBLE);
                mCommentContentTv.setText(mMainComent.getContent());
            }
            circleTieZiPics = mMainComent.getImageFiles();

            // Three cases: a null image list and an empty one both hide the image strip. A
            // non-empty list shows it and fills the preview entries.
            if (mMainComent.getImageFiles() == null) {
                recyImage.setVisibility(View.GONE);
            } else if (mMainComent.getImageFiles().size() != 0) {
                recyImage.setVisibility(View.VISIBLE);
                // The worker thread only hands each URL back to the UI thread. Posts made with
                // runOnUiThread from a background thread run in order, so mThumbViewInfoList ends
                // up in the same order as circleTieZiPics. Each entry starts with an empty Rect
                // that computeBoundsBackward fills before a preview opens.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        for (int i = 0; i < circleTieZiPics.size(); i++) {
                            final String mImageUrl = circleTieZiPics.get(i);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Rect bounds = new Rect();
                                    item = new UserViewInfo(mImageUrl);
                                    item.setBounds(bounds);
                                    mThumbViewInfoList.add(item);
                                }
                            });
                        }
                    }
                }).start();

                // A vertical list with nested scrolling off, so the strip scrolls with the outer
                // ListView instead of on its own.
                layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
                recyImage.setLayoutManager(layoutManager);
                // 创建Adapter，并指定数据集
                CommentImageAdapter adapter = new CommentImageAdapter(context, circleTieZiPics, mMainComent.getImageMapFiles());
                recyImage.setAdapter(adapter);
                recyImage.setNestedScrollingEnabled(false);
                adapter.setmOnItemClickListener(new CommentImageAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // Thumbnail screen positions are measured just before opening the preview,
                        // starting from the first visible row, so the preview can animate from
                        // where each image sits. The tapped adapter position becomes the preview's
                        // start index.
                        computeBoundsBackward(layoutManager.findFirstVisibleItemPosition());
                        GPreviewBuilder.from(CircleCommentDetailActivity.this)
                                .setData(mThumbViewInfoList)
                                .setCurrentIndex(position)
                                .setSingleFling(true)
                                .setDrag(false)
                                .setType(GPreviewBuilder.IndicatorType.Number)
                                .start();
                    }
                });
            } else {
                recyImage.setVisibility(View.GONE);
            }

        }
        long ts = mMainComent.getCreateTime();
        if (ts == 0) {
            ts = mMainComent.getCreateTime();
        }
        mCommentTimeTv.setText(DateUtils.time2Date(ts));
        // Any non-zero isLike counts as liked. The selected state drives the highlighted style of
        // the counter.
        if (mMainComent.getIsLike() != 0) {
            mCommentLikeNumTv.setSelected(true);
        } else {
            mCommentLikeNumTv.setSelected(false);
        }
        // A zero count shows the like label string instead of "0". The reply counter below follows
        // the same rule.
        mCommentLikeNumTv.setText(mMainComent.getLikesCount() == 0 ? context.getString(R.string.like) : "" + mMainComent.getLikesCount());
        if (mMainComent.getReplyCount() != 0) {
            mCommentNumTv.setSelected(true);
        } else {
            mCommentNumTv.setSelected(false);
        }
        mCommentNumTv.setText(mMainComent.getReplyCount() == 0 ? context.getString(R.string.comment) : "" + mMainComent.getReplyCount());
        // The story card is shown only when the comment carries story info. Tapping it opens that
        // novel's detail page.
        final CircleCommentInfoEntity.StoryInfoBean storyEntity = mMainComent.getStoryInfo();
        if (storyEntity == null) {
            stroyRela.setVisibility(View.GONE);
        } else {
            stroyRela.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(storyEntity.getCover())) {
                GlideUtils.loadRoundPicture(context, storyEntity.getCover(), mCircleNovelImg, 4);
            }
            if (!TextUtils.isEmpty(storyEntity.getName())) {
                mCircleNovelTitle.setText(storyEntity.getName());
            }
            // The second line is resolved in steps: the author alone, then the type alone
            // overriding it, and finally "author|type" when both exist. For example, author "A"
            // with type "B" ends as "A|B".
            if (!TextUtils.isEmpty(storyEntity.getAuthor())) {
                mCircleNovelType.setText(storyEntity.getAuthor());
            }
            if (!TextUtils.isEmpty(storyEntity.getType())) {
                mCircleNovelType.setText(storyEntity.getType());
            }
            if (!TextUtils.isEmpty(storyEntity.getAuthor()) && !TextUtils.isEmpty(storyEntity.getType())) {
                mCircleNovelType.setText(storyEntity.getAuthor() + "|" + storyEntity.getType());
            }
            // The fire value is turned into a string and formatted by AndroidUtils.getValue before
            // display.
            mCircleFireValueTv.setText(AndroidUtils.getValue(storyEntity.getFireValue() + ""));
            stroyRela.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NovelDetailsActivity.newInstance(CircleCommentDetailActivity.this, "" + storyEntity.getId(), "站内消息");
                }
            });
        }

        // Filling the share card here starts the QR-code thread early, so the image can be ready
        // before the user picks share.
        setShareView();

        // The header gets its own holder, so like and reply actions on the main comment's holder
        // views reach this activity through setSuccess.
        mainHolder = new CircleCommentReplysHolder(this);
        mainHolder.setSuccess(this);
        mainHolder.initView(headView);
        mCommentDetailsLv.getRefreshableView().addHeaderView(headView);
    }

    private List<String> circleTieZiPics;

    public void setDay(boolean day) {
        isDay = day;
    }

    /**
     * 请求评论的回复列表
     */
    private void requestCommentData() {
        // Asks for one page of ten replies to this comment on its board. Code 101 routes the
        // response to getResourceListData.
        RequestParams params = new RequestParams();
        params.put("pageNo", pageNo + "");
        params.put("pageSize", 10);
        params.put("boardId", boardId);
        params.put("commentId", id);
        Logger.i(params.toString());
        getData(101, "https://api.novel.example/m1/forum/reply/findStoryForumReply", params);

    }


    /**
     * 解析回复列表数据
     */
    private void getResourceListData(JSONObject jo) {
        // Parses one page and merges it into mAllCommentList. An empty first page installs an
        // adapter that shows the empty row and allows pulling from the top only. An empty later
        // page only shows a "no more" toast. A non-empty page enables pulling both ways. Page one
        // replaces the list. A later page is appended unless every item is already present; for
        // example, a second page whose ten replies are all already loaded is ignored.
        String data = ResultDataUtils.getData(jo);
        mCommentList = ParseUtils.getPerson(data, CircleCommentRelyEntity.class).getList();
        if (mCommentList.isEmpty()) {
            if (pageNo == 1) {
                mCommentDetailsLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                mAllCommentList.clear();
                mAdapter = new CommentDetailListAdapter(true);
                mCommentDetailsLv.setAdapter(mAdapter);
            } else {
                Toaster.showShort("没有更多内容了");
            }
            // Every return path calls onRefreshComplete so the pull indicator stops.
            mCommentDetailsLv.onRefreshComplete();
            return;
        } else {
            mCommentDetailsLv.setMode(PullToRefreshBase.Mode.BOTH);
            if (pageNo == 1) {
                mAllCommentList.clear();
                mAllCommentList.addAll(mCommentList);
                mAdapter = new CommentDetailListAdapter(false);
                mCommentDetailsLv.setAdapter(mAdapter);
            } else {
                // containsAll depends on how CircleCommentRelysEntity defines equals, which
                // decides whether a repeated page counts as already loaded.
                if (mAllCommentList.containsAll(mCommentList)) {
                    mCommentDetailsLv.onRefreshComplete();
                    return;
                }
                mAllCommentList.addAll(mCommentList);
                if (mAdapter == null) {
                    mAdapter = new CommentDetailListAdapter(false);
                    mCommentDetailsLv.setAdapter(mAdapter);
                } else {
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
        mCommentDetailsLv.onRefreshComplete();
    }

    /**
     * Called after the user replies to a reply. If that reply is found in mAllComment, its reply
     * count goes up by one in place; otherwise the list is reloaded. The event posted next is also
     * handled by this class's own EventCircleReplyComment subscriber, which reloads page one when
     * this activity is registered on EventBus.
     */
    @Override
    public void onCommented(CircleCommentRelysEntity rysEntity) {
        int position = mAllComment.indexOf(rysEntity);
        if (position != -1) {
            int newPostion = mAllComment.get(position).getReplyCount() + 1;
            mAllComment.get(position).setReplyCount(newPostion);
            mAdapter.notifyDataSetChanged();
        } else {
            onRefreshData();
        }
        EventBus.getDefault().post(new EventCircleReplyComment());
    }

    @Override
    public void requestDelete(Long id) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        postData(108, "https://api.novel.example/m1/forum/reply/modifyIsDelete", params);
    }

    @Override
    public void delete(CircleCommentRelysEntity replyEntity) {
        EventBus.getDefault().post(new EventRefreshComment());
    }

    @Override
    public void requestLiked(String... ids) {
        RequestParams params = new RequestParams();
        params.put("id", ids[0]);
        params.put("isLike", ids[1]);
        params.put("replyUserId", ids[2]);
        Logger.i(params.toString());
        postData(109, "https://api.novel.example/m1/forum/reply/likeOrDisLike", params);
    }

    @Override
    public void onLiked(CircleCommentRelysEntity rysEntity, CircleCommentReplysHolder holder, boolean isSubComment) {
        this.isSubComment = isSubComment;
        if (rysEntity.getIsLike() != 0) {
            rysEntity.setIsLike(0);
            int count = rysEntity.getLikesCount() - 1;
            rysEntity.setLikesCount(count);
        } else {
            rysEntity.setIsLike(1);
            int count = rysEntity.getLikesCount() + 1;
            rysEntity.setLikesCount(count);
        }
        holder.initData(rysEntity, isSubComment);
    }

    @Override
    public void requestReply(CircleCommentRelysEntity entity, CircleCommentReplysHolder holder) {
        pageNo++;
        holder.initData(entity, isSubComment);
    }

    @Override
    public void Reply(String commentId, String id) {
        RequestParams params = new RequestParams();
        params.put("pageNo", pageNo + "");
        params.put("pageSize", 10);
        params.put("boardId", boardId);
        params.put("commentId", commentId);

        Logger.i(params.toString());
        getData(101, "https://api.novel.example/m1/forum/reply/findStoryForumReply", params);
    }

    @Override
    protected void onJSONObjectSuccess(int requestCode, Header[] headers, JSONObject response) {
        super.onJSONObjectSuccess(requestCode, headers, response);
        JSONObject jo = response;
        if (!"0".equals(ResultDataUtils.getErrorCode(jo))) {
            Toaster.showShort(ResultDataUtils.getMessage(jo));
            return;
        }
        switch (requestCode) {
            // Request codes: 101 reply page, 102 main-comment like, 109 reply like, 104
            // main-comment delete, 108 reply delete.
            case 101://请求回复列表
                getResourceListData(jo);
                break;
            case 102://请求主评论点赞
                Logger.i(response.toString());
                EventBus.getDefault().post(new EventCircleLiked(mMainComent));
                break;
            case 109://请求回复点赞
                EventBus.getDefault().post(new EventCircleReplyComment(mResourceInfo));
                break;
            case 104://删除评论
                Logger.i("删除自己的评论", response.toString());
                Toaster.showShort(ResultDataUtils.getMessage(jo));
                EventBus.getDefault().post(new EventCircleComment());
                onRefreshData();
                break;
            case 108://删除回复
                Logger.i("删除自己的评论", response.toString());
                Toaster.showShort(ResultDataUtils.getMessage(jo));
                // The reply count is lowered locally to match the delete (5 becomes 4), and then
                // page one is reloaded.
                int replyCount = mMainComent.getReplyCount() - 1;
                mMainComent.setReplyCount(replyCount);
                mCommentNumTv.setText(replyCount == 0 ? context.getString(R.string.comment) : replyCount + "");
                EventBus.getDefault().post(new EventCircleReplyComment(mResourceInfo));
                onRefreshData();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onFail(int requestCode) {
        super.onFail(requestCode);
        Toaster.showShort(getString(R.string.data_fail));
    }


    /**
     * Restarts paging from page one. The list is cleared before the request, so
     * getResourceListData treats the response as a fresh first page.
     */
    private void onRefreshData() {
        pageNo = 1;
        mAllCommentList.clear();
        requestCommentData();
    }

    @Override
    public void userBindWirteComment() {
        String parenId = mResourceInfo.getParentId() + "";
        String commentId = mResourceInfo.getCommentId() + "";
        String userId = mResourceInfo.getUserId() + "";
        String id = mResourceInfo.getId() + "";
        String toUserName = mResourceInfo.getUserInfo().getNickName() + "";
        WriteCircleCommentFragment fragment = WriteCircleCommentFragment.newInstance
                (parenId, commentId, userId, id, toUserName, mResourceInfo, mResourceInfo);
        fragment.setICommented(this);
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).addToBackStack(null).show(fragment).commit();
    }

    @Override
    public void userTourdWirteComment() {
        if (loginDiaLog == null) {
            loginDiaLog = new AlertDialogUtils(this, "先让大家认识你再来评论吧!", "那算了");
        }
        loginDiaLog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        if (isRefresh) {
            pageNo++;
        }
        requestCommentData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                finish();
                break;
            case R.id.imgRight:
                showMoreDialog();
                break;
            case R.id.mCommentLikeNumTv:
                like();
                break;
            case R.id.mCommentNumTv:
                // Same routing as tapping the reply input: tourist-state or logged-out users get
                // the login prompt, others open CommentReplyActivity for the main comment.
                if (LocalitionState.getInstance().getmState() instanceof TouristState || (Boolean) SharedPreferencesUtils.getParam(context, "IS_OUT_LOGIN", false)) {
                    userTourdWirteComment();
                } else {
                    CommentReplyActivity.newInstance(context, mMainComent.getBoardId() + "", mMainComent.getId(), "0",
                            mMainComent.getUserInfo().getUserId() + "", mMainComent.getUserInfo().getNickName());
                }
                break;
            // Reload button on the inflated network-error view.
            case R.id.mReLoadTv:
                onRefreshData();
                break;
        }
    }

    private void like() {
        // Logged-out users are sent to login. Liking one's own comment is refused by comparing the
        // author's user id with the local id using equals. Otherwise the like state and count
        // toggle locally first (7 liked becomes 6 unliked) and the request follows.
        if ((Boolean) SharedPreferencesUtils.getParam(context, "IS_OUT_LOGIN", false)) {
            Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent);
        } else {
            if (mMainComent.getUserInfo().getUserId().equals(MyApp.getInstance().getLocalId())) {
                Toaster.showShort("不能给自己点赞哦~");
                return;
            }
            if (mMainComent.getIsLike() != 1) {
                mMainComent.setIsLike(1);
                mCommentLikeNumTv.setSelected(true);
                mMainComent.setLikesCount(mMainComent.getLikesCount() + 1);
                mCommentLikeNumTv.setText(mMainComent.getLikesCount() == 0 ? context.getString(R.string.like) : mMainComent.getLikesCount() + "");
            } else {
                mMainComent.setIsLike(0);
                mCommentLikeNumTv.setSelected(false);
                mMainComent.setLikesCount(mMainComent.getLikesCount() - 1);
                mCommentLikeNumTv.setText(mMainComent.getLikesCount() == 0 ? context.getString(R.string.like) : mMainComent.getLikesCount() + "");
            }
            RequestParams params = new RequestParams();
            params.put("id", mMainComent.getId());
            // Sends the state after the toggle, which is the state the user now sees.
            params.put("isLike", mMainComent.getIsLike());
            params.put("commentUserId", mMainComent.getUserId());
            Logger.i(params.toString());
            postData(102, "https://api.novel.example/m1/forum/comment/likeOrDisLike", params);
        }
    }

    /**
     * 删除评论的确认对话框
     */
    private void showDeleteDialog() {
        // Confirmation for deleting the main comment. Confirming sends code 104 with this
        // comment's id. When isSubComment is false, it also broadcasts EventRefreshComment and
        // closes the screen after 400 ms. The dialog itself is dismissed after 350 ms, which is
        // before that finish.
        View diaView = View.inflate(context, R.layout.layout_show_dialog, null);
        TextView mTitleTv = (TextView) diaView.findViewById(R.id.mTitleTv);
        TextView mCancleTv = (TextView) diaView.findViewById(R.id.mCancleTv);
        TextView mSubmitTv = (TextView) diaView.findViewById(R.id.mSubmitTv);

        mTitleTv.setText("评论删除后不可恢复");
        mCancleTv.setText("取消");
        mSubmitTv.setText("确定");

        deleteDialog = new AlertDialog.Builder(context, R.style.SignInDialog).create();
        // show() comes before setting the window's content. A custom view set before show would be
        // replaced when the AlertDialog builds its own content.
        deleteDialog.show();
        deleteDialog.getWindow().setContentView(diaView);
        deleteDialog.getWindow().setWindowAnimations(R.style.BottomDialogAnimation);
        deleteDialog.getWindow().findViewById(R.id.mCancleTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteDialog.dismiss();
            }
        });
        deleteDialog.getWindow().findViewById(R.id.mSubmitTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RequestParams params = new RequestParams();
                params.put("id", id);
                postData(104, "https://api.novel.example/m1/forum/comment/modifyIsDelete", params);
                if(!isSubComment) {
                    EventBus.getDefault().post(new EventRefreshComment());
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 400);
                }

                int position = mAllComment.indexOf(mMainComent);
                if(position != -1){
                    int newPosition = mAllComment.get(position).getLikesCount() + 1;
                    mAllComment.get(position).setLikesCount(newPosition);
                    mAdapter.notifyDataSetChanged();
                } else {
                    onRefreshData();
                }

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
     * 弹出「更多」的对话框
     */
    private void showMoreDialog() {
        // Bottom sheet with share, report and delete. Delete is visible only when the logged-in
        // user's id equals the comment author's id. Share sends logged-out users to login;
        // otherwise it closes the sheet and opens the share panel.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View layout = inflater.inflate(R.layout.dialog_cicle_commment_more, null);
        LinearLayout mShareLll = (LinearLayout) layout.findViewById(R.id.btnShare);
        LinearLayout mJubaoLll = (LinearLayout) layout.findViewById(R.id.btnJubao);
        LinearLayout mDeleteLll = (LinearLayout) layout.findViewById(R.id.btnDelete);
        TextView mCancelTv = (TextView) layout.findViewById(R.id.tvTitle);
        UserEntity userEntity = MyApp.getInstance().getUserEntity();
        // A null UserEntity, meaning no logged-in user, hides the delete option.
        if (userEntity != null && userEntity.getUserId().equals(mMainComent.getUserInfo().getUserId())) {
            mDeleteLll.setVisibility(View.VISIBLE);
        } else {
            mDeleteLll.setVisibility(View.GONE);
        }
        mShareLll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Boolean isTourist = (Boolean) SharedPreferencesUtils.getParam(context, "IS_OUT_LOGIN", false);
                if (isTourist) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                } else {
                    myDialog.dismiss();
                    sharePic();
                }
            }
        });

        mDeleteLll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
                showDeleteDialog();
            }
        });

        mCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myDialog.dismiss();
            }
        });

        // myDialog is assigned here, and the click listeners above dismiss it through this field.
        myDialog = builder.create();
        myDialog.show();
        builder.setView(layout);
        Window window = myDialog.getWindow();
        // The window is made full width, wrap height, pinned to the bottom with zero decor padding
        // and a transparent background, so only the inflated layout is visible.
        WindowManager.LayoutParams lp = myDialog.getWindow().getAttributes();
        window.getDecorView().setPadding(0, 0, 0, 0);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawableResource(R.color.transparent);
        myDialog.setContentView(layout);
    }

    /**
     * Reads the activity's mAllCommentList directly, so appending pages and calling
     * notifyDataSetChanged is enough to show them. An empty list is reported as one row, and that
     * row shows the empty placeholder.
     */
    class CommentDetailListAdapter extends BaseAdapter {
        private boolean isShowEmpty = false;

        public CommentDetailListAdapter(boolean showEmpty) {
            isShowEmpty = showEmpty;
        }

        @Override
        public int getCount() {
            // Returning 1 for an empty list also sets isShowEmpty, so getView draws the
            // placeholder instead of indexing into the list.
            if (mAllCommentList.size() == 0) {
                isShowEmpty = true;
                return 1;
            } else {
                return mAllCommentList.size();
            }
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // The placeholder is inflated on every call and is not recycled through convertView.
            if (getCount() == 1 && isShowEmpty) {
                View diaView = View.inflate(CircleCommentDetailActivity.this, R.layout.layout_empty_circle_comment, null);
                diaView.setVisibility(View.VISIBLE);
                return diaView;
            }
            CircleCommentReplysHolder holder = null;
            // A recycled row keeps its holder in the view tag. A new holder gets the day/night
            // flag before its views are bound.
            if (view == null) {
                holder = new CircleCommentReplysHolder(CircleCommentDetailActivity.this);
                if (isDay) {
                    holder.setDay(true);
                } else {
                    holder.setDay(false);
                }
                view = LayoutInflater.from(CircleCommentDetailActivity.this).inflate(R.layout.item_circle_reply_content, null);
                holder.initView(view);
                view.setTag(holder);
            } else {
                holder = (CircleCommentReplysHolder) view.getTag();
            }
            CircleCommentRelysEntity entity = mAllCommentList.get(i);
            // The callback, data and listeners are rebound on every call because a recycled row
            // may now show a different reply. False marks these as top-level reply rows.
            holder.setSuccess(CircleCommentDetailActivity.this);
            holder.initData(entity, false);
            holder.initLinstener(false);
            return view;
        }
    }

    /**
     * 重新测量从指定位置开始的条目在屏幕上的位置
     */
    private void computeBoundsBackward(int firstCompletelyVisiblePos) {
        for (int i = firstCompletelyVisiblePos; i < mThumbViewInfoList.size(); i++) {
            View itemView = layoutManager.findViewByPosition(i);
            Rect bounds = new Rect();
            if (itemView != null) {
                ImageView thumbView = (ImageView) itemView.findViewById(R.id.imageview_item_img);
                thumbView.getGlobalVisibleRect(bounds);
            }
            mThumbViewInfoList.get(i).setBounds(bounds);
        }
    }

    /**
     * 分享图片
     */
    private void sharePic() {
        // Prepares share data in MyApp: a StoryVoEntity with the author's face, nickname and
        // comment text, plus a bitmap rendered from the share card in mScrollView. It then shows
        // the share popup centered on the content view and dims the window to 60% alpha.
        CircleCommentSharePanel panelShare = new CircleCommentSharePanel(this, this, true);
        StoryVoEntity shareData = new StoryVoEntity();
        if (mMainComent.getUserInfo() != null) {
            shareData.setCover(mMainComent.getUserInfo().getFacePic());
            shareData.setAuthor(mMainComent.getUserInfo().getNickName());
        }
        shareData.setIntroduce(mMainComent.getContent());
        shareData.setJsShareTitle("圈子");
        shareData.setShare_type(1);
        MyApp.getInstance().shareStoryVo = shareData;

        MyApp.getInstance().setShareBitmap(GetWithHeight.getScrollViewBitmap(mScrollView));
        panelShare.shareWindow.showAtLocation((View) findViewById(android.R.id.content), Gravity.CENTER, 0, 0);//设置layout在PopupWindow中显示
        panelShare.backgroundAlpha(this, 0.6F);

    }

    private void setShareView() {
        // Fills the share card from the comment. An 800 by 800 QR code for the comment's share
        // URL, with the app icon as logo, is written to a timestamped file in the app's file root
        // on a worker thread. The file is decoded into mCodeImg on the UI thread only if writing
        // it succeeded.
        if (mMainComent.getUserInfo() != null && !TextUtils.isEmpty(mMainComent.getUserInfo().getFacePic())) {
            GlideUtils.loadImageView(this, mMainComent.getUserInfo().getFacePic(), mNovelImg);
        }
        if (mMainComent.getUserInfo() != null && !TextUtils.isEmpty(mMainComent.getUserInfo().getNickName())) {
            mBookNameTv.setText(mMainComent.getUserInfo().getNickName());
        }
        if (!TextUtils.isEmpty(mMainComent.getContent())) {
            mBrifeTv.setText(mMainComent.getContent());
        }
        final String filePath = FilesUtils.getFileRoot(this) + File.separator + "qr_" + System.currentTimeMillis() + ".jpg";
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.novel_hot_icon);
                // Long.valueOf parses the comment id string. A non-numeric id throws
                // NumberFormatException on this worker thread.
                String url = getString(R.string.shareCircleComment, Long.valueOf(mMainComent.getId()));
                final boolean isSuccess = QRCodeUtil.createQRImage(url, 800, 800, mBitmap, filePath);
                if (isSuccess) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                            mCodeImg.setImageBitmap(bitmap);
                        }
                    });
                }
            }
        }).start();
    }

    private void initErrorNetView() {
        // After inflate, a ViewStub removes itself from the layout, so a later lookup of the stub
        // returns null. The null check therefore keeps the error view from being inflated twice.
        mRecordErrorVs = (ViewStub) findViewById(R.id.mRecordErrorVs);
        if (mRecordErrorVs != null) {
            errorView = mRecordErrorVs.inflate();
            mReLoadTv = (TextView) findViewById(R.id.mReLoadTv);
            mReLoadTv.setOnClickListener(this);
        }
    }

}
