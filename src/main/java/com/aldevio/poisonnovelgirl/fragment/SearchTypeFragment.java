/*
 * Shows a paged, sortable list of novels found by one type or tag, and opens a novel's detail page
 * when a row is tapped. On first load it either shows a no-network view or schedules the first
 * request. Each request is built in requestData from title, searchMode, page and popIndex and
 * handed to Search. The results come back through the ISearchResult callbacks, where
 * processingResult either replaces or appends to the adapter depending on page. The sort popup,
 * pull down and pull up only change page or popIndex and then call requestData again.
 */
package com.aldevio.poisonnovelgirl.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.MyApp;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.activity.NovelDetailsActivity;
import com.aldevio.poisonnovelgirl.adapter.SearchResultAdapter;
import com.aldevio.poisonnovelgirl.callback.ISearchResult;
import com.aldevio.poisonnovelgirl.fragment.search.Search;
import com.aldevio.poisonnovelgirl.http.ResultDataUtils;
import com.aldevio.poisonnovelgirl.model.StorySearchEntity;
import com.aldevio.poisonnovelgirl.model.StoryVoEntity;
import com.aldevio.poisonnovelgirl.util.AndroidUtils;
import com.aldevio.poisonnovelgirl.util.BackGroundAlphaUtils;
import com.aldevio.poisonnovelgirl.util.NetUtils;
import com.aldevio.poisonnovelgirl.util.ParseUtils;
import com.aldevio.poisonnovelgirl.util.Toaster;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 标签/类型的搜索Fragment
 */
public class SearchTypeFragment extends BaseFragment implements ISearchResult, AdapterView.OnItemClickListener, View.OnClickListener, PopupWindow.OnDismissListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Set from the arguments in onCreate; besides being shown as the title, it is sent as the type
     * or tags value of every request.
     */
    private String title;
    /**
     * Only the exact value "type" selects the by-type endpoint; any other value, including null,
     * makes requestData search by tags.
     */
    private String searchMode;

    private PullToRefreshListView mSearchTypeResultLv;

    private Search mSearch;

    /**
     * 1-based page number sent as pageNo. Pull down and a sort change reset it to 1, and pull up
     * increments it; processingResult uses page > 1 to choose between appending and replacing.
     */
    private int page = 1;

    private PopupWindow pop;

    /**
     * Index of the selected sort option, from 0 to 3, in the same order as mPopTvs and the sortBy
     * cases in requestData. The default of 0 makes the first request sort by visits.
     */
    private int popIndex;

    private TextView[] mPopTvs;  //点击排序的TextView数组

    /**
     * Holds only the page most recently parsed, not the whole list shown; the adapter keeps the
     * accumulated rows.
     */
    private ArrayList<StoryVoEntity> mStoryArray;//数据

    private SearchResultAdapter adapter;

    private ViewStub mRecordErrorVs; //无网络情况

    private View errorView;

    private TextView mReLoadTv;//重新加载按钮

    private TextView mRecordTitleTv;

    private TextView mRecordRefreshTv;

    private View newEmptyView;

    private View mAlphaBg;

    /**
     * Read by the sort button to choose between showing and dismissing the popup; onDismiss sets
     * it back to false.
     */
    private boolean isShow;

    /**
     * The two argument keys must match the ones onCreate reads back.
     */
    public static SearchTypeFragment newInstance(String title, String searchMode) {
        SearchTypeFragment searchTypeFragment = new SearchTypeFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("searchMode", searchMode);
        searchTypeFragment.setArguments(args);
        return searchTypeFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = getArguments() != null ? getArguments().getString("title") : null;
        searchMode = getArguments() != null ? getArguments().getString("searchMode") : null;
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        mRightTv.setText("排序");
        mRightTv.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.sort_n, 0, 0, 0);
        mRightTv.setCompoundDrawablePadding(AndroidUtils.dp2px(activity, 10));
        mTitleTv.setText(title);
        mRightTv.setOnClickListener(this);
        mBackImg.setOnClickListener(this);
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_searchtype;
    }

    @Override
    protected void initializeView() {
        mSearch = new Search(this);
        initView();
    }

    @Override
    protected void initializeData() {
        // When offline, no request is made, and pull-to-refresh is disabled so the user cannot
        // trigger one. The inflated error view's reload button is the way to retry, and a later
        // successful response sets the mode back to BOTH.
        if (!NetUtils.isConnected(MyApp.getInstance())) {
            initErrorNetView();
            mSearchTypeResultLv.setEmptyView(errorView);
            mSearchTypeResultLv.setMode(PullToRefreshBase.Mode.DISABLED);
            return;
        }
        // The first request is posted on the root view and runs 300 ms later, not directly inside
        // initializeData.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestData();
            }
        }, 300);
    }

    private void initView() {
        mSearchTypeResultLv = (PullToRefreshListView) findViewById(R.id.mSearchTypeResultLv);
        mSearchTypeResultLv.getRefreshableView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        mSearchTypeResultLv.setOnRefreshListener(this);
        mSearchTypeResultLv.setOnItemClickListener(this);
        mAlphaBg = findViewById(R.id.mAlphaBg);
    }

    private void initErrorNetView() {
        // Once a ViewStub is inflated it replaces itself in the layout, so a second lookup returns
        // null and the guard keeps the error view from being inflated twice.
        mRecordErrorVs = (ViewStub) findViewById(R.id.mRecordErrorVs);
        if (mRecordErrorVs != null) {
            errorView = mRecordErrorVs.inflate();
            mReLoadTv = (TextView) findViewById(R.id.mReLoadTv);
            mReLoadTv.setOnClickListener(this);
        }
    }

    private void initEmptyView() {

        // A new empty view is inflated on every call. Its refresh text starts hidden, and
        // processingResult makes it visible afterwards.
        newEmptyView = LayoutInflater.from(activity).inflate(R.layout.item_ranking_empty, mSearchTypeResultLv, false);
        mRecordTitleTv = (TextView) newEmptyView.findViewById(R.id.mRecordTitleTv);
        mRecordRefreshTv = (TextView) newEmptyView.findViewById(R.id.mRecordRefreshTv);
        mRecordTitleTv.setVisibility(View.VISIBLE);
        mRecordRefreshTv.setVisibility(View.GONE);
        mSearchTypeResultLv.setEmptyView(newEmptyView);

    }

    @Override
    public void dispatachData(JSONObject jsonData) {
        // Mode BOTH is set again here because the offline path in initializeData switched it to
        // DISABLED.
        mSearchTypeResultLv.setMode(PullToRefreshBase.Mode.BOTH);
        mSearchTypeResultLv.onRefreshComplete();
        processingResult(jsonData);
    }

    @Override
    public void allSearchData(JSONObject jsonData) {

    }

    @Override
    public void dispatachKeyWord(JSONObject jsonData) {

    }

    @Override
    public void onFailure() {
        // On failure only the refresh indicator is stopped; the list and page keep their current
        // values.
        mSearchTypeResultLv.onRefreshComplete();
    }

    private PopupWindow showPopMenu() {
        // The popup is built once and then reused, so the listeners and the initial highlight are
        // set up only on the first call.
        if (pop == null) {
            View popView = LayoutInflater.from(activity).inflate(R.layout.layout_sort_popupwindow, null);
            pop = new PopupWindow(popView);
            pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            pop.setAnimationStyle(R.style.ActionPopupWindowAlpha);
            pop.setOnDismissListener(this);
            pop.setFocusable(true);
            // The transparent background, together with focusable and outside-touchable, lets a
            // tap outside the popup dismiss it.
            pop.setBackgroundDrawable(new ColorDrawable(0));
            pop.setOutsideTouchable(true);

            mPopTvs = new TextView[]{(TextView) popView.findViewById(R.id.mClickRateTv), (TextView) popView.findViewById(R.id.mUpdateTimeTv),
                    (TextView) popView.findViewById(R.id.mRecommendTicketTv), (TextView) popView.findViewById(R.id.mFavoriteNumberTv)};

            for (int i = 0; i < mPopTvs.length; i++) {
                final int index = i;
                mPopTvs[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Picking a sort while offline does nothing, so the highlight and popIndex
                        // stay as they are.
                        if(NetUtils.isConnected(MyApp.getInstance()))
                          changeTvColor(index);
                    }
                });
            }

            mPopTvs[popIndex].setTextColor(getResources().getColor(R.color.theme_red));

        }
        return pop;
    }

    private void changeTvColor(int index) {
        // Choosing the sort that is already active does not send another request.
        if (index == popIndex) return;
        page = 1;
        mPopTvs[index].setTextColor(getResources().getColor(R.color.theme_red));
        mPopTvs[popIndex].setTextColor(getResources().getColor(R.color.mThemeTextColor));
        popIndex = index;
        // Dismissing the popup also triggers onDismiss, which resets isShow and brightens the
        // background.
        showPopMenu().dismiss();
        // Switching to PULL_FROM_START before setRefreshing(true) shows the top header. The
        // library's setRefreshing calls no refresh listener, so page 1 is requested here with the
        // new sortBy. Mode BOTH is restored afterwards so loading more still works.
        mSearchTypeResultLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mSearchTypeResultLv.setRefreshing(true);
        mSearchTypeResultLv.setMode(PullToRefreshBase.Mode.BOTH);
        requestData();
    }


    private void processingResult(JSONObject jsonData) {
        // The data part of the response is parsed into a StorySearchEntity, and only its list of
        // novels is kept.
        mStoryArray = ParseUtils.getPerson(ResultDataUtils.getData(jsonData), StorySearchEntity.class).getList();
        if (!mStoryArray.isEmpty()) {
            if (adapter == null) {
                adapter = new SearchResultAdapter(getActivity(), mStoryArray, R.layout.item_hot_recyclerview_list_item);
                mSearchTypeResultLv.setAdapter(adapter);
            } else {
                // Example: after a pull up makes page 2, the ten new rows are appended below the
                // first ten. At page 1 they replace the current rows.
                if (page > 1) adapter.setListToAdd(mStoryArray);
                else adapter.setListToNotify(mStoryArray);
            }
        } else {
            // An empty page after page 1 only shows a toast and leaves the rows already loaded in
            // place.
            if (page > 1) {
                Toaster.showShort("没有更多数据了");
            } else {
                // An empty first page drops the adapter, so the next non-empty result creates a
                // new one.
                adapter = null;
                mSearchTypeResultLv.setAdapter(null);
                initEmptyView();
                mRecordTitleTv.setText("这个分类下没有小说");
                mRecordRefreshTv.setVisibility(View.VISIBLE);
                mSearchTypeResultLv.setEmptyView(newEmptyView);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The position is reduced by one because the first row of the pull-to-refresh list is its
        // header, and the id is passed on as a string.
        NovelDetailsActivity.newInstance(activity, ((StoryVoEntity) adapter.getDataList().get(position - 1)).getId() + "", "书籍详情页-热门标签");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mReLoadTv:
                requestData();
                return;
            // The sort button toggles the popup, which drops down below the button's parent, and
            // the background is darkened while it is open.
            case R.id._right:
                if (!isShow) {//如果不显示就显示，如果显示就关闭
                    showPopMenu().showAsDropDown((View) view.getParent());
                    BackGroundAlphaUtils.getInstatnce().darken(mAlphaBg);
                } else {
                    showPopMenu().dismiss();
                }
                return;
            default:
                // Any other id, which here is the back image, pops this fragment off the back
                // stack.
                getFragmentManager().popBackStack();
        }
    }

    @Override
    public void onDismiss() {
        isShow = false;
        BackGroundAlphaUtils.getInstatnce().brighten(mAlphaBg);
    }

    private void requestData() {
        RequestParams requestParams = new RequestParams();
        String url;

        if ("type".equals(searchMode)) {
            requestParams.put("type", title);
            url = "https://api.reader.example/m1/search/searchByType";
        } else {
            requestParams.put("tags", title);
            url = "https://api.reader.example/m1/search/searchByTags";
        }

        // Results are always requested in descending order, ten per page.
        requestParams.put("direction", "desc");
        requestParams.put("pageNo", page + "");
        requestParams.put("pageSize", "10");

        // Each case differs only in its sortBy value. popIndex only ever gets values from the four
        // popup options, so one case always sends the request.
        switch (popIndex) {
            case 0:
                requestParams.put("sortBy", "visit");
                mSearch.searchNovel(url, requestParams); //将参数分发给Search去网络连接
                break;
            case 1:
                requestParams.put("sortBy", "updateTime");
                mSearch.searchNovel(url, requestParams); //将参数分发给Search去网络连接
                break;
            case 2:
                requestParams.put("sortBy", "recommend_ticket");
                mSearch.searchNovel(url, requestParams); //将参数分发给Search去网络连接
                break;
            case 3:
                requestParams.put("sortBy", "onshelf_total");
                mSearch.searchNovel(url, requestParams); //将参数分发给Search去网络连接
                break;
        }

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull down always reloads the first page with the current sort, so the result replaces
        // the list.
        page = 1;
        requestData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // page is incremented before the request, so the new page number goes out with it and the
        // result is appended.
        page++;
        requestData();
    }


}
