/*
 * Shows the paid "精品" section: a scrolling page of novel columns fetched from the server, each
 * drawn as a title plus a three-column cover grid or as a titled vertical list. initialize builds
 * a RecyclerView driven by a VirtualLayoutManager and a DelegateAdapter, then requestUsedListData
 * sends the request. A successful response reaches onJSONObjectSuccess and then getUsedListData,
 * which appends one or two sub-adapters per column to the shared adapters list and pushes the
 * whole list to delegateAdapter. Pull-to-refresh swaps in a new manager, adapter and list before
 * requesting again, with isChoicenessRefresh blocking overlapping reloads until a response or
 * failure clears it. Cover sizes are computed once in onCreate and reused by every bound row.
 */
package com.aldevio.poisonnovelgirl.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.MyApp;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.http.ResultDataUtils;
import com.aldevio.poisonnovelgirl.model.HotStoryEntity;
import com.aldevio.poisonnovelgirl.model.UsedListEntity;
import com.aldevio.poisonnovelgirl.util.AndroidUtils;
import com.aldevio.poisonnovelgirl.util.GlideUtils;
import com.aldevio.poisonnovelgirl.util.Logger;
import com.aldevio.poisonnovelgirl.util.NetUtils;
import com.aldevio.poisonnovelgirl.util.ParseUtils;
import com.aldevio.poisonnovelgirl.util.Toaster;
import com.aldevio.poisonnovelgirl.view.SingleTagLayout;
import com.aldevio.poisonnovelgirl.view.pullrecyclerview.SimpleLoadView;
import com.aldevio.poisonnovelgirl.view.pullrecyclerview.SimpleRefreshLayout;
import com.aldevio.poisonnovelgirl.view.pullrecyclerview.SimpleRefreshView;
import com.aldevio.poisonnovelgirl.view.vlayout.DelegateAdapter;
import com.aldevio.poisonnovelgirl.view.vlayout.LayoutHelper;
import com.aldevio.poisonnovelgirl.view.vlayout.VirtualLayoutManager;
import com.aldevio.poisonnovelgirl.view.vlayout.layout.GridLayoutHelper;
import com.aldevio.poisonnovelgirl.view.vlayout.layout.LinearLayoutHelper;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 精品收费
 */
public class ChoicenessPayActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    private VirtualLayoutManager layoutManager;
    private DelegateAdapter delegateAdapter;
    private List<DelegateAdapter.Adapter> adapters;
    private int pageNoStaggered;
    /**
     * True while a pull-to-refresh reload is in flight; a second pull is ignored until a response
     * or failure resets it.
     */
    private boolean isChoicenessRefresh;
    /**
     * Columns parsed from the latest response; replaced on each parse and possibly null if parsing
     * yields nothing.
     */
    private ArrayList<UsedListEntity> usedListEntity;
    /**
     * TITLE serves both as the request type of the column list call and as the view type of a
     * linear section's header row, while ITEM is the view type of book rows and grid cells.
     */
    private static final int TITLE = 0;
    private static final int ITEM = 1;
    private SimpleRefreshLayout mSimpleRefreshLayout;

    /**
     * Starts the page with no extras; everything shown comes from the network request made in
     * initialize.
     */
    public static void newInstance(Context context) {
        Intent intent = new Intent(context, ChoicenessPayActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void setUpData() {
        setContentView(R.layout.activity_choiceness_ip);
    }

    @Override
    protected void initialize() {
        // initView must run first, because the response handler appends to adapters and
        // delegateAdapter and ends the refresh on mSimpleRefreshLayout, all of which are created
        // there.
        initView();
        requestUsedListData();
    }
    /**
     * 标题栏
     */
    @Override
    public void initTitleBar() {
        super.initTitleBar();
        mTitleTv.setText("精品");
        mBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * titleType that tells TitleItemAdapter to hide its divider for the column at index 0 and show
     * it for all later columns.
     */
    private static final int TITLE_USED_LIST = 1;
    /**
     * Shared by every bound row, so each holder gets the same instances and all covers have one
     * size.
     */
    private RelativeLayout.LayoutParams paramsRylt, paramsCover, paramsShadow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Three covers share the screen width minus 82dp of margins and gaps; with a 1080px screen
        // at density 3 that is (1080 - 246) / 3 = 278px per cover.
        int coverWidth = (MyApp.width - AndroidUtils.dp2px(this, 82)) / 3;
        // Keeps the 92:120 cover ratio by multiplying before dividing so integer division loses
        // little; at density 3, 278 * 360 / 276 gives a height of 362px.
        int coverHeight = coverWidth * AndroidUtils.dp2px(this, 120) / AndroidUtils.dp2px(this, 92);
        // A list row is the full screen width and the cover height plus 20dp, with a further 20dp
        // bottom margin, so 422px tall at density 3 in the example above.
        paramsRylt = new RelativeLayout.LayoutParams(MyApp.width, coverHeight + AndroidUtils.dp2px(this, 20));
        paramsRylt.bottomMargin = AndroidUtils.dp2px(this, 20);
        paramsCover = new RelativeLayout.LayoutParams(coverWidth, coverHeight);
        // Shadow strip as wide as a cover and 10dp tall, anchored under the cover when a list row
        // is bound.
        paramsShadow = new RelativeLayout.LayoutParams(coverWidth, AndroidUtils.dp2px(this, 10));
    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        //设置布局管理器
        layoutManager = new VirtualLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        //设置adapter
        delegateAdapter = new DelegateAdapter(layoutManager, false);
        // Sections are shown in the order they are added here; every add call hands the whole list
        // back to delegateAdapter.
        adapters = new LinkedList<>();

        recyclerView.setAdapter(delegateAdapter);
        mSimpleRefreshLayout = (SimpleRefreshLayout) findViewById(R.id.srv_morelist_refresh);
        //开启或者禁用滑动事件
        mSimpleRefreshLayout.setScrollEnable(true);
        //开启或者禁用下拉刷新
        mSimpleRefreshLayout.setPullDownEnable(true);
        //开启或者禁用上拉更多
        mSimpleRefreshLayout.setPullUpEnable(false);
        //设置headerView
        mSimpleRefreshLayout.setHeaderView(new SimpleRefreshView(this));
        //设置loadMore View
        mSimpleRefreshLayout.setFooterView(new SimpleLoadView(this));
        mSimpleRefreshLayout.setOnSimpleRefreshListener(new SimpleRefreshLayout.OnSimpleRefreshListener() {
            @Override
            public void onRefresh() {
                // The flag stops a second pull from starting another reload while one is still in
                // flight. It is cleared in getUsedListData, onFail and on a server error code.
                if (NetUtils.isConnected(ChoicenessPayActivity.this) && !isChoicenessRefresh) {
                    isChoicenessRefresh = true;
                    pageNoStaggered = 1;
                    // New list, manager and adapter replace the old ones so the sections from the
                    // previous load are dropped rather than duplicated when the response appends
                    // fresh ones.
                    adapters = new LinkedList<>();
                    layoutManager = new VirtualLayoutManager(ChoicenessPayActivity.this);
                    recyclerView.setLayoutManager(layoutManager);
                    //设置adapter
                    delegateAdapter = new DelegateAdapter(layoutManager, false);
                    recyclerView.setAdapter(delegateAdapter);
                    requestUsedListData();
                } else {
                    // Completion is posted rather than called directly, so the header collapses
                    // after the listener returns when offline or while a reload is already
                    // running.
                    mSimpleRefreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            mSimpleRefreshLayout.onRefreshComplete();
                        }
                    });
                }
            }

            @Override
            public void onLoadMore() {

            }
        });
    }

    /**
     * Results arrive in onJSONObjectSuccess with requestType TITLE; failures arrive in onFail.
     */
    public void requestUsedListData() {
        RequestParams params = new RequestParams();
        params.put("channel", "2");
        params.put("model", "女频收费");
        getData(TITLE, "https://api2.novelreader.example/m1/novelColumnFree/getUsedList", params);
    }

    /**
     * Columns with a null entry or an empty book list are skipped with their titles. The index
     * passed on is the position in the parsed list, so if the first column is skipped no shown
     * section gets index 0 and every divider is visible.
     */
    private void getUsedListData(JSONObject response) {
        String rowdatas = ResultDataUtils.getArrayData(response);
        // The empty list is immediately replaced by the parser's result, which the null check
        // below covers.
        usedListEntity = new ArrayList<>();
        usedListEntity = ParseUtils.getUsedList(rowdatas);
        if (usedListEntity != null && usedListEntity.size() > 0) {
            for (int i = 0; i < usedListEntity.size(); i++) {
                UsedListEntity data = usedListEntity.get(i);
                if (data != null) {
                    if (data.getList() != null && data.getList().size() > 0) {
                        // showType 1 gives a separate title adapter followed by a cover grid; any
                        // other value gives one linear adapter that draws its own header row.
                        switch (data.getShowType()) {
                            case 1:
                                if (!TextUtils.isEmpty(data.getNovelColumnName())) {
                                    addTitleItem(data.getNovelColumnName(), i, TITLE_USED_LIST);
                                } else {
                                    // Fallback title used when the column name is empty.
                                    addTitleItem("自定义模块", i, TITLE_USED_LIST);
                                }
                                addUsedGridLayoutItem(data);

                                break;
                            default:
                                addUsedLinearLayoutItem(data, i);
                                break;
                        }
                    }
                }
            }
        }
        // Reset even when nothing was parsed, so the user can pull again.
        isChoicenessRefresh = false;
        mSimpleRefreshLayout.onRefreshComplete();
    }

    /**
     * Adds a three-span grid section with 21dp side margins and a 21dp horizontal gap between
     * cells.
     */
    private void addUsedGridLayoutItem(UsedListEntity data) {
        GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(3);
        gridLayoutHelper.setAutoExpand(false);
        gridLayoutHelper.setMargin(AndroidUtils.dp2px(this, 21), 0, AndroidUtils.dp2px(this, 21), 0);
        gridLayoutHelper.setHGap(AndroidUtils.dp2px(this, 21));
        UsedGridItemAdapter novelStaggeredItemAdapter = new UsedGridItemAdapter(this, gridLayoutHelper, data);
        adapters.add(novelStaggeredItemAdapter);
        // Resetting the full list keeps the grid placed right after the title section added just
        // before it.
        delegateAdapter.setAdapters(adapters);
    }

    /**
     * Adds one linear section whose first row is the column header; position is the column's index
     * in the parsed list and controls the header divider.
     */
    private void addUsedLinearLayoutItem(UsedListEntity usedListEntity, int position) {
        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
        UsedLinearLayoutItemAdapter usedLinearLayoutItemAdapter = new UsedLinearLayoutItemAdapter(this, linearLayoutHelper, usedListEntity, position);
        adapters.add(usedLinearLayoutItemAdapter);
        delegateAdapter.setAdapters(adapters);
    }

    /**
     * Adds a one-row title section; titleType decides whether index affects the divider.
     */
    private void addTitleItem(String title, int position, int titleType) {
        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
        TitleItemAdapter titleItemAdapter = new TitleItemAdapter(this, linearLayoutHelper, title, position, titleType);
        adapters.add(titleItemAdapter);
        delegateAdapter.setAdapters(adapters);
    }

    @Override
    protected void onJSONObjectSuccess(int requestType, Header[] headers, JSONObject response) {
        // Only an error code of "0" counts as success. Any other code shows the server message
        // and ends the refresh cycle.
        boolean isSucess = "0".equals(ResultDataUtils.getErrorCode(response));
        if (isSucess) {
            // TITLE is the only request type sent from this page, so other types fall through and
            // nothing happens.
            switch (requestType) {
                case TITLE:
                    Logger.i("自定义列表" + response.toString());
                    getUsedListData(response);
                    break;
            }
        } else {
            isChoicenessRefresh = false;
            mSimpleRefreshLayout.onRefreshComplete();
            Toaster.showShort(ResultDataUtils.getMessage(response));
        }
    }

    @Override
    protected void onFail(int requestType) {
        super.onFail(requestType);
        isChoicenessRefresh = false;
        mSimpleRefreshLayout.onRefreshComplete();
        Toaster.showShort(getString(R.string.data_fail));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id._back:
                finish();
                break;
        }
    }

    /**
     * Renders one column as grid cells, one cell per book, each with a cover and name and a click
     * that opens the book's details.
     */
    class UsedGridItemAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
        private Context context;
        private LayoutHelper mLayoutHelper;
        private UsedListEntity data;
        /**
         * Starts empty and takes the column name on the first click when that name is non-empty;
         * it is then reused by later clicks.
         */
        private String title = "";

        public UsedGridItemAdapter(Context context, LayoutHelper layoutHelper, UsedListEntity data) {
            this.context = context;
            this.mLayoutHelper = layoutHelper;
            this.data = data;
        }

        public void setLayoutHelper(GridLayoutHelper layoutHelper) {
            this.mLayoutHelper = layoutHelper;
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return mLayoutHelper;
        }

        @Override
        public int getItemCount() {
            // Zero when the column or its list is null, so such a section takes no rows.
            return data != null && data.getList() != null ? data.getList().size() : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final GridItemHolder gridItemHolder = (GridItemHolder) holder;
            // Applies the shared cover size from onCreate so all cells match.
            gridItemHolder.mHotGridItemCoverImg.setLayoutParams(paramsCover);
            final HotStoryEntity entity = data.getList().get(position);
            // Rank label is hidden in this grid.
            gridItemHolder.mRankTv.setVisibility(View.GONE);
            // Name and cover are only set when non-empty; otherwise a recycled holder keeps what
            // it showed before.
            if (!TextUtils.isEmpty(entity.getStoryName())) {
                gridItemHolder.mHotGridItemNameTv.setText(entity.getStoryName());
            }
            if (!TextUtils.isEmpty(entity.getCover())) {
                GlideUtils.loadNovelCover(context, entity.getCover(), gridItemHolder.mHotGridItemCoverImg);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (!TextUtils.isEmpty(data.getNovelColumnName())) {
                        title = data.getNovelColumnName();
                    }
                    // Opens details with the story id as a string and a source label made of
                    // "书城-精品" and the column title.
                    NovelDetailsActivity.newInstance(context, "" + entity.getStoryId(), "书城-精品" + title);
                }
            });

        }

        @Override
        public int getItemViewType(int position) {
            return ITEM;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Inflated without a parent, so the layout's root parameters are not applied; the grid
            // helper sizes the cell.
            return new GridItemHolder(LayoutInflater.from(context).inflate(R.layout.item_grid_layout, null));
        }
    }

    /**
     * Holds the views of one grid cell; author and default cover views are looked up but not set
     * by the grid adapter.
     */
    static class GridItemHolder extends RecyclerView.ViewHolder {
        private TextView mHotGridItemNameTv; // 名称
        private TextView mHotGridItemAuthorTv; // 作者名称
        private TextView mRankTv; // 排名
        private ImageView mHotGridItemCoverImg; // 封面
        private ImageView mDefaultCoverImg; // 默认封面

        public GridItemHolder(View itemView) {
            super(itemView);
            mHotGridItemNameTv = (TextView) itemView.findViewById(R.id.mHotGridItemNameTv);
            mHotGridItemAuthorTv = (TextView) itemView.findViewById(R.id.mHotGridItemAuthorTv);
            mRankTv = (TextView) itemView.findViewById(R.id.mRankTv);
            mHotGridItemCoverImg = (ImageView) itemView.findViewById(R.id.mHotGridItemCoverImg);
            mDefaultCoverImg = (ImageView) itemView.findViewById(R.id.mDefaultCoverImg);
        }

        /**
         * Hides a cell by setting it GONE and its size to zero, or restores wrap-content height
         * and full width; the layout params must already be RecyclerView.LayoutParams.
         */
        public void setVisibility(boolean visible) {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            if (visible) {
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                itemView.setVisibility(View.VISIBLE);
            } else {
                itemView.setVisibility(View.GONE);
                layoutParams.height = 0;
                layoutParams.width = 0;
            }
            itemView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Renders one column as a header row followed by one row per book, all in a single linear
     * section.
     */
    class UsedLinearLayoutItemAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
        private Context context;
        private LayoutHelper mLayoutHelper;
        private UsedListEntity data;
        private String title = "";
        /**
         * Position of the column in the parsed list; 0 hides the header divider.
         */
        private int index;

        public UsedLinearLayoutItemAdapter(Context context, LayoutHelper layoutHelper, UsedListEntity data, int index) {
            this.context = context;
            this.mLayoutHelper = layoutHelper;
            this.data = data;
            this.index = index;
            // Requires non-null data; getItemCount also reads data.getList(), which the caller has
            // checked to be non-empty.
            if (!TextUtils.isEmpty(data.getNovelColumnName())) {
                title = data.getNovelColumnName();
            }
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return mLayoutHelper;
        }

        @Override
        public int getItemCount() {
            // One extra row for the header: a column of 4 books gives 5 rows, and positions 1 to 4
            // map to list entries 0 to 3.
            return data.getList().size() + 1;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (position == 0) {
                TitleItemHolder titleItemHolder = ((TitleItemHolder) holder);
                titleItemHolder.mHotItemTitleTv.setText(title);
                //设置第一个条目没有分割线
                if (index == 0) {
                    titleItemHolder.mLineView.setVisibility(View.INVISIBLE);
                } else {
                    titleItemHolder.mLineView.setVisibility(View.VISIBLE);
                }
            } else {
                EditorItemHolder editorHolder = ((EditorItemHolder) holder);
                // Every bind reapplies the shared row, cover and shadow params; the BELOW rule
                // puts the shadow under the cover container mCoverRlyt.
                editorHolder.mNovelItemRylt.setLayoutParams(paramsRylt);
                editorHolder.mHotListItemCoverImg.setLayoutParams(paramsCover);
                paramsShadow.addRule(RelativeLayout.BELOW, R.id.mCoverRlyt);
                editorHolder.mShaowImg.setLayoutParams(paramsShadow);

                final ArrayList<HotStoryEntity> list = data.getList();
                final HotStoryEntity entity = list.get(position - 1);


                // An empty cover URL shows the placeholder image; otherwise the placeholder is
                // hidden and the cover loads into the cover view.
                if (TextUtils.isEmpty(entity.getCover())) {
                    editorHolder.mDefaultCoverImg.setVisibility(View.VISIBLE);
                } else {
                    editorHolder.mDefaultCoverImg.setVisibility(View.GONE);
                    GlideUtils.loadNovelCover(context, entity.getCover(), editorHolder.mHotListItemCoverImg);
                }

                /* 推荐值*/
                editorHolder.mHotListItemFireValueTv.setText(AndroidUtils.getValue(data.getList().get(position - 1).getFireValue() + ""));
                //小说名称
                if (!TextUtils.isEmpty(entity.getStoryName())) {
                    editorHolder.mHotListItemNameTv.setText(entity == null ? "" : entity.getStoryName());
                }

                // Builds "author  |  type": author "A" and type "B" give "A  |  B", and only type
                // "B" gives "  |  B".
                String des = "";

                if (!TextUtils.isEmpty(entity.getAuthor())) {
                    des = entity.getAuthor();
                }
                if (!TextUtils.isEmpty(entity.getType())) {
                    des += "  |  " + entity.getType();
                }
                editorHolder.mHotListItemActorTv.setText(des);
                if (!TextUtils.isEmpty(entity.getIntroduce())) {
                    // The regex removes every whitespace character, including those inside the
                    // text, so "a b\nc" becomes "abc".
                    editorHolder.mHotListItemBriefTv.setText(entity.getIntroduce().trim().replaceAll("\\s*", ""));
                }

                editorHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Same details launch and source label as the grid cells, with the title
                        // fixed when the adapter was built.
                        NovelDetailsActivity.newInstance(context, "" + entity.getStoryId(), "书城-精品" + title);
                    }
                });
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Position 0 is the header and all others are book rows, which decides the holder type
            // in onCreateViewHolder.
            if (position == 0) {
                return TITLE;
            }
            return ITEM;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TITLE) {
                return new TitleItemHolder(LayoutInflater.from(context).inflate(R.layout.item_hot_title, null));
            }
            return new EditorItemHolder(LayoutInflater.from(context).inflate(R.layout.item_editor_new_layout, null));
        }
    }

    /**
     * Views of a section header; the more-button image is looked up but not set here.
     */
    static class TitleItemHolder extends RecyclerView.ViewHolder {
        private TextView mHotItemTitleTv; // 标题
        private ImageView mHotItemMoreImg; // 查看更多按钮
        private View mLineView;

        public TitleItemHolder(View itemView) {
            super(itemView);
            mLineView = (View) itemView.findViewById(R.id.mLineView);
            mHotItemTitleTv = (TextView) itemView.findViewById(R.id.mHotItemTitleTv);
            mHotItemMoreImg = (ImageView) itemView.findViewById(R.id.mHotItemMoreImg);
        }
    }

    /**
     * One-row section that shows a column title above a grid section.
     */
    class TitleItemAdapter extends DelegateAdapter.Adapter<TitleItemHolder> {
        private Context context;
        private LayoutHelper mLayoutHelper;
        private int index;
        private int titleType = 0;
        private String title = "";

        public TitleItemAdapter(Context context, LayoutHelper layoutHelper, String title, int index, int titleType) {
            this.context = context;
            this.mLayoutHelper = layoutHelper;
            this.index = index;
            this.titleType = titleType;
            this.title = title;
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return mLayoutHelper;
        }

        @Override
        public int getItemCount() {
            // Always exactly one row: the title.
            return 1;
        }

        @Override
        public void onBindViewHolder(TitleItemHolder holder, int position) {
            holder.mHotItemTitleTv.setText(title);
            // Divider visibility is only managed for TITLE_USED_LIST titles; other types keep the
            // inflated layout's visibility.
            if (titleType == TITLE_USED_LIST) {
                //设置第一个条目没有分割线
                if (index == 0) {
                    holder.mLineView.setVisibility(View.INVISIBLE);
                } else {
                    holder.mLineView.setVisibility(View.VISIBLE);
                }
            }


        }

        @Override
        public TitleItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            return new TitleItemHolder(LayoutInflater.from(context).inflate(R.layout.item_hot_title, null));
        }
    }

    /**
     * Views of one book row in a linear section; the tag layout, game image and value title are
     * looked up but not set by this page.
     */
    static class EditorItemHolder extends RecyclerView.ViewHolder {
        private RelativeLayout mNovelItemRylt;
        private ImageView mHotListItemCoverImg;//封面
        private ImageView mDefaultCoverImg;//默认封面
        private TextView mHotListItemBriefTv;//简介
        private TextView mHotListItemFireValueTv;  //推荐数值
        private TextView mHotListItemFireValueTitleTv;  //推荐数值标题
        private TextView mHotListItemNameTv; //名字
        private TextView mHotListItemActorTv;//作者和类型
        private SingleTagLayout mTagTalt;//tag标签
        private ImageView mGameImg;
        private ImageView mShaowImg;

        public EditorItemHolder(View itemView) {
            super(itemView);
            mNovelItemRylt = (RelativeLayout) itemView.findViewById(R.id.mNovelItemRylt);
            mHotListItemCoverImg = (ImageView) itemView.findViewById(R.id.mHotListItemCoverImg);
            mGameImg = (ImageView) itemView.findViewById(R.id.mGameImg);
            mDefaultCoverImg = (ImageView) itemView.findViewById(R.id.mDefaultCoverImg);
            mShaowImg = (ImageView) itemView.findViewById(R.id.mShaowImg);
            mHotListItemBriefTv = (TextView) itemView.findViewById(R.id.mHotListItemBriefTv);
            mHotListItemFireValueTv = (TextView) itemView.findViewById(R.id.mHotListItemFireValueTv);
            mHotListItemFireValueTitleTv = (TextView) itemView.findViewById(R.id.mHotListItemFireValueTitleTv);
            mHotListItemNameTv = (TextView) itemView.findViewById(R.id.mHotListItemNameTv);
            mHotListItemActorTv = (TextView) itemView.findViewById(R.id.mHotListItemActorTv);
            mTagTalt = (SingleTagLayout) itemView.findViewById(R.id.mTagTalt);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with onPause to report the page's foreground time to the analytics agent.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
