/*
 * Shows a two-pane ranking screen: a list of ranking columns on the left and a pull-to-refresh
 * list of ranked novels or readers on the right. initializeData requests the columns, which is
 * request type 0. The columns response fills the left list, gives the selected column's search
 * parameters to the pop menu, and then requests the first page for that column, which is request
 * type 1. Ranking responses replace the list when page is 1 and append otherwise. Column taps,
 * pull gestures and requestRankingDataByTitle all set topIndex, titleId and page before calling
 * requestRankingData, so those three fields must be set first.
 */
package com.aldevio.poisonnovelgirl.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.MyApp;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.activity.NovelDetailsActivity;
import com.aldevio.poisonnovelgirl.activity.ReaderPersonActivity;
import com.aldevio.poisonnovelgirl.adapter.UniversalAdapter;
import com.aldevio.poisonnovelgirl.callback.IPopMenu;
import com.aldevio.poisonnovelgirl.callback.ITagCallBack;
import com.aldevio.poisonnovelgirl.http.ResultDataUtils;
import com.aldevio.poisonnovelgirl.model.RankEntity;
import com.aldevio.poisonnovelgirl.model.RankingColumnsEntity;
import com.aldevio.poisonnovelgirl.model.SearchParamsEntity;
import com.aldevio.poisonnovelgirl.model.StoryNovelEntity;
import com.aldevio.poisonnovelgirl.model.StoryVoEntity;
import com.aldevio.poisonnovelgirl.util.AndroidUtils;
import com.aldevio.poisonnovelgirl.util.CacheUtils;
import com.aldevio.poisonnovelgirl.util.DateUtils;
import com.aldevio.poisonnovelgirl.util.GlideUtils;
import com.aldevio.poisonnovelgirl.util.Logger;
import com.aldevio.poisonnovelgirl.util.NetUtils;
import com.aldevio.poisonnovelgirl.util.ParseUtils;
import com.aldevio.poisonnovelgirl.util.SensorsDataUtil;
import com.aldevio.poisonnovelgirl.util.Toaster;
import com.aldevio.poisonnovelgirl.view.TagLayoutUtils;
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
 * Receives pull-down and pull-up callbacks from the right-hand list through OnRefreshListener2,
 * and row clicks through the adapters defined inside it.
 */
public class RankingChildFragment extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    private CacheUtils mCacheUtils;
    private boolean isNoChannelCache;
    private PullToRefreshListView mRankingLv;
    private ListView mColumeLv;
    private View newEmptyView;
    private String channel;
    /**
     * Index of the selected column, used to index both columnsList and mParaLists, which are
     * filled in the same order.
     */
    private int topIndex;
    private int index;
    /**
     * Index into the selected column's search parameter list whose key is sent with each ranking
     * request; it is public so the pop menu's owner can set it before calling
     * requestRankingDataByTitle.
     */
    public int titleId;
    private boolean isChannelFirst = true;
    private boolean isRankingFirst = true;
    /**
     * One-based page number sent as pageNo; getRankingData reads it to decide between replacing
     * and appending.
     */
    private int page = 1;
    private ArrayList<RankingColumnsEntity> columnsList = new ArrayList<>();
    private ArrayList<SearchParamsEntity> mSearchParams = new ArrayList<>();
    /**
     * Holds one search parameter list per column, in column order, so mParaLists.get(topIndex)
     * matches columnsList.get(topIndex).
     */
    private ArrayList<ArrayList<SearchParamsEntity>> mParaLists = new ArrayList<>();
    /**
     * Set from outside the fragment; every use is null-checked, so the fragment also works without
     * a pop menu.
     */
    public IPopMenu mPopMenu;
    private ColumeAdapter columeAdapter;
    private ReaderRankAdapter readerRankAdapter;
    private RankingAdapter rankAdapter;
    private ViewStub mRecordErrorVs;
    private View errorView;
    private TextView mReLoadTv;
    private HashMap<String, String> map;
    private int firstSelectedIndex = -1;  //第一栏目

    /**
     * Puts the channel and initial column index into the argument Bundle, so they can be read
     * again in initializeView if the system recreates the fragment.
     */
    public static RankingChildFragment newInstance(String channel, int firstSelectedIndex) {
        RankingChildFragment rankingChildFragment = new RankingChildFragment();
        Bundle data = new Bundle();
        data.putString("channel", channel);
        data.putInt("firstSelectedIndex", firstSelectedIndex);
        rankingChildFragment.setArguments(data);
        return rankingChildFragment;
    }


    @Override
    protected void initializeView() {
        // With no arguments, channel stays null and firstSelectedIndex becomes -1, which means no
        // column is preselected.
        channel = getArguments() != null ? getArguments().getString("channel") : null;
        firstSelectedIndex = getArguments() != null ? getArguments().getInt("firstSelectedIndex") : -1;
        initView();
        initEmptyView();
    }

    @Override
    protected void initializeData() {
        // The network error view is shown only when the device is offline and isNoChannelCache is
        // set; otherwise the columns are requested, and an offline failure reaches onFail.
        if (!NetUtils.isConnected(MyApp.getInstance()) && isNoChannelCache) {
            initErrorNetView();
            mRankingLv.setEmptyView(errorView);
        } else {
            requestRankingColumnsData();
        }
    }

    private void initView() {
        mColumeLv = (ListView) findViewById(R.id.mColumeLv);
        mRankingLv = (PullToRefreshListView) findViewById(R.id.mRankingLv);
        ListView rankingList = mRankingLv.getRefreshableView();
        rankingList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mRankingLv.setOnRefreshListener(this);
        // BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page.
        mRankingLv.setMode(PullToRefreshBase.Mode.BOTH);
    }

    private void initEmptyView() {
        // Passing mRankingLv as the parent with attachToRoot false gives the view layout params
        // without adding it; it is attached later only as the empty view.
        newEmptyView = LayoutInflater.from(activity).inflate(R.layout.item_ranking_empty, mRankingLv, false);
    }

    private void initErrorNetView() {
        mRecordErrorVs = (ViewStub) findViewById(R.id.mRecordErrorVs);
        // A ViewStub can be inflated only once and is removed from the hierarchy afterwards, so on
        // a second call findViewById returns null and this block is skipped.
        if (mRecordErrorVs != null) {
            errorView = mRecordErrorVs.inflate();
            mReLoadTv = (TextView) findViewById(R.id.mReLoadTv);
            mReLoadTv.setOnClickListener(this);
        }
    }


    private void requestRankingColumnsData() {
        RequestParams params = new RequestParams();
        // Channel "3" maps to request value 1, and any other channel, including null, maps to 2.
        if ("3".equals(channel)) {
            params.put("channel", 1);
        } else {
            params.put("channel", 2);
        }
        // The first argument is the request type that onJSONObjectSuccess uses to route the
        // response, with 0 meaning columns.
        getData(0, "https://api.novel.example/m1/ranking/newColumns", params);
    }


    private void requestRankingData(int topIndex, int titleId, int page) {
        // isRankingFirst starts true, so this gate lets requests through unless the flag is
        // cleared.
        if (!isRankingFirst) {
            return;
        }
        // Skips the request when the columns have not loaded yet or topIndex is past the end. For
        // example, with topIndex 2, titleId 0 and page 1, it sends the third column's id, pageNo 1
        // and the key of that column's first search parameter.
        if (columnsList != null && columnsList.size() > topIndex) {
            RequestParams params = new RequestParams();
            params.put("columnId", columnsList.get(topIndex).getColumnId());
            params.put("pageNo", page);
            // titleId must be a valid index into this column's search parameters, or get throws.
            params.put("key", columnsList.get(topIndex).getSearchParams().get(titleId).getKey());
            getData(1, "https://api.novel.example/m1/ranking/page", params);
        }
    }

    public void requestRankingDataByTitle() {
        // Page is reset before requesting so getRankingData treats the response as a replacement
        // (page == 1). autoRefresh switches the list to pull-from-start only until the response
        // arrives, then both directions are enabled again.
        page = 1;
        autoRefresh();
        requestRankingData(topIndex, titleId, page);
    }

    @Override
    protected void onJSONObjectSuccess(int requestType, Header[] headers, JSONObject jsonObject) {
        Logger.i(jsonObject.toString());
        // Only error code "0" counts as success; any other code just stops the refresh spinner and
        // restores both pull directions, and the page counter is left as it was.
        String resultCode = ResultDataUtils.getErrorCode(jsonObject);
        if ("0".equals(resultCode)) {
            if (requestType == 0) {
                getColumsData(jsonObject, false);
            } else if (requestType == 1) {
                getRankingData(jsonObject);
            }
        } else {
            mRankingLv.onRefreshComplete();
            mRankingLv.setMode(PullToRefreshBase.Mode.BOTH);
        }
    }

    @Override
    protected void onFail(int type) {
        // The base class handles the failure first, and then the list is taken out of its
        // refreshing state, so a failed pull does not leave the spinner running.
        super.onFail(type);
        mRankingLv.onRefreshComplete();
        mRankingLv.setMode(PullToRefreshBase.Mode.BOTH);
    }

    private void getColumsData(JSONObject jsonObject, boolean isCache) {
        Logger.i("ColumsData : " + jsonObject.toString());
        // Replaces the whole column list with the parsed response; when it is empty, no views are
        // built and the ranking request below is skipped by its bounds check.
        columnsList = ParseUtils.getRankingColumnsEntity(ResultDataUtils.getArrayData(jsonObject));
        if (columnsList != null && !columnsList.isEmpty()) {
            initColumeView();
            initRightView();
        }
        // Each new column load starts from the first search parameter.
        titleId = 0;
        requestRankingData(topIndex, 0, page);
    }

    private void initColumeView() {
        // The preselected column is applied once and then set back to -1, so a later column reload
        // keeps whatever column the user has chosen since then.
        if (firstSelectedIndex != -1) {
            topIndex = firstSelectedIndex;
            firstSelectedIndex = -1;
        }

        // Marks only the entry at topIndex as selected; ColumeAdapter paints that row as
        // highlighted.
        for (int i = 0; i < columnsList.size(); i++) {
            if (i == topIndex) {
                columnsList.get(i).setSelected(true);
            }
        }

        columeAdapter = new ColumeAdapter(getActivity(), columnsList, R.layout.item_rank_colume);
        mColumeLv.setAdapter(columeAdapter);
    }

    private void initRightView() {
        // Appends each column's search parameters in order, so the list index matches the column
        // index used by topIndex.
        for (int i = 0; i < columnsList.size(); i++) {
            mSearchParams = columnsList.get(i).getSearchParams();
            mParaLists.add(mSearchParams);
        }
        if (mPopMenu != null) {
            Logger.i("msg  :  " + columnsList.get(topIndex).getColumnId());
            // Gives the pop menu the selected column's parameter list along with its index and
            // column id.
            mPopMenu.setPopData(mParaLists.get(topIndex), topIndex, columnsList.get(topIndex).getColumnId());
        }
    }

    private void getRankingData(JSONObject jsonObject) {
        RankEntity rankEntity = ParseUtils.getPerson(ResultDataUtils.getData(jsonObject), RankEntity.class);
        ArrayList<StoryNovelEntity> storyNovelEntities = rankEntity.getList();
        // An empty list on page 1 means the column has no entries; on later pages it means pulling
        // up went past the end.
        if (!storyNovelEntities.isEmpty()) {
            if (rankAdapter != null) {
                // When page is 1, the adapter's data is swapped and the list scrolls back to the
                // top, so a column or title change starts at rank 1.
                if (page == 1) {
                    rankAdapter.setListToNotify(storyNovelEntities);
                    mRankingLv.getRefreshableView().smoothScrollToPosition(0);
                } else {
                    rankAdapter.setListToAdd(storyNovelEntities);
                }
            } else {
                // The adapter is created on the first non-empty response, and later responses
                // reuse it.
                rankAdapter = new RankingAdapter(getActivity(), storyNovelEntities, R.layout.item_ranking_list_item);
                mRankingLv.setAdapter(rankAdapter);
            }
        } else {
            if (page == 1) {
                // Dropping the adapter here means the next non-empty response builds a new one,
                // and the empty view takes its place in the meantime.
                rankAdapter = null;
                mRankingLv.setAdapter(null);
                mRankingLv.setEmptyView(newEmptyView);
            }
            // Shown for every empty page, including page 1 after the list has been cleared.
            Toaster.showShort("没有更多数据了");
        }
        // This runs on every success branch so the pull-to-refresh spinner always stops and both
        // pull directions are enabled again.
        mRankingLv.onRefreshComplete();
        mRankingLv.setMode(PullToRefreshBase.Mode.BOTH);
    }



    /**
     * Opens the novel details screen for the given story id as a string, then records an analytics
     * event that passes the current column's name twice.
     */
    private void initNovelDetailsFragment(long storyId) {
        NovelDetailsActivity.newInstance(activity, "" + storyId,"排行");
        SensorsDataUtil.trackBannerAndListPage("书城","排行",columnsList.get(topIndex).getName(),columnsList.get(topIndex).getName(),2);
    }


    private void autoRefresh() {
        // Limiting the mode to pull-from-start shows only the top refreshing indicator while a
        // programmatic reload runs; both handlers of the response switch the mode back to BOTH.
        mRankingLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mRankingLv.setRefreshing(true);
    }

    private void changTvStyle() {

    }


    @Override
    public void onClick(View v) {
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // When offline, no request is sent, but the refreshing state still has to be cleared; the
        // post runs onRefreshComplete after this callback has returned.
        if ((!NetUtils.isConnected(activity))) {
            mRankingLv.post(new Runnable() {
                @Override
                public void run() {
                    mRankingLv.onRefreshComplete();
                }
            });
        } else {
            // Pull-down always reloads the first page of the current column and title, and
            // getRankingData then replaces the list.
            page = 1;
            requestRankingData(topIndex, titleId, page);
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if ((!NetUtils.isConnected(activity))) {
            mRankingLv.post(new Runnable() {
                @Override
                public void run() {
                    mRankingLv.onRefreshComplete();
                }
            });
        } else {
            // Moves to the next page before requesting; for example, page 1 becomes 2, and the
            // response is appended to the existing rows.
            page++;
            requestRankingData(topIndex, titleId, page);
        }
    }

    /**
     * Draws the column list and handles column taps, using the adapter's list, which is the same
     * object as columnsList.
     */
    class ColumeAdapter extends UniversalAdapter<RankingColumnsEntity> {

        public ColumeAdapter(Context context, List<RankingColumnsEntity> list, int layoutId) {
            super(context, list, layoutId);
        }

        @Override
        public void convert(UniversalViewHolder holder, final RankingColumnsEntity entity) {
            // Each bind sets both the background and text colors, so recycled rows do not keep the
            // highlight of another column.
            if (entity.isSelected()) {
                holder.setBackGroundColor(R.id.mColumeTv, 0xFFFFFFFF);
                holder.setTextColor(R.id.mColumeTv, getResources().getColor(R.color.recharge_btn));
            } else {
                holder.setBackGroundColor(R.id.mColumeTv, getResources().getColor(R.color.channel_type_bg));
                holder.setTextColor(R.id.mColumeTv, getResources().getColor(R.color.hot_title));
            }
            if (!TextUtils.isEmpty(entity.getName())) {
                holder.setText(R.id.mColumeTv, entity.getName());
            }
            // The row position is stored as the view tag because the click listener reads it
            // later, after the row may have been rebound.
            holder.setTag(R.id.mColumeTv, holder.getCurrentPosition());
            holder.setClick(R.id.mColumeTv, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int tag = (int) v.getTag();
                    // Exactly one entry ends up selected, the tapped one, and all the others are
                    // cleared before the list is redrawn.
                    for (int i = 0; i < list.size(); i++) {
                        if (tag == i) {
                            list.get(i).setSelected(true);
                        } else {
                            list.get(i).setSelected(false);
                        }
                    }
                    notifyDataSetChanged();
                    // Tapping the column that is already showing does not re-request.
                    if (topIndex == tag) {
                        return;
                    }
                    // index is set to the same value as topIndex.
                    topIndex = tag;
                    index = topIndex;
                    if (mPopMenu != null) {
                        // The pop menu is given the newly selected column's parameters so its
                        // options match the column.
                        mPopMenu.setPopData(mParaLists.get(topIndex), topIndex, columnsList.get(topIndex).getColumnId());
                    }
                    changTvStyle();
                    // Starts the new column at page 1 so the response replaces the previous
                    // column's rows; titleId keeps its current value.
                    page = 1;
                    requestRankingData(topIndex, titleId, page);
                }
            });
        }
    }

    /**
     * A plain BaseAdapter for reader rankings that reuses row views through a ViewHolder stored in
     * the view tag.
     */
    class ReaderRankAdapter extends BaseAdapter {
        private List<StoryNovelEntity> list;
        private Context context;

        public ReaderRankAdapter(Context context, ArrayList<StoryNovelEntity> storyNovelEntities) {
            this.context = context;
            this.list = storyNovelEntities;
        }

        @Override
        public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_author_fans_rank, null);
                holder.mRankTv = (TextView) convertView.findViewById(R.id.mRankTv);
                holder.mGoldTitleTv = (TextView) convertView.findViewById(R.id.mGoldTitleTv);
                holder.mCrownImg = (ImageView) convertView.findViewById(R.id.mCrownImg);
                holder.mCommentUserfaceImg = (ImageView) convertView.findViewById(R.id.mCommentUserfaceImg);
                holder.mCommentUsernameTv = (TextView) convertView.findViewById(R.id.mCommentUsernameTv);
                holder.mGoldTv = (TextView) convertView.findViewById(R.id.mGoldTv);
                holder.mFoucsTv = (TextView) convertView.findViewById(R.id.mFoucsTv);
                holder.containerRL = (RelativeLayout) convertView.findViewById(R.id.containerRL);
                convertView.setTag(holder);
            }
            // When a recycled view is passed in, its holder comes from the tag, and when a new one
            // was just inflated, the tag was set above, so both paths read the same holder.
            holder = (ViewHolder) convertView.getTag();

            final StoryNovelEntity entity = list.get(position);
            // Row height is fixed at 80 dp, converted to pixels for the current screen density.
            holder.containerRL.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AndroidUtils.dp2px(context, 80)));

            // Positions 0 to 2 show a badge image with empty text, and only position 0 shows the
            // crown; from position 3 onward, the plain background shows the position number as
            // text.
            if (position == 0) {
                holder.mRankTv.setBackgroundResource(R.drawable.no_one);
                holder.mCrownImg.setVisibility(View.VISIBLE);
                holder.mRankTv.setText("");
            } else if (position == 1) {
                holder.mRankTv.setBackgroundResource(R.drawable.no_two);
                holder.mCrownImg.setVisibility(View.GONE);
                holder.mRankTv.setText("");
            } else if (position == 2) {
                holder.mRankTv.setBackgroundResource(R.drawable.no_three);
                holder.mCrownImg.setVisibility(View.GONE);
                holder.mRankTv.setText("");
            } else {
                holder.mRankTv.setBackgroundResource(R.drawable.rank_four);
                holder.mCrownImg.setVisibility(View.GONE);
                holder.mRankTv.setText(position + "");
            }

            // A non-empty face URL is loaded into the avatar; otherwise a default image is set, so
            // recycled rows do not show another user's face.
            if (!TextUtils.isEmpty(entity.getFacePic()) && null != entity.getFacePic()) {
                GlideUtils.loadUserImage(context, entity.getFacePic(), holder.mCommentUserfaceImg);
            } else {
                holder.mCommentUserfaceImg.setImageResource(R.drawable.userface_notmine);
            }
            if (!TextUtils.isEmpty(entity.getNickName())) {
                holder.mCommentUsernameTv.setText(entity.getNickName());
            }

            if (entity.getLevel() != null) {
                // Levels above 14 use the high-level name color; when the level is null, the color
                // is left unchanged.
                if (entity.getLevel() > 14) {
                    holder.mCommentUsernameTv.setTextColor(getResources().getColor(R.color.high_level_red));
                } else {
                    holder.mCommentUsernameTv.setTextColor(getResources().getColor(R.color.comment_name));
                }
            }

            // Without a top value, the gold title view is hidden instead of showing an empty
            // amount.
            if (!TextUtils.isEmpty(entity.getTopValue())) {
                holder.mGoldTv.setText(entity.getTopValue());
            } else {
                holder.mGoldTitleTv.setVisibility(View.GONE);
            }

            holder.containerRL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the reader's profile, passing the user id as a string.
                    ReaderPersonActivity.newInstance(context, entity.getUserId() + "");
                }
            });

            return convertView;
        }

        class ViewHolder {
            TextView mRankTv;
            TextView mCommentUsernameTv;
            TextView mGoldTitleTv;
            RelativeLayout containerRL;
            TextView mGoldTv;
            TextView mFoucsTv;

            ImageView mCrownImg;
            ImageView mCommentUserfaceImg;
        }

        public void setListToNotify(List<StoryNovelEntity> storyNovelEntities) {
            // Replaces the backing list reference with the given list and redraws.
            list = storyNovelEntities;
            notifyDataSetChanged();
        }

        public void setListToAdd(List<StoryNovelEntity> storyNovelEntities) {
            if (storyNovelEntities == null) return;
            // Appends only when the incoming page is not already fully contained, which depends on
            // StoryNovelEntity's equals, so repeating the same page does not duplicate rows.
            if (!list.containsAll(storyNovelEntities)) {
                list.addAll(storyNovelEntities);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Binds ranking rows and also acts as the tag callback, so tapping a tag chip opens a tag
     * search.
     */
    class RankingAdapter extends UniversalAdapter<StoryNovelEntity> implements ITagCallBack {
        public RankingAdapter(Context context, List<StoryNovelEntity> list, int layoutId) {
            super(context, list, layoutId);
        }

        @Override
        public void convert(UniversalViewHolder holder, final StoryNovelEntity entity) {
            // The layout is chosen from the column selected at bind time, so rows redrawn after a
            // column tap follow the new column.
            int columnId = columnsList.get(topIndex).getColumnId();
            // Column ids 6277 and 6278 show the user row layout and hide the novel layout; all
            // other ids show the novel layout.
            if (columnId == 6277 || columnId == 6278) {
                holder.setVisibility(R.id.mNovelRL, View.GONE);
                holder.setVisibility(R.id.mUserRL, View.VISIBLE);

                if (!TextUtils.isEmpty(entity.getFacePic())) {
                    holder.setImageUser(R.id.mHotListItemCover2Img, entity.getFacePic());

                } else {
                    holder.setImageDrawable(R.id.mHotListItemCover2Img, R.drawable.userface_notmine);
                }

                // Only the first three positions show a rank image; all other rows hide it, so a
                // recycled row does not keep one.
                switch (holder.getCurrentPosition()) {
                    case 0:
                        holder.setVisibility(R.id.mRankImg, View.VISIBLE);
                        holder.setImageDrawable(R.id.mRankImg, R.drawable.no_one);
                        break;
                    case 1:
                        holder.setVisibility(R.id.mRankImg, View.VISIBLE);
                        holder.setImageDrawable(R.id.mRankImg, R.drawable.no_two);
                        break;
                    case 2:
                        holder.setVisibility(R.id.mRankImg, View.VISIBLE);
                        holder.setImageDrawable(R.id.mRankImg, R.drawable.no_three);
                        break;
                    default:
                        holder.setVisibility(R.id.mRankImg, View.GONE);
                        break;
                }

                if (!TextUtils.isEmpty(entity.getNickName())) {
                    holder.setText(R.id.mHotListItemName2Tv, entity.getNickName());
                }

                // Column 6277 shows the last-read story and the reading time taken from the top
                // value; column 6278 shows the story sentence and hides the three value views.
                if (columnId == 6277) {
                    holder.setText(R.id.mHotListItemActor2Tv, "最近看过：");
                    if (!TextUtils.isEmpty(entity.getReadingStoryName())) {
                        holder.setText(R.id.mHotListItemBrief2Tv, "《" + entity.getReadingStoryName() + "》");
                    }
                    holder.setVisibility(R.id.mHotListItemBrief2Tv, View.VISIBLE);
                    holder.setVisibility(R.id.mHotListItemFireValue2Tv, View.VISIBLE);
                    holder.setVisibility(R.id.mHotListItemFireValueTitle2Tv, View.VISIBLE);
                    Drawable drawable = getResources().getDrawable(R.drawable.readtime_icon);
                    // Compound drawables need bounds before they are drawn, and here the bounds
                    // are set to the drawable's minimum size.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    holder.setCompoundDrawables(R.id.mHotListItemFireValue2Tv, drawable, null, null, null);
                    holder.setText(R.id.mHotListItemFireValue2Tv, DateUtils.timeToMins2(entity.getTopValue()));
                    holder.setText(R.id.mHotListItemFireValueTitle2Tv, "阅读时长");

                } else {
                    if (!TextUtils.isEmpty(entity.getReadingStoryName())) {
                        holder.setText(R.id.mHotListItemActor2Tv, "已经包养了《" + entity.getReadingStoryName() + "》");
                    }
                    holder.setVisibility(R.id.mHotListItemBrief2Tv, View.GONE);
                    holder.setVisibility(R.id.mHotListItemFireValue2Tv, View.GONE);
                    holder.setVisibility(R.id.mHotListItemFireValueTitle2Tv, View.GONE);
                }

                // Tapping a user row opens the story that user is reading, not the user.
                holder.setClick(R.id.mNovelItemRylt, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initNovelDetailsFragment(entity.getReadingStoryId());
                    }
                });
            } else {
                holder.setVisibility(R.id.mNovelRL, View.VISIBLE);
                holder.setVisibility(R.id.mUserRL, View.GONE);
                StoryVoEntity storyVoEntity = entity.getStory();
                // Without a story object, the rest of the novel row is not bound.
                if (storyVoEntity == null) return;
                // With no cover URL, the default cover is shown with the name and author written
                // on it; with a cover, those texts are cleared so recycled rows do not show stale
                // labels.
                if (TextUtils.isEmpty(storyVoEntity.getCover())) {
                    holder.setText(R.id.mDefaultNameTv, storyVoEntity.getName());
                    holder.setText(R.id.mDefaultAuthorTv, storyVoEntity.getAuthorName());
                    holder.setVisibility(R.id.mDefaultCoverImg, View.VISIBLE);
                } else {
                    holder.setVisibility(R.id.mDefaultCoverImg, View.GONE);
                    holder.setText(R.id.mDefaultNameTv, "");
                    holder.setText(R.id.mDefaultAuthorTv, "");
                }
                holder.setImageCover(R.id.mHotListItemCoverImg, storyVoEntity.getCover());
                // Positions 0 to 2 get numbered badge backgrounds with white text, and other
                // positions get a plain background with black text.
                if (holder.getCurrentPosition() == 0) {
                    holder.setBackGroundDrawable(R.id.mRankingTv, R.drawable.ranking_1);
                    holder.setTextColor(R.id.mRankingTv, 0xFFFFFFFF);
                } else if (holder.getCurrentPosition() == 1) {
                    holder.setBackGroundDrawable(R.id.mRankingTv,R.drawable.ranking_2);
                    holder.setTextColor(R.id.mRankingTv, 0xFFFFFFFF);
                } else if (holder.getCurrentPosition() == 2) {
                    holder.setBackGroundDrawable(R.id.mRankingTv,R.drawable.ranking_3);
                    holder.setTextColor(R.id.mRankingTv, 0xFFFFFFFF);
                } else {
                    holder.setBackGroundDrawable(R.id.mRankingTv, R.drawable.ranking_other);
                    holder.setTextColor(R.id.mRankingTv, 0xFF000000);
                }

                // Two-digit ranks use a smaller text size; for example, position 9 displays "10"
                // at size 12, and position 8 displays "9" at size 15.
                if (holder.getCurrentPosition() + 1 >= 10) {
                    holder.setTextSize(R.id.mRankingTv, 12);
                } else {
                    holder.setTextSize(R.id.mRankingTv, 15);
                }
                holder.setText(R.id.mRankingTv, "" + (holder.getCurrentPosition() + 1));
                holder.setText(R.id.mHotListItemNameTv, storyVoEntity.getName());
                // Values are shown only when the top value is non-empty; when it is empty, the
                // value views keep what they had before.
                if (!TextUtils.isEmpty(entity.getTopValue())) {
                    switch (columnId) {
                        // Column 6276 formats the top value under the points label, and column
                        // 6264 uses its own icon and label; any other column shows the story's
                        // fire value instead of the top value.
                        case 6276:
                            Drawable drawable = getResources().getDrawable(R.drawable.huolizhi_icon);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            holder.setCompoundDrawables(R.id.mHotListItemFireValueTv, drawable, null, null, null);
                            holder.setText(R.id.mHotListItemFireValueTv, AndroidUtils.getValue(entity.getTopValue()));
                            holder.setText(R.id.mHotListItemFireValueTitleTv, "积分");
                            break;
                        case 6264:
                            Drawable hotDrawable = getResources().getDrawable(R.drawable.yuepiao_icon);
                            hotDrawable.setBounds(0, 0, hotDrawable.getMinimumWidth(), hotDrawable.getMinimumHeight());
                            holder.setCompoundDrawables(R.id.mHotListItemFireValueTv, hotDrawable, null, null, null);
                            holder.setText(R.id.mHotListItemFireValueTv, AndroidUtils.getValue(entity.getTopValue()));
                            holder.setText(R.id.mHotListItemFireValueTitleTv, "月票");
                            break;
                        default:
                            Drawable flameDrawable = getResources().getDrawable(R.drawable.huolizhi_icon);
                            flameDrawable.setBounds(0, 0, flameDrawable.getMinimumWidth(),flameDrawable.getMinimumHeight());
                            holder.setCompoundDrawables(R.id.mHotListItemFireValueTv, flameDrawable, null, null, null);
                            holder.setText(R.id.mHotListItemFireValueTv, AndroidUtils.getValue(""+entity.getStory().getFireValue()));
                            holder.setText(R.id.mHotListItemFireValueTitleTv, "积分");
                            break;
                    }
                }
                if (!TextUtils.isEmpty(storyVoEntity.getAuthor())) {
                    holder.setText(R.id.mHotListItemActorTv, storyVoEntity.getAuthor());
                }
                String brief;
                // The recommended introduction is preferred, and the plain introduction is used
                // when it is empty.
                if (!TextUtils.isEmpty(storyVoEntity.getRecommendIntroduce())) {
                    brief = storyVoEntity.getRecommendIntroduce().trim();
                    brief = brief.replaceAll( "\\s*","" );//去空格
                    holder.setText(R.id.mHotListItemBriefTv, brief);
                } else {
                    brief = storyVoEntity.getIntroduce().trim();
                    // The pattern matches all whitespace, including inner spaces and line breaks,
                    // so the whole brief becomes one unbroken run of text.
                    brief = brief.replaceAll( "\\s*","" );//去空格
                    holder.setText(R.id.mHotListItemBriefTv, brief);
                }

                if (!TextUtils.isEmpty(storyVoEntity.getTag())) {
                    // Old chips are removed first because rows are recycled, and each
                    // comma-separated tag then becomes a chip whose click is handled by
                    // getClickTxt.
                    holder.removeAllViews(R.id.mTagTalt);
                    TagLayoutUtils tagLayoutUtils = new TagLayoutUtils(activity, this);
                    String temp = storyVoEntity.getTag();
                    String[] st = temp.split(",");
                    for (int i = 0; i < st.length; i++) {
                        holder.addToSingleTagLayout(R.id.mTagTalt, tagLayoutUtils, st[i]);
                    }
                } else {
                    holder.removeAllViews(R.id.mTagTalt);
                }

                holder.setClick(R.id.mNovelItemRylt, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the details screen for this row's story id.
                        initNovelDetailsFragment(entity.getStoryId());
                    }
                });
            }

        }

        @Override
        public String getClickTxt(String txt) {
            // Adds the tag search over the activity's content root and puts it on the back stack,
            // so pressing Back removes it and returns to the ranking screen; the tag text is
            // returned unchanged.
            SearchTypeFragment searchTypeFragment = SearchTypeFragment.newInstance(txt, "tags");
            activity.getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, searchTypeFragment)
                    .addToBackStack(null)
                    .show(searchTypeFragment).commit();
            return txt;
        }
    }

    @Override
    protected int getContentView() {
        // The layout must contain mColumeLv, mRankingLv and mRecordErrorVs, because the view setup
        // methods look them up by these ids.
        return R.layout.fragment_ranking_child;
    }
}
