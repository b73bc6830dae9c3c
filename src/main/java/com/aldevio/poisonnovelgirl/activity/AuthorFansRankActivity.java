/*
 * Shows a paged ranking of an author's fans, with the viewer's own total and rank above the list
 * and a gift button for the author's newest story. Each page request (code 0) returns through
 * onJSONObjectSuccess, which parses it into authorFansRankEntity, draws it in setData and then
 * fetches the story details (code 1). A successful story-details reply is what enables the gift
 * button. pageNo is the shared paging state: onResume and pull-down reset it to 1 so the list is
 * replaced, pull-up increments it so results are appended, and a failed page request steps it
 * back.
 */
package com.aldevio.poisonnovelgirl.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.MyApp;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.adapter.UniversalAdapter;
import com.aldevio.poisonnovelgirl.callback.IRequest;
import com.aldevio.poisonnovelgirl.http.ResultDataUtils;
import com.aldevio.poisonnovelgirl.model.AuthorFansRankEntity;
import com.aldevio.poisonnovelgirl.model.FansRankEntity;
import com.aldevio.poisonnovelgirl.model.StoryVoEntity;
import com.aldevio.poisonnovelgirl.model.entity.ChapterAllEntity;
import com.aldevio.poisonnovelgirl.model.entity.VolumeAllEntity;
import com.aldevio.poisonnovelgirl.util.Logger;
import com.aldevio.poisonnovelgirl.util.NetUtils;
import com.aldevio.poisonnovelgirl.util.ParseUtils;
import com.aldevio.poisonnovelgirl.util.Toaster;
import com.aldevio.poisonnovelgirl.util.UserLevelUtils;
import com.aldevio.poisonnovelgirl.viewholder.UniversalViewHolder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**作家粉丝排行榜界面
 */
public class AuthorFansRankActivity extends BaseActivity implements IRequest, View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    private TextView mGoldTv;
    private TextView mRankTv;
    private RelativeLayout mGiveRL;
    private TextView mGiveTv;//送礼
    private RelativeLayout emptyFansRL;
    private TextView emptyFansTv;
    private AuthorFansRankAdapter adapter;
    private PullToRefreshListView mListView;
    /**
     * authorId and newestStoryId come from the intent extras written by newInstance; isMine
     * compares authorId with the logged-in user's id and only changes the empty-list wording.
     */
    private String authorId;
    private String newestStoryId;
    private String localUserId;
    private boolean isMine;//是否是当前登录用户
    /**
     * Set only when the story-detail response parses, and it is what initVote hands to
     * NovelVActivity.
     */
    private StoryVoEntity mStoryVo;

    /**
     * pageNo is 1-based and decides in setData whether a page replaces (1) or extends (greater
     * than 1) the adapter's list; pageSize is sent unchanged with each request.
     */
    private int pageNo = 1;
    private int pageSize = 10;//默认为10条数据

    private AuthorFansRankEntity authorFansRankEntity;

    public static void newInstance(Context from, String authorId, String newestStoryId) {
        Intent intent = new Intent(from, AuthorFansRankActivity.class);
        intent.putExtra("authorId", authorId);
        intent.putExtra("newestStoryId", newestStoryId);
        from.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_author_fans_rank);
    }

    @Override
    protected void setUpData() {
        authorId = getIntent() == null ? "" : getIntent().getStringExtra("authorId");
        newestStoryId = getIntent() == null ? "" : getIntent().getStringExtra("newestStoryId");
        localUserId = MyApp.getInstance().getLocalId();
        if (authorId.equals(localUserId)) {
            isMine = true;
        }
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        mTitleTv.setText("粉丝榜");
        mRightTv.setText("规则说明");
        mBackImg.setOnClickListener(this);
        mRightTv.setOnClickListener(this);
    }

    @Override
    protected void initialize() {
        initView();
        // Requests page pageNo, which is still 1 at first creation.
        requestAuthorFansRank();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This restarts from page 1, which replaces the list.
        pageNo = 1;
        requestAuthorFansRank();
    }

    private void initView() {
        mGoldTv = (TextView) findViewById(R.id.mGoldTv);
        mRankTv = (TextView) findViewById(R.id.mRankTv);
        mGiveRL = (RelativeLayout) findViewById(R.id.mGiveRL);
        mGiveTv = (TextView) findViewById(R.id.mGiveTv);
        emptyFansRL = (RelativeLayout) findViewById(R.id.emptyFansRL);
        emptyFansTv = (TextView) findViewById(R.id.emptyFansTv);

        mListView = (PullToRefreshListView) findViewById(R.id.mListView);
        mListView.setOnRefreshListener(this);
        // The adapter starts with no list; setData fills it once the first page arrives.
        adapter = new AuthorFansRankAdapter(this, null, R.layout.item_author_fans_rank);
        mListView.setAdapter(adapter);
        // The gift row is hidden when the newest story id is empty or the literal "0"; its click
        // listener is attached later, by getStoryInfoData.
        if (TextUtils.isEmpty(newestStoryId) || newestStoryId.equals("0")) {//没有最新上架的小说
            mGiveRL.setVisibility(View.GONE);
        }
    }

    /**
     * 作家粉丝排行榜数据
     */
    public void requestAuthorFansRank() {
        RequestParams params = new RequestParams();
        params.put("authorId", authorId);
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);//条数
        // Request code 0 routes the reply to getAuthorFansRankData in onJSONObjectSuccess.
        getData(0, "https://api2.m.novel.example/m1/author/queryAuthorFansRank", params);
    }

    /**
     * 小说详情
     */
    private void requestNovelDetailsData() {
        RequestParams params = new RequestParams();
        params.put("storyId", newestStoryId);
        // Request code 1; the reply goes to getStoryInfoData.
        getData(1, "https://api2.m.novel.example/m1/story/get", params);
    }

    /**
     * 关注/取消关注
     */
    public void requestFocusOrCancleFocus(String clickAuthorId, int focus) {
        RequestParams params = new RequestParams();
        params.put("focusUid", clickAuthorId);
        params.put("action", focus);
        // Request code 2, sent as a POST; on success the list is only redrawn, not reloaded, and
        // the reply body is not parsed.
        postData(2, "https://api2.m.novel.example/m1/focus/focusOrCancelFocus", params);
    }

    @Override
    protected void onJSONObjectSuccess(int requestCode, Header[] headers, JSONObject response) {
        String result = ResultDataUtils.getErrorCode(response);
        // Any code other than "0" takes the else branch: the server's error text is toasted, and
        // paging is rolled back only for the fan list request.
        if ("0".equals(result)) {
            switch (requestCode) {
                case 0://获取粉丝列表
                    Logger.i("查询作家粉丝榜" + response.toString());
                    getAuthorFansRankData(response);
                    // Story details are fetched again after every successful page, so each refresh
                    // also re-checks whether the story is available for gifting.
                    requestNovelDetailsData();//请求最新小说的信息
                    break;
                case 1://小说详情
                    Logger.i("小说详情" + response.toString());
                    getStoryInfoData(response);
                    break;
                case 2://，关注/取消关注
                    Logger.i("关注粉丝", response.toString());
                    adapter.notifyDataSetChanged();
                    break;
            }
        } else {
            Toaster.showShort(ResultDataUtils.getResultError(response));
            if (requestCode == 0) {
                // Undoes the increment from onPullUpToRefresh so the next pull-up asks for the
                // same page again; a failed page 3 leaves pageNo at 2 and the next pull-up retries
                // 3, while page 1 is never decremented. onRefreshComplete is needed here because
                // setData is not reached.
                if (pageNo > 1) {
                    pageNo = pageNo - 1;
                }
                mListView.onRefreshComplete();
            }
        }
    }

    public void getAuthorFansRankData(JSONObject response) {
        // The data payload is parsed into AuthorFansRankEntity; setData accepts a null result and
        // then shows the empty view or a no-more toast.
        authorFansRankEntity = ParseUtils.getPerson(ResultDataUtils.getData(response), AuthorFansRankEntity.class);
        setData();
    }

    private void getStoryInfoData(JSONObject response) {
        mStoryVo = ParseUtils.getPerson(ResultDataUtils.getData(response), StoryVoEntity.class);
        if (mStoryVo != null) {
            // The gift button becomes clickable only here, so initVote is not reached from it
            // before mStoryVo holds a parsed story.
            mGiveTv.setOnClickListener(this);
        } else {
            Toaster.showShort("该小说已下架");
        }
    }

    private void setData() {
        if (authorFansRankEntity != null && authorFansRankEntity.getFansRankMyself() != null) {//自己的信息
            if (authorFansRankEntity.getFansRankMyself().getTotal() != null) {
                // The label "我的航迹" is four characters, so the span 0..4 colors only the label and
                // the total after it keeps the default color; the rank line does the same with its
                // two-character label.
                SpannableString strGold = new SpannableString("我的航迹" + authorFansRankEntity.getFansRankMyself().getTotal());
                strGold.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.edit_name)), 0, 4, 0);
                mGoldTv.setText(strGold);
            }

            if (authorFansRankEntity.getFansRankMyself().getRank() != null) {
                SpannableString strRank = new SpannableString("排名" + authorFansRankEntity.getFansRankMyself().getRank());
                strRank.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.edit_name)), 0, 2, 0);
                mRankTv.setText(strRank);
            }
        }
        if (authorFansRankEntity != null && authorFansRankEntity.getFansRank() != null &&
                authorFansRankEntity.getFansRank().getList() != null && authorFansRankEntity.getFansRank().getList().size() != 0) {//粉丝排行数据
            if (adapter != null) {
                // Page 1 replaces the adapter's items through setListToNotify, and later pages
                // append through setListToAdd.
                if (pageNo == 1) {
                    adapter.setListToNotify(authorFansRankEntity.getFansRank().getList());
                } else {
                    adapter.setListToAdd(authorFansRankEntity.getFansRank().getList());
                }
            } else {
                // Reached only while adapter is null; initView normally creates it before any
                // request.
                adapter = new AuthorFansRankAdapter(this, authorFansRankEntity.getFansRank().getList(), R.layout.item_author_fans_rank);
                mListView.setAdapter(adapter);
            }
        } else {
            // An empty or missing list on page 1 shows the empty view and turns off
            // pull-to-refresh in both directions; on a later page it only means the end was
            // reached.
            if (pageNo == 1) {//第一页没有数据时显示空视图
                emptyFansRL.setVisibility(View.VISIBLE);
                if (isMine) {
                    emptyFansTv.setText("您目前还没有任何粉丝~");
                } else {
                    emptyFansTv.setText("TA目前还没有任何粉丝~");
                }
                mListView.setMode(PullToRefreshBase.Mode.DISABLED);//禁止listview 刷新
            } else {
                Toaster.showShort("没有更多数据了");
            }
        }
        // Runs on every path, so the refresh indicator stops whether rows arrived or not.
        mListView.onRefreshComplete();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        pageNo = 1;
        requestAuthorFansRank();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Increments before requesting; the error branch of onJSONObjectSuccess steps it back if
        // the server rejects the page.
        pageNo = pageNo + 1;
        requestAuthorFansRank();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id._back:
                finish();
                break;
            case R.id._right:
                GiveExplainActivity.newInstance(this, "https://mobile.novel.example/event/app/rule?type=1", "规则说明");
                break;
            case R.id.mGiveTv:
                // viewType 2 is passed through to NovelVActivity unchanged.
                initVote(2);
               break;
        }
    }

    @Override
    public void addToBookShelf() {

    }

    @Override
    public void beginReading(int positionColloct, ChapterAllEntity chapterentity, VolumeAllEntity vol) {

    }

    @Override
    public void initWrite() {

    }

    @Override
    public void toChangeCorrelation() {

    }

    @Override
    public void initVote(int viewType) {
        // Without a network connection the gift screen is not opened; otherwise NovelVActivity
        // gets the story from getStoryInfoData and slides in from the bottom.
        if (!NetUtils.isConnected(this)) {
            Toaster.showLong("此功能需要连接网络");
            return;
        }
        NovelVActivity.newInstance(this, mStoryVo, viewType, true, "作家粉丝榜");
        overridePendingTransition(R.anim.activity_bottom_in, 0);
    }

    @Override
    public void showDownloadTv() {

    }

    @Override
    public void initMoreComment() {

    }


    /**
     * Binds FansRankEntity rows; since rows are reused, each rank branch sets the background,
     * crown visibility and rank text together so nothing from a previous row carries over.
     */
    class AuthorFansRankAdapter extends UniversalAdapter<FansRankEntity> {
        private List<FansRankEntity> list;
        private Context context;

        public AuthorFansRankAdapter(Context context, List<FansRankEntity> list, int layoutId) {
            super(context, list, layoutId);
            this.context = context;
        }

        @Override
        public void convert(UniversalViewHolder viewHolder, final FansRankEntity views) {
            // Ranks 1 to 3 get a medal background with the number text cleared, and only rank 1
            // shows the crown; any other rank, such as 7, uses the generic background and shows
            // "7".
            if (views.getRankNum().intValue() == 1) {
                viewHolder.setBackgroundResource(R.id.mRankTv, R.drawable.no_one);
                viewHolder.setVisibility(R.id.mCrownImg, View.VISIBLE);
                viewHolder.setText(R.id.mRankTv, "");
            } else if (views.getRankNum().intValue() == 2) {
                viewHolder.setBackgroundResource(R.id.mRankTv, R.drawable.no_two);
                viewHolder.setVisibility(R.id.mCrownImg, View.GONE);
                viewHolder.setText(R.id.mRankTv, "");
            } else if (views.getRankNum().intValue() == 3) {
                viewHolder.setBackgroundResource(R.id.mRankTv, R.drawable.no_three);
                viewHolder.setVisibility(R.id.mCrownImg, View.GONE);
                viewHolder.setText(R.id.mRankTv, "");
            } else {
                viewHolder.setBackgroundResource(R.id.mRankTv, R.drawable.rank_four);
                viewHolder.setVisibility(R.id.mCrownImg, View.GONE);
                viewHolder.setText(R.id.mRankTv, views.getRankNum() + "");
            }
            // Without a face picture URL the default avatar drawable is shown instead.
            if (!TextUtils.isEmpty(views.getFacePic())) {
                viewHolder.setImageUser(R.id.mCommentUserfaceImg, views.getFacePic());
            } else {
                viewHolder.setImageDrawable(R.id.mCommentUserfaceImg, R.drawable.userface_notmine);
            }

            if (!TextUtils.isEmpty(views.getNickName())) {
                viewHolder.setText(R.id.mCommentUsernameTv, views.getNickName());
            }

            if (views.getLevel() != null) {
                int level = views.getLevel();
                viewHolder.setVisibility(R.id.mMyUserLevelImg, View.VISIBLE);
                viewHolder.setImageDrawable(R.id.mMyUserLevelImg, UserLevelUtils.getLevelImg(level));
                // Levels above 14 color the name red, so 15 is red and 14 uses the normal
                // comment-name color; a missing level hides the level badge.
                if (level > 14) {
                    viewHolder.setTextColor(R.id.mCommentUsernameTv, getResources().getColor(R.color.high_level_red));//高级别为红色
                } else {
                    viewHolder.setTextColor(R.id.mCommentUsernameTv, getResources().getColor(R.color.comment_name));
                }
            } else {
                viewHolder.setVisibility(R.id.mMyUserLevelImg, View.GONE);
            }

            // A missing gold value hides the gold title label.
            if (views.getGold() != null) {
                viewHolder.setText(R.id.mGoldTv, views.getGold() + "");
                viewHolder.setVisibility(R.id.mGoldTitleTv, View.VISIBLE);
            } else {
                viewHolder.setVisibility(R.id.mGoldTitleTv, View.GONE);
            }

            // Tapping a row opens that fan's profile, with getUserId turned into a string by
            // concatenation.
            viewHolder.setClick(R.id.containerRL, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReaderPersonActivity.newInstance(context, views.getUserId()+"");
                }
            });

        }
    }
}
