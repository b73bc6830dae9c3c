/*
 * Shows one comment, passed in the intent, as a list header and pages its replies below it in a
 * pull-to-refresh list. setUpData reads the comment and the day flag and sets the layout;
 * initialize then builds the views and header and requests page 1. Responses arrive in
 * onJSONObjectSuccess, keyed by request code, and code 101 appends a page of replies. Tapping the
 * reply box opens CommentBlurActivity for users with a bound phone, and its EventCommentBlur comes
 * back here to raise the reply count and reload from page 1. pageNo and isRefresh are shared by
 * onRefresh, onFail and getCommentList to advance, hold or roll back paging.
 */
package com.aldevio.poisonnovelgirl.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.MyApp;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.callback.ICommented;
import com.aldevio.poisonnovelgirl.callback.IWriteComment;
import com.aldevio.poisonnovelgirl.fragment.WriteCommentFragment;
import com.aldevio.poisonnovelgirl.http.ResultDataUtils;
import com.aldevio.poisonnovelgirl.model.CommentEntity;
import com.aldevio.poisonnovelgirl.model.CommentInfoEntity;
import com.aldevio.poisonnovelgirl.observer.EventComment;
import com.aldevio.poisonnovelgirl.observer.EventCommentBlur;
import com.aldevio.poisonnovelgirl.observer.EventLiked;
import com.aldevio.poisonnovelgirl.observer.EventRefreshComment;
import com.aldevio.poisonnovelgirl.state.LocalitionState;
import com.aldevio.poisonnovelgirl.state.TouristState;
import com.aldevio.poisonnovelgirl.util.AlertDialogUtils;
import com.aldevio.poisonnovelgirl.util.Logger;
import com.aldevio.poisonnovelgirl.util.ParseUtils;
import com.aldevio.poisonnovelgirl.util.SharedPreferencesUtils;
import com.aldevio.poisonnovelgirl.util.Toaster;
import com.aldevio.poisonnovelgirl.util.dialog.ReadDialogUtil;
import com.aldevio.poisonnovelgirl.viewholder.CommentHolder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 评论详情
 */

public class CommentDetailsActivity extends BaseActivity implements View.OnClickListener, IWriteComment, PullToRefreshBase.OnRefreshListener<ListView> {

    private EditText mCommentDetailsEdTxt;
    private Context context;
    private PullToRefreshListView mCommentDetailsLv;

    private CommentDetailsAdapter adapter;
    private View mCommentEmptyView;

    /**
     * The comment whose replies are listed; its reply count is changed locally on reply, comment
     * and delete events and redrawn through mainHolder.
     */
    private CommentInfoEntity mMainComent;
    /**
     * Backs the adapter directly; it is cleared on every full reload and grows by one page per
     * successful request.
     */
    private ArrayList<CommentInfoEntity> mAllCommentList = new ArrayList<>();

    private TextView mHotItemTitleTv, mHotItemMoreTv, mLoadingTv;
    private LinearLayout mCommentReplyLlyt;


    /**
     * 点击编辑评论弹出登录
     */
    private AlertDialogUtils loginDiaLog;

    private boolean isDay = true;

    /**
     * One-based page to request next.
     */
    private int pageNo = 1;
    /**
     * Becomes false once a page brings nothing new; from then on, a pull re-requests the same page
     * instead of advancing.
     */
    private boolean isRefresh = true;


    /**
     * 发表评论
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventBus(EventComment event) {
        // Resets paging and empties the list before requesting, so the reload starts again from
        // page 1.
        pageNo = 1;
        isRefresh = true;
        mAllCommentList.clear();
        adapter.notifyDataSetChanged();
        requestCommentData();
    }

    /**
     * 回复评论
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventBus(EventCommentBlur event) {

        // The count is raised by one locally instead of being read back from the server.
        mMainComent.setReplyNum(mMainComent.getReplyNum() + 1);

        mainHolder.initData(mMainComent, false);

        pageNo = 1;
        isRefresh = true;
        mAllCommentList.clear();
        adapter.notifyDataSetChanged();
        requestCommentData();
    }


    public static void newInstance(Context context, CommentInfoEntity mMainComent, boolean isDay) {
        Intent intent = new Intent(context, CommentDetailsActivity.class);
        intent.putExtra("CommentInfoEntity", mMainComent);
        intent.putExtra("isDay", isDay);
        context.startActivity(intent);
    }

    @Override
    protected void setUpData() {
        context = this;
        // The layout is set here, so setUpData must run before initialize, whose findViewById
        // calls depend on it.
        mMainComent = (CommentInfoEntity) getIntent().getSerializableExtra("CommentInfoEntity");
        isDay = getIntent().getBooleanExtra("isDay", true);
        setContentView(R.layout.activity_comment_details);
    }

    private CommentHolder mainHolder;

    @Override
    protected void initialize() {
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        initView();
        initHeaderView();
        requestCommentData();

    }

    /**
     * 初始化标题栏
     */
    @Override
    public void initTitleBar() {
        super.initTitleBar();
        mTitleTv.setText("评论详情");
        mRightTv.setText("举报");
        mBackImg.setOnClickListener(this);
        mRightTv.setOnClickListener(this);
    }

    private void initView() {
        //设置键盘和底部edittext之间的距离
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mCommentDetailsLv = (PullToRefreshListView) findViewById(R.id.mCommentDetailsLv);
        mCommentReplyLlyt = (LinearLayout) findViewById(R.id.mCommentReplyLlyt);
        mCommentDetailsEdTxt = (EditText) findViewById(R.id.mCommentDetailsEdTxt);
        // A commentable value of 0 hides the reply bar; getCommentList copies the same value onto
        // every reply.
        if (mMainComent.getCommentable() == 0) {//隐藏评论
            mCommentReplyLlyt.setVisibility(View.GONE);
        }
        if (isDay) {
            mCommentDetailsEdTxt.setBackgroundResource(R.drawable.shape_comment_edtxt);
        } else {
            mCommentDetailsEdTxt.setBackgroundResource(R.drawable.shape_comment_edtxt_night);
        }

        mCommentDetailsEdTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tourists, and users flagged IS_OUT_LOGIN in preferences, get the login prompt
                // instead of the input.
                if (LocalitionState.getInstance().getmState() instanceof TouristState || (boolean) SharedPreferencesUtils.getParam(context, "IS_OUT_LOGIN", false)) {
                    userTourdWirteComment();
                    return;
                }

                // Only an 11-character phone number counts as bound; the reply targets the main
                // comment's id, with its user id as resUserId.
                if (!TextUtils.isEmpty(MyApp.getInstance().getUserEntity().getMobilephone()) && MyApp.getInstance().getUserEntity().getMobilephone().length() == 11) {
                    CommentBlurActivity.newInstance(context, CommentBlurActivity.ADD_REPLYCOMMENT, null, null, mMainComent.getId(), mMainComent.getUserId() + "");
                } else {
                    ReadDialogUtil.showBindPhoneDialog(context);
                }
            }
        });
        mCommentDetailsLv.setOnRefreshListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    private void initHeaderView() {
        // The header carries the main comment, drawn by mainHolder, plus the title, loading text
        // and empty view that getCommentList toggles.
        View headView = LayoutInflater.from(this).inflate(R.layout.item_comment_details_header, null);//头布局
        mHotItemTitleTv = (TextView) headView.findViewById(R.id.mHotItemTitleTv);
        mHotItemMoreTv = (TextView) headView.findViewById(R.id.mHotItemMoreTv);
        mLoadingTv = (TextView) headView.findViewById(R.id.mLoadingTv);
        mCommentEmptyView = headView.findViewById(R.id.mCommentEmptyView);
        mHotItemTitleTv.setText("全部回复");
        mHotItemMoreTv.setVisibility(View.INVISIBLE);
        mainHolder = new CommentHolder(CommentDetailsActivity.this);
        mainHolder.setSuccess(CommentDetailsActivity.this);
        mainHolder.initView(headView);
        mainHolder.initData(mMainComent, false);
        mainHolder.initLinstener(true);
        // The header is added before setAdapter, which ListView requires on older platform
        // versions.
        mCommentDetailsLv.getRefreshableView().addHeaderView(headView);
        adapter = new CommentDetailsAdapter(CommentDetailsActivity.this);

        mCommentDetailsLv.setAdapter(adapter);

    }

    public void setDay(boolean is) {
        this.isDay = is;
    }

    /**
     * 二级评论
     */
    private void requestCommentData() {
        RequestParams params = new RequestParams();

        params.put("resourceId", mMainComent.getId() + "");
        params.put("pageNo", pageNo + "");
        // Pages hold 10 replies.
        params.put("pageSize", 10);

        Logger.i(params.toString());

        // Request code 101 routes success to getCommentList and failure to the page rollback in
        // onFail.
        getData(101, "https://api.reader.example/m1/comment/reply/page", params);
    }

    private void requestReport(String commentId, int commentType) {
        RequestParams params = new RequestParams();

        params.put("commentId", commentId);
        params.put("commentType", commentType);

        // Request code 1 shows the server's message on success.
        postData(1, "https://api.reader.example/m1/comment/report", params);
    }

    /**
     * Reads mAllCommentList directly; each row gets the main comment as its header resource and
     * the activity as its callback.
     */
    class CommentDetailsAdapter extends BaseAdapter {

        public CommentDetailsAdapter(ICommented mSuccess) {


            this.mSuccess = mSuccess;

        }

        private ICommented mSuccess;
        private CommentHolder holder;

        @Override
        public int getCount() {

            return mAllCommentList.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row keeps its CommentHolder in its tag, so only new rows inflate a
            // layout; the holder field is overwritten on every call.
            if (convertView == null) {
                holder = new CommentHolder(CommentDetailsActivity.this);
                convertView = LayoutInflater.from(CommentDetailsActivity.this).inflate(R.layout.item_comment_content, null);
                holder.initView(convertView);
                convertView.setTag(holder);
            }
            holder = (CommentHolder) convertView.getTag();
            CommentInfoEntity entity = mAllCommentList.get(position);
            holder.setHeaderResourceInfo(mMainComent);
            holder.setSuccess(mSuccess);
            holder.initData(entity, true);
            holder.initLinstener(true);

            return convertView;
        }
    }

    private volatile boolean isSubComment;

    @Override
    public void onLiked(CommentInfoEntity mComent, CommentHolder holder, boolean isSubComment) {

        // Stored for the case 102 check in onJSONObjectSuccess, which runs after this method
        // returns.
        this.isSubComment = isSubComment;
        // Toggles the like locally: a liked comment with greatNum 5 becomes unliked with 4, and an
        // unliked one with 5 becomes liked with 6.
        if (mComent.getIsPraise() != 0) {
            mComent.setIsPraise(0);

            mComent.setGreatNum(mComent.getGreatNum() - 1);

        } else {
            mComent.setIsPraise(1);
            mComent.setGreatNum(mComent.getGreatNum() + 1);

        }
        holder.initData(mComent, isSubComment);
    }

    @Override
    public void onCommented(final CommentInfoEntity mComent) {

        // Raises the reply count by one and redraws the header before telling other screens
        // through EventComment, which carries the updated comment.
        mMainComent.setReplyNum(mMainComent.getReplyNum() + 1);

        mainHolder.initData(mMainComent, false);

        isRefresh = true;
        EventBus.getDefault().post(new EventComment(mMainComent));
    }

    @Override
    public void delete(final CommentInfoEntity mComent) {
        // The refresh event is posted at once, and the activity closes 400 ms later through a
        // Handler on the current thread's looper.
        EventBus.getDefault().post(new EventRefreshComment());
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 400);
    }

    @Override
    public void report(String mCommentId, int mCommentType) {
        requestReport(mCommentId, mCommentType);
    }

    @Override
    protected void onJSONObjectSuccess(int requestCode, Header[] headers, JSONObject mJsonObject) {
        super.onJSONObjectSuccess(requestCode, headers, mJsonObject);
        if ("0".equals(ResultDataUtils.getErrorCode(mJsonObject))) {
            switch (requestCode) {

                case 101: //二级评论
                    getCommentList(mJsonObject);
                    break;
                case 104: //删除二级评论
                    Logger.i("删除自己的评论", mJsonObject.toString());
                    // Lowers the reply count by one and sends the updated comment out with
                    // EventComment.
                    mMainComent.setReplyNum(mMainComent.getReplyNum() - 1);
                    mainHolder.initData(mMainComent, false);

                    EventBus.getDefault().post(new EventComment(mMainComent));
                    break;

                case 1:
                    Toaster.showShort(ResultDataUtils.getMessage(mJsonObject));
                    break;
                case 102: //点赞二级评论
                    // The liked event is posted only when the last toggle was on the main comment,
                    // not on a reply.
                    if (!isSubComment) {
                        EventBus.getDefault().post(new EventLiked(mMainComent));
                    }
                    break;

            }
        } else {
            Toaster.showShort(ResultDataUtils.getMessage(mJsonObject));
        }
    }

    @Override
    protected void onFail(int requestCode) {
        super.onFail(requestCode);
        if (requestCode == 101) {
            // Undoes an advance made by onRefresh so the next pull retries the same page, e.g. a
            // failed request for page 3 sets pageNo back to 2; a toast is shown for every failed
            // request code.
            if (isRefresh && pageNo > 1) {
                pageNo--;
            }
            mCommentDetailsLv.onRefreshComplete();
        }
        Toaster.showShort(getString(R.string.data_fail));
    }

    private ArrayList<CommentInfoEntity> mCommentList;

    private void getCommentList(JSONObject mLikedDataObj) {

        // The response data is parsed as a CommentEntity, and its list is one page of replies.
        mCommentList = ParseUtils.getPerson(ResultDataUtils.getData(mLikedDataObj), CommentEntity.class).getList();

        mLoadingTv.setVisibility(View.GONE);
        if (!mCommentList.isEmpty()) {

            for (int i = 0; i < mCommentList.size(); i++) {
                mCommentList.get(i).setCommentable(mMainComent.getCommentable());
            }

            // If every reply on this page is already in the list by equals, the end is treated as
            // reached and isRefresh is cleared so later pulls stop advancing.
            if (!mAllCommentList.containsAll(mCommentList)) {
                mAllCommentList.addAll(mCommentList);
                mCommentEmptyView.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
            } else {
                isRefresh = false;
                Toaster.showShort("没有更多内容了");
            }
        } else {
            // An empty page on an empty list shows the empty view; an empty page after earlier
            // pages means the end was reached.
            if (mAllCommentList.isEmpty()) {
                mCommentEmptyView.setVisibility(View.VISIBLE);
            } else {
                isRefresh = false;
                Toaster.showShort("没有更多内容了");
            }

        }
        // Runs on every path so the pull indicator always closes.
        mCommentDetailsLv.onRefreshComplete();
    }


    /**
     * 绑定了手机号可以写评论，弹出写评论的界面
     */
    @Override
    public void userBindWirteComment() {
        // The fragment is added over the content view and put on the back stack, so Back removes
        // it; it reports back through onCommented.
        WriteCommentFragment mWriteFragment = WriteCommentFragment.newInstance(mMainComent.getResourceId() + "", mMainComent, mMainComent);
        mWriteFragment.setICommented(this);

        getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, mWriteFragment)
                .addToBackStack(null)
                .show(mWriteFragment)
                .commit();

    }

    /**
     * 游客不可以评论
     */
    @Override
    public void userTourdWirteComment() {
        // Created once on first use and reused by later taps.
        if (loginDiaLog == null) {
            loginDiaLog = new AlertDialogUtils(this, "先让大家认识你再来评论吧!", "那算了");
        }
        loginDiaLog.show();
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // The page is advanced only while isRefresh holds; after the end is reached, the same
        // pageNo is requested again.
        if (isRefresh) {
            pageNo++;
        }
        requestCommentData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id._back:
                finish();
                break;

            case R.id._right:
                // The title-bar report button always reports the main comment, with comment type
                // 1.
                requestReport(mMainComent.getId(), 1);
                break;
        }
    }
}
