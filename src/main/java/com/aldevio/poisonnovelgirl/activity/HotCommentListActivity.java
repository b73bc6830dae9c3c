/*
 * Shows a paged, pull-to-refresh list of novels from one column, with each item's comment count.
 * The column id and title come from the intent; initialize binds an empty adapter and requests
 * page 1. onJSONObjectSuccess passes successful action-0 responses to setData, which replaces the
 * list for page 1 and appends for later pages. Pull down resets pageNo to 1 and pull up increments
 * it, and both reuse the same request. Tapping an item opens its novel details unless the novel is
 * marked as down.
 */
package com.aldevio.poisonnovelgirl.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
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

public class HotCommentListActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    private PullToRefreshListView mListView;
    private String title;
    private String columnId;
    private String type;
    /**
     * The current page, starting at 1; a value of 1 means replace the list, and anything larger
     * means append.
     */
    private int pageNo = 1;
    /**
     * The number of items requested per page, sent unchanged with every request.
     */
    private int pageSize = 10;
    private ListPageAdapter adapter;
    private RankEntity rankEntity;

    public static void newInstance(Context context, String title, String columnId, String type) {
        Intent intent = new Intent(context, HotCommentListActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("columnId", columnId);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_page);
    }

    @Override
    protected void setUpData() {
        // Each extra falls back to "" only when there is no intent; a missing extra still gives
        // null.
        this.title = getIntent() == null ? "" : getIntent().getStringExtra("title");
        this.columnId = getIntent() == null ? "" : getIntent().getStringExtra("columnId");
        this.type = getIntent() == null ? "" : getIntent().getStringExtra("type");
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        if (!TextUtils.isEmpty(title)) {
            mTitleTv.setText(title);
        } else {
            // With no title passed, the bar shows the default "火星热评".
            mTitleTv.setText("火星热评");
        }
        mBackImg.setOnClickListener(this);
    }

    @Override
    protected void initialize() {
        initView();
        reuqestCommentData();
    }

    private void initView() {
        mListView = (PullToRefreshListView) findViewById(R.id.mListView);
        mListView.setOnRefreshListener(this);
        // Starts with no data, so the list is bound before the first response arrives.
        adapter = new ListPageAdapter(this, null, R.layout.item_linear_firevalue_layout_sub);
        mListView.setAdapter(adapter);
    }

    private void reuqestCommentData() {
        RequestParams requestParams = new RequestParams();
        requestParams.put("columnId", columnId);
        requestParams.put("pageNo", pageNo);
        requestParams.put("pageSize", pageSize);
        // Request id 0 is the only action this screen sends, and onJSONObjectSuccess matches on
        // it.
        postData(0, "https://api.example/m1/recommend/listpageNew", requestParams);
    }

    @Override
    protected void onJSONObjectSuccess(int action, Header[] headers, JSONObject response) {
        // A non-"0" error code shows the server message and stops the refresh spinner, leaving the
        // list as it was.
        if ("0".equals(ResultDataUtils.getErrorCode(response))) {
            if (action == 0) {
                getCommentData(response);
            }
        } else {
            Toaster.showShort(ResultDataUtils.getResultError(response));
            mListView.onRefreshComplete();
        }

    }

    private void getCommentData(JSONObject response) {
        // rankEntity may come back null, and setData treats that as an empty page.
        rankEntity = ParseUtils.getPerson(ResultDataUtils.getData(response), RankEntity.class);
        setData();
    }

    private void setData() {
        if (rankEntity != null && rankEntity.getList() != null && rankEntity.getList().size() != 0) {
            if (adapter != null) {
                // Example: page 1 with 10 items replaces the list, then page 2 with 10 more
                // appends, giving 20 rows.
                if (pageNo == 1) {
                    adapter.setListToNotify(rankEntity.getList());
                } else {
                    adapter.setListToAdd(rankEntity.getList());
                }
            } else {
                adapter = new ListPageAdapter(this, rankEntity.getList(), R.layout.item_linear_firevalue_layout_sub);
                mListView.setAdapter(adapter);
            }

        } else {
            // An empty first page clears the list and disables both pull directions, so refreshing
            // stops on this screen. An empty later page only shows "没有更多数据了"; pageNo stays
            // advanced, so the next pull up asks for the page after it.
            if (pageNo == 1) {
                if (adapter != null) {
                    adapter.setListToNotify(rankEntity == null ? null : rankEntity.getList());
                } else {
                    adapter = new ListPageAdapter(this, null, R.layout.item_linear_firevalue_layout_sub);
                }
                mListView.setMode(PullToRefreshBase.Mode.DISABLED);
            } else {
                Toaster.showShort("没有更多数据了");
            }
        }
        // The refresh indicator is ended on every path through setData.
        mListView.onRefreshComplete();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pulling down always reloads from page 1 and replaces what was shown.
        pageNo = 1;
        reuqestCommentData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // pageNo moves to the next page before the request is sent, e.g. from 2 to 3.
        pageNo++;
        reuqestCommentData();
    }


    class ListPageAdapter extends UniversalAdapter<StoryNovelEntity> {
        private Context context;

        public ListPageAdapter(Context context, List<StoryNovelEntity> datas, int layoutId) {
            super(context, datas, layoutId);
            this.context = context;
        }

        @Override
        public void convert(UniversalViewHolder helper, final StoryNovelEntity item) {
            final StoryVoEntity storyVoEntity = item.getStory();
            // An empty cover shows the default cover image; otherwise the default is hidden and
            // the cover URL is loaded.
            if (TextUtils.isEmpty(storyVoEntity.getCover())) {
                helper.setVisibility(R.id.mDefaultCoverImg, View.VISIBLE);
            } else {
                helper.setVisibility(R.id.mDefaultCoverImg, View.GONE);
                helper.setImageCover(R.id.mHotListItemCoverImg, storyVoEntity.getCover());
            }
            if (item.getCommentCount() != null) {
                helper.setText(R.id.mHotListItemFireValueTv, AndroidUtils.getValue(item.getCommentCount() + ""));
            }
            Drawable drawableLeft = getResources().getDrawable(R.drawable.comment_icon);
            // setCompoundDrawables draws nothing without bounds, so they are set to the drawable's
            // minimum size first.
            drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
            helper.setCompoundDrawables(R.id.mHotListItemFireValueTv, drawableLeft, null, null, null);
            helper.setText(R.id.mHotListItemFireValueTitleTv, "评论");
            if (!TextUtils.isEmpty(storyVoEntity.getName())) {
                helper.setText(R.id.mHotListItemNameTv, storyVoEntity.getName());
            }
            // Builds "author  |  type"; with no author the text starts with the separator, e.g. "
            // |  Romance".
            String writerAndBigType = "";
            if (!TextUtils.isEmpty(storyVoEntity.getAuthor())) {
                writerAndBigType = storyVoEntity.getAuthor();
            }
            if (!TextUtils.isEmpty(storyVoEntity.getType())) {
                writerAndBigType += "  |  " + storyVoEntity.getType();
            }
            helper.setText(R.id.mHotListItemActorTv, writerAndBigType);

            if (!TextUtils.isEmpty(storyVoEntity.getIntroduce())) {
                // "\\s*" removes all whitespace, so " A b\n c " becomes "Abc".
                helper.setText(R.id.mHotListItemBriefTv, storyVoEntity.getIntroduce().trim().replaceAll("\\s*", ""));
            }
            helper.setClick(R.id.mNovelItemRylt, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An isDown of 1 blocks opening and shows a review notice; any other value
                    // opens details, passing the id as text and this screen's title.
                    if (storyVoEntity.getIsDown() == 1) {
                        Toaster.showShort("小说内容审核中");
                    } else {
                        NovelDetailsActivity.newInstance(context, storyVoEntity.getId() + "", title);
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back image is given this listener, so every click here finishes the screen.
        switch (v.getId()) {
            default:
                finish();
                break;
        }
    }
}
