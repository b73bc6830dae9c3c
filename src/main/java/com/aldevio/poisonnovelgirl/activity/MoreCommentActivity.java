/*
 * Shows a paged, pull-to-refresh list of comments for one novel. The list can be switched between
 * all discussions, all book reviews and the comments of a single chapter, and each can be sorted
 * by latest or hot. Startup issues tagged requests through getData, and onJSONObjectSuccess routes
 * each reply by its code: story details (0) lead to the reader rank list (1), which builds the
 * list header; the chapter list (2) gets two leading entries inserted and then triggers the first
 * comment page (101); user info (107) sets the badge label. Comment pages pile up in mAllComment,
 * which CommentAdapter reads directly, while pageNo, chapterIndex and isHotttt decide what the
 * next request fetches. EventBus events and the IWriteComment callbacks either patch like counts
 * in place or reset to page one and reload.
 */
package com.aldevio.poisonnovelgirl.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.MyApp;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.callback.IWriteComment;
import com.aldevio.poisonnovelgirl.fragment.WriteCommentFragment;
import com.aldevio.poisonnovelgirl.http.ResultDataUtils;
import com.aldevio.poisonnovelgirl.model.CommentChapterListListRec;
import com.aldevio.poisonnovelgirl.model.CommentChapterRec;
import com.aldevio.poisonnovelgirl.model.CommentEntity;
import com.aldevio.poisonnovelgirl.model.CommentInfoEntity;
import com.aldevio.poisonnovelgirl.model.StoryRankEntity;
import com.aldevio.poisonnovelgirl.model.StoryRanksEntity;
import com.aldevio.poisonnovelgirl.model.StoryVoEntity;
import com.aldevio.poisonnovelgirl.model.UserInfoEntity;
import com.aldevio.poisonnovelgirl.observer.EventComment;
import com.aldevio.poisonnovelgirl.observer.EventLiked;
import com.aldevio.poisonnovelgirl.observer.EventRefreshComment;
import com.aldevio.poisonnovelgirl.observer.EventRegWxOrSina;
import com.aldevio.poisonnovelgirl.state.LocalitionState;
import com.aldevio.poisonnovelgirl.state.TouristState;
import com.aldevio.poisonnovelgirl.state.WriteMainComment;
import com.aldevio.poisonnovelgirl.state.WriteState;
import com.aldevio.poisonnovelgirl.util.AlertDialogUtils;
import com.aldevio.poisonnovelgirl.util.GlideUtils;
import com.aldevio.poisonnovelgirl.util.Logger;
import com.aldevio.poisonnovelgirl.util.NetUtils;
import com.aldevio.poisonnovelgirl.util.ParseUtils;
import com.aldevio.poisonnovelgirl.util.SharedPreferencesUtils;
import com.aldevio.poisonnovelgirl.util.Toaster;
import com.aldevio.poisonnovelgirl.util.dialog.ReadDialogUtil;
import com.aldevio.poisonnovelgirl.viewholder.CommentHolder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.makeramen.roundedimageview.RoundedImageView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Acts as its own click listener, as the IWriteComment callback target handed to comment holders
 * and the write fragment, and as the pull listener for both the top and the bottom of the list.
 */
public class MoreCommentActivity extends BaseActivity implements View.OnClickListener, IWriteComment, PullToRefreshBase.OnRefreshListener2<ListView> {


    private TextView mTitleTv; //标题
    private ImageView mBackImg;//更多
    private PullToRefreshListView mCommentLv;//评论列表
    private RelativeLayout mCommentReplyLlyt;
    /**
     * Holds only the most recently parsed page; the rows on screen come from mAllComment.
     */
    private ArrayList<CommentInfoEntity> mResourceInfoList;

    private EditText mCommentDetailsEdTxt;//评论
    private  String novelId; //小说id


    private ViewStub mRecordErrorVs;
    private TextView mReLoadTv; //重新加载
    private Context context;

    private  View  errorView ;

    private View emptyView;//如果没有评论就显示这个
    /**
     * One-based page of the current comment query. Pull-up raises it by one, a failed page request
     * rolls it back, and any refresh or change of scope or sort sets it to 1.
     */
    private int pageNo = 1;

    /**
     * Comments loaded so far for the current scope and sort, in page order. CommentAdapter reads
     * this list directly, so every change here must be followed by an adapter notify or a new
     * adapter.
     */
    private ArrayList<CommentInfoEntity> mAllComment = new ArrayList<CommentInfoEntity>(); //用来记录所有的评论

    private AlertDialogUtils loginDiaLog;

    /**
     * Position in commentChapterListListRecs: 0 means all discussions, 1 all book reviews, and 2
     * or more a chapter whose id is sent with the request. It starts from the index extra and
     * afterwards is changed only by resetData.
     */
    public int chapterIndex;
    /**
     * 0 不能评论
     */
    private int commentable;
    /**
     * Created on the first title tap and reused afterwards; resetData dismisses it after a pick.
     */
    private PopupWindow popupWindow;
    /**
     *- true 热评  false 最新
     */
    private boolean isHotttt;
    private TextView mNextChapterTv;
    private TextView mPreChapterTv;
    private StoryVoEntity mStoryVo;
    private ArrayList<StoryRankEntity> storyRankList;
    private TextView mAllTv;
    private LinearLayout mPreNextLL;
    private RecyclerView chapter_recycler_view;
    private CommentChapterRec commentChapterRec;
    /**
     * Starts empty, so size checks made before the chapter list arrives see zero.
     * getChapterListForComment replaces it with the server list plus two leading entries.
     */
    private ArrayList<CommentChapterListListRec> commentChapterListListRecs = new ArrayList<CommentChapterListListRec>();
    /**
     * 是否第一次不进行刷新
     */
    private boolean isOnResume;
    private CommentTitleTopAdapter commentTitleTopAdapter;//标题吊顶
    /**
     * Passed on to comment holders and the write fragment; it defaults to true when the extra is
     * missing.
     */
    private boolean isDay =true;
    private RelativeLayout ll_guide;
    private RelativeLayout title_bar;
    private TextView mBadgeTv;

    /**
     * 事件接收
     * @param mRefreshRead
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventBus(EventRefreshComment mRefreshRead) {
        // A refresh event drops all loaded pages and reloads page 1 of the current scope and sort.
        onRefreshData();
    }
    /**
     * 微信/微博登录事件
     */
    @Override
    public void onMainEventBus(EventRegWxOrSina refushuserinfo) {
        super.onMainEventBus(refushuserinfo);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventBus(EventComment comment) {
        // A null comment means the whole list may have changed, so everything is reloaded from
        // page 1. Otherwise only the like count of the matching loaded comment is updated.
        if(comment.mResourceInfo == null){
            onRefreshData();
        }else{
            // Matching goes through the entity's equals, and a comment that is not among the
            // loaded pages is ignored.
            int index = mAllComment.indexOf(comment.mResourceInfo);
            if(index != -1){
                mAllComment.get(index).setGreatNum(comment.mResourceInfo.getGreatNum());
                adapter.notifyDataSetChanged();
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventBus(EventLiked comment) {
        // Copies both the liked flag and the like count from the event's comment onto the loaded
        // copy, then redraws the list; a comment that is not loaded is skipped.
        int index = mAllComment.indexOf(comment.mResourceInfo);
        if(index != -1){
            mAllComment.get(index).setIsPraise(comment.mResourceInfo.getIsPraise());
            mAllComment.get(index).setGreatNum(comment.mResourceInfo.getGreatNum());
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Starts this screen. commentable 0 hides the reply bar, and index picks the first selector
     * entry (0 all discussions, 1 all book reviews, 2 or more a chapter).
     */
    public static void newInstatnce(Context context,String novelId,boolean isDay,int commentable,int index){
        Intent intent=new Intent(context, MoreCommentActivity.class);
        intent.putExtra("novelId",novelId);
        intent.putExtra("isDay",isDay);
        intent.putExtra("commentable",commentable);
        intent.putExtra("index",index);
        context.startActivity(intent);
    }



    protected void hideStatusBar() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        getWindow().setAttributes(params);
    }

    @Override
    protected void setUpData() {
        // Reads the launch extras before the layout is set. A missing commentable extra defaults
        // to 0, which makes initView hide the reply bar, and a missing index opens all
        // discussions.
        context = this;
        novelId = getIntent().getStringExtra("novelId");
        isDay = getIntent().getBooleanExtra("isDay",true);
        commentable = getIntent().getIntExtra("commentable",0);
        chapterIndex = getIntent().getIntExtra("index",0);
        loginDiaLog = new AlertDialogUtils(this, "先让大家认识你再来评论吧!", "那算了");
        setContentView(R.layout.activity_more_comment);
    }

    @Override
    protected void initialize() {
        // Forces the window to full screen size before the views are looked up.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        initView();
        initErrorNetView();
        initEmptyView();
        // When offline, the error view is set as the list's empty view and no request is made; its
        // reload button retries later. When online, the user, story and chapter list requests are
        // issued one after another without waiting for replies.
        if(!NetUtils.isConnected(MyApp.getInstance())){
            mCommentLv.setEmptyView(errorView);
        }else{
            requestUserInfo();
            requestNovelDetailsData();
            requestChapterListForComment();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        // The first resume comes right after initialize, which has already issued the requests, so
        // it only sets the flag. Later resumes refresh the badge and request the current pageNo
        // again.
        if(isOnResume){
            requestUserInfo();
            requestCommentData();
        }else{
            isOnResume = true;
        }

    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        if (loginDiaLog != null) {
            loginDiaLog.isShow();
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mBackImg = findViewById(R.id._back);
        mTitleTv = findViewById(R.id._title);
        title_bar = findViewById(R.id.title_bar);
        ll_guide = findViewById(R.id.ll_guide);
        mCommentLv = findViewById(R.id.mCommentLv);
        mCommentReplyLlyt = findViewById(R.id.mCommentReplyLlyt);
        mCommentDetailsEdTxt = findViewById(R.id.mCommentDetailsEdTxt);
        mPreNextLL = findViewById(R.id.mPreNextLL);
        mPreChapterTv = findViewById(R.id.mPreChapterTv);
        mAllTv = findViewById(R.id.mAllTv);
        mNextChapterTv = findViewById(R.id.mNextChapterTv);
        mBadgeTv = findViewById(R.id.mBadgeTv);
        // The first-visit guide overlay is shown or skipped according to a stored flag.
        showGuideView();
        // When commenting is off, the reply bar is made invisible but keeps its space in the
        // layout.
        if (commentable == 0) { //不能评论
            mCommentReplyLlyt.setVisibility(View.INVISIBLE);
        }
        mBackImg.setOnClickListener(this);
        mTitleTv.setOnClickListener(this);
        mCommentLv.setOnRefreshListener(this);
        mCommentDetailsEdTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                /** 判断用户是否登录**/
                if (LocalitionState.getInstance().getmState() instanceof TouristState || (Boolean)SharedPreferencesUtils.getParam(context,"IS_OUT_LOGIN",false)) {
                    userTourdWirteComment();
                } else {
                    // Writing also needs a bound phone number of exactly 11 characters; any other
                    // user is sent to the bind-phone dialog.
                    if (!TextUtils.isEmpty(MyApp.getInstance().getUserEntity().getMobilephone()) && MyApp.getInstance().getUserEntity().getMobilephone().length() == 11) {

                        String nade = "";
                        // Only chapter entries (index 2 and above) carry an id to pass on, so for
                        // the two scope entries the chapter argument stays an empty string. If the
                        // chapter list has not arrived, or the index falls outside it, the tap
                        // does nothing.
                        if(chapterIndex > 1){
                            if(chapterIndex >= commentChapterListListRecs.size()){
                                return;
                            }
                            nade = ""+commentChapterListListRecs.get(chapterIndex).getId(); //章节评论
                        }

                        CommentBlurActivity.newInstance(context,1, novelId, nade, null, null);
                    } else {
                        ReadDialogUtil.showBindPhoneDialog(context);
                    }
                }

                }
            }

        );

        mAllTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps back to the all-discussions entry and reloads page 1.
                resetData(0);
            }
        });
        mBadgeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-out user goes to login; anyone else opens the badge list.
                if((Boolean)SharedPreferencesUtils.getParam(context,"IS_OUT_LOGIN",false)){
                    LoginActivity.newInstance(context);
                }else{
                    BadgeListActivity.newInstance(context);
                }
            }
        });

    }

    /**
     * 评论列表头部试图
     */
    private void initHeaderView() {

        // Runs only from getStoryRankList, which handles the reply to a request made after story
        // details were stored, so mStoryVo and storyRankList are both set here.
        View headView = View.inflate(this, R.layout.comment_list_header, null);

        RoundedImageView iv_book_cover = headView.findViewById(R.id.iv_book_cover);
        TextView tv_book_name = headView.findViewById(R.id.tv_book_name);
        TextView tv_author_name = headView.findViewById(R.id.tv_author_name);
        RelativeLayout mReaderRankRL = headView.findViewById(R.id.mReaderRankRL);
        RecyclerView recyclerView = headView.findViewById(R.id.recycler_view);
        mNewTv = headView.findViewById(R.id.mNewTv);
        mHotTv = headView.findViewById(R.id.mHotTv);
        mBadgeDesTv = headView.findViewById(R.id.mBadgeDesTv);
        mNewRL = headView.findViewById(R.id.mNewRL);
        mHotRL = headView.findViewById(R.id.mHotRL);


        if (!TextUtils.isEmpty(mStoryVo.getCover())) {
            GlideUtils.loadNovelCover(this,mStoryVo.getCover(),iv_book_cover);
        }

        if (!TextUtils.isEmpty(mStoryVo.getName())) {
            tv_book_name.setText(mStoryVo.getName());
        }


        if (!TextUtils.isEmpty(mStoryVo.getAuthorName())) {
            // Adds a fixed authorship suffix to the author's name.
            tv_author_name.setText(mStoryVo.getAuthorName() + "•著");
        }

        if (!TextUtils.isEmpty(mStoryVo.getBadgeDes())) {
            mBadgeDesTv.setText(mStoryVo.getBadgeDes());
        }else{
            // Without a badge description from the server, the rank row falls back to the default
            // reader-board label.
            mBadgeDesTv.setText("读者榜");
        }

        // With no ranked readers the whole rank row is hidden. Otherwise the faces go into a
        // 4-column grid, which matches the page size of 4 asked for in requestStoryRankList, so
        // they fill one row.
        if(storyRankList.size() == 0){
            mReaderRankRL.setVisibility(View.GONE);
        }else{
            mReaderRankRL.setVisibility(View.VISIBLE);
            CommentListReaderRankAdapter commentListReaderRankAdapter = new CommentListReaderRankAdapter();
            recyclerView.setLayoutManager(new GridLayoutManager(this,4));
            recyclerView.setAdapter(commentListReaderRankAdapter);

        }
        // Latest starts as the highlighted tab; the two tab listeners below change the highlight
        // and reload.
        mNewTv.setSelected(true);
        mHotTv.setSelected(false);
        mNewTv.setTextColor(getResources().getColor(R.color.comment_list_header_select));
        mHotTv.setTextColor(getResources().getColor(R.color.edit_brief));


        mReaderRankRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged-out users are sent to login instead of the full rank screen, which gets
                // the author id and the story id as a string.
                if((Boolean)SharedPreferencesUtils.getParam(context,"IS_OUT_LOGIN",false)){
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }else{
                    ReaderRankActivity.newInstance(context,mStoryVo.getAuthorId(),mStoryVo.getId()+"");
                }


            }
        });

        // Choosing a sort only flips isHotttt; resetHeaderView then restyles both tabs and reloads
        // from page 1.
        mNewRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isHotttt = false;
                resetHeaderView();
            }
        });
        mHotRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isHotttt = true;
                resetHeaderView();
            }
        });
        // The header is added to the inner ListView, so it scrolls with the comments and sits
        // above every adapter row, including the empty-state row.
        mCommentLv.getRefreshableView().addHeaderView(headView);
    }

    /**
     *  重置评论
     */
    private void resetHeaderView() {
        // The chosen tab gets the highlight colour and selected state, and the other tab gets the
        // plain colour.
        if(isHotttt){
            mNewTv.setSelected(false);
            mHotTv.setSelected(true);
            mNewTv.setTextColor(getResources().getColor(R.color.edit_brief));
            mHotTv.setTextColor(getResources().getColor(R.color.comment_list_header_select));
        }else{
            mNewTv.setSelected(true);
            mHotTv.setSelected(false);
            mNewTv.setTextColor(getResources().getColor(R.color.comment_list_header_select));
            mHotTv.setTextColor(getResources().getColor(R.color.edit_brief));
        }

        // A new sort starts again at page 1. mAllComment is not cleared here, but a page 1 reply
        // replaces it in getResourceInfoListData.
        pageNo = 1;
        requestCommentData();
    }

    /**
     * 请求用户信息
     */
    public void requestUserInfo() {
        RequestParams params = new RequestParams();
        // Looks up the current local user; the reply comes back under code 107 and only sets the
        // badge label.
        params.put("userId",MyApp.getInstance().getLocalId());
        getData(107, "https://api.novel.example/m1/user/get", params);
    }

    public void resetData(int index){
        // Marks exactly one entry as selected so the popup list highlights it. index must be a
        // valid position, or the get calls below throw. Callers pass 0, a popup position, or
        // chapterIndex plus or minus one after the first and last chapter checks in the navigation
        // buttons.
        for(int i=0;i<commentChapterListListRecs.size();i++){
            CommentChapterListListRec commentChapterListListRec = commentChapterListListRecs.get(i);
            commentChapterListListRec.setSelect(i==index?true:false);
        }

        if(commentTitleTopAdapter != null){
            commentTitleTopAdapter.notifyDataSetChanged();
        }

        pageNo = 1;
        // The title shows the entry name, two spaces and the count in brackets; for example, an
        // entry named Chapter 3 with 12 comments reads "Chapter 3  (12)".
        mTitleTv.setText(commentChapterListListRecs.get(index).getName()+"  ("+commentChapterListListRecs.get(index).getCommentCount()+")");
        chapterIndex = index;
        requestCommentData();
        // The popup may not exist yet when the choice comes from the navigation buttons, hence the
        // null check.
        if(popupWindow != null){
            popupWindow.dismiss();
        }

    }


    /**
     * 初始化错误网络界面
     */
    private void initErrorNetView() {
        mRecordErrorVs = (ViewStub) findViewById(R.id.mRecordErrorVs);
        // Once inflated, the stub leaves the view hierarchy and this lookup returns null, so the
        // guard stops a second inflate.
        if (mRecordErrorVs != null) {
            errorView=mRecordErrorVs.inflate();
            mReLoadTv = (TextView) findViewById(R.id.mReLoadTv);
            mReLoadTv.setOnClickListener(this);
        }


    }



    /**
     * 没有数据的界面
     */
    private void initEmptyView() {
        ViewStub mEmptyVstb= (ViewStub)findViewById(R.id.empty_vstb);
        emptyView=mEmptyVstb.inflate();

    }


    /**
     * 请求评论信息
     */

    private void requestCommentData() {
        RequestParams params = new RequestParams();
        params.put("storyId",novelId);
        params.put("pageNo",pageNo);
        // Ten comments per page; this value is sent as a string, while pageNo is sent as a number.
        params.put("pageSize","10");

        /**
         *
         *   0 全部讨论
         *   1 全部书评
         *   其余为章节评论
         */
        if(chapterIndex == 0){
            // Each of the three scopes has a latest endpoint and a hot endpoint, and every reply
            // comes back under request code 101, so one handler serves all six.
            if(isHotttt){
                getData(101, "https://api.novel.example/m1/comment/hotPage", params);
            }else{
                getData(101, "https://api.novel.example/m1/comment/page", params);
            }
        }else if(chapterIndex == 1){
            if(isHotttt){
                getData(101, "https://api.novel.example/m1/comment/story/hotPage", params);
            }else{
                getData(101, "https://api.novel.example/m1/comment/story/page", params);
            }

        }else{
            // Until the chapter list has loaded, a chapter index cannot be turned into an id, so
            // the spinner is stopped and nothing is sent. getChapterListForComment requests again
            // once the list arrives.
            if(chapterIndex >= commentChapterListListRecs.size()){
                mCommentLv.onRefreshComplete();
                return;
            }
            params.put("chapterId",""+commentChapterListListRecs.get(chapterIndex).getId());
            if(isHotttt){
                getData(101, "https://api.novel.example/m1/chapter/comment/hotPage", params);
            }else{
                getData(101, "https://api.novel.example/m1/chapter/comment/page", params);
            }

        }



    }



    /**
     * 网络数据返回
     *
     * @param requestCode
     * @param headers
     * @param response
     */
    @Override
    protected void onJSONObjectSuccess(int requestCode, Header[] headers, JSONObject response) {
        // A non-"0" error code shows a toast. For a comment page it also completes the refresh
        // spinner.
        super.onJSONObjectSuccess(requestCode, headers, response);
        // Only the error code "0" counts as success; any other code goes to the toast and failure
        // path below.
        String errcode = ResultDataUtils.getErrorCode(response);
        if ("0".equals(errcode)) {
            switch (requestCode) {
                case 101:
                    getResourceInfoListData(response);
                    break;
                // Story details are stored before the rank list is requested, and that order
                // guarantees mStoryVo is set when the rank reply builds the header.
                case 0:
                    Logger.i(response.toString());
                    getStoryInfoData(response);
                    requestStoryRankList();
                    break;

                case 1:
                    Log.i("读者榜", response.toString());
                    getStoryRankList(response);
                    break;
                //点赞
                case 102:
                    Logger.i(response.toString());
                    // Broadcasts EventLiked so that subscribers, including this screen's own
                    // handler, can resync the like state.
                    EventBus.getDefault().post(new EventLiked());
                    break;
                //删除自己的评论
                case 104:
                    Logger.i("删除自己的评论",response.toString());
                    // After one of the user's own comments is deleted, the list is rebuilt from
                    // page 1.
                    onRefreshData();
                    break;
                case 107://用户信息
                    Logger.i("用户信息"+response.toString());
                    getUserInfoData(response);
                    break;
                case 2:
                    Log.i("章评中获得章节列表", response.toString());
                    getChapterListForComment(response);
                    break;
                default:
                    break;
            }
        } else {
            Toaster.showShort(getString(R.string.data_fail));
            onCommentRequestFailed(requestCode);
        }
    }

    @Override
    protected void onFail(int requestCode) {
        super.onFail(requestCode);
        // Network failures share the same comment-page cleanup as server error codes.
        onCommentRequestFailed(requestCode);

    }

    /**
     * Only comment page requests (101) need cleanup. pageNo is rolled back so the next pull asks
     * for the same page again; a failed page 3 leaves pageNo at 2, and page 1 never goes below 1.
     * The spinner is then stopped so the list can be pulled again.
     */
    private void onCommentRequestFailed(int requestCode) {
        if (requestCode == 101) {
            if (pageNo > 1) {
                pageNo = pageNo - 1;
            }
            mCommentLv.onRefreshComplete();
        }
    }

    /**
     * 用户信息返回
     * @param infoJsonObj
     */
    public void getUserInfoData(JSONObject infoJsonObj){

        String data = ResultDataUtils.getData(infoJsonObj);
        UserInfoEntity userEntity = ParseUtils.getPerson(data, UserInfoEntity.class);
        // A non-empty badge description is shown with the filled background; a missing user or an
        // empty description falls back to the default label with the other background.
        if (userEntity != null && !TextUtils.isEmpty(userEntity.getBadgeDes()) ) {
            mBadgeTv.setText(userEntity.getBadgeDes());
            mBadgeTv.setBackgroundResource(R.drawable.shape_comment_write_badgedes_bg_p);
        }else{
            mBadgeTv.setText("粉丝徽章");
            mBadgeTv.setBackgroundResource(R.drawable.shape_comment_write_badgedes_bg_n);
        }
    }

    /**
     * 获取到评论信息
     *
     * @param infoJsonObj
     */
    private void getResourceInfoListData(JSONObject infoJsonObj) {
        Logger.i(infoJsonObj.toString());
        String data = ResultDataUtils.getData(infoJsonObj);
        // Each page reply is parsed into a CommentEntity whose list becomes the latest page.
        CommentEntity person = ParseUtils.getPerson(data, CommentEntity.class);
        mResourceInfoList = person.getList();

        // The chapter navigation bar is left visible only when a later page comes back empty while
        // a chapter entry (index 2 or more) is selected; every other reply hides it.
        if(mResourceInfoList.isEmpty() && pageNo > 1){
            mPreNextLL.setVisibility(View.VISIBLE);
            if(chapterIndex > 1){
                mPreNextLL.setVisibility(View.VISIBLE);
            }else{
                mPreNextLL.setVisibility(View.GONE);
            }

            // Index 2 is the first real chapter, so there "previous" only shows a toast in the
            // muted colour.
            if(chapterIndex==2){
                mPreChapterTv.setTextColor(getResources().getColor(R.color.comment_list_item_time));
                mPreChapterTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toaster.showShort("已经是第一章了哦~！");
                    }
                });
            }else{
                mPreChapterTv.setTextColor(getResources().getColor(R.color.comment_list_header_select));
                mPreChapterTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        resetData(chapterIndex-1);
                    }
                });
            }
            // The last list position is the last chapter. For example, five chapters plus the two
            // leading entries give a size of 7: index 6 disables "next", while index 3 moves on to
            // 4.
            if(commentChapterListListRecs != null && chapterIndex == commentChapterListListRecs.size()-1){
                mNextChapterTv.setTextColor(getResources().getColor(R.color.comment_list_item_time));
                mNextChapterTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Toaster.showShort("已经是最后一章了哦~！");
                    }
                });
            }else{
                mNextChapterTv.setTextColor(getResources().getColor(R.color.comment_list_header_select));
                mNextChapterTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        resetData(chapterIndex+1);
                    }
                });

            }
        }else{
            mPreNextLL.setVisibility(View.GONE);
        }

        // An empty first page means there are no comments at all. The list then allows pulling
        // only from the top, so load-more stops, and a fresh adapter in empty mode shows the
        // empty-state row. An empty later page only reports that nothing more exists.
        if (mResourceInfoList.isEmpty()) {
            if (pageNo == 1) {
                mCommentLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                mAllComment.clear();
                adapter = new CommentAdapter(true);
                mCommentLv.setAdapter(adapter);
            } else {
                Toaster.showLong("没有更多数据了");
            }
            mCommentLv.onRefreshComplete();
            return;
        } else {
            // Any non-empty page turns load-more back on by allowing pulls from both ends.
            mCommentLv.setMode(PullToRefreshBase.Mode.BOTH);
        }
        // Stamps this screen's commentable value onto every comment on the page.
        for(int i=0;i<mResourceInfoList.size();i++){
            mResourceInfoList.get(i).setCommentable(commentable);
        }

        // Page 1 replaces all loaded comments and gets a fresh adapter, which also resets the
        // adapter's empty flag.
        if (pageNo == 1) {
            mAllComment.clear();
            mAllComment.addAll(mResourceInfoList);
            adapter = new CommentAdapter(false);
            mCommentLv.setAdapter(adapter);
        } else {
            // If every comment on this page is already loaded (matched through equals), nothing is
            // added and pageNo keeps its raised value.
            if(mAllComment.containsAll(mResourceInfoList)){
                //避免出现重复的数据
                mCommentLv.onRefreshComplete();
                return;
            }
            mAllComment.addAll(mResourceInfoList);
            // The adapter can still be null if no page 1 reply has arrived yet, so one is created
            // on demand.
            if(adapter == null){
                adapter = new CommentAdapter(false);
                mCommentLv.setAdapter(adapter);
            }else{
                adapter.notifyDataSetChanged();
            }
        }
        mCommentLv.onRefreshComplete();

    }

    /**
     * 列表下拉和上拉刷新
     *
     * @param refreshView
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down throws away all loaded pages and starts again at page 1.
        onRefreshData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Asks for the next page; if that request fails, onCommentRequestFailed undoes this
        // increment.
        pageNo = pageNo + 1;
        requestCommentData();
    }

    /**
     * Clears the loaded list and notifies the adapter at once, so the empty-state row shows until
     * page 1 arrives.
     */
    private void onRefreshData() {
        pageNo = 1;
        mAllComment.clear();
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
        requestCommentData();
    }


    public void initWrite() {
        // Hands this screen to the current login state's writeComment, which receives it as its
        // IWriteComment target.
        LocalitionState.getInstance().getmState().writeComment(this);
    }


    @Override
    public void userBindWirteComment() {
        // Points the write target at the main comment, then lays the write fragment over the whole
        // content area. The back-stack entry lets Back close the fragment without leaving this
        // screen.
        WriteState.getInstance().setIWriteComment(new WriteMainComment());
        final WriteCommentFragment fragment = WriteCommentFragment.newInstance(novelId, null, null);
        fragment.setDay(isDay);
        fragment.setICommented(this);
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).addToBackStack(null).show(fragment).commit();
    }

    @Override
    public void userTourdWirteComment() {
        // Tourists see the login prompt that was created in setUpData.
        loginDiaLog.show();
    }

    @Override
    public void onCommented(CommentInfoEntity commentInfoEntity) {
        // A comment already in the list has its like count raised by one in place; an unknown one
        // triggers a full reload from page 1. EventComment is posted in both cases.
        int index = mAllComment.indexOf(commentInfoEntity);
        if(index != -1){
            int greatNum = mAllComment.get(index).getGreatNum();
            greatNum = greatNum + 1;
            mAllComment.get(index).setGreatNum(greatNum);
            adapter.notifyDataSetChanged();

        }else{
            onRefreshData();
        }
        EventBus.getDefault().post(new EventComment());
    }


    @Override
    public void onLiked(CommentInfoEntity mResourceInfo1, CommentHolder holder, boolean sss) {
        // Comments that are not loaded are ignored, since there is nothing to update.
        int index = mAllComment.indexOf(mResourceInfo1);
        if(index == -1){
            return;
        }

        // Any value other than 1 counts as not liked, so a tap likes the comment, and from 1 a tap
        // unlikes it. Example: a comment at 7 likes goes to 8 with isPraise 1, and a second tap
        // brings it back to 7 with 0. Only the tapped row is redrawn through its holder; the
        // adapter is not notified.
        if(mAllComment.get(index).getIsPraise() != 1){
            //点赞,修改状态
            mAllComment.get(index).setIsPraise(1);
            int greatNum = mAllComment.get(index).getGreatNum();
            greatNum = greatNum + 1;
            mAllComment.get(index).setGreatNum(greatNum);
            holder.initData(mAllComment.get(index),sss);

        }else{
            //取消点赞
            mAllComment.get(index).setIsPraise(0);
            int greatNum = mAllComment.get(index).getGreatNum();
            greatNum = greatNum - 1;
            mAllComment.get(index).setGreatNum(greatNum);
            holder.initData(mAllComment.get(index),sss);
        }


    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id._back:
                finish();
                break;
            case R.id._right:
                initWrite();
                break;
            case R.id.mReLoadTv: //重新加载
                // Retries only what is still missing. Story details and the badge are requested
                // when mStoryVo is null, then either the chapter list (which requests comments
                // itself once it arrives) or a fresh page 1 of comments.
                if(mStoryVo == null){
                    requestUserInfo();
                    requestNovelDetailsData();
                }
                if(commentChapterListListRecs.isEmpty()){
                    requestChapterListForComment();
                }else{
                    onRefreshData();
                }
                break;
            case R.id._title:
                // Tapping the title opens the scope selector under the title bar.
                showTitlePopupWindow();
                break;
        }
    }


    private CommentAdapter adapter;

    /**
     * Shows one row per loaded comment, or a single empty-state row while mAllComment is empty;
     * the constructor flag starts it in empty mode. getItem and getItemId return placeholders,
     * because rows are bound from mAllComment by position.
     */
    class CommentAdapter extends BaseAdapter {
        private boolean isShowEmpty = false;
        public CommentAdapter(boolean b) {
            this.isShowEmpty = b;
        }

        @Override
        public int getCount() {
            // An empty list reports one row and switches on empty mode, so getView returns the
            // empty-state layout.
            if (mAllComment.size() == 0) {
                isShowEmpty = true;
                return 1;
            }
            return mAllComment.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }


        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // The empty-state row is inflated anew on each call instead of being recycled. It has
            // its own chapter navigation, which follows the same first and last chapter rules as
            // getResourceInfoListData.
            if (getCount() == 1 && isShowEmpty) {
                View emptyView = View.inflate(context, R.layout.layout_empty_comment, null);
                emptyView.setVisibility(View.VISIBLE);
                LinearLayout mPreNextLL = emptyView.findViewById(R.id.mPreNextLL);
                TextView mPreChapterTv = emptyView.findViewById(R.id.mPreChapterTv);
                TextView mAllTv = emptyView.findViewById(R.id.mAllTv);
                TextView mNextChapterTv = emptyView.findViewById(R.id.mNextChapterTv);

                if(chapterIndex > 1){
                    mPreNextLL.setVisibility(View.VISIBLE);
                }else{
                    mPreNextLL.setVisibility(View.GONE);
                }

                if(chapterIndex==2){
                    mPreChapterTv.setTextColor(getResources().getColor(R.color.comment_list_item_time));
                    mPreChapterTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Toaster.showShort("已经是第一章了哦~！");
                        }
                    });
                }else{
                    mPreChapterTv.setTextColor(getResources().getColor(R.color.comment_list_header_select));
                    mPreChapterTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            resetData(chapterIndex-1);
                        }
                    });
                }
                if(commentChapterListListRecs != null && chapterIndex == commentChapterListListRecs.size()-1){
                    mNextChapterTv.setTextColor(getResources().getColor(R.color.comment_list_item_time));
                    mNextChapterTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Toaster.showShort("已经是最后一章了哦~！");
                        }
                    });
                }else{
                    mNextChapterTv.setTextColor(getResources().getColor(R.color.comment_list_header_select));
                    mNextChapterTv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            resetData(chapterIndex+1);
                        }
                    });

                }

                mAllTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        resetData(0);
                    }
                });
                return emptyView;
            }

            CommentHolder holder;
            // New comment rows get a holder stored in the view's tag; recycled views reuse theirs.
            if (view == null) {
                holder = new CommentHolder(MoreCommentActivity.this);
                holder.setDay(isDay);
                view = LayoutInflater.from(MoreCommentActivity.this).inflate(R.layout.item_comment_content, null);
                holder.initView(view);
                view.setTag(holder);
            }

            // The ListView offsets positions past the header, so i indexes mAllComment directly.
            CommentInfoEntity mResourceInfo = mAllComment.get(i);


            holder = (CommentHolder) view.getTag();

            // Rebinding the holder to this screen on every call keeps recycled rows reporting to
            // the current activity.
            holder.setSuccess(MoreCommentActivity.this);
            holder.initData(mResourceInfo,false);
            holder.initLinstener(false);
            return view;
        }
    }

    /**
     * 显示标题列表吊顶
     */
    private void showTitlePopupWindow() {
        // The selector is built once; later opens reuse it, and resetData refreshes its adapter
        // when the selection changes.
        if(popupWindow == null){
            View view = LayoutInflater.from(this).inflate(R.layout.comment_popup_window, null, false);


            chapter_recycler_view = view.findViewById(R.id.chapter_recycler_view);
            chapter_recycler_view.setLayoutManager(new LinearLayoutManager(this));
            commentTitleTopAdapter = new CommentTitleTopAdapter();
            chapter_recycler_view.setAdapter(commentTitleTopAdapter);
            popupWindow = new MyPopWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(true);
            popupWindow.setTouchable(true);
            // The title's selected state follows the popup, so it is set on show and cleared on
            // dismiss.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mTitleTv.setSelected(false);
                }
            });
        }
        popupWindow.showAsDropDown(title_bar);
        mTitleTv.setSelected(true);


    }

    public class MyPopWindow extends PopupWindow {

        /**
         * Takes the content view and the initial width and height unchanged; showAsDropDown may
         * then override the height.
         */
        public MyPopWindow(View contentView, int width, int height) {
            super(contentView, width, height);
        }

        @Override
        public void showAsDropDown(View anchor) {

            // 从 Android 7.0 起自行限定高度到锚点下方的可见区域
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Rect visibleFrame = new Rect();
                anchor.getGlobalVisibleRect(visibleFrame);

                int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
                setHeight(height);
            }

            super.showAsDropDown(anchor);
        }
    }


    /**
     * 请求小说详情
     * */
    private void requestNovelDetailsData() {
        RequestParams params = new RequestParams();
        params.put("storyId",novelId);
        // The reply comes back under code 0; its handler stores mStoryVo and then asks for the
        // rank list.
        getData(0, "https://api.novel.example/m1/story/get", params);
    }


    private void getStoryInfoData(JSONObject response) {
        String data = ResultDataUtils.getData(response);
        // Parsed story details; the header reads the cover, name, author, badge text and ids from
        // here.
        mStoryVo = ParseUtils.getPerson(data, StoryVoEntity.class);
    }


    private void requestStoryRankList() {
        RequestParams params = new RequestParams();
        params.put("storyId",novelId);
        // Asks for the first page of four ranked readers, one full row of the header grid.
        params.put("page",1);
        params.put("pageSize",4);

        getData(1, "https://api.novel.example/m1/statisticsStoryIncome/storyRankList", params);
    }

    private void getStoryRankList(JSONObject response) {
        String data = ResultDataUtils.getData(response);
        storyRankList = new ArrayList<>();
        StoryRanksEntity storyRanksEntity = ParseUtils.getPerson(data, StoryRanksEntity.class);
        storyRankList = storyRanksEntity.getList();
        // Each rank reply inflates and adds a header, and story details are fetched only at
        // startup and on reload while mStoryVo is still null.
        initHeaderView();
    }

    /**
     * 读者榜
     */
    class CommentListReaderRankAdapter extends RecyclerView.Adapter<CommentReaderRankViewHolder>{

        @Override
        public CommentReaderRankViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(MoreCommentActivity.this).inflate(R.layout.comment_reader_rank_recycler_item, null);
            CommentReaderRankViewHolder commentReaderRankViewHolder = new CommentReaderRankViewHolder(inflate);
            return commentReaderRankViewHolder;
        }

        @Override
        public void onBindViewHolder(CommentReaderRankViewHolder holder, int position) {

            // position indexes storyRankList directly; getItemCount keeps it within bounds.
            StoryRankEntity storyRankEntity = storyRankList.get(position);

            if(!TextUtils.isEmpty(storyRankEntity.getFacePic())){
                GlideUtils.loadCirclePicture(context,storyRankEntity.getFacePic(), holder.iv_user_face);
            }else{
                // Readers without a face picture get the default avatar.
                holder.iv_user_face.setImageResource(R.drawable.userface_notmine);

            }

        }

        @Override
        public int getItemCount() {
            return storyRankList==null ? 0 :storyRankList.size();
        }
    }

    class CommentReaderRankViewHolder extends RecyclerView.ViewHolder{

        ImageView iv_user_face;
        public CommentReaderRankViewHolder(View itemView) {
            super(itemView);
            iv_user_face = itemView.findViewById(R.id.iv_user_face);
        }
    }

    /**
     * Header widgets set in initHeaderView and restyled by resetHeaderView when the sort changes.
     */
    RelativeLayout mNewRL,mHotRL;
    TextView mNewTv;
    TextView mHotTv;
    TextView mBadgeDesTv;
    /**
     * 请求章节列表
     */
    private void requestChapterListForComment() {
        RequestParams params = new RequestParams();
        params.put("storyId",novelId);
        params.put("pageNo",1);
        // Requests up to 10000 chapters in a single page so the whole chapter list arrives in one
        // reply.
        params.put("pageSize",10000);
        getData(2, "https://api.novel.example/m1/chapter/comment/getChapterListForComment", params);

    }


    private void getChapterListForComment(JSONObject response) {
        String data = ResultDataUtils.getData(response);
        commentChapterRec = ParseUtils.getPerson(data, CommentChapterRec.class);
        // The server's chapter list becomes the selector's backing list.
        commentChapterListListRecs = commentChapterRec.getChapterList().getList();

        CommentChapterListListRec commentChapterListListRec = new CommentChapterListListRec();
        commentChapterListListRec.setName("全部讨论");
        commentChapterListListRec.setCommentCount(commentChapterRec.getAllCommentCount());
        // Position 0 becomes all discussions, with the overall comment count.
        commentChapterListListRecs.add(0,commentChapterListListRec);

        CommentChapterListListRec commentChapterListListRec2 = new CommentChapterListListRec();
        commentChapterListListRec2.setName("全部书评");
        commentChapterListListRec2.setCommentCount(commentChapterRec.getAllStoryCommentCount());
        // Position 1 becomes all book reviews, so server chapters start at index 2. That is why
        // index 2 is treated as the first chapter and only indexes 2 and above send a chapter id.
        commentChapterListListRecs.add(1,commentChapterListListRec2);


        // The index from the launch extra must fall within the combined list, or get throws; with
        // no chapters at all, only 0 and 1 are valid.
        commentChapterListListRecs.get(chapterIndex).setSelect(true);
        mTitleTv.setText(commentChapterListListRecs.get(chapterIndex).getName()+"  ("+commentChapterListListRecs.get(chapterIndex).getCommentCount()+")");
        // The first comment page is requested only after the chapter list has loaded, so a chapter
        // index can be turned into its id.
        requestCommentData(); //请求评论
    }


    public void showGuideView() {
        // The guide shows until it is tapped once; the stored flag defaults to true for a first
        // visit.
        Boolean isChecked = (Boolean) SharedPreferencesUtils.getParam(this, "first_comment", true);
        if (isChecked) {
            ll_guide.setVisibility(View.VISIBLE);
            ll_guide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores false so the guide never shows again, then hides it right away.
                    SharedPreferencesUtils.setParam(MoreCommentActivity.this, "first_comment", false);
                    ll_guide.setVisibility(View.GONE);

                }
            });
        }

    }




    /**
     * Lists every selector entry in the popup, the two leading scope entries and then the
     * chapters, each with its comment count.
     */
    class CommentTitleTopAdapter extends RecyclerView.Adapter<CommentTitleTopViewHolder>{

        @Override
        public CommentTitleTopViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(MoreCommentActivity.this).inflate(R.layout.comment_chapter_popup_item, null);
            CommentTitleTopViewHolder commentTitleTopViewHolder = new CommentTitleTopViewHolder(inflate);
            return commentTitleTopViewHolder;
        }

        @Override
        public void onBindViewHolder(CommentTitleTopViewHolder holder, int position) {

            CommentChapterListListRec commentChapterListListRec = commentChapterListListRecs.get(position);
            holder.mNameTv.setText(commentChapterListListRec.getName());
            holder.mCountTv.setText("("+commentChapterListListRec.getCommentCount()+")");

            // The selected entry's name and count use the highlight colour, and all others use the
            // plain colour.
            holder.mNameTv.setTextColor(commentChapterListListRec.isSelect()? getResources().getColor(R.color.recharge_btn):getResources().getColor(R.color.novel_name));
            holder.mCountTv.setTextColor(commentChapterListListRec.isSelect()? getResources().getColor(R.color.recharge_btn):getResources().getColor(R.color.novel_name));
            holder.mItemRL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Picking an entry reloads page 1 for it, updates the title and closes the
                    // popup through resetData.
                    resetData(position);
                }
            });


        }

        @Override
        public int getItemCount() {
            return commentChapterListListRecs != null ? commentChapterListListRecs.size():0;
        }
    }

    class CommentTitleTopViewHolder extends RecyclerView.ViewHolder{
        TextView mNameTv;
        TextView mCountTv;
        RelativeLayout mItemRL;
        public CommentTitleTopViewHolder(View itemView) {
            super(itemView);
            mNameTv = itemView.findViewById(R.id.mNameTv);
            mCountTv = itemView.findViewById(R.id.mCountTv);
            mItemRL = itemView.findViewById(R.id.mItemRL);
        }
    }

}
