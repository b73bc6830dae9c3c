/*
 * Lists an author's dynamics in a pull-to-refresh list, fetching them from the server page by page
 * using pageNo and pageSize. Pull-down resets pageNo to 1 and pull-up increments it, and both then
 * call requestAuthorDynamic. The response to request 0 is parsed into AuthorDynamicsEntity, and
 * setData hands page 1's content to the adapter through one method and later pages through
 * another. A failed response steps pageNo back, so the next pull-up asks for the same page again.
 * Each row shows the item's note and its formatted creation time.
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
import com.aldevio.poisonnovelgirl.model.AuthorDynamicEntity;
import com.aldevio.poisonnovelgirl.model.AuthorDynamicsEntity;
import com.aldevio.poisonnovelgirl.util.DateUtils;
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

public class AuthorDynamicActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    private String authorId;
    private PullToRefreshListView mListView;
    private AuthorDynamicsEntity authorDynamicsEntity;
    private AuthorDynamicAdapter adapter;

    /**
     * 1-based page to request; the refresh callbacks change it before each request, and a failed
     * response undoes an increment.
     */
    private int pageNo = 1;
    private int pageSize = 30;

    public static void newInstance(Context context, String authorId) {
        Intent intent = new Intent(context, AuthorDynamicActivity.class);
        intent.putExtra("authorId", authorId);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_author_dynamic);
    }

    @Override
    protected void setUpData() {
        // Falls back to "" only when there is no intent; an intent without the extra leaves
        // authorId null.
        authorId = (getIntent() == null ? "" : getIntent().getStringExtra("authorId"));
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        mTitleTv.setText("全部动态");
        mBackImg.setOnClickListener(this);
    }

    @Override
    protected void initialize() {
        initView();
        requestAuthorDynamic();
    }

    private void initView() {
        mListView = (PullToRefreshListView) findViewById(R.id.mListView);
        mListView.setOnRefreshListener(this);
        // Created with no items so the list view has an adapter before the first response arrives.
        adapter = new AuthorDynamicAdapter(this, null, R.layout.layout_author_dynamic);
        mListView.setAdapter(adapter);
    }

    /**
     * 作家动态列表
     */
    public void requestAuthorDynamic() {
        RequestParams params = new RequestParams();
        params.put("authorId", authorId);
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        // Request id 0 ties the reply to the case 0 branch of onJSONObjectSuccess.
        getData(0, "https://api2.m.storyhub.example/m1/author/queryAuthorDynamic", params);
    }

    @Override
    protected void onJSONObjectSuccess(int requestId, Header[] headers, JSONObject response) {
        if ("0".equals(ResultDataUtils.getErrorCode(response))) {
            switch (requestId) {
                case 0:
                    Logger.i("查询作家动态", response.toString());
                    getAuthorDynamicData(response);
                    break;
            }
        } else {
            // Rolls back a pull-up increment but never drops below 1; for example, a failed page 3
            // request leaves pageNo at 2, so pulling up retries page 3.
            if (pageNo > 1) {
                pageNo--;
            }
            // Ends the refresh spinner on failure too, since setData is not reached on this path.
            mListView.onRefreshComplete();
            Toaster.showShort(ResultDataUtils.getResultError(response));
        }
    }

    public void getAuthorDynamicData(JSONObject jsonObject) {
        String data = ResultDataUtils.getData(jsonObject);
        authorDynamicsEntity = ParseUtils.getPerson(data, AuthorDynamicsEntity.class);
        setData();
    }

    private void setData() {
        if (authorDynamicsEntity != null && authorDynamicsEntity.getContent() != null && authorDynamicsEntity.getContent().size() != 0) {
            if (adapter != null) {
                // Page 1 (first load or pull-down) goes to setListToNotify, and later pages go to
                // setListToAdd.
                if (pageNo == 1) {
                    adapter.setListToNotify(authorDynamicsEntity.getContent());
                } else {
                    adapter.setListToAdd(authorDynamicsEntity.getContent());
                }

            } else {
                adapter = new AuthorDynamicAdapter(this, authorDynamicsEntity.getContent(), R.layout.layout_author_dynamic);
                mListView.setAdapter(adapter);
            }

        } else {
            if (pageNo == 1) {
                // An empty page 1 switches both pull gestures off, so this screen cannot be
                // refreshed again; an empty later page only shows a toast.
                mListView.setMode(PullToRefreshBase.Mode.DISABLED);
            } else {
                Toaster.showShort("没有更多数据了");
            }
        }

        mListView.onRefreshComplete();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        pageNo = 1;
        requestAuthorDynamic();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        pageNo++;
        requestAuthorDynamic();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id._back:
                finish();
                break;
            default:
                break;
        }
    }

    class AuthorDynamicAdapter extends UniversalAdapter<AuthorDynamicEntity> {
        private List<AuthorDynamicEntity> list;
        private Context context;

        public AuthorDynamicAdapter(Context context, List<AuthorDynamicEntity> list, int layoutRes) {
            super(context, list, layoutRes);
            this.context = context;
        }

        @Override
        public void convert(UniversalViewHolder holder, AuthorDynamicEntity item) {
            // A null or empty note leaves mCotentTv untouched rather than clearing it.
            if (!TextUtils.isEmpty(item.getNote())) {
                holder.setText(R.id.mCotentTv, item.getNote());
            }

            if (item.getCreateTime() != null) {
                // createTime is turned into a string and parsed as a long, so a non-numeric value
                // throws NumberFormatException; a null createTime skips the time label.
                String date = DateUtils.time2Date(Long.parseLong(item.getCreateTime() + ""));
                holder.setText(R.id.mTimeTv, date);
            }
        }
    }
}
