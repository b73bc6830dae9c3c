/*
 * Shows the detail screen for one novel, whose id comes from the intent extra set by newInstance.
 * Data arrives as a chain of requests. Each is tagged with a request code, and onJSONObjectSuccess
 * both dispatches on that code and starts the next request: details first, then tickets, reward,
 * chapters, comments, related books, new books, reader ranking and author info. The responses feed
 * a NovelDetailsAdapter that draws most of the list, and the shared fields hold the parsed story,
 * chapter data and dialog state. User actions and EventBus events handle the bookshelf, caching,
 * opening the reader, screenshot sharing with a QR code, support-ticket voting and writing
 * comments. Scrolling the list swaps the title bar for an animated floating back/share window.
 */
package com.aldevio.poisonnovelgirl.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.aldevio.poisonnovelgirl.MyApp;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.activity.match.HlepTicketActivity;
import com.aldevio.poisonnovelgirl.adapter.NovelDetailsAdapter;
import com.aldevio.poisonnovelgirl.callback.IRequest;
import com.aldevio.poisonnovelgirl.callback.IWriteComment;
import com.aldevio.poisonnovelgirl.dao.DBManager;
import com.aldevio.poisonnovelgirl.fragment.WriteCommentFragment;
import com.aldevio.poisonnovelgirl.http.ResultDataUtils;
import com.aldevio.poisonnovelgirl.model.AuthorInfoEntity;
import com.aldevio.poisonnovelgirl.model.BaseResponse;
import com.aldevio.poisonnovelgirl.model.CommentEntity;
import com.aldevio.poisonnovelgirl.model.CommentInfoEntity;
import com.aldevio.poisonnovelgirl.model.MonthlyTicketEntity;
import com.aldevio.poisonnovelgirl.model.NovelChapterEntity;
import com.aldevio.poisonnovelgirl.model.RankEntity;
import com.aldevio.poisonnovelgirl.model.RecommendTicketEntity;
import com.aldevio.poisonnovelgirl.model.StoryNovelEntity;
import com.aldevio.poisonnovelgirl.model.StoryRanksEntity;
import com.aldevio.poisonnovelgirl.model.StoryVoEntity;
import com.aldevio.poisonnovelgirl.model.UserAccountEntity;
import com.aldevio.poisonnovelgirl.model.entity.ChapterAllEntity;
import com.aldevio.poisonnovelgirl.model.entity.ChapterListEntity;
import com.aldevio.poisonnovelgirl.model.entity.VolumeAllEntity;
import com.aldevio.poisonnovelgirl.model.entity.VolumeListEntity;
import com.aldevio.poisonnovelgirl.observer.EventAddToBook;
import com.aldevio.poisonnovelgirl.observer.EventChapterList;
import com.aldevio.poisonnovelgirl.observer.EventComment;
import com.aldevio.poisonnovelgirl.observer.EventGameSupport;
import com.aldevio.poisonnovelgirl.observer.EventLiked;
import com.aldevio.poisonnovelgirl.observer.EventOpenReadbook;
import com.aldevio.poisonnovelgirl.observer.EventShareNovelPic;
import com.aldevio.poisonnovelgirl.observer.EventStoryShareNum;
import com.aldevio.poisonnovelgirl.observer.EventVoteComplete;
import com.aldevio.poisonnovelgirl.state.LocalitionState;
import com.aldevio.poisonnovelgirl.state.TouristState;
import com.aldevio.poisonnovelgirl.state.WriteMainComment;
import com.aldevio.poisonnovelgirl.state.WriteState;
import com.aldevio.poisonnovelgirl.ui.ReadActivity;
import com.aldevio.poisonnovelgirl.util.AlertDialogUtils;
import com.aldevio.poisonnovelgirl.util.AndroidUtils;
import com.aldevio.poisonnovelgirl.util.FileUtils;
import com.aldevio.poisonnovelgirl.util.GlideUtils;
import com.aldevio.poisonnovelgirl.util.HttpUtils;
import com.aldevio.poisonnovelgirl.util.Logger;
import com.aldevio.poisonnovelgirl.util.NetUtils;
import com.aldevio.poisonnovelgirl.util.NovelChapterCache;
import com.aldevio.poisonnovelgirl.util.NovelChapterUtil;
import com.aldevio.poisonnovelgirl.util.ParseUtils;
import com.aldevio.poisonnovelgirl.util.QRCodeUtil;
import com.aldevio.poisonnovelgirl.util.SensorsDataUtil;
import com.aldevio.poisonnovelgirl.util.SharedPreferencesUtils;
import com.aldevio.poisonnovelgirl.util.Toaster;
import com.aldevio.poisonnovelgirl.util.dialog.ReadDialogUtil;
import com.aldevio.poisonnovelgirl.view.SharePanelNovel;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.ArrayList;

import jp.wasabeef.glide.transformations.BlurTransformation;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IRequest and IWriteComment so the adapter and the comment fragment can call back into
 * it. It is also the list's scroll listener and the click listener for the title, bottom-bar,
 * floating-window and reload buttons.
 */
public class NovelDetailsActivity extends BaseActivity implements View.OnClickListener, IRequest, AbsListView.OnScrollListener, IWriteComment {

    private ScrollView mScrollView;
    private View errorView, mWindowRlyt, title_bar;
    private ImageView mCodeImg, mBackWindowImg, mShareWindowImg, mNovelImg;
    private TextView mBookNameTv, mAuthorTv, mHotListItemFireValueTv, mBrifeTv, mTagTv, mReLoadTv;
    private TextView mNovelAddBookShelfTv, mNovelReadingTv, mNovelDownloadTv;
    private ListView mNovelDetailsLv;
    private ViewStub mRecordErrorVs;
    private AlertDialogUtils loginDiaLog;
    private RelativeLayout mShareRL;
    /**
     * Becomes true once an EventChapterList arrives; after that, a chapter-list response no longer
     * starts the comment request.
     */
    private boolean isChapterList;
    /**
     * Filled by getChapterListData or an EventChapterList; its JSON copy mChapterListJosn is what
     * addToMyBookShelf writes to disk.
     */
    private ArrayList<ChapterListEntity> mChapterList;
    private DBManager mDBManager;
    private View titleBar;
    public ImageView mNovelDetailsBackImg;
    /**
     * Volume list paired with mChapterList; mVolumeListJosn holds the JSON that addToMyBookShelf
     * writes alongside the chapter file.
     */
    private ArrayList<VolumeListEntity> mVolumeList;
    /**
     * Built only in getChapterListData; while it is null the download and read buttons do nothing.
     */
    private ChapterAllEntity mChapterAllEntity;
    private VolumeAllEntity mVolumeAllEntity;
    private String mChapterListJosn, mVolumeListJosn, novelId, channel, canal;
    private StoryVoEntity mStoryVo;
    private NovelDetailsAdapter adapter;
    private SharePanelNovel mSharePanel;
    /**
     * Page of related books last requested. requestCorrelation increments it before sending, so
     * from 0 the first request asks for page 1, and an empty result resets it to 0.
     */
    private int page;
    /**
     * True while onScroll has the floating back/share window slid in.
     */
    private boolean isShowWindow;
    private CommentEntity mCommentEntity;
    /**
     * Chapter index from the last beginReading call; it stays 0 if that never ran, and
     * EventOpenReadbook reopens the reader at it.
     */
    private int currIndex;
    private UserAccountEntity mUserAccount;
    /**
     * Support-ticket balance from the account response (code 97); it is null until that arrives,
     * and the support dialogs treat null as zero.
     */
    private Long supportTicket;
    /**
     * Once true, comment responses stop chaining into the related-books request, so refreshing
     * comments after a post, like or delete leaves the other sections alone.
     */
    private boolean isComment;
    /**
     * False while the floating window's slide-in or slide-out animation runs; onScroll starts no
     * new animation until it is true again.
     */
    private boolean isEnd = true;
    /**
     * Holds the most recently created shark, support or low-ticket dialog, and every dismiss call
     * acts on whatever it points to at that moment.
     */
    private AlertDialog myDialog = null;
    private AnimationTtile mListener = new AnimationTtile();
    /**
     * Flipped each time getCorrelationListData shows the shark dialog; on an empty result the
     * dialog shows only while this is false.
     */
    private boolean isHaveShow;
    private int supportNum = 1; //应援票数量
    /**
     * Parsed new-book ranking, kept after getNewBook removes the current story from its list.
     */
    private RankEntity newBookEntity;
    private StoryRanksEntity storyRanksEntity;
    private AuthorInfoEntity authorInfoEntity;

    protected TextView mTitleTv;
    protected ImageView mBackImg;
    protected ImageView mRightImg;

    //分享次数加一
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventBus(EventStoryShareNum eventStoryShareNum) {
        // A null share count counts as zero, so the first share sets it to 1. Nothing changes when
        // the story has not loaded, and the adapter gets the story again so its count redraws.
        if (mStoryVo != null && mStoryVo.getShareCount() != null) {
            mStoryVo.setShareCount(mStoryVo.getShareCount() + 1);
        } else if (mStoryVo != null) {
            mStoryVo.setShareCount(Long.parseLong("1"));
        }
        if (adapter != null) {
            adapter.setmStoryInfo(mStoryVo);
        }
    }

    //分享详情页截图
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventBus(EventShareNovelPic eventShareNovelPic) {
        sharePic();
    }

    //应援投票，未登录时跳转登录
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventBus(EventGameSupport eventGameSupport) {
        // A true IS_OUT_LOGIN preference, a missing user entity or a TouristState each send the
        // user to LoginActivity instead of opening the support dialog.
        boolean isOut = (boolean) SharedPreferencesUtils.getParam(this, "IS_OUT_LOGIN", false);
        if (!isOut && MyApp.getInstance().getUserEntity() != null && !(LocalitionState.getInstance().getmState() instanceof TouristState)) {
            showSupportDialog();
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }

    }

    //打开阅读器
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventBus(EventOpenReadbook eventOpenReadbook) {
        // Ignored until the details have loaded; otherwise the reader opens at currIndex.
        if (mStoryVo != null) {
            ReadActivity.newInstance(this, mStoryVo, currIndex, "书籍详情页");
        }
    }

    /**
     * The id is stored through string concatenation, so a null id becomes the text "null";
     * initOther reads both extras back.
     */
    public static void newInstance(Context context, String id, String canal) {
        Intent intent = new Intent(context, NovelDetailsActivity.class);
        intent.putExtra("id", "" + id);
        intent.putExtra("canal", canal);
        context.startActivity(intent);
    }

    @Override
    protected void setUpData() {
        // The theme must be set before setContentView so the layout is inflated with it.
        int losetyle = R.style.AppTheme_DayTheme;
        setTheme(losetyle);
        setContentView(R.layout.activity_novel_details);
    }

    @Override
    protected void initialize() {
        // initOther runs first because it reads novelId, which every request sends. initView must
        // come before the error view and the network branch, which use its views.
        initOther();
        initView();
        initErrorNetView();
        if (NetUtils.isConnected(MyApp.getInstance())) {
            requestNovelDetailsData();
            boolean isOut = (boolean) SharedPreferencesUtils.getParam(this, "IS_OUT_LOGIN", false);
            if (!isOut) {
                getUserAccount(MyApp.getInstance().getLocalId());
            }
        } else {
            // Offline, no request is sent and no adapter is set, so the list shows errorView as
            // its empty view. The reload button in that view retries the details request.
            titleBar.setBackgroundColor(Color.WHITE);
            mNovelDetailsLv.setEmptyView(errorView);
        }

    }

    private void initOther() {
        mSharePanel = new SharePanelNovel(this, this);
        // Both extras stay null when the intent lacks them.
        novelId = getIntent() != null ? getIntent().getStringExtra("id") : null;
        canal = getIntent() != null ? getIntent().getStringExtra("canal") : null;
        mDBManager = DBManager.getInstance(this);
        // Shown by userTourdWirteComment when a tourist tries to write a comment.
        loginDiaLog = new AlertDialogUtils(this, "先让大家认识你再来评论吧!", "那算了");
    }

    @Override
    public void initTitleBar() {
        mBackImg = findViewById(R.id._back);
        mTitleTv = findViewById(R.id._title);
        mRightImg = findViewById(R.id._right);
        mBackImg.setOnClickListener(this);
        mRightImg.setOnClickListener(this);
        // titleBar and initView's title_bar both point to the same R.id.title_bar view. titleBar
        // gets its background changed; title_bar is hidden and shown by onScroll.
        titleBar = findViewById(R.id.title_bar);
    }

    private void initView() {
        mScrollView = findViewById(R.id.mScrollView);
        title_bar = findViewById(R.id.title_bar);
        mNovelDetailsBackImg = findViewById(R.id.mNovelDetailsBackImg);
        mNovelDetailsLv = findViewById(R.id.mNovelDetailsLv);
        mWindowRlyt = findViewById(R.id.mWindowRlyt);
        mBackWindowImg = findViewById(R.id.mBackWindowImg);
        mShareWindowImg = findViewById(R.id.mShareWindowImg);
        mNovelAddBookShelfTv = findViewById(R.id.mNovelAddBookShelfTv);
        mNovelReadingTv = findViewById(R.id.mNovelReadingTv);
        mNovelDownloadTv = findViewById(R.id.mNovelDownloadTv);
        mShareRL = findViewById(R.id.mShareRL);
        mTagTv = findViewById(R.id.mTagTv);
        mBookNameTv = findViewById(R.id.mBookNameTv);
        mAuthorTv = findViewById(R.id.mAuthorTv);
        mHotListItemFireValueTv = findViewById(R.id.mHotListItemFireValueTv);
        mBrifeTv = findViewById(R.id.mBrifeTv);
        mCodeImg = findViewById(R.id.mCodeImg);
        mNovelImg = findViewById(R.id.mNovelImg);
        mNovelAddBookShelfTv.setOnClickListener(this);
        mNovelReadingTv.setOnClickListener(this);
        mNovelDownloadTv.setOnClickListener(this);
        mNovelDetailsLv.setOnScrollListener(this);
        mBackWindowImg.setOnClickListener(this);
        mShareWindowImg.setOnClickListener(this);
    }

    private void initErrorNetView() {
        mRecordErrorVs = findViewById(R.id.mRecordErrorVs);
        if (mRecordErrorVs != null) {
            // A ViewStub can be inflated only once, and the reload button exists only after
            // inflation, so it is looked up afterwards.
            errorView = mRecordErrorVs.inflate();
            mReLoadTv = findViewById(R.id.mReLoadTv);
            mReLoadTv.setOnClickListener(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventBus(EventChapterList eventChapterList) {
        // Replaces both lists and their JSON copies with the event's data. The flag stops later
        // chapter-list responses from requesting comments again, but mChapterAllEntity and
        // mVolumeAllEntity are not rebuilt here.
        isChapterList = true;
        Gson gson = new Gson();
        mVolumeListJosn = gson.toJson(eventChapterList.volumeList);
        mVolumeList = eventChapterList.volumeList;
        adapter.setmVolumeList(eventChapterList.volumeList);
        mChapterListJosn = gson.toJson(eventChapterList.chapterList);
        mChapterList = eventChapterList.chapterList;
        adapter.setmChapterList(mChapterList);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventBus(EventAddToBook event) {
        // Runs for every EventAddToBook, including the one addToMyBookShelf posts itself.
        isAddBookshelf();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventBus(EventVoteComplete event) {
        // Events that arrive before the details response has built the adapter are ignored.
        if (adapter == null) {
            return;
        }
        // Monthly tickets are fetched again from the server, and the story carried by the event
        // replaces the current one.
        requestMonthlyTicket();
        mStoryVo = event.mStotyInfo;
        adapter.setmStoryInfo(event.mStotyInfo);
    }

    @Override
    public void onCommented(CommentInfoEntity comment) {
        // Posting EventComment sends the refresh through the subscriber below, so a comment
        // written here and one posted by any other sender are handled the same way.
        isComment = true;
        EventBus.getDefault().post(new EventComment());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventBus(EventComment eventComment) {
        if (adapter == null) {
            return;
        }
        isComment = true;
        // With isComment set, the comment response refreshes only the comment section and does not
        // reload related books.
        requestCommentData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventBus(EventLiked event) {
        if (adapter == null) {
            return;
        }
        // A like refreshes comments the same way; code 102 in onJSONObjectSuccess posts this
        // event.
        isComment = true;
        requestCommentData();
    }

    private void requestNovelDetailsData() { //小说详情
        RequestParams params = new RequestParams();
        params.put("storyId", novelId);
        // Request code 0 starts the load chain in onJSONObjectSuccess. It is also sent by the
        // reload button and after a successful vote, and each time it runs a new adapter is built.
        getData(0, "https://api.reader-service.example/m1/story/get", params);
    }

    private void requestNovelRecommendTicket() { //小说详情页推荐票
        RequestParams params = new RequestParams();
        params.put("storyId", novelId);
        // Request code 7; the response's total is passed to the adapter by getRecommendTicket.
        getData(7, "https://api.reader-service.example/m1/recommend/ticket", params);
    }

    private void requestMonthlyTicket() { //小说详情页月票
        RequestParams params = new RequestParams();
        params.put("storyId", novelId);
        // Request code 8; also sent again after every EventVoteComplete.
        getData(8, "https://api.reader-service.example/m1/monthOrder/ticket", params);
    }

    private void requestReward() { //小说详情页打赏
        RequestParams params = new RequestParams();
        params.put("storyId", novelId);
        // Request code 9; getReward reads the response's data as a plain long.
        getData(9, "https://api.reader-service.example/m1/reward/get", params);
    }

    private void requestChapterList() { //小说详情章节列表
        RequestParams params = new RequestParams();
        params.put("storyId", novelId);
        Logger.i(params.toString());
        // Request code 1; its response builds the chapter and volume data used by reading, caching
        // and the bookshelf files.
        getData(1, "https://api.reader-service.example/m1/storyChapter/getChapters", params);
    }

    private void requestCommentData() {
        RequestParams params = new RequestParams();
        params.put("storyId", novelId);
        // Always the first page of 10 comments; the full list opens through initMoreComment.
        params.put("pageNo", "1");
        params.put("pageSize", "10");
        getData(2, "https://api.reader-service.example/m1/comment/page", params);
    }

    private void requestCorrelation() {
        // Increments before building the request, e.g. page 0 asks for page 1, and each later
        // call, such as one from toChangeCorrelation, asks for the next page.
        page = page + 1;
        RequestParams params = new RequestParams();
        // Needs mStoryVo loaded; it runs only after a comment response or toChangeCorrelation.
        params.put("type", mStoryVo.getType());
        params.put("pageNo", page);
        params.put("storyId", novelId);
        Logger.i("同类好书", params.toString());
        getData(3, "https://api.reader-service.example/m1/recommend/relation", params);
    }

    @Override
    public void getUserAccount(String id) { //获取用户账户信息
        RequestParams params = new RequestParams();
        params.put("userId", id);
        // Request code 97; the response caches the account on MyApp and sets supportTicket.
        getData(97, "https://api.reader-service.example/m1/account/get", params);
    }

    private void requestRankingList() { //新书列表
        RequestParams params = new RequestParams();
        // If the story has no channel, channel keeps its previous value, which starts as null. The
        // type is added only when the story has one.
        if (mStoryVo != null && !TextUtils.isEmpty(mStoryVo.getChannel())) {
            channel = mStoryVo.getChannel();
        }
        if (mStoryVo != null && !TextUtils.isEmpty(mStoryVo.getType())) {
            params.put("type", mStoryVo.getType());
        }
        params.put("columnId", "9002");
        params.put("channel", channel);
        params.put("timeType", 3);
        params.put("pageNo", 1);
        // Request code 10, sent as a POST unlike the other reads.
        postData(10, "https://api.reader-service.example/m1/ranking/list", params);
    }

    private void requestStoryRankList() { //获取读者榜
        RequestParams params = new RequestParams();
        // Needs mStoryVo; asks for page 1 with 3 entries of the reader ranking.
        params.put("storyId", mStoryVo.getId());
        params.put("page", 1);
        params.put("pageSize", 3);
        getData(11, "https://api.reader-service.example/m1/statisticsStoryIncome/storyRankList", params);
    }

    public void requestAuthorInfo() {
        RequestParams params = new RequestParams();
        // Request code 12, sent only after the reader-ranking response; needs mStoryVo loaded.
        params.put("authorId", mStoryVo.getAuthorId());
        getData(12, "https://api.reader-service.example/m1/author/findAuthorinFormation", params);
    }

    @Override
    protected void onJSONObjectSuccess(int requestCode, Header[] headers, JSONObject response) {
        // Only error code "0" reaches the per-request handling. "404" shows the message and closes
        // the screen after 1 second, and any other code just shows the server message.
        if ("0".equals(ResultDataUtils.getErrorCode(response))) {
            switch (requestCode) {
                case 0:
                    Logger.i(response.toString());
                    // The title bar becomes transparent once details arrive; the offline branch of
                    // initialize made it white.
                    titleBar.setBackgroundColor(getResources().getColor(R.color.transparent));
                    getStoryInfoData(response);
                    // The reader-ranking request follows the details, and its handler (code 11)
                    // then requests the author info.
                    requestStoryRankList();
                    break; //获取小说详情页信息
                case 1:
                    getChapterListData(response);
                    // Comments load after the chapter list only if no EventChapterList has already
                    // supplied the chapters.
                    if (!isChapterList) requestCommentData();
                    break; //获取章节列表
                case 2:
                    getResourceInfoListData(response);
                    // On the first load the comment response chains to related books; later
                    // refreshes (isComment true) stop here.
                    if (!isComment) {
                        requestCorrelation();
                    }
                    break; //获取小说评论
                case 3:
                    getCorrelationListData(response);
                    // The new-book ranking is requested after every related-books response,
                    // including each one triggered by toChangeCorrelation.
                    requestRankingList();
                    break; //相关推荐列表
                case 4:
                    // The server accepted the bookshelf add, so the local copy is written and the
                    // button is disabled.
                    addToMyBookShelf();
                    break; //加入书架
                case 5:
                    // A successful vote closes the support dialog held in myDialog. It then
                    // reloads the details, which rebuilds the adapter, and the account, so counts
                    // and the ticket balance refresh.
                    BaseResponse person = ParseUtils.getPerson(ResultDataUtils.getData(response), BaseResponse.class);
                    Toaster.showShort("投票成功");
                    myDialog.dismiss();
                    requestNovelDetailsData();
                    getUserAccount(MyApp.getInstance().getLocalId());
                    break; //应援
                case 12:
                    Logger.i("作者信息" + response.toString());
                    getAuthorInfoData(response); //作者信息
                    break;
                case 102: //评论点赞
                    // The refresh goes through EventLiked, whose subscriber requests the first
                    // comment page again.
                    isComment = true;
                    EventBus.getDefault().post(new EventLiked());
                    break;
                case 104: //删除自己评论
                    Logger.i("删除自己的评论" + response.toString());
                    // After deleting one of the user's own comments, the first comment page is
                    // reloaded without touching other sections.
                    isComment = true;
                    requestCommentData();
                    break;
                case 97:
                    Logger.i("账户信息", response.toString());
                    // MyApp parses and keeps the account; supportTicket is read back from that
                    // shared account for the support dialogs.
                    MyApp.getInstance().setUserAccount(response);
                    mUserAccount = MyApp.getInstance().getUserAccount();
                    supportTicket = mUserAccount.getSupportTicket();
                    break;
                case 7: //推荐票
                    getRecommendTicket(response);
                    break;
                case 8: //月票
                    Logger.i(response.toString());
                    getMonthlyTicket(response);
                    break;
                case 9: //打赏
                    getReward(response);
                    break;
                case 10: //新书列表
                    getNewBook(response);
                    break;
                case 11: //读者榜
                    Log.i("读者榜", response.toString());
                    getStoryRankList(response);
                    requestAuthorInfo();
                    break;
            }
        } else if ("404".equals(ResultDataUtils.getErrorCode(response))) {
            Toaster.showShort(ResultDataUtils.getMessage(response));
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 1000);
        } else {
            // Every other error code, for any request, only shows the server message.
            switch (requestCode) {
                default:
                    Toaster.showShort(ResultDataUtils.getMessage(response));
                    break;
            }
        }
    }

    @Override
    protected void onFail(int requestCode) {
        // A network failure shows the same message whatever the request code.
        super.onFail(requestCode);
        Toaster.showShort(getString(R.string.data_fail));
    }

    private void getStoryInfoData(JSONObject response) { //获取小说信息
        // A null result from parsing is treated as a novel taken off sale.
        mStoryVo = ParseUtils.getPerson(ResultDataUtils.getData(response), StoryVoEntity.class);
        if (mStoryVo != null) {
            // The adapter is created only here, so every handler that touches it relies on a
            // details response having arrived first.
            adapter = new NovelDetailsAdapter(this, this, this, this, mSharePanel);
            adapter.setmStoryInfo(mStoryVo);
            mNovelDetailsLv.setAdapter(adapter);
            setShareView();
            setBackGround();
            // These four requests go out together, and their responses may arrive in any order.
            requestNovelRecommendTicket();
            requestMonthlyTicket();
            requestReward();
            requestChapterList();
        } else {
            // Without story data the screen shows a removed-novel message and closes after 1
            // second.
            Toaster.showShort("该小说已下架");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 1000);
        }
        // Runs for both outcomes; setBottomView returns at once when there is no story.
        setBottomView();
    }

    private void setShareView() {
        // Fills the off-screen share card that getScrollViewBitmap later captures from
        // mScrollView.
        if (!TextUtils.isEmpty(mStoryVo.getCover())) {
            GlideUtils.loadImageView(this, mStoryVo.getCover(), mNovelImg);
        }
        if (!TextUtils.isEmpty(mStoryVo.name)) {
            mBookNameTv.setText(mStoryVo.name);
        }
        if (!TextUtils.isEmpty(mStoryVo.authorName)) {
            mAuthorTv.setText(mStoryVo.authorName + "•著");
        }
        // Builds the tag line from the type plus at most two tags, e.g. type "Fantasy" with tag
        // "a,b,c" gives "Fantasy | a | b".
        StringBuilder mTagStr = new StringBuilder();
        if (!TextUtils.isEmpty(mStoryVo.type)) {
            mTagStr.append(mStoryVo.type);
        }
        if (!TextUtils.isEmpty(mStoryVo.tag)) {
            String[] mTagInfoList = mStoryVo.tag.split(",");
            for (int i = 0, max = mTagInfoList.length > 2 ? 2 : mTagInfoList.length; i < max; i++) {
                mTagStr.append(" | " + mTagInfoList[i]);
            }
        }
        mTagTv.setText(mTagStr.toString());
        // The fire value goes through string concatenation, so a null value becomes the text
        // "null" before AndroidUtils formats it.
        mHotListItemFireValueTv.setText(AndroidUtils.getValue("" + mStoryVo.getFireValue()));
        if (!TextUtils.isEmpty(mStoryVo.getIntroduce())) {
            String[] p = mStoryVo.getIntroduce().trim().split("\n");
            StringBuilder recommendCopywriting = new StringBuilder();
            for (int i = 0; i < p.length; i++) {
                p[i] = "　　" + p[i].replaceAll("\\s*", "") + "\n";
                recommendCopywriting.append(p[i]);
            }
            mBrifeTv.setText(recommendCopywriting.toString());
        }
        // The timestamp gives a new QR file name on every call, so reloading the details writes
        // another file.
        final String filePath = getFileRoot(this) + File.separator
                + "qr_" + System.currentTimeMillis() + ".jpg";
        // The QR image is generated and written off the main thread, at 800 by 800 with the app
        // icon as logo. The image view is set on the UI thread only if creation succeeded.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap logo = BitmapFactory.decodeResource(getResources(), R.drawable.novel_hot_icon);
                if (QRCodeUtil.createQRImage(getString(R.string.share_id, mStoryVo.getId()), 800, 800, logo, filePath)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mCodeImg.setImageBitmap(BitmapFactory.decodeFile(filePath));
                        }
                    });
                }
            }
        }).start();
    }

    private String getFileRoot(Context context) {
        // Uses the app's external files directory when storage is mounted and the directory is
        // available; otherwise it uses internal files storage.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File external = context.getExternalFilesDir(null);
            if (external != null) {
                return external.getAbsolutePath();
            }
        }
        return context.getFilesDir().getAbsolutePath();
    }

    private void setBottomView() {
        // 小说已下架时没有详情数据
        if (mStoryVo == null) {
            return;
        }
        // The whole download row, the parent of the text view, is hidden for limit-free stories or
        // when the account has the first-recharge limit-free flag; showDownloadTv can show it
        // again.
        if (mStoryVo.isLimitFreeStory() || (MyApp.getInstance().getUserAccount() != null && MyApp.getInstance().getUserAccount().isFirstRechargeLimitFreeStory())) {
            ((View) mNovelDownloadTv.getParent()).setVisibility(View.GONE);
        } else {
            ((View) mNovelDownloadTv.getParent()).setVisibility(View.VISIBLE);
        }
        // A story already on the shelf gets the disabled "added" button straight away.
        if (mStoryVo.isOnShelf()) {
            isAddBookshelf();
        }
    }

    private void getRecommendTicket(JSONObject response) { //推荐票
        Logger.i("推荐票：", response.toString());
        // Assumes the parsed entity is non-null; only the total count reaches the adapter.
        RecommendTicketEntity recommendTicketEntity = ParseUtils.getPerson(ResultDataUtils.getData(response), RecommendTicketEntity.class);
        adapter.setRecommendTicket(recommendTicketEntity.getAllRecommendTicket());
    }

    private void getMonthlyTicket(JSONObject response) { //月票
        Logger.i("月票：", response.toString());
        MonthlyTicketEntity monthlyTicketEntity = ParseUtils.getPerson(ResultDataUtils.getData(response), MonthlyTicketEntity.class);
        // Only the month count from the parsed entity is passed on.
        adapter.setMonthMonthTicket(monthlyTicketEntity.getMonthNum());
    }

    private void getReward(JSONObject response) {
        Logger.i("打赏：", response.toString());
        long rewardNum = 0;
        try {
            // If data is missing or not a number, the reward total shown is 0.
            rewardNum = response.getLong("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        adapter.setRewardTotal(rewardNum);
    }

    private void getChapterListData(JSONObject response) { //章节列表
        Gson gson = new Gson();
        NovelChapterEntity novelChapterEntity = ParseUtils.getPerson(ResultDataUtils.getData(response), NovelChapterEntity.class);
        mVolumeList = novelChapterEntity.getVolumeList();
        mChapterList = novelChapterEntity.getChapterList();
        // The volume list is replaced by NovelChapterUtil.add's result built from both lists
        // before it is serialised, so the saved JSON holds that combined list.
        mVolumeList = NovelChapterUtil.add(mVolumeList, mChapterList);
        mVolumeListJosn = gson.toJson(mVolumeList);
        mChapterListJosn = gson.toJson(mChapterList);
        adapter.setmVolumeList(mVolumeList);
        adapter.setmChapterList(mChapterList);
        // These wrappers are what the download and read buttons need before they do anything.
        mChapterAllEntity = new ChapterAllEntity(mChapterList);
        mVolumeAllEntity = new VolumeAllEntity(mVolumeList);
    }

    private void getResourceInfoListData(JSONObject response) {
        mCommentEntity = ParseUtils.getPerson(ResultDataUtils.getData(response), CommentEntity.class);
        // The parsed comments are also kept for the analytics call in onDestroy.
        adapter.setCommentList(mCommentEntity);
    }

    private void getCorrelationListData(JSONObject response) { //同类好书
        Logger.i("同类好书", response.toString());
        // A null parse result leaves the related-books section unchanged.
        ArrayList<StoryNovelEntity> mCorrelationMovelList = ParseUtils.getStoryNovelEntity(ResultDataUtils.getArrayData(response));
        if (mCorrelationMovelList == null) {
            return;
        }
        // An empty page resets page to 0, so the next change request wraps back to page 1. The
        // shark dialog shows only if it has not shown yet and no vote has been made since the last
        // change request.
        if (mCorrelationMovelList.isEmpty()) {
            if (!isHaveShow && shark != 1) {
                showSharkDialog();
                isHaveShow = !isHaveShow;
            }
            page = 0;
        }
        if (!mCorrelationMovelList.isEmpty()) {
            int n = mCorrelationMovelList.size();
            boolean isbool = false;
            int lo = 0;
            // Scans for the current story; only the last matching index is removed.
            for (int i = 0; i < n; i++) {
                if (mCorrelationMovelList.get(i).getStory().getId() == mStoryVo.getId()) {
                    isbool = true;
                    lo = i;
                }
            }
            if (isbool) {
                mCorrelationMovelList.remove(lo);
            }

            if (!mCorrelationMovelList.isEmpty()) { //再次校验数据是否为空
                int length = mCorrelationMovelList.size();
                // With fewer than four other books left and shark not 1, the dialog shows and the
                // adapter keeps its previous list. For example, 4 results including this book
                // leave 3 and show the dialog.
                if (length < 4 && shark != 1) {
                    showSharkDialog();
                    isHaveShow = !isHaveShow;
                    return;
                }
                // Shows at most four books, e.g. 6 results without this book give the first 4.
                int max = length > 4 ? 4 : length;
                ArrayList<StoryNovelEntity> mStoryList = new ArrayList<>();
                for (int i = 0; i < max; i++) {
                    mStoryList.add(mCorrelationMovelList.get(i));
                }
                adapter.setmStoryList(mStoryList);
            }
        }
    }

    private void getNewBook(JSONObject response) { //最新发布
        newBookEntity = ParseUtils.getPerson(ResultDataUtils.getData(response), RankEntity.class);
        // Removes the current story (the last match) from the new-book list before showing it; a
        // list that ends up empty is still passed on.
        if (newBookEntity != null && newBookEntity.getList() != null && newBookEntity.getList().size() > 0) {
            int n = newBookEntity.getList().size();
            boolean isbool = false;
            int lo = 0;
            for (int i = 0; i < n; i++) {
                if (newBookEntity.getList().get(i).getStory().getId() == mStoryVo.getId()) {
                    isbool = true;
                    lo = i;
                }
            }
            if (isbool) {
                newBookEntity.getList().remove(lo);
            }
        }
        if (newBookEntity != null) {
            adapter.setmNewBookList(newBookEntity.getList());
        }
    }

    private void getStoryRankList(JSONObject response) { // 读者榜
        storyRanksEntity = ParseUtils.getPerson(ResultDataUtils.getData(response), StoryRanksEntity.class);
        // The adapter gets the reader ranking only when the list is non-empty; otherwise it keeps
        // what it had.
        if (storyRanksEntity != null && storyRanksEntity.getList() != null && storyRanksEntity.getList().size() > 0) {
            adapter.setmStoryRankList(storyRanksEntity.getList());
        }
    }

    public void getAuthorInfoData(JSONObject response) { //作者信息
        authorInfoEntity = ParseUtils.getPerson(ResultDataUtils.getData(response), AuthorInfoEntity.class);
        // The parsed entity is passed on even if parsing returned null.
        adapter.setmAuthorInfoEntity(authorInfoEntity);
    }

    private void addToMyBookShelf() {
        // The volume JSON and chapter JSON go to two files keyed by story id, e.g. id 42 gives
        // "42_volume" and "42".
        FileUtils.writeTextFile(FileUtils.getNovelChapterList(mStoryVo.getId() + "_volume"), mVolumeListJosn);
        FileUtils.writeTextFile(FileUtils.getNovelChapterList(mStoryVo.getId() + ""), mChapterListJosn);
        isAddBookshelf();
        // Marks the story and stamps the current time before it is saved to the database under the
        // local user id.
        mStoryVo.setIsPerfect(1);
        mStoryVo.setTimestamp(System.currentTimeMillis());
        mDBManager.newOrUpdate(mStoryVo, MyApp.getInstance().getLocalId());
        // This activity also receives this event and disables the button again.
        EventBus.getDefault().post(new EventAddToBook());
        SensorsDataUtil.trackAddBookShelves(mStoryVo, "直接加入");
    }

    private void isAddBookshelf() {
        // The button can no longer be clicked, and it shows the added text in the subtitle colour.
        mNovelAddBookShelfTv.setClickable(false);
        mNovelAddBookShelfTv.setTextColor(getResources().getColor(R.color.mSubtitleTextColor));
        mNovelAddBookShelfTv.setText(getString(R.string.already_add_bookshelf));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The title back icon and the floating back icon both close the screen.
            case R.id._back:
            case R.id.mBackWindowImg: //返回
                finish();
                break;
            // This case has no statements of its own and falls through, so the title's right icon
            // shares like the floating share icon.
            case R.id._right:

            case R.id.mShareWindowImg: //分享
                // Sharing needs a logged-in user; otherwise LoginActivity opens.
                boolean isOut = (boolean) SharedPreferencesUtils.getParam(this, "IS_OUT_LOGIN", false);
                if (!isOut) {
                    sharePic();
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.mNovelAddBookShelfTv: //加入书架
                boolean isOut2 = (boolean) SharedPreferencesUtils.getParam(this, "IS_OUT_LOGIN", false);
                if (!isOut2) {
                    // Sends the add request (code 4); the local bookshelf copy is written only
                    // when it succeeds.
                    addToBookShelf();
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.mNovelDownloadTv: //缓存
                boolean isOuts = (boolean) SharedPreferencesUtils.getParam(this, "IS_OUT_LOGIN", false);
                if (!isOuts) {
                    // Caching needs the chapter data from getChapterListData. The chapter and
                    // volume wrappers go into the shared NovelChapterCache before DownLoadActivity
                    // opens.
                    if (mChapterAllEntity != null) {
                        NovelChapterCache.getCacheInstance().setmChapterAllEntity(mChapterAllEntity);
                        NovelChapterCache.getCacheInstance().setmVolumeAllEntity(mVolumeAllEntity);
                        DownLoadActivity.newInstance(this, mStoryVo);
                    }
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.mNovelReadingTv: //跳转到阅读器
                // On the first read, the flag is cleared and the novel's first-page screen opens
                // instead of the reader.
                if (mStoryVo != null && mStoryVo.isFirstRead()) { //第一次阅读时先进入首页
                    mStoryVo.setFirstRead(false);
                    NovelFistPageActivity.newInstance(this, mStoryVo, "0");
                } else {
                    if (mChapterAllEntity != null) {
                        // Otherwise reading is delegated to the adapter, but only after the
                        // chapter data has loaded.
                        adapter.beginReading();
                    }
                }
                break;
            case R.id.mReLoadTv: //刷新
                // Retries the details load; with the network back, the whole request chain runs.
                requestNovelDetailsData();
                break;
        }
    }

    private void sharePic() {
        if (mStoryVo != null) {
            mStoryVo.setShare_type(1); //标记为书籍详情页分享
            // The story and a screenshot of the share card are stored on MyApp for the share panel
            // to use. The panel opens even when the story has not loaded.
            MyApp.getInstance().shareStoryVo = mStoryVo;
            MyApp.getInstance().setShareBitmap(getScrollViewBitmap(mScrollView));
        }
        mSharePanel.shareWindow.showAtLocation((View) findViewById(android.R.id.content), Gravity.CENTER, 0, 0);
        // Dims the activity to 60% while the share window is shown.
        mSharePanel.backgroundAlpha(this, 0.6f);
    }

    public static Bitmap getScrollViewBitmap(ScrollView scrollView) {
        // Height is the sum of the children's heights, but at least the screen height. For
        // example, a 1500px child on a 2000px screen gives a 2000px bitmap.
        int h = 0;
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            h += scrollView.getChildAt(i).getHeight();
        }
        if (h < MyApp.height) {
            h = MyApp.height;
        }
        // RGB_565 has no alpha channel, so the canvas is filled with a solid colour before the
        // view draws over it.
        Bitmap bitmap = Bitmap.createBitmap(MyApp.width, h, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.parseColor("#FFF6F4"));
        scrollView.draw(canvas);
        return bitmap;
    }

    @Override
    public void addToBookShelf() {
        RequestParams params = new RequestParams();
        // Without a loaded story, the request goes out with no storyId.
        if (mStoryVo != null) {
            params.put("storyId", String.valueOf(mStoryVo.getId()));
        }
        postData(4, "https://api.reader-service.example/m1/shelf/add", params);
    }

    @Override
    public void beginReading(int index, ChapterAllEntity mChapterAllEntity, VolumeAllEntity mVolumeAllEntity) {
        // The index is stored first so EventOpenReadbook can reopen at the same chapter even if
        // there is nothing to read now.
        this.currIndex = index;
        if (mChapterAllEntity != null && mChapterAllEntity.chapterList != null && mChapterAllEntity.chapterList.size() != 0) {
            // The chapter and volume wrappers are placed in the shared NovelChapterCache before
            // ReadActivity launches.
            NovelChapterCache.getCacheInstance().setmChapterAllEntity(mChapterAllEntity);
            NovelChapterCache.getCacheInstance().setmVolumeAllEntity(mVolumeAllEntity);
            ReadActivity.newInstance(this, mStoryVo, index, "书籍详情页");
        } else {
            // No chapters: a message is shown and the inherited dismissDialogNovel is called
            // instead of opening the reader.
            Toaster.showLong("该书暂无可读章节，敬请期待");
            dismissDialogNovel();
        }
    }

    @Override
    public void initVote(int type) {
        // Voting needs a connection; offline, only a message is shown.
        if (!NetUtils.isConnected(this)) {
            Toaster.showLong("此功能需要连接网络");
            return;
        }
        NovelVActivity.newInstance(this, mStoryVo, type, true, "直接使用");
        // Slides the vote screen in from the bottom; an exit animation of 0 leaves this screen
        // without animation.
        overridePendingTransition(R.anim.activity_bottom_in, 0x00000000);
    }

    @Override
    public void toChangeCorrelation() {
        // Resetting shark lets the shark dialog show again, and the request asks for the next page
        // of related books.
        shark = 0;
        requestCorrelation();
    }

    /**
     * Shows the download row again, undoing the hiding done in setBottomView.
     */
    @Override
    public void showDownloadTv() {
        ((View) mNovelDownloadTv.getParent()).setVisibility(View.VISIBLE);
    }

    private void showSharkDialog() {
        // setContentView on the window is called after show(), so the custom layout replaces the
        // dialog's default content.
        myDialog = new AlertDialog.Builder(this, R.style.SignInDialog).create();
        myDialog.show();
        myDialog.getWindow().setContentView(R.layout.layout_shark_dialog);
        myDialog.getWindow().findViewById(R.id.mSharkSearchTv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
                // The search button leads to LoginActivity when the user is logged out and to
                // SensorActivity otherwise.
                boolean isOut = (boolean) SharedPreferencesUtils.getParam(NovelDetailsActivity.this, "IS_OUT_LOGIN", false);
                Intent intent = isOut ? new Intent(NovelDetailsActivity.this, LoginActivity.class) : new Intent(NovelDetailsActivity.this, SensorActivity.class);
                startActivity(intent);
            }
        });
        myDialog.getWindow().findViewById(R.id.mSharkDialogCloseImg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                myDialog.dismiss();
            }
        });
    }

    @Override
    public void initWrite() {
        // Passes this activity to the current login state's writeComment, which decides which
        // write callback applies.
        LocalitionState.getInstance().getmState().writeComment(this);
    }

    @Override
    public void userBindWirteComment() {
        // A user whose phone number is empty or not 11 characters long gets the bind-phone dialog
        // and cannot write.
        if (TextUtils.isEmpty(MyApp.getInstance().getUserEntity().getMobilephone()) || MyApp.getInstance().getUserEntity().getMobilephone().length() != 11) {
            ReadDialogUtil.showBindPhoneDialog(this);
            return;
        }
        // Sets the write strategy to a top-level comment before the fragment opens.
        WriteState.getInstance().setIWriteComment(new WriteMainComment());
        WriteCommentFragment mFragment = WriteCommentFragment.newInstance(novelId, null, null);
        mFragment.setICommented(this);
        // The fragment is added over the whole content area with a back-stack entry, so Back
        // removes it; it reports new comments through onCommented.
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, mFragment).addToBackStack(null).show(mFragment).commit();
    }

    @Override
    public void userTourdWirteComment() {
        // Tourists get the login prompt instead of the comment editor.
        loginDiaLog.show();
    }

    @Override
    public void initMoreComment() {
        // Needs mStoryVo loaded; passes the story's commentable flag to the full comment list.
        MoreCommentActivity.newInstatnce(this, novelId, true, mStoryVo.commentable, 0);
    }

    public void setBackGround() {
        if (mStoryVo != null) {
            // The cover, blurred with radius 6 and sampling 8, becomes the backdrop. It loads
            // through the application context, so it is not tied to this activity's lifecycle.
            Glide.with(MyApp.getInstance().getApplicationContext()) //glide加载图片
                    .load(mStoryVo.getCover())
                    .apply(RequestOptions.bitmapTransform(new BlurTransformation(6, 8)))
                    .into(mNovelDetailsBackImg);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only the header row at position 0 is checked; once it scrolls out, the window and title
        // bar keep their last state.
        if (firstVisibleItem == 0) {
            View firstView = mNovelDetailsLv.getChildAt(firstVisibleItem);
            if (firstView != null) {
                int top = firstView.getTop();
                // The trigger point is the description's top inside the header minus 50dp. For
                // example, a 600px top at a 3x density gives 450px, so the window appears once the
                // header's top reaches -450.
                int mNovelDescriptionTvHeight = firstView.findViewById(R.id.mNovelDescriptionTv).getTop() - AndroidUtils.dp2px(this, 50);
                if (mNovelDescriptionTvHeight <= -top) { //判断滑动距离等于书籍描述距离
                    // The window slides in only if it is hidden and no slide animation is running;
                    // the title bar is hidden every time past the threshold.
                    if (!isShowWindow && isEnd) {
                        isShowWindow = true;
                        mWindowRlyt.setVisibility(View.VISIBLE);
                        setInAnimation();
                    }
                    title_bar.setVisibility(View.GONE);
                } else {
                    if (isShowWindow && isEnd) {
                        isShowWindow = false;
                        setOutAnimation();
                    }
                    title_bar.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    private void setInAnimation() {
        // All translations are in pixels: the window moves from -200 to 0, and the back and share
        // icons slide right.
        ObjectAnimator mWindowAni = ObjectAnimator.ofFloat(mWindowRlyt, "translationX", -200, 0);
        mWindowAni.setDuration(500).start();
        ObjectAnimator mWindowImgAni = ObjectAnimator.ofFloat(mBackWindowImg, "translationX", 0, 10);
        mWindowImgAni.setDuration(500).start();
        ObjectAnimator mWindowImgAnis = ObjectAnimator.ofFloat(mShareWindowImg, "translationX", 0, AndroidUtils.dp2px(this, 60));
        mWindowImgAnis.setDuration(400).start();
        // Only the window animator reports to mListener, so isEnd follows its 500ms run and not
        // the shorter 400ms share-icon animation.
        mWindowAni.addListener(mListener);
    }

    /**
     * Keeps isEnd false from start to end of the window animation; repeat and cancel do not change
     * it.
     */
    class AnimationTtile implements Animator.AnimatorListener {
        public void onAnimationStart(Animator animation) {
            isEnd = false;
        }

        public void onAnimationRepeat(Animator animation) {
        }

        public void onAnimationEnd(Animator animation) {
            isEnd = true;
        }

        public void onAnimationCancel(Animator animation) {
        }
    }

    private void setOutAnimation() {
        // The window stays visible and simply slides off screen, back to -200, with the icons
        // moved further left.
        mWindowRlyt.setVisibility(View.VISIBLE);
        ObjectAnimator mWindowAni = ObjectAnimator.ofFloat(mWindowRlyt, "translationX", 0, -200);
        mWindowAni.setDuration(500).start();
        ObjectAnimator mWindowImgAni = ObjectAnimator.ofFloat(mBackWindowImg, "translationX", 10, -150);
        mWindowImgAni.setDuration(500).start();
        ObjectAnimator mWindowImgAnis = ObjectAnimator.ofFloat(mShareWindowImg, "translationX", AndroidUtils.dp2px(this, 60), -200);
        mWindowImgAnis.setDuration(400).start();
        mWindowAni.addListener(mListener);
    }

    /**
     * Stays true until the first onPause, so onResume does not repeat the account request that
     * initialize already sent.
     */
    private boolean isFirst = true;
    /**
     * Set to 1 by the support button and back to 0 by toChangeCorrelation; while it is 1,
     * getCorrelationListData shows no shark dialog.
     */
    private int shark = 0;
    private boolean isFirstClickPremiss = true;

    @Override
    protected void onResume() {
        super.onResume();
        // On every resume after the first, a logged-in user's account is fetched again so the
        // ticket balance stays current.
        if (!isFirst && !(boolean) SharedPreferencesUtils.getParam(this, "IS_OUT_LOGIN", false)) {
            getUserAccount(MyApp.getInstance().getLocalId());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels every pending request on the shared HTTP client, allowing running ones to be
        // interrupted, so no response handler runs after destruction.
        HttpUtils.getHttpClient().cancelAllRequests(true);
        if (mSharePanel != null && mSharePanel.shareWindow != null && mSharePanel.shareWindow.isShowing()) {
            mSharePanel.shareWindow.dismiss();
        }
        // The analytics call may get a null story or comment entity if those responses never
        // arrived.
        SensorsDataUtil.trackBookDetail(mStoryVo, mCommentEntity, canal);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (loginDiaLog != null) {
            loginDiaLog.isShow();
        }
        // From here on, onResume refreshes the account.
        isFirst = false;
    }

    private void supportData() {
        RequestParams params = new RequestParams();
        // Request code 5 sends the selected number of tickets; supportNum keeps its last value
        // across dialogs and starts at 1.
        params.put("ticketNum", supportNum);
        params.put("storyId", novelId);
        postData(5, "https://api.reader-service.example/m1/match/giveTicket", params);
    }

    private void showSupportDialog() {
        final TextView tvSurplus;
        final Button btnSupport;
        final LinearLayout lineone;
        final LinearLayout linetwo;
        final LinearLayout linethree;
        final LinearLayout linefour;
        final TextView tvSupportOne;
        final TextView tvSupportTwo;
        final TextView tvSupportThree;
        final TextView tvSupportFour;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_support, null);

        lineone = (LinearLayout) view.findViewById(R.id.lineone);
        linetwo = (LinearLayout) view.findViewById(R.id.linetwo);
        linethree = (LinearLayout) view.findViewById(R.id.linethree);
        linefour = (LinearLayout) view.findViewById(R.id.linefour);

        tvSupportOne = (TextView) view.findViewById(R.id.tvSupportOne);
        tvSupportTwo = (TextView) view.findViewById(R.id.tvSupportTwo);
        tvSupportThree = (TextView) view.findViewById(R.id.tvSupportThree);
        tvSupportFour = (TextView) view.findViewById(R.id.tvSupportFour);

        tvSurplus = (TextView) view.findViewById(R.id.tvSurplus);
        btnSupport = (Button) view.findViewById(R.id.btnSupport);
        // A null balance is shown as 0 remaining.
        tvSurplus.setText("剩余：" + (supportTicket == null ? 0L : supportTicket) + "张");
        lineone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking an option sets the count and highlights that row's background and text,
                // greying the other three.
                supportNum = 1;
                lineone.setBackgroundResource(R.drawable.toupiao_pi);
                linetwo.setBackgroundResource(R.drawable.ombined_shape);
                linethree.setBackgroundResource(R.drawable.ombined_shape);
                linefour.setBackgroundResource(R.drawable.ombined_shape);

                tvSupportOne.setTextColor(Color.parseColor("#333333"));
                tvSupportTwo.setTextColor(Color.parseColor("#7E7E7E"));
                tvSupportThree.setTextColor(Color.parseColor("#7E7E7E"));
                tvSupportFour.setTextColor(Color.parseColor("#7E7E7E"));
            }
        });
        linetwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                supportNum = 2;
                lineone.setBackgroundResource(R.drawable.ombined_shape);
                linetwo.setBackgroundResource(R.drawable.toupiao_pi);
                linethree.setBackgroundResource(R.drawable.ombined_shape);
                linefour.setBackgroundResource(R.drawable.ombined_shape);

                tvSupportOne.setTextColor(Color.parseColor("#7E7E7E"));
                tvSupportTwo.setTextColor(Color.parseColor("#333333"));
                tvSupportThree.setTextColor(Color.parseColor("#7E7E7E"));
                tvSupportFour.setTextColor(Color.parseColor("#7E7E7E"));
            }
        });
        linethree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                supportNum = 3;
                lineone.setBackgroundResource(R.drawable.ombined_shape);
                linetwo.setBackgroundResource(R.drawable.ombined_shape);
                linethree.setBackgroundResource(R.drawable.toupiao_pi);
                linefour.setBackgroundResource(R.drawable.ombined_shape);

                tvSupportOne.setTextColor(Color.parseColor("#7E7E7E"));
                tvSupportTwo.setTextColor(Color.parseColor("#7E7E7E"));
                tvSupportThree.setTextColor(Color.parseColor("#333333"));
                tvSupportFour.setTextColor(Color.parseColor("#7E7E7E"));
            }
        });
        linefour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fourth option uses the whole remaining balance, or 0 if it is unknown.
                supportNum = supportTicket == null ? 0 : supportTicket.intValue();
                lineone.setBackgroundResource(R.drawable.ombined_shape);
                linetwo.setBackgroundResource(R.drawable.ombined_shape);
                linethree.setBackgroundResource(R.drawable.ombined_shape);
                linefour.setBackgroundResource(R.drawable.toupiao_pi);

                tvSupportOne.setTextColor(Color.parseColor("#7E7E7E"));
                tvSupportTwo.setTextColor(Color.parseColor("#7E7E7E"));
                tvSupportThree.setTextColor(Color.parseColor("#7E7E7E"));
                tvSupportFour.setTextColor(Color.parseColor("#333333"));
            }
        });
        btnSupport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shark = 1;
                // With no balance, or a chosen count of 0, the low-ticket dialog opens instead of
                // sending the vote.
                if (supportTicket == null || supportTicket.equals(0L)) {
                    showSupportLessDialog();
                } else {
                    if (supportNum == 0) {
                        showSupportLessDialog();
                    } else {
                        Log.e("应援票", supportNum + "||" + supportTicket);
                        supportData();
                    }
                }

            }
        });
        // The dialog is shown first, then its window becomes full width, bottom-aligned and
        // transparent, and setContentView finally installs the inflated layout.
        myDialog = builder.create();
        myDialog.show();
        builder.setView(view);
        Window window = myDialog.getWindow();
        WindowManager.LayoutParams layoutParams = myDialog.getWindow().getAttributes();
        window.getDecorView().setPadding(0, 0, 0, 0);
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawableResource(R.color.transparent);
        myDialog.setContentView(view);

    }

    private void showSupportLessDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_support_less, null);

        Button btnCancel;
        btnCancel = (Button) view.findViewById(R.id.btnCancel);
        Button btnOk;
        btnOk = (Button) view.findViewById(R.id.btnOk);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons close only this dialog, which myDialog now refers to.
                myDialog.dismiss();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming opens the screen for getting more tickets.
                myDialog.dismiss();
                HlepTicketActivity.newInstance(NovelDetailsActivity.this);
            }
        });
        // myDialog now points to this dialog instead of the support dialog opened before it.
        myDialog = builder.create();
        myDialog.show();
        builder.setView(view);
        Window window = myDialog.getWindow();
        WindowManager.LayoutParams layoutParams = myDialog.getWindow().getAttributes();
        window.getDecorView().setPadding(0, 0, 0, 0);
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawableResource(R.color.transparent);
        myDialog.setContentView(view);

    }

}
