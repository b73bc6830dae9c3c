/*
 * Lists limited-time free novels for one channel in a pull-to-refresh list. setUpData reads the
 * channel and last-read channel from the intent. initialize then attaches an empty adapter and
 * fires one request. The response is parsed into a FreeEntity whose story list fills the adapter,
 * and setData decides by pageNo whether to replace or append, though the request itself sends no
 * page number. Tapping a row opens the novel's details unless the novel is flagged as down.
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
import com.aldevio.poisonnovelgirl.model.FreeEntity;
import com.aldevio.poisonnovelgirl.model.StoryVoEntity;
import com.aldevio.poisonnovelgirl.util.AndroidUtils;
import com.aldevio.poisonnovelgirl.util.Logger;
import com.aldevio.poisonnovelgirl.util.ParseUtils;
import com.aldevio.poisonnovelgirl.util.Toaster;
import com.aldevio.poisonnovelgirl.viewholder.UniversalViewHolder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class FreeActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    private PullToRefreshListView mListView;

    /**
     * pageNo only decides in setData whether results replace or extend the list; pageSize is not
     * sent with the request.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    private ListPageAdapter adapter;

    private FreeEntity freeEntity;
    private String channel;
    private String lastReadChannel;

    public static void newInstance(Context context, String channel, String lastReadChannel) {
        Intent intent = new Intent(context, FreeActivity.class);
        intent.putExtra("channel", channel);
        intent.putExtra("lastReadChannel", lastReadChannel);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_page);
    }

    @Override
    protected void setUpData() {
        // Falls back to an empty string only when there is no intent; a missing extra still yields
        // null.
        channel = getIntent() == null ? "" : getIntent().getStringExtra("channel");
        lastReadChannel = getIntent() == null ? "" : getIntent().getStringExtra("lastReadChannel");
    }

    /**
     * 重新绘制标题栏
     **/
    @Override
    public void initTitleBar() {
        super.initTitleBar();
        mTitleTv.setText("限时免费");
        // The back arrow closes the screen through onClick.
        mBackImg.setOnClickListener(this);
    }


    @Override
    protected void initialize() {
        initView();
        requestFreeData();
    }

    private void initView() {
        mListView = (PullToRefreshListView) findViewById(R.id.mListView);
        mListView.setOnRefreshListener(this);
        // Pulling is turned off from the start, so the refresh callbacks do not fire and the
        // screen shows the single response loaded in initialize.
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
        // Starts with no data so the list has an adapter before the response arrives.
        adapter = new FreeActivity.ListPageAdapter(this, null, R.layout.item_linear_firevalue_layout_sub);
        mListView.setAdapter(adapter);
    }

    private void requestFreeData() {
        RequestParams params = new RequestParams();
        params.put("channel",channel);
        // The last-read channel is sent under the key "sb", and only when non-empty.
        if(!TextUtils.isEmpty(lastReadChannel))
            params.put("sb",lastReadChannel);
        // Sent as 1 on every request from this screen.
        params.put("isAll",1);
        getData(0, "https://api2.reader.example/m1/limitfree/list", params);
    }

    @Override
    protected void onJSONObjectSuccess(int requestType, Header[] headers, JSONObject response) {
        if ("0".equals(ResultDataUtils.getErrorCode(response))) {
            switch (requestType) {
                case 0:
                    Logger.i("限时免费",response.toString());
                    getFreeData(response);
                    break;
            }
        } else {
            Toaster.showShort(ResultDataUtils.getResultError(response));
        }
    }

    private void getFreeData(JSONObject response) {
        // Turns the data part of the response into a FreeEntity; setData treats a null result like
        // an empty story list.
        freeEntity = ParseUtils.getPerson(ResultDataUtils.getData(response), FreeEntity.class);
        setData();
    }

    private void setData() {
        // A null entity, a null list and an empty list all count as no data.
        if (freeEntity == null || freeEntity.getStory() == null || freeEntity.getStory().size() == 0) {
            // On the first page an empty result clears the list; on a later page it only shows a
            // "no more data" toast and keeps what is shown.
            if (pageNo == 1) {
                if (adapter != null) {
                    // Reached also when freeEntity itself is null, in which case the list is
                    // cleared.
                    adapter.setListToNotify(freeEntity == null ? null : freeEntity.getStory());
                } else {
                    adapter = new ListPageAdapter(this, null, R.layout.item_linear_firevalue_layout_sub);
                }
                mListView.setMode(PullToRefreshBase.Mode.DISABLED);
            } else {
                Toaster.showShort("没有更多数据了");
            }
        } else {
            if (adapter != null) {
                // Page 1 replaces the adapter's list; later pages append to it.
                if (pageNo == 1) {
                    adapter.setListToNotify(freeEntity.getStory());
                } else {
                    adapter.setListToAdd(freeEntity.getStory());
                }
            } else {
                adapter = new ListPageAdapter(this, freeEntity.getStory(), R.layout.item_linear_firevalue_layout_sub);
                mListView.setAdapter(adapter);
            }

        }
        // Ends any refresh indicator, whichever branch ran.
        mListView.onRefreshComplete();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        pageNo = 1;
        requestFreeData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Advances the page before the request so setData appends the result.
        pageNo++;
        requestFreeData();
    }


    @Override
    public void onClick(View v) {
        // The back image is the only view given this listener, so any click closes the screen.
        finish();
    }

    class ListPageAdapter extends UniversalAdapter<StoryVoEntity> {

        private Context context;

        public ListPageAdapter(Context context, List<StoryVoEntity> datas, int layoutId) {
            super(context, datas, layoutId);
            this.context = context;
        }

        @Override
        public void convert(UniversalViewHolder holder, final StoryVoEntity entity) {
            // With no cover the default cover image is shown instead; otherwise it is hidden and
            // the cover is loaded.
            if (TextUtils.isEmpty(entity.getCover())) {
                holder.setVisibility(R.id.mDefaultCoverImg, View.VISIBLE);
            } else {
                holder.setVisibility(R.id.mDefaultCoverImg, View.GONE);
                holder.setImageCover(R.id.mHotListItemCoverImg, entity.getCover());
            }

            holder.setText(R.id.mHotListItemFireValueTv, AndroidUtils.getValue(entity.getFireValue() + ""));

            if (!TextUtils.isEmpty(entity.getName())) {
                holder.setText(R.id.mHotListItemNameTv, entity.getName());
            }

            // Joins author and type with "  |  ": "Author" and "Fantasy" give "Author  |
            // Fantasy", and a missing author gives "  |  Fantasy".
            String author = "";
            if (!TextUtils.isEmpty(entity.getAuthor())) {
                author = entity.getAuthor();
            }
            if (!TextUtils.isEmpty(entity.getType())) {
                author += "  |  " + entity.getType();
            }
            holder.setText(R.id.mHotListItemActorTv, author);
            // Trims the introduction and then removes every whitespace character, so spaces and
            // line breaks inside the brief disappear.
            holder.setText(R.id.mHotListItemBriefTv, entity.getIntroduce().trim().replaceAll("\\s*", ""));

            holder.setClick(R.id.mNovelItemRylt, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isDown of 1 blocks opening and shows an under-review message; any other
                    // value opens the details with the novel id as text and the screen name as
                    // source.
                    if (entity.getIsDown() == 1) {
                        Toaster.showShort("小说内容审核中");
                    } else {
                        NovelDetailsActivity.newInstance(context, entity.getId() + "", "限时免费");
                    }
                }
            });

        }

    }
}
