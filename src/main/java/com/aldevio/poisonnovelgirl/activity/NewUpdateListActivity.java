/*
 * Shows a paged, pull-to-refresh list of recently updated stories for the type passed in the
 * intent. Pulling down reloads page 1 and replaces the list; pulling up requests the next page and
 * appends it. A server error rolls the page number back. An empty first page disables pulling in
 * both directions, and an empty later page only shows a notice. Each row opens the story's details
 * screen.
 */
package com.aldevio.poisonnovelgirl.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.adapter.UniversalAdapter;
import com.aldevio.poisonnovelgirl.http.ResultDataUtils;
import com.aldevio.poisonnovelgirl.model.NewUpdateEntity;
import com.aldevio.poisonnovelgirl.model.NewUpdateStoryEntity;
import com.aldevio.poisonnovelgirl.util.DateUtils;
import com.aldevio.poisonnovelgirl.util.ParseUtils;
import com.aldevio.poisonnovelgirl.util.Toaster;
import com.aldevio.poisonnovelgirl.viewholder.UniversalViewHolder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class NewUpdateListActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    private PullToRefreshListView mListView;
    private ListPageAdapter adapter;
    private NewUpdateEntity rankEntity;
    private String title;
    private String type;
    /**
     * Advanced before each pull-up request and reset to 1 on pull-down; setData uses it to choose
     * between replacing and appending.
     */
    private int pageNo = 1;
    private int pageSize = 10;

    public static void newInstance(Context context, String title, String type) {
        Intent intent = new Intent(context, NewUpdateListActivity.class);
        intent.putExtra("title", title);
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
        // getStringExtra returns null when the extra is missing, so title may be null here;
        // initTitleBar falls back to the default title through TextUtils.isEmpty.
        title = getIntent() == null ? "" : getIntent().getStringExtra("title");
        type = getIntent() == null ? "" : getIntent().getStringExtra("type");
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        if (!TextUtils.isEmpty(title)) {
            mTitleTv.setText(title);
        } else {
            mTitleTv.setText("最新更新");
        }
        mBackImg.setOnClickListener(this);
    }

    @Override
    protected void initialize() {
        initView();
        requestNewUpdateData();
    }

    private void initView() {
        mListView = (PullToRefreshListView) findViewById(R.id.mListView);
        mListView.setOnRefreshListener(this);
        // Starts with a null list; setData later fills it through setListToNotify or setListToAdd.
        adapter = new ListPageAdapter(this, null, R.layout.item_linear_firevalue_layout_sub);
        mListView.setAdapter(adapter);
    }


    private void requestNewUpdateData() {
        RequestParams params = new RequestParams();
        params.put("type", type);
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        getData(0, "https://api2.m.reader.example/m1/story/getGirlNewUpdate", params);
    }


    @Override
    protected void onJSONObjectSuccess(int requestType, Header[] headers, JSONObject jsonObject) {
        if ("0".equals(ResultDataUtils.getErrorCode(jsonObject))) {
            switch (requestType) {
                case 0:
                    getNewUpdateData(jsonObject);
                    break;
            }
        } else {
            Toaster.showShort(ResultDataUtils.getResultError(jsonObject));
            // Rolling back lets the next pull-up ask for the same page again: a failed page 3 sets
            // pageNo to 2, and the next pull-up requests 3.
            if (pageNo > 1) {
                pageNo--;
            }
            // Stops the refresh indicator on the error path, since setData is not reached.
            mListView.onRefreshComplete();
        }
    }

    /**
     * 获取最新更新数据
     *
     * @param jsonObject
     */
    private void getNewUpdateData(JSONObject jsonObject) {
        rankEntity = ParseUtils.getPerson(ResultDataUtils.getData(jsonObject), NewUpdateEntity.class);
        setData();
    }

    private void setData() {
        if (rankEntity != null && rankEntity.getList() != null && rankEntity.getList().size() != 0) {
            if (adapter != null) {
                // Page 1 replaces whatever is shown, which is what makes pull-down a full refresh;
                // later pages are appended.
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
            if (pageNo == 1) {
                if (adapter != null) {
                    adapter.setListToNotify(rankEntity == null ? null : rankEntity.getList());
                } else {
                    adapter = new ListPageAdapter(this, null, R.layout.item_linear_firevalue_layout_sub);
                }
                // An empty first page turns off both pull directions, so neither refresh nor
                // load-more can be triggered again on this screen.
                mListView.setMode(PullToRefreshBase.Mode.DISABLED);

            } else {
                // On an empty later page pageNo stays advanced, so the next pull-up asks for the
                // page after it.
                Toaster.showShort("没有更多数据了");
            }
        }
        // Reached on every branch of setData, so the refresh indicator always stops after a
        // successful response.
        mListView.onRefreshComplete();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        pageNo = 1;
        requestNewUpdateData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        pageNo++;
        requestNewUpdateData();
    }

    class ListPageAdapter extends UniversalAdapter<NewUpdateStoryEntity> {
        private Context context;

        public ListPageAdapter(Context context, List<NewUpdateStoryEntity> datas, int layoutId) {
            super(context, datas, layoutId);
            this.context = context;
        }

        @Override
        public void convert(UniversalViewHolder holder, NewUpdateStoryEntity entity) {
            // With no cover the placeholder image is shown and the cover view is not loaded;
            // otherwise the placeholder is hidden.
            if (TextUtils.isEmpty(entity.getCover())) {
                holder.setVisibility(R.id.mDefaultCoverImg, View.VISIBLE);
            } else {
                holder.setVisibility(R.id.mDefaultCoverImg, View.GONE);
                holder.setImageCover(R.id.mHotListItemCoverImg, entity.getCover());
            }
            // The row layout's value field is reused for the update time: it gets the formatted
            // latest chapter time plus "更新", no compound drawables and a grey colour, and its
            // title label is cleared.
            holder.setText(R.id.mHotListItemFireValueTv,
                    DateUtils.time2Date3(entity.getLatestChapterTime()) + "更新");
            holder.setCompoundDrawables(R.id.mHotListItemFireValueTv, null, null, null, null);
            holder.setTextColor(R.id.mHotListItemFireValueTv,
                    Color.parseColor("#B4B4BF"));
            holder.setText(R.id.mHotListItemFireValueTitleTv, "");
            if (!TextUtils.isEmpty(entity.getName())) {
                holder.setText(R.id.mHotListItemNameTv, entity.getName());
            }
            // Author and type are joined with "  |  ": author "A" and type "B" give "A  |  B"; an
            // empty author with type "B" gives "  |  B".
            String des = "";
            if (!TextUtils.isEmpty(entity.getAuthorName())) {
                des = entity.getAuthorName();
            }
            if (!TextUtils.isEmpty(entity.getType())) {
                des = des + "  |  " + entity.getType();
            }
            holder.setText(R.id.mHotListItemActorTv, des);
            if (!TextUtils.isEmpty(entity.getIntroduce())) {
                // The pattern \s* removes every whitespace character, including inner spaces and
                // line breaks, so "a b\nc" is shown as "abc".
                String introduce = entity.getIntroduce().trim().replaceAll("\\s*", "");
                holder.setText(R.id.mHotListItemBriefTv, introduce);
            }
            holder.setClick(R.id.mNovelItemRylt, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the story id as a string along with the source label for the details
                    // screen.
                    NovelDetailsActivity.newInstance(context, entity.getStoryId() + "", "最新更新");
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Only the title bar's back image is registered here, so any click closes the screen.
        finish();
    }
}
