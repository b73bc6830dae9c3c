/*
 * Pages through the novels of one recommendation column, with pull-down to reload the first page
 * and pull-up for more. setUpData takes the title, column id, channel, type and optional show type
 * from the intent. initialize attaches an empty adapter and requests the first page. Each response
 * is parsed into a GameEntity whose list replaces or extends the adapter depending on pageNo, and
 * a response with an error code rolls pageNo back. Rows open the novel's details with the column
 * title as source, unless the novel is flagged as down.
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
import com.aldevio.poisonnovelgirl.model.match.GameEntity;
import com.aldevio.poisonnovelgirl.model.match.GameNovelEntity;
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

public class GameMoreActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    private PullToRefreshListView mListView;

    /**
     * Current page, starting at 1: pull-down resets it, pull-up raises it before the request, and
     * an error response lowers it again.
     */
    private int pageNo = 1;
    private int pageSize = 10;

    private ListPageAdapter adapter;
    private GameEntity gameEntity;
    private String title;
    private String columnId;
    private String lastReadChannel;
    private String type;
    /**
     * -1 means no show type was passed; only then do rows show the fire value.
     */
    private int showType = -1;

    /**
     * This overload sends no showType, so setUpData falls back to -1 and fire values are shown.
     */
    public static void newInstance(Context context, String title, String columnId, String lastReadChannel, String type) {
        Intent intent = new Intent(context, GameMoreActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("columnId", columnId);
        intent.putExtra("lastReadChannel", lastReadChannel);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    public static void newInstance(Context context, String title, String columnId, String lastReadChannel, String type, int showType) {
        Intent intent = new Intent(context, GameMoreActivity.class);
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
        // Falls back to empty strings and -1 only when there is no intent; a missing extra yields
        // null, or -1 for showType.
        title = getIntent() == null ? "" : getIntent().getStringExtra("title");
        columnId = getIntent() == null ? "" : getIntent().getStringExtra("columnId");
        lastReadChannel = getIntent() == null ? "" : getIntent().getStringExtra("lastReadChannel");
        type = getIntent() == null ? "" : getIntent().getStringExtra("type");
        showType = getIntent() == null ? -1 : getIntent().getIntExtra("showType", -1);
    }

    /**
     * 重新绘制标题栏
     **/
    @Override
    public void initTitleBar() {
        super.initTitleBar();
        // An empty title leaves the layout's default title text.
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
        adapter = new GameMoreActivity.ListPageAdapter(this, null, R.layout.item_linear_firevalue_layout_sub);
        mListView.setAdapter(adapter);
    }

    private void reuqestListPageData() {
        RequestParams params = new RequestParams();
        // columnId is always sent; channel and type only when non-empty; page number and page size
        // go with every request.
        params.put("columnId", columnId);
        if (!TextUtils.isEmpty(lastReadChannel))
            params.put("channel", lastReadChannel);
        if (!TextUtils.isEmpty(type))
            params.put("type", type);
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        getData(0, "http://txapi2.reader.example/m1/recommend/match", params);
    }

    @Override
    protected void onJSONObjectSuccess(int requestType, Header[] headers, JSONObject response) {
        if ("0".equals(ResultDataUtils.getErrorCode(response))) {
            switch (requestType) {
                case 0:
                    getListPageData(response);
                    break;
            }
        } else {
            Toaster.showShort(ResultDataUtils.getResultError(response));
            // Undoes the increment made by a pull-up: after a failed load of page 3 the counter
            // returns to 2, and the next pull-up asks for page 3 again.
            if (pageNo > 1)
                pageNo--;
            // Stops the refresh indicator here because setData, which normally does it, is not
            // reached on an error.
            mListView.onRefreshComplete();
        }
    }

    private void getListPageData(JSONObject response) {
        gameEntity = ParseUtils.getPerson(ResultDataUtils.getData(response), GameEntity.class);
        setData();
    }

    private void setData() {
        // A null entity, a null list and an empty list all count as no data.
        if (gameEntity == null || gameEntity.getList() == null || gameEntity.getList().size() == 0) {
            // An empty first page clears the list and disables pulling in both directions; an
            // empty later page only shows a toast, and pageNo keeps its raised value.
            if (pageNo == 1) {
                if (adapter != null) {
                    // Reached also when gameEntity itself is null, in which case the list is
                    // cleared.
                    adapter.setListToNotify(gameEntity == null ? null : gameEntity.getList());
                } else {
                    adapter = new ListPageAdapter(this, null, R.layout.item_linear_firevalue_layout_sub);
                }
                mListView.setMode(PullToRefreshBase.Mode.DISABLED);
            } else {
                Toaster.showShort("没有更多数据了");
            }
        } else {
            if (adapter != null) {
                // Page 1 replaces the list so a pull-down refresh drops old rows; later pages
                // append.
                if (pageNo == 1) {
                    adapter.setListToNotify(gameEntity.getList());
                } else {
                    adapter.setListToAdd(gameEntity.getList());
                }
            } else {
                adapter = new ListPageAdapter(this, gameEntity.getList(), R.layout.item_linear_firevalue_layout_sub);
                mListView.setAdapter(adapter);
            }

        }
        // Ends the refresh indicator after every successful response.
        mListView.onRefreshComplete();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resets to the first page so setData replaces the list.
        pageNo = 1;
        reuqestListPageData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Raised before the request so the response is appended; onJSONObjectSuccess lowers it if
        // the server reports an error.
        pageNo++;
        reuqestListPageData();
    }


    @Override
    public void onClick(View v) {
        // Only the back image is wired to this listener, so a click closes the screen.
        finish();
    }

    class ListPageAdapter extends UniversalAdapter<GameNovelEntity> {

        private Context context;

        public ListPageAdapter(Context context, List<GameNovelEntity> datas, int layoutId) {
            super(context, datas, layoutId);
            this.context = context;
        }

        @Override
        public void convert(UniversalViewHolder holder, final GameNovelEntity entity) {
            if (TextUtils.isEmpty(entity.getCover())) {
                holder.setVisibility(R.id.mDefaultCoverImg, View.VISIBLE);
            } else {
                holder.setVisibility(R.id.mDefaultCoverImg, View.GONE);
                holder.setImageCover(R.id.mHotListItemCoverImg, entity.getCover());
            }
            // With any show type other than -1, the fire-value text is left untouched.
            if (showType == -1)
                holder.setText(R.id.mHotListItemFireValueTv, AndroidUtils.getValue(entity.getFireValue() + ""));

            if (!TextUtils.isEmpty(entity.getName())) {
                holder.setText(R.id.mHotListItemNameTv, entity.getName());
            }
            // Author and type are joined with "  |  "; either part may be missing, leaving the
            // other alone or a bare separator before the type.
            String author = "";
            if (!TextUtils.isEmpty(entity.getAuthor())) {
                author = entity.getAuthor();
            }
            if (!TextUtils.isEmpty(entity.getType())) {
                author += "  |  " + entity.getType();
            }
            holder.setText(R.id.mHotListItemActorTv, author);
            // The brief is set only for a non-empty introduction, and then with all whitespace
            // removed.
            if (!TextUtils.isEmpty(entity.getIntroduce()))
                holder.setText(R.id.mHotListItemBriefTv, entity.getIntroduce().trim().replaceAll("\\s*", ""));

            holder.setClick(R.id.mNovelItemRylt, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (entity.getIsDown() == 1) {
                        Toaster.showShort("小说内容审核中");
                    } else {
                        // The column title doubles as the source label handed to the details
                        // screen.
                        NovelDetailsActivity.newInstance(context, entity.getId() + "", title);
                    }
                }
            });

        }

    }
}
