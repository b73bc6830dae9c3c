/*
 * Builds the storefront screen for one novel category as a single RecyclerView made of stacked
 * section adapters, filled by a chain of network requests. Loading starts in initialize with the
 * banner request and an independent tag request. Each successful section response is dispatched by
 * action id in onJSONObjectSuccess and parsed into a shared entity field. When the parsed list is
 * non-empty, a title row and a content adapter are appended to adapters, and only then is the next
 * request sent, so sections appear as banner, editor picks, new ranking, new picks, finished
 * works, weekly top ten, weekly picks. A failed or non-zero response stops the chain in
 * endLoading. Pull-to-refresh discards the list, layout manager and DelegateAdapter and restarts
 * the chain, while load-more pages the weekly picks; a static handler and static ViewPager drive
 * the endless banner carousel.
 */
package com.aldevio.poisonnovelgirl.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.fragment.NewOrTopRankingFragment;
import com.aldevio.poisonnovelgirl.fragment.PlacardFragment;
import com.aldevio.poisonnovelgirl.fragment.RankingFragment;
import com.aldevio.poisonnovelgirl.http.ResultDataUtils;
import com.aldevio.poisonnovelgirl.model.RankEntity;
import com.aldevio.poisonnovelgirl.model.RecommendTagEntity;
import com.aldevio.poisonnovelgirl.model.RecommendTagsEntity;
import com.aldevio.poisonnovelgirl.model.StoryClick;
import com.aldevio.poisonnovelgirl.model.StoryNovelEntity;
import com.aldevio.poisonnovelgirl.model.StoryVoEntity;
import com.aldevio.poisonnovelgirl.model.TypeNEntity;
import com.aldevio.poisonnovelgirl.model.entity.BannerEntity;
import com.aldevio.poisonnovelgirl.observer.EventRefreshTab;
import com.aldevio.poisonnovelgirl.util.AndroidUtils;
import com.aldevio.poisonnovelgirl.util.FragmentUtils;
import com.aldevio.poisonnovelgirl.util.GlideUtils;
import com.aldevio.poisonnovelgirl.util.Logger;
import com.aldevio.poisonnovelgirl.util.NetUtils;
import com.aldevio.poisonnovelgirl.util.ParseUtils;
import com.aldevio.poisonnovelgirl.util.SharedPreferencesUtils;
import com.aldevio.poisonnovelgirl.util.Toaster;
import com.aldevio.poisonnovelgirl.util.utils.TimerUtils;
import com.aldevio.poisonnovelgirl.view.IBlurListener;
import com.aldevio.poisonnovelgirl.view.TextSwitchView;
import com.aldevio.poisonnovelgirl.view.pullrecyclerview.SimpleLoadView;
import com.aldevio.poisonnovelgirl.view.pullrecyclerview.SimpleRefreshLayout;
import com.aldevio.poisonnovelgirl.view.pullrecyclerview.SimpleRefreshView;
import com.aldevio.poisonnovelgirl.view.vlayout.DelegateAdapter;
import com.aldevio.poisonnovelgirl.view.vlayout.LayoutHelper;
import com.aldevio.poisonnovelgirl.view.vlayout.VirtualLayoutManager;
import com.aldevio.poisonnovelgirl.view.vlayout.layout.GridLayoutHelper;
import com.aldevio.poisonnovelgirl.view.vlayout.layout.LinearLayoutHelper;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Inner adapters read the activity's entity fields directly, so each section adapter must be
 * constructed right after its entity is parsed and before the next response overwrites a shared
 * field.
 */
public class ChoicenessTypeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Row view-type ids. ITEM (1) and OTHERITEM (3) equal the literals returned by getItemViewType
     * in RecommendLinearItemAdapter and TopRankingAdapter, and BOTTOM (2) is the value
     * EndItemAdapter checks in onCreateViewHolder, so changing one means changing those literals
     * too.
     */
    private static final int TITLE = 0;
    private static final int ITEM = 1;
    private static final int BOTTOM = 2;
    private static final int OTHERITEM = 3;
    /**
     * Title kinds handed to TitleItemAdapter; its switch gives a "more" button only to TITLE_RANK,
     * TITLE_END and TITLE_TOP, so editor-pick and new-pick titles fall through with no button.
     */
    private static final int TITLE_EDITOR_RECOMMEND = 1;//编辑推荐
    private static final int TITLE_NEW_RECOMMEND = 3;//新书推荐
    private static final int TITLE_RANK = 2;
    private static final int TITLE_END = 4;//完本作品
    private static final int TITLE_TOP = 5;
    private static final int TITLE_RELEANTION = 6;

    private ImageView mBackImg;
    private TextView mTitleTv;
    private RecyclerView recyclerView;
    private RecyclerView.RecycledViewPool viewPool;
    private GridLayoutHelper gridLayoutHelper;
    private DelegateAdapter delegateAdapter;
    private List<DelegateAdapter.Adapter> adapters;
    private VirtualLayoutManager layoutManager;
    private SimpleRefreshLayout mSimpleRefreshLayout;
    /**
     * True from the start of a pull-to-refresh until the weekly picks response (action 8) arrives
     * or endLoading runs for an action id up to 8; while true, a second refresh is refused and
     * addRelationItem takes its refresh branch.
     */
    private boolean isChoicenessRefresh;
    /**
     * Cancelled and dropped whenever a refresh starts.
     */
    private TimerUtils utils;

    /**
     * Static so the static ViewPagerHander can advance it without holding the activity; set by
     * BannerItemAdapter when it binds a multi-image banner and cleared in onDestroy.
     */
    private static ViewPager bannerVp;
    private BannerAdapter adapter;
    /**
     * Created once by sendMsg; its self-rescheduling message advances bannerVp every 4000 ms until
     * onDestroy removes it.
     */
    private ViewPagerHander handlerViewPager;

    private String channel, channelType;
    private IBlurListener listener;
    private TypeNEntity typeNMaleEntity, typeNFemaleEntity;
    /**
     * Page number sent for the weekly picks; starts at 1, is raised by load-more, lowered again in
     * endLoading when that page fails, and reset to 1 by refresh.
     */
    private int pageNoStaggered = 1;
    /**
     * Four badge backgrounds for rank labels; RankItemAdapter uses indices 0 to 2 and
     * TopRankingAdapter clamps later rows to index 3.
     */
    private int[] rank_bg_img = {R.drawable.rank_one, R.drawable.rank_two, R.drawable.rank_three, R.drawable.rank_four};
    /**
     * Counts sections that arrived with a non-empty list; TitleItemAdapter reads it at bind time
     * to whiten the title divider when it equals 1.
     */
    private int columnCont;
    private RelativeLayout title_bar;
    private TextView mNoobGoldTv, mGetNoobLastTimeTv;
    /**
     * Column sent by reuqestRecommendData; onJSONObjectSuccess sets it just before each recommend
     * request, since both recommend sections share that method.
     */
    private String columnId;

    /**
     * Shared by the editor-pick and new-pick responses; each RecommendLinearItemAdapter captures
     * it in its constructor, so the second response replacing it does not change the first
     * section.
     */
    private RankEntity recommendEntity;
    private RankEntity newBookRankEntity;
    private RankEntity topBookRankEntity;
    private RankEntity storyEndEntity;
    private RankEntity relationEntity;
    private NewOrTopRankingFragment newOrTopRankingFragment;
    /**
     * Its presence in the current adapters list is what allows load-more; after a refresh the old
     * instance stays here but is absent from the new list until the weekly picks reload.
     */
    private RelationLinearItemAdapter relationAdapter;//本周强推
    private RecommendTagsEntity recommendTagsEntity;
    /**
     * Tags collected by getSelectedTags from the tag response and sent as JSON by saveTabs.
     */
    private List<RecommendTagEntity> selectedChannelList = new ArrayList<>();
    private List<RecommendTagEntity> selectedTypeList = new ArrayList<>();
    private List<RecommendTagEntity> selectedTagList = new ArrayList<>();
    /**
     * Read by BannerItemAdapter and BannerAdapter at bind and page-creation time, so it must be
     * set before addBannerItem runs.
     */
    private ArrayList<BannerEntity> bannerList;
    private ArrayList<BannerEntity> placardList;//海报

    /**
     * Starts this screen; the two TypeNEntity extras are read back with getSerializableExtra in
     * setUpData.
     */
    public static void newInstance(Context context, String type, String channel, TypeNEntity maleEntity, TypeNEntity femaleEntity) {
        Intent intent = new Intent(context, ChoicenessTypeActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("channel", channel);
        intent.putExtra("typeNMaleEntity", maleEntity);
        intent.putExtra("typeNFemaleEntity", femaleEntity);
        context.startActivity(intent);
    }

    @Override
    protected void setUpData() {
        // Reads the launch extras before the layout is set; initView later reads channelType for
        // the title and every request sends it, so this must run before initialize.
        channelType = getIntent().getStringExtra("type");
        channel = getIntent().getStringExtra("channel");
        typeNMaleEntity = (TypeNEntity) getIntent().getSerializableExtra("typeNMaleEntity");
        typeNFemaleEntity = (TypeNEntity) getIntent().getSerializableExtra("typeNFemaleEntity");
        setContentView(R.layout.activity_choiceness_child);
    }

    @Override
    protected void initialize() {
        // Views must exist before any response arrives, because each response appends rows to the
        // adapters created here; the banner request starts the section chain and the tag request
        // runs beside it.
        initView();
        //获取轮播图
        requestBannerData();
        requestAllTags();

    }

    /**
     * 轮播图滑动开始
     */
    private void sendMsg() {
        // Only the first call creates the handler and queues the first tick 4000 ms ahead; later
        // calls, such as a rebind of the banner row, see a non-null handler and add no second tick
        // stream.
        if (handlerViewPager == null) {
            handlerViewPager = new ViewPagerHander();
            if (!handlerViewPager.hasMessages(0)) {
                handlerViewPager.sendEmptyMessageDelayed(0, 4000);
            }
        }
    }

    /**
     * 轮播图点击
     */
    private void clickBanner(BannerEntity entity) {
        // Routes a banner tap by target type: 0 opens a web page (or login when the stored
        // logged-out flag is set), 1 opens the novel, 2 opens a subject, 6 opens recharge; any
        // other type does nothing.
        if (entity.getTargetType() == 0) {
            // The flag defaults to false, so with no stored value the web page opens.
            Boolean isOut = (Boolean) SharedPreferencesUtils.getParam(this, "IS_OUT_LOGIN", false);
            if(isOut){
                startActivity(new Intent(this,LoginActivity.class));
            }else{
                String title = "活动";
                if (!TextUtils.isEmpty(entity.getTargetName())) {
                    title = entity.getTargetName();
                }
                GiveExplainActivity.newInstance(this, entity.getLinkUrl(), title);
            }
        } else if (entity.getTargetType() == 1) {
            //小说
            NovelDetailsActivity.newInstance(this, entity.getTargetId()+"","书城-"+channelType+"-banner");
        } else if (entity.getTargetType() == 2) {
            //专题
            if (!TextUtils.isEmpty(entity.getTargetId()+"") && entity.getTargetId() > 0) {
                // Reached only for a target id above 0; the target name, when present, replaces
                // the default title.
                String title = "专题";
                if (!TextUtils.isEmpty(entity.getTargetName())) {
                    title = entity.getTargetName();
                }
                SubjectActivity.newInstance(this, entity.getTargetId()+"", title);
            }
        } else if (entity.getTargetType() == 6) {
            //充值跳转
            RechargeActivity.newInstance(this,"充值","书城-"+channelType+"-banner");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }

    private void initView() {
        title_bar = (RelativeLayout) findViewById(R.id.title_bar);
        mTitleTv = (TextView) findViewById(R.id._title);
        mBackImg = (ImageView) findViewById(R.id._back);
        if (!TextUtils.isEmpty(channelType)) {
            mTitleTv.setText(channelType);
        }
        mBackImg.setOnClickListener(this);

        mNoobGoldTv = (TextView) findViewById(R.id.tv_get_noob_gold);
        mGetNoobLastTimeTv = (TextView) findViewById(R.id.tv_get_noob_lasttime);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // A fresh manager and DelegateAdapter are built again on every refresh, so onScrolled
        // always reads the layoutManager field rather than a captured instance.
        layoutManager = new VirtualLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        delegateAdapter = new DelegateAdapter(layoutManager, false);
        // Every add* method appends to this list and passes the whole list to setAdapters, so
        // on-screen section order is exactly the order the responses were handled.
        adapters = new LinkedList<>();
        recyclerView.setAdapter(delegateAdapter);
        //下拉刷新
        mSimpleRefreshLayout = (SimpleRefreshLayout) findViewById(R.id.srv_morelist_refresh);
        // Both pull-down refresh and pull-up load-more are enabled; each listener below must end
        // with onRefreshComplete or onLoadMoreComplete, directly or through a response, or the
        // indicator stays visible.
        mSimpleRefreshLayout.setScrollEnable(true);
        mSimpleRefreshLayout.setPullDownEnable(true);
        mSimpleRefreshLayout.setPullUpEnable(true);

        mSimpleRefreshLayout.setHeaderView(new SimpleRefreshView(this));
        mSimpleRefreshLayout.setFooterView(new SimpleLoadView(this));
        mSimpleRefreshLayout.setOnSimpleRefreshListener(new SimpleRefreshLayout.OnSimpleRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh proceeds only when online and no refresh is already running, so
                // overlapping refreshes cannot start two request chains.
                if (NetUtils.isConnected(ChoicenessTypeActivity.this) && !isChoicenessRefresh) {
                    if (utils != null) {
                        utils.cancelTimer();
                    }
                    utils = null;
                    isChoicenessRefresh = true;
                    // Paging of the weekly picks restarts at page 1. relationAdapter is kept, so
                    // addRelationItem knows to replace it with a new adapter built from page 1.
                    pageNoStaggered = 1;
                    // The new list, manager and DelegateAdapter replace the old ones before any
                    // response arrives, so rows from the restarted chain are appended to an empty
                    // screen.
                    adapters = new LinkedList<>();
                    layoutManager = new VirtualLayoutManager(ChoicenessTypeActivity.this);
                    recyclerView.setLayoutManager(layoutManager);
                    delegateAdapter = new DelegateAdapter(layoutManager, false);
                    recyclerView.setAdapter(delegateAdapter);
                    // Restarts the chain from the banner; the refresh indicator is finished by
                    // addRelationItem or endLoading.
                    requestBannerData();
                } else {
                    // Posting defers completion until after the layout has started its refresh
                    // state, so the header is dismissed instead of being left open.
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
                // Refuses load-more offline or when the weekly picks adapter is not part of the
                // current list, which covers the first load before action 8 and the span after a
                // refresh.
                if (!NetUtils.isConnected(ChoicenessTypeActivity.this) || adapters.indexOf(relationAdapter) == -1) {
                    mSimpleRefreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            mSimpleRefreshLayout.onLoadMoreComplete();
                        }
                    });
                } else {
                    if (relationAdapter != null) {
                        // The page is raised before the request; if it fails, endLoading lowers it
                        // so the next pull asks for the same page, e.g. page 3 fails and the
                        // counter returns to 2.
                        pageNoStaggered++;
                        reuqestRelationData();
                    }

                }

            }
        });

        //监听recyclerview滑动
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Drives the title bar from the scroll offset of row 0; once row 0 leaves the top
                // of the list the last applied style stays.
                int position = layoutManager.findFirstVisibleItemPosition();
                View firstChildView = layoutManager.findViewByPosition(position);
                int top = -firstChildView.getTop();
                if (position == 0) {
                    if (top == 0) {
                        mTitleTv.setTextColor(Color.WHITE);
                        mBackImg.setImageResource(R.drawable.back_white);
                        title_bar.setBackgroundResource(R.drawable.choice_title_bg);
                    } else if ( top>0 && top < AndroidUtils.dp2px(ChoicenessTypeActivity.this, 70)) {
                        mTitleTv.setTextColor(Color.BLACK);
                        mBackImg.setImageResource(R.drawable.back_black);
                        // Opacity grows linearly over the first 70 dp; e.g. at 3x density 70 dp is
                        // 210 px, so a 105 px offset gives 105 / 210 * 255 = 127.5, cast to alpha
                        // 127.
                        float alpha = top / (float) AndroidUtils.dp2px(ChoicenessTypeActivity.this, 70) * 255;
                        title_bar.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
                    } else {
                        mTitleTv.setTextColor(Color.BLACK);
                        mBackImg.setImageResource(R.drawable.back_black);
                        title_bar.setBackgroundColor(Color.WHITE);
                    }
                }

            }
        });


    }

    /**
     * Adds a one-row header for the section that follows; callers add the title first and the
     * content adapter second so the pair stays adjacent.
     */
    private void addTitleItem(String title, int titleType) {
        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
        TitleItemAdapter titleItemAdapter = new TitleItemAdapter(this, linearLayoutHelper, title, titleType);
        adapters.add(titleItemAdapter);
        delegateAdapter.setAdapters(adapters);
    }

    private void addBannerItem() {
        //轮播图列表
        BannerItemAdapter bannerItemAdapter = new BannerItemAdapter(this, new LinearLayoutHelper());
        adapters.add(bannerItemAdapter);
        delegateAdapter.setAdapters(adapters);
    }

    private void addPlacardItem() {
        //跑马灯
        PlacardItemAdapter placardItemAdapter = new PlacardItemAdapter(this, new LinearLayoutHelper());
        adapters.add(placardItemAdapter);
        delegateAdapter.setAdapters(adapters);
    }

    private void addForumItem() {
        ForumItemAdapter bannerItemAdapter = new ForumItemAdapter(this, new LinearLayoutHelper());
        adapters.add(bannerItemAdapter);
        delegateAdapter.setAdapters(adapters);
    }


    /**
     * 获取轮播图
     */
    public void requestBannerData() {
        // Picks the banner column from channelType; channelType must be non-null since a switch on
        // a null String throws NullPointerException, and a value outside these cases sends no
        // columnId.
        RequestParams params = new RequestParams();
        switch (channelType) {
            case "现代言情":
                params.put("columnId", "8511");
                break;
            case "古代言情":
                params.put("columnId", "8512");
                break;
            case "仙侠奇幻":
                params.put("columnId", "8513");
                break;
            case "纯爱作品":
                params.put("columnId", "8514");
                break;
            case "现代都市":
                params.put("columnId", "8515");
                break;
            case "悬疑灵异":
                params.put("columnId", "8516");
                break;
            case "玄幻仙侠":
                params.put("columnId", "8517");
                break;
            case "历史军事":
                params.put("columnId", "8518");
                break;
        }

        // Action 1 is the first link of the section chain; its success handler sets columnId and
        // requests the editor picks.
        getData(1, "https://api.novelreader.example/m1/banner/list", params);

    }

    private void requestAllTags() {
        // Action 9 is handled outside the section chain, so its result never delays or blocks the
        // sections.
        getData(9, "https://api.novelreader.example/m1/recommendtag/edit", null);
    }

    private void getBannerData(JSONObject response) {
        // An empty or missing banner list adds no row, yet onJSONObjectSuccess still moves on to
        // the editor picks.
        bannerList = ParseUtils.getBanner(ResultDataUtils.getArrayData(response));
        if (bannerList != null && bannerList.size() > 0)
        {
            // The pager adapter must exist before the row is added, because binding the row hands
            // this adapter to the ViewPager.
            adapter = new BannerAdapter();
            addBannerItem();

        }
    }


    /**
     * 海报请求
     */
    private void requestPlacardData() {
        // Action 2 has no case in onJSONObjectSuccess, so a successful response reaches neither
        // getPlacardData nor any other handler.
        RequestParams params = new RequestParams();
        params.put("columnId", "9100");
        getData(2, "https://api.novelreader.example/m1/banner/list", params);
    }

    /**
     * 获取海报数据
     *
     * @param response
     */
    private void getPlacardData(JSONObject response) {
        // placardList is set before the row is added because PlacardItemAdapter reads it when
        // binding.
        placardList = ParseUtils.getBanner(ResultDataUtils.getArrayData(response));
        addPlacardItem();
    }

    /**
     * 获取编辑推荐、新书推荐数据
     *
     * @param type
     */
    private void reuqestRecommendData(int type) {
        // Shared by editor picks (action 3) and new picks (action 5); the caller's columnId field
        // decides the column and pageSize 4 gives one large card plus three compact rows.
        RequestParams params = new RequestParams();
        params.put("columnId", columnId);
        params.put("type", channelType);
        params.put("pageNo", 1);
        params.put("pageSize", 4);
        postData(type, "https://api.novelreader.example/m1/recommend/listpageNew", params);
    }

    private void getEditorRecommendData(JSONObject response) {
        // Parses into the shared recommendEntity; a null entity, null list or empty list adds
        // neither title nor rows and leaves columnCont unchanged.
        recommendEntity = ParseUtils.getPerson(ResultDataUtils.getData(response), RankEntity.class);
        if (recommendEntity != null && recommendEntity.getList() != null && recommendEntity.getList().size() > 0) {
            columnCont++;

            if (!TextUtils.isEmpty(recommendEntity.getTitle())) {
                addTitleItem(recommendEntity.getTitle(), TITLE_EDITOR_RECOMMEND);
            } else {
                addTitleItem("编辑推荐", TITLE_EDITOR_RECOMMEND);
            }
            // Must follow the parse directly, since the new adapter captures recommendEntity in
            // its constructor.
            addRecommendItem();
        }
    }

    private void getNewRecommendData(JSONObject response) {
        // Same flow as the editor picks, reusing recommendEntity; the editor section keeps its own
        // captured reference, so overwriting the field here does not alter it.
        recommendEntity = ParseUtils.getPerson(ResultDataUtils.getData(response), RankEntity.class);
        if (recommendEntity != null && recommendEntity.getList() != null && recommendEntity.getList().size() > 0) {
            columnCont++;

            if (!TextUtils.isEmpty(recommendEntity.getTitle())) {
                addTitleItem(recommendEntity.getTitle(), TITLE_NEW_RECOMMEND);
            } else {
                addTitleItem("新书推荐", TITLE_NEW_RECOMMEND);
            }
            addRecommendItem();
        }
    }

    private void addRecommendItem() {
        //推荐列表
        LinearLayoutHelper gridItemHelper = new LinearLayoutHelper();
        // The helper is linear, so each recommended novel takes a full-width row.
        RecommendLinearItemAdapter recommendLinearItemAdapter = new RecommendLinearItemAdapter(this, gridItemHelper);
        adapters.add(recommendLinearItemAdapter);
        delegateAdapter.setAdapters(adapters);
    }

    /**
     * 获取排行榜列表
     *
     * @param columnId
     * @param type
     */
    private void requestRankingList(String columnId, int type) {
        // Serves the new-book ranking with the caller's action id; the overload below sends the
        // same parameters but is fixed to action 7.
        RequestParams params = new RequestParams();
        params.put("columnId", columnId);
        params.put("channel", channel);
        params.put("type", channelType);
        params.put("timeType", 2);
        params.put("pageNo", 1);
        postData(type, "https://api.novelreader.example/m1/ranking/list", params);
    }

    private void getNewRankingList(JSONObject response) {
        // A non-empty ranking adds a title whose "more" button opens the full ranking, then a
        // three-cell grid.
        newBookRankEntity = ParseUtils.getPerson(ResultDataUtils.getData(response), RankEntity.class);
        if (newBookRankEntity != null && newBookRankEntity.getList() != null && newBookRankEntity.getList().size() > 0) {
            columnCont++;

            if (!TextUtils.isEmpty(newBookRankEntity.getTitle())) {
                addTitleItem(newBookRankEntity.getTitle(), TITLE_RANK);
            } else {
                addTitleItem("新书排行榜", TITLE_RANK);
            }
            addRankItem();
        }
    }

    private void addRankItem() {
        // Three columns with 21 dp side margins and 21 dp gaps; auto-expand is off so a short row
        // keeps its cell width.
        GridLayoutHelper gridItemHelper = new GridLayoutHelper(3);
        gridItemHelper.setAutoExpand(false);
        gridItemHelper.setMargin(AndroidUtils.dp2px(this, 21), 0, AndroidUtils.dp2px(this, 21), 0);
        gridItemHelper.setHGap(AndroidUtils.dp2px(this, 21));

        RankItemAdapter rankItemAdapter = new RankItemAdapter(this, gridItemHelper);
        adapters.add(rankItemAdapter);
        delegateAdapter.setAdapters(adapters);
    }

    private void requestEndData() {
        RequestParams params = new RequestParams();
        // Requests 8 finished works, while EndItemAdapter shows at most 6, so two extra items are
        // fetched but not displayed.
        params.put("columnId", "8520");
        params.put("type", channelType);
        params.put("pageNo", 1);
        params.put("pageSize", 8);
        postData(6, "https://api.novelreader.example/m1/recommend/listpageNew", params);
    }

    private void getLinearEndData(JSONObject response) {
        // Parsed into storyEndEntity, which EndItemAdapter reads on every count and bind.
        storyEndEntity = ParseUtils.getPerson(ResultDataUtils.getData(response), RankEntity.class);
        if (storyEndEntity != null && storyEndEntity.getList() != null && storyEndEntity.getList().size() > 0) {
            columnCont++;

            if (!TextUtils.isEmpty(storyEndEntity.getTitle())) {
                addTitleItem(storyEndEntity.getTitle(), TITLE_END);
            } else {
                addTitleItem("完本作品", TITLE_END);
            }
            addEndItem();
        }
    }

    private void addEndItem() {
        // Same grid geometry as the ranking grid, so both sections line up.
        GridLayoutHelper gridItemHelper = new GridLayoutHelper(3);
        gridItemHelper.setAutoExpand(false);
        gridItemHelper.setMargin(AndroidUtils.dp2px(this, 21), 0, AndroidUtils.dp2px(this, 21), 0);
        gridItemHelper.setHGap(AndroidUtils.dp2px(this, 21));
        EndItemAdapter endItemAdapter = new EndItemAdapter(this, gridItemHelper);
        adapters.add(endItemAdapter);
        delegateAdapter.setAdapters(adapters);
    }

    /**
     * 获取本周人气TOP10列表
     *
     * @param columnId
     */
    private void requestRankingList(String columnId) {
        // Fixed to action 7, whose handler then starts the weekly picks request.
        RequestParams params = new RequestParams();
        params.put("columnId", columnId);
        params.put("channel", channel);
        params.put("type", channelType);
        params.put("timeType", 2);
        params.put("pageNo", 1);
        postData(7, "https://api.novelreader.example/m1/ranking/list", params);
    }

    private void getTopRankingData(JSONObject response) {
        // A non-empty top list adds a title with a "more" button and a list capped at ten rows.
        topBookRankEntity = ParseUtils.getPerson(ResultDataUtils.getData(response), RankEntity.class);
        if (topBookRankEntity != null && topBookRankEntity.getList() != null && topBookRankEntity.getList().size() > 0) {
            columnCont++;

            if (!TextUtils.isEmpty(topBookRankEntity.getTitle())) {
                addTitleItem(topBookRankEntity.getTitle(), TITLE_TOP);
            } else {
                addTitleItem("本周人气TOP10", TITLE_TOP);
            }
            addTopRankingItem();
        }
    }

    private void addTopRankingItem() {
        //本周人气TOP10列表
        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
        // Captures topBookRankEntity in its constructor, like the other section adapters.
        TopRankingAdapter topRankingAdapter = new TopRankingAdapter(this, linearLayoutHelper);
        adapters.add(topRankingAdapter);
        delegateAdapter.setAdapters(adapters);
    }

    /**
     * 获取本周强推列表
     */
    private void reuqestRelationData() {
        // Action 8 is both the last link of the chain and the load-more request; pageNoStaggered
        // decides which page, with 10 items per page.
        RequestParams params = new RequestParams();
        params.put("channel", channel);
        params.put("type", channelType);
        params.put("pageNo", pageNoStaggered);
        params.put("pageSize", 10);
        postData(8, "https://api.novelreader.example/m1/recommend/relationNew", params);
    }

    /**
     * 获取本周强推数据
     *
     * @param response
     */
    private void getRelation(JSONObject response) {
        // An empty page ends paging with a toast and closes the load-more footer; non-empty pages
        // go to addRelationItem.
        relationEntity = ParseUtils.getPerson(ResultDataUtils.getData(response), RankEntity.class);
        if (relationEntity != null && relationEntity.getList() != null && relationEntity.getList().size() > 0) {
            addRelationItem();
        } else {
            Toaster.showLong(getString(R.string.data_complete));
            mSimpleRefreshLayout.onLoadMoreComplete();
        }

    }

    private void addRelationItem() {
        // There are three cases. During a refresh a new adapter is built from the fresh page and
        // attached to the new list. On the first load a new adapter is built from relationEntity.
        // Otherwise the response is a further page that gets appended.
        if (isChoicenessRefresh && relationAdapter != null) {
            relationAdapter = new RelationLinearItemAdapter(this, new LinearLayoutHelper());
            adapters.add(relationAdapter);
            delegateAdapter.setAdapters(adapters);
            // Only this branch finishes the refresh indicator, because a successful refresh ends
            // with the weekly picks response.
            mSimpleRefreshLayout.onRefreshComplete();
        } else if (relationAdapter == null) {
            LinearLayoutHelper gridItemHelper = new LinearLayoutHelper();
            relationAdapter = new RelationLinearItemAdapter(this, gridItemHelper);
            adapters.add(relationAdapter);
            delegateAdapter.setAdapters(adapters);
        } else {
            // Appends the page to the existing adapter and closes the footer; addData repeats the
            // emptiness check, though getRelation has already filtered empty pages.
            relationAdapter.addData(relationEntity);
            mSimpleRefreshLayout.onLoadMoreComplete();
        }

    }


    /**
     * 获取所有标签
     *
     * @param response
     */
    private void getAllTags(JSONObject response) {
        // Parses the tag catalogue and then builds the three selection lists from it.
        recommendTagsEntity = ParseUtils.getPerson(ResultDataUtils.getData(response), RecommendTagsEntity.class);
        getSelectedTags();
    }

    private void getSelectedTags() {
        if (recommendTagsEntity != null) {
            // Keeps only items whose choose flag is set; a null or empty sub-list contributes
            // nothing.
            if (recommendTagsEntity.getChannelList() != null && recommendTagsEntity.getChannelList().size() != 0) {
                for (int i = 0; i < recommendTagsEntity.getChannelList().size(); i++) {
                    RecommendTagEntity item = recommendTagsEntity.getChannelList().get(i);
                    if (item.isChooseFlag()) {
                        selectedChannelList.add(item);
                    }
                }
            }

            if (recommendTagsEntity.getTypeList() != null && recommendTagsEntity.getTypeList().size() != 0) {
                for (int i = 0; i < recommendTagsEntity.getTypeList().size(); i++) {
                    RecommendTagEntity item = recommendTagsEntity.getTypeList().get(i);
                    if (item.isChooseFlag()) {
                        selectedTypeList.add(item);
                    }
                }
                // Adds the type whose name equals the channel being shown, so it is always sent as
                // selected; if that type was already flagged it appears in the list twice.
                for (int i = 0; i < recommendTagsEntity.getTypeList().size(); i++) {
                    RecommendTagEntity item = recommendTagsEntity.getTypeList().get(i);
                    if(item.getName().equals(channelType)){
                        selectedTypeList.add(item);
                    }
                }
            }

            if (recommendTagsEntity.getTagList() != null && recommendTagsEntity.getTagList().size() != 0) {
                for (int i = 0; i < recommendTagsEntity.getTagList().size(); i++) {
                    RecommendTagEntity item = recommendTagsEntity.getTagList().get(i);
                    if (item.isChooseFlag()) {
                        selectedTagList.add(item);
                    }
                }
            }
        }



    }

    /**
     * 保存标签
     *
     * @param channel
     * @param type
     * @param tag
     */
    private void saveTabs(List<RecommendTagEntity> channel, List<RecommendTagEntity> type, List<RecommendTagEntity> tag) {
        // Serialises the selected* fields as JSON arrays; the only caller passes those same
        // fields, so the parameters and fields hold the same lists.
        Gson gson = new Gson();
        String channelList = gson.toJson(selectedChannelList);
        String typeList = gson.toJson(selectedTypeList);
        String tagList = gson.toJson(selectedTagList);

        RequestParams params = new RequestParams();
        params.put("channel", channelList);
        params.put("type", typeList);
        params.put("tag", tagList);
        params.put("source", 3);
        postData(10, "https://api.novelreader.example/m1/recommendtag/save", params);
    }

    @Override
    protected void onJSONObjectSuccess(int actionId, Header[] headers, JSONObject response) {
        // Only an error code of "0" runs the handlers; any other code shows the server message and
        // ends loading, which stops the chain at that link.
        if ("0".equals(ResultDataUtils.getErrorCode(response))) {
            switch (actionId) {
                case 1://获取轮播图，然后请求编辑推荐
                    getBannerData(response);
                    // columnId is set before each recommend request because reuqestRecommendData
                    // reads the field rather than a parameter.
                    columnId = "8519";
                    reuqestRecommendData(3);
                    break;
                case 3://编辑推荐
                    Logger.i("编辑推荐" + response.toString());
                    getEditorRecommendData(response);
                    // Each case parses its own section and then requests the next one, so one
                    // failed link leaves later sections unrequested until the next refresh.
                    requestRankingList("9002", 4);
                    break;
                case 4:
                    Logger.i("新书排行" + response.toString());
                    getNewRankingList(response);
                    columnId = "8521";
                    reuqestRecommendData(5);
                    break;
                case 5://新书推荐
                    Logger.i("新书推荐" + response.toString());
                    getNewRecommendData(response);
                    requestEndData();
                    break;
                case 6:
                    Logger.i("完本作品" + response.toString());
                    getLinearEndData(response);
                    requestRankingList("9003");
                    break;

                case 7:
                    Logger.i("本周人气Top10" + response.toString());
                    getTopRankingData(response);
                    reuqestRelationData();
                    break;
                case 8:
                    Logger.i("本周强推" + response.toString());
                    getRelation(response);
                    // Cleared after getRelation, because addRelationItem must still see the
                    // refresh flag to pick its refresh branch.
                    isChoicenessRefresh = false;
                    break;
                case 9:
                    Logger.i("获取所有标签" + response.toString());
                    getAllTags(response);
                    break;
                case 10:
                    Logger.i("保存标签"+response.toString());
                    // Other screens are told to refresh their tabs before this one closes; the
                    // zero-delay post runs finish after the current message completes.
                    EventBus.getDefault().post(new EventRefreshTab());
                    new Handler().postDelayed(
                            new Runnable() {
                                @Override
                                public void run() {
                                   finish();
                                }
                            }, 00);

                    break;
            }
        } else {
            // endLoading also rolls back a load-more page or clears the refresh flag, depending on
            // the action id.
            Toaster.showShort(ResultDataUtils.getMessage(response));
            endLoading(actionId);
        }

    }

    /**
     * 获取数据失败
     *
     * @param actionId
     */
    @Override
    protected void onFail(int actionId) {
        // Network failures take the same clean-up as error-coded responses, then show a generic
        // failure toast.
        super.onFail(actionId);
        endLoading(actionId);
        Toaster.showShort(getString(R.string.data_fail));
    }

    private void endLoading(int actionId) {
        // Only a failed load-more page is rolled back; during a refresh the page is already 1 and
        // the guard above 1 keeps it from reaching 0.
        if (actionId == 8 && !isChoicenessRefresh && pageNoStaggered > 1) {
            pageNoStaggered--;
        }
        // Ids 1 to 8 belong to the section chain and end any refresh; tag loading (9) and tag
        // saving (10) leave the refresh state untouched.
        if (actionId <= 8) {
            isChoicenessRefresh = false;
        }
        // Both indicators are closed because the failing request may belong to either a refresh or
        // a load-more.
        mSimpleRefreshLayout.onRefreshComplete();
        mSimpleRefreshLayout.onLoadMoreComplete();
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is registered with this listener, and it closes the screen.
        switch (v.getId()) {
            case R.id._back:
                finish();
                break;
        }
    }

    private void initFragment(Fragment fragment) {
        // Stacks the fragment over the whole content area with slide animations; adding it to the
        // back stack lets the back key remove it.
        this.getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.slide_right_in, R.anim.slide_right_out, R.anim.slide_right_in, R.anim.slide_right_out)
                .add(android.R.id.content, fragment)
                .addToBackStack(null)
                .show(fragment)
                .commit();
    }

    @Override
    public void onSignInDialogOkClick(int tag, String isForcedUpdate) {
        // Reacts only to dialog tag 2: "dismiss" closes the screen, any other value saves the
        // selected tags, which closes the screen after a successful save.
        if(tag==2) {
            if ("dismiss".equals(isForcedUpdate)) {
                finish();
            } else {
                saveTabs(selectedChannelList, selectedTypeList, selectedTagList);
            }
        }
    }

    /**
     * Pairs the analytics agent's resume and pause calls with the activity lifecycle.
     */
    @Override
    public void onResume() {
        super.onResume();
        //友盟分析统计，记录Activity频次
        MobclickAgent.onResume(this);

    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟统计结束
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing all pending messages stops the carousel tick, which would otherwise keep
        // rescheduling itself.
        if (handlerViewPager != null) {
            handlerViewPager.removeCallbacksAndMessages(null);
        }
        // The static field is cleared only when it points into this activity, so another live
        // instance keeps its carousel.
        if (bannerVp != null && bannerVp.getContext() == this) {
            bannerVp = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Records a story tap in the shared MainActivity.storyClicks list with the category as
     * heading, the section as title and the current time; "more" taps pass story id 0.
     */
    public void addStoryClick(String type, long StoryId) {
        StoryClick storyClick = new StoryClick();
        if (!TextUtils.isEmpty(channelType))
            storyClick.setHeading(channelType);
        if (!TextUtils.isEmpty(type))
            storyClick.setTitle(type);
        storyClick.setStoryId(StoryId);
        storyClick.setCreateTime(System.currentTimeMillis());
        MainActivity.storyClicks.add(storyClick);
    }

    //轮播
    static class BannerItemHolder extends RecyclerView.ViewHolder {
        /**
         * The pager shows several banners; iv_banner replaces it when there is just one.
         */
        private ViewPager mHotItemBannerVp;
        private LinearLayout mHotItemBannerDots;
        private ImageView iv_banner;

        public BannerItemHolder(View itemView) {
            super(itemView);
            mHotItemBannerVp = (ViewPager) itemView.findViewById(R.id.mHotItemBannerVp);
            mHotItemBannerDots = (LinearLayout) itemView.findViewById(R.id.mHotItemBannerDots);
            iv_banner = (ImageView) itemView.findViewById(R.id.iv_banner);
        }
    }

    /**
     * A single-row section hosting the banner carousel or one static banner image.
     */
    class BannerItemAdapter extends DelegateAdapter.Adapter<BannerItemHolder> {
        private Context mContext;
        private LayoutHelper mLayoutHelper;

        public BannerItemAdapter(Context context, LayoutHelper layoutHelper) {
            this(context, layoutHelper, new VirtualLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 120));
        }

        public BannerItemAdapter(Context context, LayoutHelper layoutHelper, VirtualLayoutManager.LayoutParams layoutParams) {
            this.mContext = context;
            this.mLayoutHelper = layoutHelper;
        }

        @Override
        public void onViewRecycled(BannerItemHolder holder) {
            // Detaching the pager adapter on recycle releases the pages it created.
            holder.mHotItemBannerVp.setAdapter(null);
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return mLayoutHelper;
        }

        @Override
        public void onBindViewHolder(final BannerItemHolder holder, int position) {
            // A single banner is shown as a still image with no dots or auto-scroll; two or more
            // use the endless pager.
            if (bannerList.size() == 1) {
                holder.iv_banner.setVisibility(View.VISIBLE);
                GlideUtils.loadImageView(ChoicenessTypeActivity.this, bannerList.get(0).getPic(), holder.iv_banner);
                holder.mHotItemBannerVp.setVisibility(View.GONE);
                holder.iv_banner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickBanner(bannerList.get(0));
                    }
                });
            } else {
                holder.iv_banner.setVisibility(View.GONE);
                holder.mHotItemBannerVp.setVisibility(View.VISIBLE);
                // Published to the static field so ViewPagerHander advances this pager.
                bannerVp = holder.mHotItemBannerVp;
                holder.mHotItemBannerVp.setAdapter(adapter);
                // Starting far into the endless range lets the user swipe backwards; e.g. with 5
                // banners the start is page 500, and 500 % 5 = 0 shows the first banner.
                holder.mHotItemBannerVp.setCurrentItem(bannerList.size() * 100, false);
                holder.mHotItemBannerVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int i, float v, int i1) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        //双向指示器逻辑
                        if (holder.mHotItemBannerDots.getChildCount() <= 0) {
                            return;
                        }
                        // Maps the endless page back to a dot; e.g. page 503 with 5 dots selects
                        // dot 3, which is enlarged while the rest shrink to half size.
                        int nowPosition = position % holder.mHotItemBannerDots.getChildCount();
                        for (int i = 0; i < holder.mHotItemBannerDots.getChildCount(); i++) {
                            ImageView imageView = (ImageView) holder.mHotItemBannerDots.getChildAt(i);
                            if (i == nowPosition) {
                                imageView.animate().scaleX(1f);
                                imageView.animate().scaleY(1f);
                                imageView.setImageResource(R.drawable.selector_hot_child_dot_p);
                            } else {
                                imageView.animate().scaleX(0.5f);
                                imageView.animate().scaleY(0.5f);
                                imageView.setImageResource(R.drawable.selector_hot_child_dot_n);
                            }
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int i) {

                    }
                });

                // Dots are rebuilt for this binding before the auto-scroll is started.
                setDots(holder, bannerList.size());
                sendMsg();
            }

        }

        @Override
        public BannerItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BannerItemHolder(LayoutInflater.from(mContext).inflate(R.layout.item_hot_header, parent, false));
        }

        @Override
        public int getItemCount() {
            // The carousel is a single row; paging happens inside the ViewPager.
            return 1;
        }

        /**
         * 轮播图指示器初始化
         * @param holder
         * @param size
         */
        private void setDots(BannerItemHolder holder, int size) {
            // Clearing first keeps a rebind from doubling the dots; the first dot starts selected
            // and full size, matching the first banner at the start page.
            holder.mHotItemBannerDots.removeAllViews();
            if (size == 0) return;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = AndroidUtils.dp2px(ChoicenessTypeActivity.this, 5);
            for (int i = 0; i < size; i++) {
                ImageView dot = new ImageView(ChoicenessTypeActivity.this);
                dot.setImageResource(R.drawable.selector_hot_child_dot_p);
                holder.mHotItemBannerDots.addView(dot, layoutParams);
                dot.setEnabled(true);
                if (i != 0) {
                    dot.animate().scaleX(0.5f);
                    dot.animate().scaleY(0.5f);
                    dot.setImageResource(R.drawable.selector_hot_child_dot_n);
                }
            }
        }
    }

    //标题
    static class TitleItemHolder extends RecyclerView.ViewHolder {


        private TextView mHotItemTitleTv;
        private ImageView mHotItemMoreImg;
        private View mLineView;

        public TitleItemHolder(View itemView) {
            super(itemView);

            mLineView = itemView.findViewById(R.id.mLineView);
            mHotItemTitleTv = (TextView) itemView.findViewById(R.id.mHotItemTitleTv);
            mHotItemMoreImg = (ImageView) itemView.findViewById(R.id.mHotItemMoreImg);
        }
    }

    /**
     * One-row header for a section; its "more" button target depends on titleType.
     */
    class TitleItemAdapter extends DelegateAdapter.Adapter<TitleItemHolder> {
        private Context mContext;
        private LayoutHelper mLayoutHelper;
        private int titleType;
        private String title;

        public TitleItemAdapter(Context context, LayoutHelper layoutHelper, String title, int titleType) {
            this.mContext = context;
            this.mLayoutHelper = layoutHelper;
            this.titleType = titleType;
            this.title = title;
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return mLayoutHelper;
        }

        @Override
        public void onBindViewHolder(TitleItemHolder holder, int position) {
            holder.mHotItemTitleTv.setText(title);
            // Evaluated at bind time, so the result depends on how many sections have arrived when
            // this row is first drawn.
            if (columnCont == 1) {
                holder.mLineView.setBackgroundColor(Color.WHITE);
            }
            switch (titleType) {
                case TITLE_NEW_RECOMMEND:
                    break;
                case TITLE_RANK:
                    holder.mHotItemMoreImg.setVisibility(View.VISIBLE);
                    holder.mHotItemMoreImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the full new-book ranking as a fragment over the screen and
                            // records the tap with story id 0.
                            newOrTopRankingFragment = NewOrTopRankingFragment.newInstance(mContext, "9002", channel, channelType);
                            FragmentUtils.hideFragment(((FragmentActivity) mContext).getSupportFragmentManager()).add(android.R.id.content, newOrTopRankingFragment).addToBackStack(null).commit();
                            addStoryClick("新书排行榜", 0);
                        }
                    });
                    break;
                case TITLE_END:
                    holder.mHotItemMoreImg.setVisibility(View.VISIBLE);
                    holder.mHotItemMoreImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the full finished-works list for the same category, titled
                            // with this section's title.
                            ListPageActivity.newInstance(mContext, title, "8520", "", channelType);
                            addStoryClick("完本作品", 0);
                        }
                    });
                    break;
                case TITLE_TOP:
                    holder.mHotItemMoreImg.setVisibility(View.VISIBLE);
                    holder.mHotItemMoreImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the full weekly top ranking; unlike the new-book ranking it
                            // passes an empty channel.
                            newOrTopRankingFragment = NewOrTopRankingFragment.newInstance(mContext, "9003", "", channelType);
                            FragmentUtils.hideFragment(((FragmentActivity) mContext).getSupportFragmentManager()).add(android.R.id.content, newOrTopRankingFragment).addToBackStack(null).commit();
                            addStoryClick("本周人气TOP10", 0);
                        }
                    });
                default:
                    break;
            }
        }

        @Override
        public TitleItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TitleItemHolder(LayoutInflater.from(mContext).inflate(R.layout.item_hot_title, null));
        }

        @Override
        public int getItemCount() {
            return 1;
        }
    }

    /**
     * Grid of finished works, reading storyEndEntity on every call rather than a captured list.
     */
    class EndItemAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
        private Context mContext;
        private LayoutHelper mLayoutHelper;

        public EndItemAdapter(Context context, LayoutHelper layoutHelper) {
            this.mContext = context;
            this.mLayoutHelper = layoutHelper;
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return mLayoutHelper;
        }

        public void setLayoutHelper(GridLayoutHelper layoutHelper) {
            this.mLayoutHelper = layoutHelper;
        }

        @Override
        public int getItemCount() {
            int count;
            if (storyEndEntity != null && storyEndEntity.getList() != null) {
                // Shows at most 6 works, two rows of three; e.g. 8 fetched items show 6, and 4
                // fetched items show 4.
                count = Math.min(storyEndEntity.getList().size(), 6);
            } else {
                count = 0;
            }
            return count;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // position stays below getItemCount, which never exceeds the list size, so the lookup
            // stays in range.
            final StoryVoEntity entity = storyEndEntity.getList().get(position).getStory();
            ((GridItemHolder) holder).mHotGridItemNameTv.setText(entity.getName());
            // Without a cover a placeholder shows the name and author; with a cover the
            // placeholder is hidden and its texts cleared so a recycled cell keeps no stale text.
            if (TextUtils.isEmpty(entity.getCover())) {
                ((GridItemHolder) holder).mDefaultCoverImg.setVisibility(View.VISIBLE);
                ((GridItemHolder) holder).mDefaultNameTv.setText(entity.getName());
                ((GridItemHolder) holder).mDefaultAuthorTv.setText(entity.getAuthorName());
            } else {
                ((GridItemHolder) holder).mDefaultCoverImg.setVisibility(View.GONE);
                ((GridItemHolder) holder).mDefaultNameTv.setText("");
                ((GridItemHolder) holder).mDefaultAuthorTv.setText("");
            }
            ((GridItemHolder) holder).mRankTv.setVisibility(View.GONE);
            GlideUtils.loadNovelCover(mContext, entity.getCover(), ((GridItemHolder) holder).mHotGridItemCoverImg);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A novel flagged isDown == 1 shows an under-review toast instead of opening,
                    // yet the tap is still recorded below.
                    if (entity.isDown==1){
                        Toaster.showShort("小说内容审核中");
                    }else{
                        NovelDetailsActivity.newInstance(mContext, entity.getId() + "","书城-"+channelType+"-完本作品");
                    }
                    addStoryClick("完本作品", entity.getId());
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // getItemViewType returns 1 for every position, so each row here is built as a
            // GridItemHolder.
            if (viewType == 2) {
                return new BottomItemHolder(LayoutInflater.from(mContext).inflate(R.layout.item_bottom_layout, null));
            }
            return new GridItemHolder(LayoutInflater.from(mContext).inflate(R.layout.item_grid_layout, null));

        }

        @Override
        public int getItemViewType(int position) {
            return 1;
        }
    }

    /**
     * Grid of the top three new books with numbered rank badges.
     */
    class RankItemAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
        private Context mContext;
        private LayoutHelper mLayoutHelper;
        private ArrayList<StoryNovelEntity> list;

        public RankItemAdapter(Context context, LayoutHelper layoutHelper) {
            this.mContext = context;
            this.mLayoutHelper = layoutHelper;
            // Captured once; a later response replacing newBookRankEntity does not change this
            // count.
            list = newBookRankEntity.getList();
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return mLayoutHelper;
        }

        public void setLayoutHelper(GridLayoutHelper layoutHelper) {
            this.mLayoutHelper = layoutHelper;
        }

        @Override
        public int getItemCount() {
            // Caps the row at three cells; e.g. 10 ranked books show 3, and 2 ranked books show 2.
            int size = list.size();
            if (size > 3) {
                size = 3;
            }
            return size;

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // position is at most 2, so rank_bg_img[position] stays within its four entries and
            // the badge reads position + 1, e.g. position 0 shows "1".
            final StoryVoEntity entity = newBookRankEntity.getList().get(position).getStory();
            ((GridItemHolder) holder).mHotGridItemNameTv.setText(entity.getName());
            if (TextUtils.isEmpty(entity.getCover())) {
                ((GridItemHolder) holder).mDefaultCoverImg.setVisibility(View.VISIBLE);
                ((GridItemHolder) holder).mDefaultNameTv.setText(entity.getName());
                ((GridItemHolder) holder).mDefaultAuthorTv.setText(entity.getAuthorName());
            } else {
                ((GridItemHolder) holder).mDefaultCoverImg.setVisibility(View.GONE);
                ((GridItemHolder) holder).mDefaultNameTv.setText("");
                ((GridItemHolder) holder).mDefaultAuthorTv.setText("");
            }
            ((GridItemHolder) holder).mRankTv.setVisibility(View.VISIBLE);
            ((GridItemHolder) holder).mRankTv.setText("" + (position + 1));
            ((GridItemHolder) holder).mRankTv.setBackgroundResource(rank_bg_img[position]);
            GlideUtils.loadNovelCover(mContext, entity.getCover(), ((GridItemHolder) holder).mHotGridItemCoverImg);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (entity.isDown==1){
                        Toaster.showShort("小说内容审核中");
                    }else{
                        NovelDetailsActivity.newInstance(mContext, entity.getId() + "","书城-"+channelType+"-新书排行榜");
                    }
                    //添加浏览小说统计
                    addStoryClick("新书排行榜", entity.getId());
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new GridItemHolder(LayoutInflater.from(mContext).inflate(R.layout.item_grid_layout, null));

        }

        @Override
        public int getItemViewType(int position) {
            return 1;
        }
    }

    //小说
    static class GridItemHolder extends RecyclerView.ViewHolder {
        private TextView mHotGridItemNameTv;
        private TextView mHotGridItemAuthorTv;
        private TextView mRankTv;
        private ImageView mHotGridItemCoverImg;
        private ImageView mDefaultCoverImg;
        private TextView mDefaultNameTv;
        private TextView mDefaultAuthorTv;


        public GridItemHolder(View itemView) {
            super(itemView);
            mHotGridItemNameTv = (TextView) itemView.findViewById(R.id.mHotGridItemNameTv);
            mHotGridItemAuthorTv = (TextView) itemView.findViewById(R.id.mHotGridItemAuthorTv);
            mRankTv = (TextView) itemView.findViewById(R.id.mRankTv);
            mHotGridItemCoverImg = (ImageView) itemView.findViewById(R.id.mHotGridItemCoverImg);
            mDefaultCoverImg = (ImageView) itemView.findViewById(R.id.mDefaultCoverImg);
            mDefaultNameTv = (TextView) itemView.findViewById(R.id.mDefaultNameTv);
            mDefaultAuthorTv = (TextView) itemView.findViewById(R.id.mDefaultAuthorTv);
        }

        /**
         * Collapses the cell by hiding it and zeroing its size so it takes no space, or restores
         * wrap-content height and full width.
         */
        public void setVisibility(boolean isVisible) {
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            if (isVisible) {
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                itemView.setVisibility(View.VISIBLE);
            } else {
                itemView.setVisibility(View.GONE);
                params.height = 0;
                params.width = 0;
            }
            itemView.setLayoutParams(params);
        }
    }


    /**
     * Recommend section: the first novel is a large card with cover, heat value, author and type,
     * and the rest are compact name-and-blurb rows.
     */
    class RecommendLinearItemAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
        private Context mContext;
        private LayoutHelper mLayoutHelper;
        public static final int END = 1;
        private int type;
        private String title = "";
        private RankEntity datas;
        private ArrayList<StoryNovelEntity> list;

        public RecommendLinearItemAdapter(Context context, LayoutHelper layoutHelper) {
            this.mContext = context;
            this.mLayoutHelper = layoutHelper;
            // Captures the shared recommendEntity, so this section keeps the data that existed
            // when it was created.
            datas = recommendEntity;
            list = datas.getList();
            if (datas != null && !TextUtils.isEmpty(datas.getTitle())) {
                title = datas.getTitle();
            }
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return mLayoutHelper;
        }

        @Override
        public int getItemCount() {
            // Shows every item returned; the request's pageSize of 4 bounds the count.
            return list.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Position 0 pairs with view type 1 (LinearItemViewHolder), and the casts below rely
            // on that pairing from getItemViewType.
            if (position == 0) {
                final StoryVoEntity entity = list.get(position).getStory();
                if (TextUtils.isEmpty(entity.getCover())) {
                    ((LinearItemViewHolder) holder).mDefaultCoverImg.setVisibility(View.GONE);
                } else {
                    ((LinearItemViewHolder) holder).mDefaultCoverImg.setVisibility(View.VISIBLE);
                    GlideUtils.loadNovelCover(mContext, entity.getCover(), ((LinearItemViewHolder) holder).mHotListItemCoverImg);
                }
                ((LinearItemViewHolder) holder).mHotListItemFireValueTv.setText(AndroidUtils.getValue(""+entity.getFireValue(), 0, false));
                ((LinearItemViewHolder) holder).mHotListItemNameTv.setText(entity.getName());
                // Author and type join with a separator; e.g. author "A" and type "B" give "A  |
                // B", and a missing author gives "  |  B".
                String actor = "";
                if (!TextUtils.isEmpty(entity.getAuthor())) {
                    actor = entity.getAuthor();
                }
                if (!TextUtils.isEmpty(entity.getType())) {
                    actor = actor + "  |  " + entity.getType();
                }
                ((LinearItemViewHolder) holder).mHotListItemActorTv.setText(actor);
                // A recommendation blurb wins over the plain introduction; all whitespace is then
                // stripped, e.g. " a b\n c " becomes "abc".
                if (TextUtils.isEmpty(entity.getRecommendIntroduce())) {
                    ((LinearItemViewHolder) holder).mHotListItemBriefTv.setText(entity.getIntroduce().trim().replaceAll("\\s*", ""));
                } else {
                    ((LinearItemViewHolder) holder).mHotListItemBriefTv.setText(entity.getRecommendIntroduce().trim().replaceAll("\\s*", ""));
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (entity.isDown==1){
                            Toaster.showShort("小说内容审核中");
                        }else{
                            NovelDetailsActivity.newInstance(mContext, entity.getId() + "","书城-"+channelType+"-"+title);
                        }
                        addStoryClick(title, entity.getId());
                    }
                });
            } else {
                // Later rows show only name and blurb; the type label is hidden.
                final StoryVoEntity entity = list.get(position).getStory();
                ((LinearItemOtherViewHolder) holder).mHotListItemNameTv.setText(entity.getName());
                ((LinearItemOtherViewHolder) holder).mTypeTv.setVisibility(View.GONE);
                if (TextUtils.isEmpty(entity.getRecommendIntroduce())) {
                    ((LinearItemOtherViewHolder) holder).mHotListItemBriefTv.setText(entity.getIntroduce().trim().replaceAll("\\s*", ""));
                } else {
                    ((LinearItemOtherViewHolder) holder).mHotListItemBriefTv.setText(entity.getRecommendIntroduce().trim().replaceAll("\\s*", ""));
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (entity.isDown==1){
                            Toaster.showShort("小说内容审核中");
                        }else{
                            NovelDetailsActivity.newInstance(mContext, entity.getId() + "","书城-"+channelType+"-"+title);
                        }
                        addStoryClick(title, entity.getId());
                    }
                });

            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // View type 1 builds the large card, and anything else builds the compact row.
            if (viewType == 1) {
                return new LinearItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_linear_firevalue_layout, null));
            }
            return new LinearItemOtherViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_linear_firevalue_sub, null));

        }

        @Override
        public int getItemViewType(int position) {
            // Values 1 and 3 match ITEM and OTHERITEM.
            if (position == 0) {
                return 1;
            }
            return 3;
        }
    }

    /**
     * Weekly picks section with its own title as row 0, followed by every loaded page of novels;
     * load-more appends to it.
     */
    class RelationLinearItemAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
        private Context mContext;
        private LayoutHelper mLayoutHelper;
        public static final int END = 1;
        private int type;
        private String title = "本周强推";
        private RankEntity datas;
        private ArrayList<StoryNovelEntity> list;

        public RelationLinearItemAdapter(Context context, LayoutHelper layoutHelper) {
            this.mContext = context;
            this.mLayoutHelper = layoutHelper;
            datas = relationEntity;
            list = datas.getList();
            if (datas != null && !TextUtils.isEmpty(datas.getTitle())) {
                title = datas.getTitle();
            }
        }

        /**
         * Appends a further page to the list and redraws; an empty or null page only shows an
         * all-loaded toast.
         */
        public void addData(RankEntity t) {
            if (t != null && t.getList() != null && !t.getList().isEmpty()) {
                list.addAll(t.getList());
                notifyDataSetChanged();
            } else {
                Toaster.showShort("已加载全部数据");
            }
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return mLayoutHelper;
        }

        @Override
        public int getItemCount() {
            // One extra row for the built-in title; e.g. 10 novels give 11 rows.
            return list.size() + 1;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (position == 0) {
                // Row 0 is given full-width, wrap-content params before its title is set.
                holder.itemView.setLayoutParams(new VirtualLayoutManager.LayoutParams(-1, -2));
                if (!TextUtils.isEmpty(datas.getTitle())) {
                    ((TitleItemHolder) holder).mHotItemTitleTv.setText(datas.getTitle());
                } else {
                    ((TitleItemHolder) holder).mHotItemTitleTv.setText("本周强推");
                }

            } else {
                // Rows after the title are shifted by one, so row 1 shows list[0].
                final StoryNovelEntity entity = list.get(position - 1);
                if (TextUtils.isEmpty(entity.getCover())) {
                    ((LinearItemViewHolder) holder).mDefaultCoverImg.setVisibility(View.GONE);
                } else {
                    ((LinearItemViewHolder) holder).mDefaultCoverImg.setVisibility(View.VISIBLE);
                    GlideUtils.loadNovelCover(mContext, entity.getCover(), ((LinearItemViewHolder) holder).mHotListItemCoverImg);
                }
                ((LinearItemViewHolder) holder).mHotListItemFireValueTv.setText(AndroidUtils.getValue(list.get(position - 1).getFireValue(), 0, false));
                ((LinearItemViewHolder) holder).mHotListItemNameTv.setText(entity.getName());
                String actor = "";
                if (!TextUtils.isEmpty(entity.getAuthor())) {
                    actor = entity.getAuthor();
                }
                if (!TextUtils.isEmpty(entity.getType())) {
                    actor = actor + "  |  " + entity.getType();
                }
                ((LinearItemViewHolder) holder).mHotListItemActorTv.setText(actor);
                if (TextUtils.isEmpty(entity.getRecommendIntroduce())) {
                    ((LinearItemViewHolder) holder).mHotListItemBriefTv.setText(entity.getIntroduce().trim().replaceAll("\\s*", ""));
                } else {
                    ((LinearItemViewHolder) holder).mHotListItemBriefTv.setText(entity.getRecommendIntroduce().trim().replaceAll("\\s*", ""));
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (entity.getIsDown()==1){
                            Toaster.showShort("小说内容审核中");
                        }else{
                            NovelDetailsActivity.newInstance(mContext, entity.getId() + "","书城-"+channelType+"-"+title);
                        }
                        // The novel id arrives as a String and is parsed to long for the click
                        // record, so a non-numeric id would throw NumberFormatException.
                        addStoryClick(title, Long.parseLong(entity.getId()));
                    }
                });

            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // View type 0 is the title row, and everything else is a novel row.
            if (viewType == 0) {
                return new TitleItemHolder(LayoutInflater.from(mContext).inflate(R.layout.item_hot_title, null));
            }
            return new LinearItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_linear_firevalue_layout, null));
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return 0;
            }
            return 1;
        }
    }

    static class LinearItemViewHolder extends RecyclerView.ViewHolder {

        ImageView mHotListItemCoverImg;
        TextView mRankTv;
        TextView mHotListItemNameTv;
        TextView mHotListItemActorTv;
        TextView mHotListItemBriefTv;
        ImageView mIsWanben;
        ImageView mDefaultCoverImg;
        TextView mHotListItemFireValueTv;

        public LinearItemViewHolder(View itemView) {
            super(itemView);
            mHotListItemCoverImg = (ImageView) itemView.findViewById(R.id.mHotListItemCoverImg);
            mRankTv = (TextView) itemView.findViewById(R.id.mRankTv);
            mHotListItemNameTv = (TextView) itemView.findViewById(R.id.mHotListItemNameTv);
            mHotListItemActorTv = (TextView) itemView.findViewById(R.id.mHotListItemActorTv);
            mHotListItemBriefTv = (TextView) itemView.findViewById(R.id.mHotListItemBriefTv);
            mDefaultCoverImg = (ImageView) itemView.findViewById(R.id.mDefaultCoverImg);
            mHotListItemFireValueTv = (TextView) itemView.findViewById(R.id.mHotListItemFireValueTv);
        }
    }


    class LinearItemOtherViewHolder extends RecyclerView.ViewHolder {
        TextView mTypeTv;
        TextView mHotListItemNameTv;
        TextView mHotListItemBriefTv;

        public LinearItemOtherViewHolder(View itemView) {
            super(itemView);
            mTypeTv = (TextView) itemView.findViewById(R.id.mTypeTv);
            mHotListItemNameTv = (TextView) itemView.findViewById(R.id.mHotListItemNameTv);
            mHotListItemBriefTv = (TextView) itemView.findViewById(R.id.mHotListItemBriefTv);

        }
    }

    /**
     * Weekly top list capped at ten: row 0 is a large card, and later rows are compact with rank
     * badges.
     */
    class TopRankingAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
        private Context mContext;
        private LayoutHelper mLayoutHelper;
        private RankEntity datas;
        private ArrayList<StoryNovelEntity> list;

        public TopRankingAdapter(Context context, LayoutHelper layoutHelper) {
            this.mContext = context;
            this.mLayoutHelper = layoutHelper;
            // Captured once from topBookRankEntity, like the other sections.
            datas = topBookRankEntity;
            list = datas.getList();
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return 1;
            } else {
                return 3;
            }
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return mLayoutHelper;
        }

        @Override
        public int getItemCount() {

            // Caps the list at ten rows; e.g. 15 items show 10.
            int size = list.size();
            if (size > 10) {
                size = 10;
            }
            return size;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The first row shows its rank badge in the large card layout.
            if (position == 0) {
                final StoryVoEntity entity = list.get(position).getStory();
                if (TextUtils.isEmpty(entity.getCover())) {
                    ((LinearItemViewHolder) holder).mDefaultCoverImg.setVisibility(View.GONE);
                } else {
                    ((LinearItemViewHolder) holder).mDefaultCoverImg.setVisibility(View.VISIBLE);
                    GlideUtils.loadNovelCover(mContext, entity.getCover(), ((LinearItemViewHolder) holder).mHotListItemCoverImg);
                }
                ((LinearItemViewHolder) holder).mRankTv.setVisibility(View.VISIBLE);
                ((LinearItemViewHolder) holder).mHotListItemFireValueTv.setText(AndroidUtils.getValue(""+entity.getFireValue(), 0, false));
                ((LinearItemViewHolder) holder).mHotListItemNameTv.setText(entity.getName());
                String actor = "";
                if (!TextUtils.isEmpty(entity.getAuthor())) {
                    actor = entity.getAuthor();
                }
                if (!TextUtils.isEmpty(entity.getType())) {
                    actor = actor + "  |  " + entity.getType();
                }
                ((LinearItemViewHolder) holder).mHotListItemActorTv.setText(actor);
                if (TextUtils.isEmpty(entity.getRecommendIntroduce())) {
                    ((LinearItemViewHolder) holder).mHotListItemBriefTv.setText(entity.getIntroduce().trim().replaceAll("\\s*", ""));
                } else {
                    ((LinearItemViewHolder) holder).mHotListItemBriefTv.setText(entity.getRecommendIntroduce().trim().replaceAll("\\s*", ""));
                }

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (entity.isDown==1){
                            Toaster.showShort("小说内容审核中");
                        }else{
                            NovelDetailsActivity.newInstance(mContext, entity.getId() + "","书城-"+channelType+"-本周人气TOP10");
                        }
                        addStoryClick("本周人气TOP10", entity.getId());
                    }
                });
            } else {
                // Rows after the first read list[position], and the rank label shows position + 1.
                final StoryVoEntity entity = list.get(position).getStory();
                // Rows 1 to 3 use badges rank_bg_img[1] to [3], and every later row reuses [3];
                // e.g. position 6 gets rank_bg_img[3] and label "7".
                if (position < 4) {
                    ((TopRankingItemOtherViewHolder) holder).mRankTv.setBackgroundResource(rank_bg_img[position]);
                } else {
                    ((TopRankingItemOtherViewHolder) holder).mRankTv.setBackgroundResource(rank_bg_img[3]);
                }
                ((TopRankingItemOtherViewHolder) holder).mRankTv.setText("" + (position + 1));
                ((TopRankingItemOtherViewHolder) holder).mHotListItemNameTv.setText(datas.getList().get(position - 1).getName());
                ((TopRankingItemOtherViewHolder) holder).mHotListItemNameTv.setText(entity.getName());
                // An empty author leaves the previous text in a recycled row untouched.
                if (!TextUtils.isEmpty(entity.getAuthor())) {
                    ((TopRankingItemOtherViewHolder) holder).mHotListItemActorTv.setText(entity.getAuthor());
                }
                if (TextUtils.isEmpty(entity.getRecommendIntroduce())) {
                    ((TopRankingItemOtherViewHolder) holder).mHotListItemBriefTv.setText(entity.getIntroduce().trim().replaceAll("\\s*", ""));
                } else {
                    ((TopRankingItemOtherViewHolder) holder).mHotListItemBriefTv.setText(entity.getRecommendIntroduce().trim().replaceAll("\\s*", ""));
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (entity.isDown==1){
                            Toaster.showShort("小说内容审核中");
                        }else{
                            NovelDetailsActivity.newInstance(mContext, entity.getId() + "","书城-"+channelType+"-本周人气TOP10");
                        }
                        addStoryClick("本周人气TOP10", entity.getId());
                    }
                });

            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 1) {
                return new LinearItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_linear_firevalue_layout, null));
            }
            // Any view type other than 1 builds the compact ranked row.
            return new TopRankingItemOtherViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_linear_toprank_sub, null));

        }

    }

    class TopRankingItemOtherViewHolder extends RecyclerView.ViewHolder {
        TextView mRankTv;
        TextView mHotListItemNameTv;
        TextView mHotListItemActorTv;
        TextView mHotListItemBriefTv;

        public TopRankingItemOtherViewHolder(View itemView) {
            super(itemView);
            mRankTv = (TextView) itemView.findViewById(R.id.mRankTv);
            mHotListItemNameTv = (TextView) itemView.findViewById(R.id.mHotListItemNameTv);
            mHotListItemActorTv = (TextView) itemView.findViewById(R.id.mHotListItemActorTv);
            mHotListItemBriefTv = (TextView) itemView.findViewById(R.id.mHotListItemBriefTv);

        }
    }

    static class PlacardItemHolder extends RecyclerView.ViewHolder {

        private TextSwitchView placardTs;

        public PlacardItemHolder(View itemView) {
            super(itemView);

            placardTs = (TextSwitchView) itemView.findViewById(R.id.placard_ts);
        }
    }

    /**
     * One-row scrolling notice that cycles the placard contents and opens PlacardFragment when
     * tapped.
     */
    class PlacardItemAdapter extends DelegateAdapter.Adapter<PlacardItemHolder> {

        private Context mContext;
        private LayoutHelper mLayoutHelper;
        private ArrayList<String> placardStr;

        public PlacardItemAdapter(Context context, LayoutHelper layoutHelper) {
            this.mContext = context;
            this.mLayoutHelper = layoutHelper;
            placardStr = new ArrayList<>();
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return mLayoutHelper;
        }

        @Override
        public void onBindViewHolder(PlacardItemHolder holder, int position) {
            // The strings are collected and handed to the switcher only on the first bind, so
            // rebinding does not restart or duplicate the notices.
            if (placardStr.isEmpty()) {
                for (int i = 0; i < placardList.size(); i++) {
                    placardStr.add(placardList.get(i).getContent());
                }
                String[] notices = new String[placardStr.size()];
                notices = placardStr.toArray(notices);
                holder.placardTs.setResources(notices);
                // Each notice stays for 2000 ms before switching.
                holder.placardTs.setTextStillTime(2000);
                holder.placardTs.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The fragment is added over the whole content area and put on the back
                        // stack, so back closes it.
                        getSupportFragmentManager()
                                .beginTransaction()
                                .setCustomAnimations(R.anim.slide_right_in, R.anim.slide_right_out, R.anim.slide_right_in, R.anim.slide_right_out)
                                .add(android.R.id.content, new PlacardFragment())
                                .addToBackStack(null)
                                .show(new PlacardFragment())
                                .commit();
                    }
                });
            }

        }

        @Override
        public PlacardItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PlacardItemHolder(LayoutInflater.from(mContext).inflate(R.layout.item_placard_layout, null));
        }

        @Override
        public int getItemCount() {
            return 1;
        }
    }

    static class ForumItemHolder extends RecyclerView.ViewHolder {

        private ImageView mClassifyImg;
        private ImageView mRankImg;
        private ImageView mEndImg;
        private ImageView mNewImg;

        public ForumItemHolder(View itemView) {
            super(itemView);

            mClassifyImg = (ImageView) itemView.findViewById(R.id.mClassifyImg);
            mRankImg = (ImageView) itemView.findViewById(R.id.mRankImg);
            mEndImg = (ImageView) itemView.findViewById(R.id.mEndImg);
            mNewImg = (ImageView) itemView.findViewById(R.id.mNewImg);
        }
    }

    /**
     * One-row shortcut bar; only the ranking shortcut leads anywhere, opening RankingFragment
     * through initFragment.
     */
    class ForumItemAdapter extends DelegateAdapter.Adapter<ForumItemHolder> implements View.OnClickListener {
        private Context mContext;
        private LayoutHelper mLayoutHelper;

        public ForumItemAdapter(Context context, LayoutHelper layoutHelper) {
            this.mContext = context;
            this.mLayoutHelper = layoutHelper;
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return mLayoutHelper;
        }

        @Override
        public void onBindViewHolder(ForumItemHolder holder, int position) {
            // Full width and wrap-content height are set on each bind.
            VirtualLayoutManager.LayoutParams layoutParams = new VirtualLayoutManager.LayoutParams(-1, -2);
            holder.itemView.setLayoutParams(layoutParams);
            holder.mClassifyImg.setOnClickListener(this);
            holder.mRankImg.setOnClickListener(this);
            holder.mEndImg.setOnClickListener(this);
            holder.mNewImg.setOnClickListener(this);
        }

        @Override
        public ForumItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ForumItemHolder(LayoutInflater.from(mContext).inflate(R.layout.item_forum_layout, null));
        }

        @Override
        public int getItemCount() {
            return 1;
        }

        @Override
        public void onClick(View v) {
            // The classify, finished and new images have empty cases, so tapping them does
            // nothing.
            switch (v.getId()) {
                case R.id.mClassifyImg:
                    break;
                case R.id.mRankImg:
                    initFragment(new RankingFragment());
                    break;
                case R.id.mEndImg:
                    break;
                case R.id.mNewImg:
                    break;
            }

        }
    }


    /**
     * Built only for view type 2 in EndItemAdapter.
     */
    static class BottomItemHolder extends RecyclerView.ViewHolder {
        private TextView mBottomItemTv;

        public BottomItemHolder(View itemView) {
            super(itemView);
            mBottomItemTv = (TextView) itemView.findViewById(R.id.mBottomItemTv);
        }
    }

    /**
     * 轮播adapter
     */
    class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // An effectively endless page count lets the carousel scroll either way; pages map
            // back to banners by modulo in instantiateItem.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(ChoicenessTypeActivity.this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Wraps the endless position to a real banner; e.g. with 3 banners position 301 shows
            // bannerList[1].
            int index = position % bannerList.size();
            final BannerEntity entity = bannerList.get(index);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickBanner(entity);
                }
            });
            GlideUtils.loadImageView(ChoicenessTypeActivity.this, entity.getPic(), imageView);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view added in instantiateItem so off-screen pages do not pile up.
            container.removeView((View) object);
        }
    }

    /**
     * 轮播图轮播
     */
    private static class ViewPagerHander extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // Moves the shared pager one page forward and reschedules itself every 4000 ms, so the
            // carousel runs until onDestroy removes the messages.
            int currentItem = bannerVp.getCurrentItem();
            currentItem++;
            // At the end of the endless range the page jumps back to the middle so scrolling can
            // continue.
            if (currentItem >= Integer.MAX_VALUE) {
                currentItem = Integer.MAX_VALUE / 2;
            }
            bannerVp.setCurrentItem(currentItem);
            sendEmptyMessageDelayed(0, 4000);
        }
    }
}
