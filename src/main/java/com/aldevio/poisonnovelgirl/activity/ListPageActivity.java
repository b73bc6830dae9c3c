/*
 * Shows a paged list of stories for one column, loaded with pull-to-refresh. newInstance packs the
 * title, column id, channel, type and optional showType into the intent, and setUpData reads them
 * back. initialize sets up the list and posts the first page request. onJSONObjectSuccess parses
 * each successful response into a RankEntity, and setData then replaces the rows on page 1 or
 * appends them on later pages. pageNo is shared state: pulling down resets it to 1, and pulling up
 * increments it before the next request.
 */
package com.aldevio.poisonnovelgirl.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.adapter.UniversalAdapter;
import com.aldevio.poisonnovelgirl.http.ResultDataUtils;
import com.aldevio.poisonnovelgirl.model.RankEntity;
import com.aldevio.poisonnovelgirl.model.StoryNovelEntity;
import com.aldevio.poisonnovelgirl.model.StoryVoEntity;
import com.aldevio.poisonnovelgirl.util.AndroidUtils;
import com.aldevio.poisonnovelgirl.util.ParseUtils;
import com.aldevio.poisonnovelgirl.util.Toaster;
import com.aldevio.poisonnovelgirl.viewholder.UniversalViewHolder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class ListPageActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * The page number sent with each request; it starts at 1 and is changed only by the pull
     * handlers.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    private String title;
    private String columnId;
    private String lastReadChannel;
    private String  type;

    private PullToRefreshListView mListView;

    private RankEntity rankEntity;
    private ListPageAdapter adapter;
    /**
     * -1 is the default when no showType was passed, and it makes the adapter show each story's
     * fire value.
     */
    private int showType=-1;

    public static void newInstance(Context context, String title, String columnId, String lastReadChannel,String  type) {
        Intent intent = new Intent(context, ListPageActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("columnId", columnId);
        intent.putExtra("lastReadChannel", lastReadChannel);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }
    /**
     * The first overload omits this extra, so setUpData falls back to -1 for it.
     */
    public static void newInstance(Context context, String title, String columnId, String lastReadChannel,String  type,int showType) {
        Intent intent = new Intent(context, ListPageActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("columnId", columnId);
        intent.putExtra("lastReadChannel", lastReadChannel);
        intent.putExtra("type", type);
        intent.putExtra("showType", showType);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_page);
    }

    @Override
    protected void setUpData() {
        // Each field falls back to an empty string, or -1 for showType, when there is no intent; a
        // missing extra yields null for the strings.
        title = getIntent() == null ? "" : getIntent().getStringExtra("title");
        columnId = getIntent() == null ? "" : getIntent().getStringExtra("columnId");
        lastReadChannel = getIntent() == null ? "" : getIntent().getStringExtra("lastReadChannel");
        type = getIntent() == null ? "" : getIntent().getStringExtra("type");
        showType = getIntent() == null ? -1 : getIntent().getIntExtra("showType",-1);
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        // An empty title leaves whatever text the base title bar set.
        if (!TextUtils.isEmpty(title))
            mTitleTv.setText(title);
        mBackImg.setOnClickListener(this);
    }

    @Override
    protected void initialize() {
        initView();
        reuqestListPageData();
    }


    private void initView() {
        mListView = (PullToRefreshListView) findViewById(R.id.mListView);
        mListView.setOnRefreshListener(this);
        // Created with no rows; setData fills it once the first response arrives.
        adapter = new ListPageAdapter(this, null, R.layout.item_linear_firevalue_layout_sub);
        mListView.setAdapter(adapter);
    }

    private void reuqestListPageData() {
        RequestParams params = new RequestParams();
        // columnId is always sent, while channel and type are added only when non-empty.
        params.put("columnId", columnId);
        if (!TextUtils.isEmpty(lastReadChannel))
            params.put("channel", lastReadChannel);
        if (!TextUtils.isEmpty(type))
            params.put("type", type);
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        // Request code 0 is the only code that onJSONObjectSuccess routes to the list parser.
        postData(0, "https://api2.m.reader-app.example/m1/recommend/listpageNew", params);
    }

    @Override
    protected void onJSONObjectSuccess(int requestCode, Header[] headers, JSONObject jsonObject) {
        // Error code "0" means success. Any other code shows the server message and stops the pull
        // indicator here, because setData is not reached.
        if ("0".equals(ResultDataUtils.getErrorCode(jsonObject))) {
            if (requestCode == 0) {
                getListPageData(jsonObject);
            }
        } else {
            Toaster.showShort(ResultDataUtils.getResultError(jsonObject));
            mListView.onRefreshComplete();
        }
    }

    private void getListPageData(JSONObject jsonObject) {
        // A null parse result is handled by setData the same way as an empty list.
        rankEntity = ParseUtils.getPerson(ResultDataUtils.getData(jsonObject), RankEntity.class);
        setData();
    }

    private void setData() {
        // A null entity on the first page clears the list like an empty one.
        if (rankEntity == null || rankEntity.getList() == null || rankEntity.getList().size() == 0) {
            // An empty first page clears the rows and disables both pull directions, so neither
            // refreshing nor paging is possible afterwards on this screen.
            if (pageNo == 1) {
                if (adapter != null) {
                    adapter.setListToNotify(rankEntity == null ? null : rankEntity.getList());
                } else {
                    adapter = new ListPageAdapter(this, null, R.layout.item_linear_firevalue_layout_sub);
                }
                mListView.setMode(PullToRefreshBase.Mode.DISABLED);
            } else {
                // On a later empty page, pageNo keeps its incremented value; for example, if page
                // 3 comes back empty, the next pull-up asks for page 4.
                Toaster.showShort("没有更多数据了");
            }
        } else {
            if (adapter != null) {
                if (pageNo == 1) {
                    // Page 1 replaces all rows, while later pages append to the ones already
                    // shown.
                    adapter.setListToNotify(rankEntity.getList());
                } else {
                    adapter.setListToAdd(rankEntity.getList());
                }
            } else {
                adapter = new ListPageAdapter(this, rankEntity.getList(), R.layout.item_linear_firevalue_layout_sub);
                mListView.setAdapter(adapter);
            }
        }
        // Called on every parsed response so the pull indicator stops; on an error code it is
        // stopped in onJSONObjectSuccess.
        mListView.onRefreshComplete();
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Restarts from the first page, so setData will replace the rows rather than append.
        pageNo = 1;
        reuqestListPageData();
    }


    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Incremented before the request, so the response is treated as the next page to append.
        pageNo++;
        reuqestListPageData();
    }


    @Override
    public void onClick(View v) {
        // Only the back image registers this listener, so any click here closes the page.
        finish();
    }


    /**
     * An inner class so that convert can read the activity's title and showType.
     */
    class ListPageAdapter extends UniversalAdapter<StoryNovelEntity> {
        private Context context;

        public ListPageAdapter(Context context, List<StoryNovelEntity> mDatas, int layoutId) {
            super(context, mDatas, layoutId);
            this.context = context;
        }

        @Override
        public void convert(UniversalViewHolder helper,final StoryNovelEntity item) {
            final StoryVoEntity storyVoEntity = item.getStory();
            // An empty cover URL shows the placeholder image; otherwise the placeholder is hidden
            // and the cover is loaded.
            if (TextUtils.isEmpty(storyVoEntity.getCover())) {
                helper.setVisibility(R.id.mDefaultCoverImg, View.VISIBLE);
            } else {
                helper.setVisibility(R.id.mDefaultCoverImg, View.GONE);
                helper.setImageCover(R.id.mHotListItemCoverImg, storyVoEntity.getCover());
            }
            // The fire value text is written only for showType -1; for any other value convert
            // leaves that view untouched.
            if (showType==-1){
                helper.setText(R.id.mHotListItemFireValueTv, AndroidUtils.getValue("" + storyVoEntity.getFireValue()));
            }
            if (!TextUtils.isEmpty(storyVoEntity.getName()))
                helper.setText(R.id.mHotListItemNameTv, storyVoEntity.getName());
            // Author and type are joined by a separator: "A" and "B" give "A  |  B", and with no
            // author the line starts with the separator.
            String briefStr = "";
            if (!TextUtils.isEmpty(storyVoEntity.getAuthor()))
                briefStr = storyVoEntity.getAuthor();
            if (!TextUtils.isEmpty(storyVoEntity.getType()))
                briefStr = briefStr + "  |  " + storyVoEntity.getType();
            helper.setText(R.id.mHotListItemActorTv, briefStr);

            if (!TextUtils.isEmpty(storyVoEntity.getIntroduce()))
                helper.setText(R.id.mHotListItemBriefTv, storyVoEntity.getIntroduce().trim().replaceAll("\\s*", ""));
            helper.setClick(R.id.mNovelItemRylt, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isDown 1 shows a toast instead of opening the details page; any other value
                    // opens the details page with the story id as a string and this list's title.
                    if(storyVoEntity.getIsDown()==1){
                        Toaster.showShort("小说内容审核中");
                    }else{
                        NovelDetailsActivity.newInstance(context, storyVoEntity.getId() + "", title);
                    }

                }
            });
        }
    }

}
