/*
 * Shows one page-by-page ranked list of novels for a given column, channel, type and time range,
 * loaded from a ranking request that carries those values plus a page number. Arguments stored by
 * newInstance are read back in initializeView; initializeData then either shows a network-error
 * view or sends the first request. Results arrive in onJSONObjectSuccess and go to getRankingData,
 * which fills, replaces or extends the list adapter depending on page. The page counter is shared
 * state: pull-down, reload clicks and title updates reset it to 1, pull-up increments it, and
 * onFail steps it back before the refresh indicator is closed.
 */
package com.aldevio.poisonnovelgirl.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.MyApp;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.activity.NovelDetailsActivity;
import com.aldevio.poisonnovelgirl.adapter.UniversalAdapter;
import com.aldevio.poisonnovelgirl.http.ResultDataUtils;
import com.aldevio.poisonnovelgirl.model.RankEntity;
import com.aldevio.poisonnovelgirl.model.SearchParamsEntity;
import com.aldevio.poisonnovelgirl.model.StoryNovelEntity;
import com.aldevio.poisonnovelgirl.model.StoryVoEntity;
import com.aldevio.poisonnovelgirl.util.AndroidUtils;
import com.aldevio.poisonnovelgirl.util.CacheUtils;
import com.aldevio.poisonnovelgirl.util.Logger;
import com.aldevio.poisonnovelgirl.util.NetUtils;
import com.aldevio.poisonnovelgirl.util.ParseUtils;
import com.aldevio.poisonnovelgirl.util.Toaster;
import com.aldevio.poisonnovelgirl.viewholder.UniversalViewHolder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * [新书榜、人气榜]
 */

public class NewOrTopRankingChildFragment extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    private int index;
    public int titleId;
    private View errorView;
    private int topIndex;
    private View newEmptyView;
    private TextView mReLoadTv;
    private ViewStub mRecordErrorVs;
    private CacheUtils mCacheUtils;
    private String type;
    /**
     * 渠道分类 1--男频 其他--女频
     */
    private String channel;
    private String columnId;
    private HashMap<String, String> map;
    private ArrayList<SearchParamsEntity> mSearchParams = new ArrayList<>();
    private ArrayList<ArrayList<SearchParamsEntity>> mParaLists = new ArrayList<>();
    private boolean isChannelFirst = true;
    private boolean isRankingFirst = true;
    /**
     * 排序方式 1 日榜 2 周榜 3 月榜
     */
    private int timeType;
    private PullToRefreshListView mRankingLv;
    /**
     * One-based page number sent as pageNo; every path that requests data sets it first, and
     * getRankingData reads it to choose between replacing and appending rows.
     */
    private int page = 1;
    private RankingAdapter adapter;

    /**
     * Values go into the arguments Bundle so they survive fragment re-creation and are read back
     * in initializeView; timeType is 1, 2 or 3 for day, week or month, as the parent fragment
     * passes them.
     */
    public static NewOrTopRankingChildFragment newInstance(String columnId, String channel, String type,
                                                           int timeType) {

        NewOrTopRankingChildFragment fragment = new NewOrTopRankingChildFragment();
        Bundle bundle = new Bundle();
        bundle.putString("channel", channel);
        bundle.putString("columnId", columnId);
        bundle.putString("type", type);
        bundle.putInt("timeType", timeType);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected int getContentView() {
        return R.layout.fragment_new_top_ranking_child;
    }

    @Override
    protected void initializeView() {
        // Without an arguments bundle the strings become null and timeType 0, and these values are
        // still sent as request parameters.
        channel = getArguments() != null ? getArguments().getString("channel") : null;
        columnId = getArguments() != null ? getArguments().getString("columnId") : null;
        type = getArguments() != null ? getArguments().getString("type") : null;

        timeType = getArguments() != null ? getArguments().getInt("timeType") : 0;// 排序方式 1 日榜 2 周榜 3 月榜
        initView();
        initEmptyView();
    }

    /**
     * With no connection, the error stub becomes the list's empty view and no request is sent; the
     * parent fragment calls this again each time its pager selects this page, so every call while
     * online re-requests the current page.
     */
    @Override
    protected void initializeData() {
        if (!NetUtils.isConnected(MyApp.getInstance())) {
            initErrorNetView();
            mRankingLv.setEmptyView(errorView);
        } else {
            requestRankingData();
        }
    }

    private void initView() {
        mRankingLv = (PullToRefreshListView) findViewById(R.id.mRankingLv);
        ListView mRankingListView = mRankingLv.getRefreshableView();
        mRankingListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mRankingLv.setOnRefreshListener(this);
    }

    private void initEmptyView() {
        // Inflated with attachToRoot false so it is not added to the list itself; it appears only
        // when an empty first page makes it the empty view.
        newEmptyView = LayoutInflater.from(activity).inflate(R.layout.item_ranking_empty, mRankingLv, false);
    }

    /**
     * 初始化网络异常状态页面
     */
    private void initErrorNetView() {
        // A ViewStub removes itself from the hierarchy once inflated, so on later calls this
        // lookup returns null, the block is skipped and the earlier errorView is reused.
        mRecordErrorVs = (ViewStub) findViewById(R.id.mRecordErrorVs);
        if (mRecordErrorVs != null) {
            errorView = mRecordErrorVs.inflate();
            mReLoadTv = (TextView) findViewById(R.id.mReLoadTv);
            mReLoadTv.setOnClickListener(this);
        }
    }

    /**
     * Request code 0 is the only code onJSONObjectSuccess parses, so results of this request reach
     * getRankingData.
     */
    private void requestRankingData() {
        RequestParams params = new RequestParams();
        params.put("columnId", columnId);
        params.put("channel", channel);
        params.put("type", type);
        params.put("timeType", timeType);
        params.put("pageNo", page);
        postData(0, "https://api.novel-app.example/m1/ranking/list", params);
    }

    /**
     * 通过标题更新
     */
    public void requestRankingDataByTitle() {
        page = 1;
        autoRefresh();
        requestRankingData();
    }

    @Override
    protected void onJSONObjectSuccess(int requestCode, Header[] headers, JSONObject response) {
        Logger.i(response.toString());
        // Only request code 0 with error code "0" is parsed; any other response just ends the
        // refresh.
        if ("0".equals(ResultDataUtils.getErrorCode(response)) && requestCode == 0) {
            getRankingData(response, false);
        } else {
            mRankingLv.onRefreshComplete();
        }
    }

    /**
     * Rolls the page back so the next pull-up asks for the same page again; for example, page 2
     * loaded, pull-up sets 3, failure returns it to 2, while page 1 never drops below 1.
     */
    @Override
    protected void onFail(int requestCode) {
        super.onFail(requestCode);
        if (page > 1) {
            page--;
        }
        mRankingLv.onRefreshComplete();
    }

    /**
     * Parses the data field into a RankEntity and uses its list: the first non-empty result
     * creates the adapter, later page-1 results replace its rows, and higher pages append to them.
     */
    private void getRankingData(JSONObject response, boolean isReadCache) {
        Logger.i(response.toString());
        String data = ResultDataUtils.getData(response);
        RankEntity rankEntity = ParseUtils.getPerson(data, RankEntity.class);
        ArrayList<StoryNovelEntity> list = rankEntity.getList();
        if (!list.isEmpty()) {
            if (adapter != null) {
                if (page == 1) {
                    adapter.setListToNotify(list);
                } else {
                    adapter.setListToAdd(list);
                }
            } else {
                adapter = new RankingAdapter(getActivity(), list, R.layout.item_ranking_list_item);
                mRankingLv.setAdapter(adapter);
            }
        } else {
            // An empty first page drops the adapter so the next non-empty result builds a new one
            // and the empty view shows; on later pages the loaded rows stay.
            if (page == 1) {
                adapter = null;
                mRankingLv.setAdapter(null);
                mRankingLv.setEmptyView(newEmptyView);
            }
            Toaster.showShort("没有更多数据了");
        }

        // Closes the pull indicator on every branch, including empty results.
        mRankingLv.onRefreshComplete();
    }


    @Override
    public void onClick(View v) {
        // Clicks on the reload text reload from page 1; any other clicked view id is treated as a
        // selection and reloads from page 1 unless it matches index.
        if (v.getId() != R.id.mReLoadTv) {
            if (index == v.getId()) {
                return;
            }
            topIndex = v.getId();

            // The indicator is shown first, then the page is reset so the request fetches page 1
            // and the result replaces the list.
            autoRefresh();
            page = 1;
            requestRankingData();
        } else {
            page = 1;
            requestRankingData();
        }
    }

    private void initNovelDetailsFragment(long storyId) {
        NovelDetailsActivity.newInstance(activity, "" + storyId, "排行");
    }

    /**
     * The mode is briefly set to start-only so the refreshing indicator appears at the top, then
     * restored to BOTH so pulling works from both ends again.
     */
    private void autoRefresh() {
        mRankingLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mRankingLv.setRefreshing(true);
        mRankingLv.setMode(PullToRefreshBase.Mode.BOTH);
    }

    /**
     * Binds one StoryNovelEntity per row: cover or text placeholder, rank badge, name, score,
     * author, brief text, tap action and mIsWanben view.
     */
    class RankingAdapter extends UniversalAdapter<StoryNovelEntity> {

        public RankingAdapter(Context context, List<StoryNovelEntity> listData, int layoutResId) {
            super(context, listData, layoutResId);
        }

        @Override
        public void convert(final UniversalViewHolder holder, final StoryNovelEntity novel) {
            final StoryVoEntity story = novel.getStory();
            // With no cover, the placeholder shows name and author; otherwise it is hidden and its
            // texts are cleared so a reused row view does not keep the previous book's text.
            if (TextUtils.isEmpty(story.getCover())) {
                holder.setText(R.id.mDefaultNameTv, story.getName());
                holder.setText(R.id.mDefaultAuthorTv, story.getAuthorName());
                holder.setVisibility(R.id.mDefaultCoverImg, View.VISIBLE);
            } else {
                holder.setVisibility(R.id.mDefaultCoverImg, View.GONE);
                holder.setText(R.id.mDefaultNameTv, "");
                holder.setText(R.id.mDefaultAuthorTv, "");
            }

            holder.setImageCover(R.id.mHotListItemCoverImg, story.getCover());

            // List position 0 shows rank 1; positions 0 to 2 each get their own badge with white
            // text, all others share one badge with black text.
            if (holder.getCurrentPosition() == 0) {
                holder.setBackGroundDrawable(R.id.mRankingTv, R.drawable.ranking_1);
                holder.setTextColor(R.id.mRankingTv, Color.WHITE);
            } else if (holder.getCurrentPosition() == 1) {
                holder.setBackGroundDrawable(R.id.mRankingTv, R.drawable.ranking_2);
                holder.setTextColor(R.id.mRankingTv, Color.WHITE);
            } else if (holder.getCurrentPosition() == 2) {
                holder.setBackGroundDrawable(R.id.mRankingTv, R.drawable.ranking_3);
                holder.setTextColor(R.id.mRankingTv, Color.WHITE);
            } else {
                holder.setBackGroundDrawable(R.id.mRankingTv, R.drawable.ranking_other);
                holder.setTextColor(R.id.mRankingTv, Color.BLACK);
            }
            // Two-digit ranks get the smaller size: position 9 shows rank 10 at size 12, position
            // 8 shows rank 9 at 15.
            if (holder.getCurrentPosition() + 1 >= 10) {
                holder.setTextSize(R.id.mRankingTv, 12);
            } else {
                holder.setTextSize(R.id.mRankingTv, 15);
            }
            holder.setText(R.id.mRankingTv, (holder.getCurrentPosition() + 1) + "");
            holder.setText(R.id.mHotListItemNameTv, story.getName());
            holder.setText(R.id.mFireValueTv, AndroidUtils.getValue(novel.getTopValue(), 0, false));
            holder.setText(R.id.mHotListItemActorTv,
                    NewOrTopRankingChildFragment.this.activity.getString(R.string.novel_actor, story.getAuthor()));
            // This overwrites the text set just above, so the row shows "author | type".
            holder.setText(R.id.mHotListItemActorTv, story.getAuthor() + " | " + story.getType());
            if (!TextUtils.isEmpty(story.getRecommendIntroduce())) {
                // The pattern removes every whitespace character, inner ones too: "a b\n c"
                // becomes "abc"; the plain introduction is used only when the recommended one is
                // empty.
                holder.setText(R.id.mHotListItemBriefTv, story.getRecommendIntroduce().trim().replaceAll("\\s*", ""));
            } else {
                holder.setText(R.id.mHotListItemBriefTv, story.getIntroduce().trim().replaceAll("\\s*", ""));
            }
            // Tapping the row opens the detail screen with the story id as a string and the source
            // label "排行".
            holder.setClick(R.id.mNovelItemRylt, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initNovelDetailsFragment(novel.getStoryId());
                }
            });

            // The mIsWanben view is visible only when the story state equals "2".
            holder.setVisibility(R.id.mIsWanben, "2".equals(novel.getStory().getState()) ? View.VISIBLE : View.GONE);
        }
    }


    @Override
    public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
        // Pull-down always reloads page 1, replacing the current rows.
        page = 1;
        requestRankingData();
    }

    @Override
    public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
        // Incremented before the request; onFail undoes it if the request fails.
        page++;
        requestRankingData();
    }
}
