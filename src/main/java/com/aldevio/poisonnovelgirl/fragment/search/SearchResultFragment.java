/*
 * Displays one search's results as a pull-up list and loads further pages on demand. newInstance
 * stores the first page's JSON, the keyword and the recommend flag as arguments; onCreate reads
 * them back, and initializeData renders that first page. Pulling up from the bottom asks the
 * hosting SearchActivity to search again. Each later page arrives as a JSON string through
 * notifyDataChange or setStory, and, like the first page, goes through initData into the same
 * adapter.
 */
package com.aldevio.poisonnovelgirl.fragment.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.activity.NovelDetailsActivity;
import com.aldevio.poisonnovelgirl.activity.SearchActivity;
import com.aldevio.poisonnovelgirl.adapter.SearchResultAdapter;
import com.aldevio.poisonnovelgirl.fragment.BaseFragment;
import com.aldevio.poisonnovelgirl.model.StorySearchEntity;
import com.aldevio.poisonnovelgirl.model.StoryVoEntity;
import com.aldevio.poisonnovelgirl.util.KeyBoardUtils;
import com.aldevio.poisonnovelgirl.util.ParseUtils;
import com.aldevio.poisonnovelgirl.util.SensorsDataUtil;
import com.aldevio.poisonnovelgirl.util.Toaster;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

public class SearchResultFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener<ListView> {
    public static SearchResultFragment newInstance(String data, String keyWord, boolean isRecommend) {
        SearchResultFragment fragment = new SearchResultFragment();
        Bundle args = new Bundle();
        args.putString("data", data);
        args.putString("keyWord", keyWord);
        args.putBoolean("isRecommend", isRecommend);
        fragment.setArguments(args);
        return fragment;
    }

    private PullToRefreshListView mSearchResultLv;
    private String keyWord;
    private SearchResultAdapter adapter;
    private StorySearchEntity search;
    private String data;
    private boolean isRecommend;
    private SearchActivity mSearchActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        data = getArguments() != null ? getArguments().getString("data") : null;
        keyWord = getArguments() != null ? getArguments().getString("keyWord") : null;
        isRecommend = getArguments() != null ? getArguments().getBoolean("isRecommend") : false;
        // The host must be a SearchActivity, because onRefresh calls its searchData; any other
        // host fails this cast.
        mSearchActivity = (SearchActivity)activity;
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_search_result;
    }

    @Override
    protected void initializeView() {
        initView();
    }

    @Override
    protected void initializeData() {
        initData(data);
    }

    private void initView() {
        mSearchResultLv = (PullToRefreshListView) findViewById(R.id.mSearchResultLv);
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.layout_search_result_header, mSearchResultLv.getRefreshableView(), false);
        // The header is added as non-selectable with null data, so getItemAtPosition returns null
        // for it and onItemClick ignores it.
        mSearchResultLv.getRefreshableView().addHeaderView(inflate, null, false);
        // Only a pull at the end of the list triggers onRefresh, which makes the pull a load-more
        // gesture.
        mSearchResultLv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mSearchResultLv.setOnItemClickListener(this);
        mSearchResultLv.setOnRefreshListener(this);
    }

    public void notifyDataChange(String data) {
        initData(data);
    }

    private void initData(String data) {
        // Each call replaces search with the latest page, so later reads of its total use the most
        // recent response.
        search = ParseUtils.getPerson(data, StorySearchEntity.class);
        ArrayList<StoryVoEntity> list = search.getList();
        if (!list.isEmpty()) { // 判断是否有没有数据.
            if (null == adapter) {
                adapter = new SearchResultAdapter(getActivity(), list, R.layout.item_hot_recyclerview_list_item);
                mSearchResultLv.setAdapter(adapter);
            } else {
                // Later pages are appended to the existing rows rather than replacing them.
                adapter.setListToAdd(list);
            }
        } else {
            // An empty first page shows the empty-result layout. An empty later page means the
            // results have run out, so only a toast appears.
            if (adapter == null || adapter.getCount() == 0) { // 如果一条数据都没有.
                RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.mSearchResutEmptyRlyt);
                mSearchResultLv.setEmptyView(relativeLayout);
            } else {  //有数据
                Toaster.showShort("没有更多内容了");
            }
        }
        // Called on every path, so the pull indicator stops even when nothing was added.
        mSearchResultLv.onRefreshComplete();
        KeyBoardUtils.closeKeybord(activity);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reading through the adapter view accounts for the header's offset in position.
        Object obj = parent.getItemAtPosition(position);
        if(obj == null){
            return;
        }
        StoryVoEntity item = (StoryVoEntity)obj;
        NovelDetailsActivity.newInstance(activity, "" + item.getId(), "搜索结果页");
        // Analytics receives the clicked story, the keyword, the total from the last parsed page
        // and the isRecommend flag.
        SensorsDataUtil.trackAfterSearch(item, keyWord, search.getTotal(), isRecommend);
    }

    public interface IHistory {
        void setHistory(String tag);
    }

    public void setStory(String data) {
        initData(data);
    }

    // 搜索更多接口操作
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        mSearchActivity.searchData();
    }
}
