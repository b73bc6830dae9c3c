/*
 * Builds the featured book-store page as one RecyclerView made of many small
 * DelegateAdapter.Adapter sections: banner, navigation buttons, title rows, grids, lists and
 * horizontal strips. Each section is appended to the shared adapters list and handed to
 * delegateAdapter, so sections appear in the order their data arrives. Online, initializeData
 * starts a chain of requests: each success case in onJSONObjectSuccess parses one response, writes
 * the raw JSON to a cache file, adds its rows and sends the next request. Offline, the same
 * loaders read those cache files in a fixed order instead. isChoicenessRefresh is true while a
 * full chain runs and gates pull-to-refresh; with isChangeRank and isChangeType it decides whether
 * a later ranking or type response adds a new row or refreshes the existing one. A static handler
 * auto-advances the top banner pager, and EventBus carries scroll-to-top requests in and
 * title-state events out.
 */
package com.aldevio.poisonnovelgirl.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.MyApp;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.activity.AuthorPersonActivity;
import com.aldevio.poisonnovelgirl.activity.BookLibraryActivity;
import com.aldevio.poisonnovelgirl.activity.ChoicenessIpActivity;
import com.aldevio.poisonnovelgirl.activity.ChoicenessPayActivity;
import com.aldevio.poisonnovelgirl.activity.CommentSquareActivity;
import com.aldevio.poisonnovelgirl.activity.FamousAuthorPageListActivity;
import com.aldevio.poisonnovelgirl.activity.FreeActivity;
import com.aldevio.poisonnovelgirl.activity.GameMoreActivity;
import com.aldevio.poisonnovelgirl.activity.GiveExplainActivity;
import com.aldevio.poisonnovelgirl.activity.ListPageActivity;
import com.aldevio.poisonnovelgirl.activity.LoginActivity;
import com.aldevio.poisonnovelgirl.activity.NovelDetailsActivity;
import com.aldevio.poisonnovelgirl.activity.ReaderPersonActivity;
import com.aldevio.poisonnovelgirl.activity.RechargeActivity;
import com.aldevio.poisonnovelgirl.activity.SmallCompileActivity;
import com.aldevio.poisonnovelgirl.callback.ITagCallBack;
import com.aldevio.poisonnovelgirl.http.ResultDataUtils;
import com.aldevio.poisonnovelgirl.model.EditorRecommendEntity;
import com.aldevio.poisonnovelgirl.model.FamousAuthorEntity;
import com.aldevio.poisonnovelgirl.model.FamousAuthorStoryEntity;
import com.aldevio.poisonnovelgirl.model.FamousAuthorsEntity;
import com.aldevio.poisonnovelgirl.model.FreeEntity;
import com.aldevio.poisonnovelgirl.model.HotStoryEntity;
import com.aldevio.poisonnovelgirl.model.MenuListEntity;
import com.aldevio.poisonnovelgirl.model.NoobEntity;
import com.aldevio.poisonnovelgirl.model.PersonalCommentsEntity;
import com.aldevio.poisonnovelgirl.model.RankEntity;
import com.aldevio.poisonnovelgirl.model.RankingColumnsEntity;
import com.aldevio.poisonnovelgirl.model.RecentReadRecommendEntity;
import com.aldevio.poisonnovelgirl.model.SearchParamsEntity;
import com.aldevio.poisonnovelgirl.model.StoryNovelEntity;
import com.aldevio.poisonnovelgirl.model.StoryVoEntity;
import com.aldevio.poisonnovelgirl.model.SubjectEntity;
import com.aldevio.poisonnovelgirl.model.SubjectListEntity;
import com.aldevio.poisonnovelgirl.model.TypeNEntity;
import com.aldevio.poisonnovelgirl.model.UsedClick;
import com.aldevio.poisonnovelgirl.model.UsedListEntity;
import com.aldevio.poisonnovelgirl.model.entity.BannerEntity;
import com.aldevio.poisonnovelgirl.model.match.GameEntity;
import com.aldevio.poisonnovelgirl.model.match.GameNovelEntity;
import com.aldevio.poisonnovelgirl.observer.EventChangeHotTitle;
import com.aldevio.poisonnovelgirl.observer.EventScrollToStartHotSub;
import com.aldevio.poisonnovelgirl.observer.EventToSelectedType;
import com.aldevio.poisonnovelgirl.state.LocalitionState;
import com.aldevio.poisonnovelgirl.state.TouristState;
import com.aldevio.poisonnovelgirl.util.AndroidUtils;
import com.aldevio.poisonnovelgirl.util.FileUtils;
import com.aldevio.poisonnovelgirl.util.FragmentUtils;
import com.aldevio.poisonnovelgirl.util.GlideUtils;
import com.aldevio.poisonnovelgirl.util.Logger;
import com.aldevio.poisonnovelgirl.util.NetUtils;
import com.aldevio.poisonnovelgirl.util.ParseUtils;
import com.aldevio.poisonnovelgirl.util.SensorsDataUtil;
import com.aldevio.poisonnovelgirl.util.SharedPreferencesUtils;
import com.aldevio.poisonnovelgirl.util.Toaster;
import com.aldevio.poisonnovelgirl.util.utils.TimerUtils;
import com.aldevio.poisonnovelgirl.view.HorzontalItemDecroation;
import com.aldevio.poisonnovelgirl.view.IBlurListener;
import com.aldevio.poisonnovelgirl.view.TagLayoutUtils;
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

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 精选
 */
public class ChoicenessBoutiqueFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Filled from the "currentIndex" argument in onCreate. Every EventChangeHotTitle this fragment
     * posts carries it, and an EventScrollToStartHotSub is acted on only when its index equals
     * this value, so several instances can share the bus without reacting to each other.
     */
    private int currentIndex; // 当前fragment的索引，用于列表回到顶部

    private RecyclerView recyclerView;
    private List<MenuListEntity> menuLists;
    /**
     * Replaced on every ranking-columns response. ColumeItemAdapter reads it directly on each
     * count and bind, and the selected flag of each column lives on these entries, so a column
     * click only flips flags here and notifies.
     */
    private ArrayList<RankingColumnsEntity> columnsList = new ArrayList<>();
    /**
     * RankLinearLayoutItemAdapter reads this field, not a copy, on every getItemCount and bind.
     * That is why getRankingData can swap in a new list and just call notifyDataSetChanged. It
     * starts as an empty list so the count is 0 before the first response.
     */
    private ArrayList<StoryNovelEntity> rankingList = new ArrayList<>(); // 排行榜小说集合
    /**
     * Its pull-down listener drives a full reload; addSubjectItem and onFail end the refresh
     * animation.
     */
    private SimpleRefreshLayout mSimpleRefreshLayout; // 刷新

    //数据源
    private List<DelegateAdapter.Adapter> adapters;
    /**
     * Replaced together with layoutManager and adapters on pull-to-refresh, so a reload starts
     * from an empty section list instead of appending after the old rows.
     */
    private DelegateAdapter delegateAdapter;
    private VirtualLayoutManager layoutManager;
    private GridLayoutHelper gridLayoutHelper;
    /**
     * Index of the ranking column last tapped in ColumeItemAdapter; the ranking title's more
     * button passes it to RankingFragment so that page opens on the same column.
     */
    private int firstSelectedIndex;
    /**
     * Countdown for the free section, started by TitleItemAdapter case 2. Null means none is
     * running: the title row starts one only when this is null, the finish callback sets it back
     * to null, and onRefresh cancels it before rebuilding.
     */
    private TimerUtils utils;
    /**
     * bannerList feeds the top banner row and BannerAdapter. centerBannerList is overwritten by
     * each center-banner load, but each CenterBannerLayoutItemAdapter keeps the list reference it
     * was given, so the first center banner is not lost when the second loads.
     */
    private ArrayList<BannerEntity> bannerList, centerBannerList;
    private TextView mNoobGoldTv, mGetNoobLastTimeTv;
    private ImageView mGetNoobImg;
    private RelativeLayout mNoobParentRl;

    // 广告配图
    private ArrayList<BannerEntity> placardList;

    /**
     * The host activity cast in onAttach; the cast fails at attach time if the activity does not
     * implement IBlurListener.
     */
    private IBlurListener listener;
    /**
     * Page number for subject requests. Value 1 means the first page: only then do getSubjectData
     * and getGameData cache the response and add a title row, and only later pages show the
     * all-loaded toast on an empty result. onRefresh resets it to 1.
     */
    private int pageNoStaggered = 1;
    /**
     * Page size sent with each subject request.
     */
    private int pageSize = 10;
    private int selectedColumnId;//选择的排行ID
    /**
     * Prefixed to the position and book name in the ranking row's click-tracking label.
     */
    private String selectRankColumnName;//选择的排行NAME
    /**
     * True while a full load chain is running. It starts true and is set back to false when the
     * subject response arrives, on an error code, on a failed request, when no ranking columns
     * come back, and after the offline cache load. onRefresh only starts a new chain while it is
     * false. getRankingData and getTypeData read it to decide between adding a fresh row, during a
     * chain, and notifying the row they already have.
     */
    private boolean isChoicenessRefresh = true;
    /**
     * Parsed section data. Each loader replaces its field before adding rows, and the adapters
     * built afterwards read from these fields.
     */
    private RankEntity editorEntity, mustReadEntity, newEntity, newPublishEntity, typeEntity, recommendIpEntity;
    private NoobEntity noobEntity;
    /**
     * These three params are computed once in onCreate and shared by every novel row of the
     * list-style adapters. A change to one of them changes every row that uses it, such as the
     * BELOW rule added to paramsShadow on each bind.
     */
    private RelativeLayout.LayoutParams paramsRylt;
    private RelativeLayout.LayoutParams paramsCover;
    private RelativeLayout.LayoutParams paramsShadow;
    /**
     * Fixed labels passed to SensorsDataUtil and used to build the source strings handed to
     * NovelDetailsActivity, for example "书城-精选-banner".
     */
    private String module = "书城";
    private String click_heading = "精选";
    private TimerUtils noobUtils;
    /**
     * True while the free section's countdown has not finished. TitleItemAdapter case 2 and
     * FreeItemAdapter collapse their rows to zero size when it turns false. onRefresh sets it back
     * to true.
     */
    private boolean isFreeItemVisible = true;
    /**
     * Read from the "typeNFemaleEntity" argument in onCreate.
     */
    private TypeNEntity typeNEntity, typeNFemaleEntity;
    /**
     * Sent as the channel parameter by most requests and passed on to the list pages the more
     * buttons open. requestRankingColumnsData maps it to channel 1 when it is "1" and to 2
     * otherwise.
     */
    private String lastReadChannel = "2";
    /**
     * After the user picks another ranking column or type tab, the response must only refresh that
     * row. These flags stop onJSONObjectSuccess from sending the next chain request again:
     * subjects after ranking, center banner one after type. Both are cleared on refresh.
     */
    private boolean isChangeRank, isChangeType;//改变了排行数据，分类数据

    private EditorRecommendEntity editorRecommendEntity;//小编推荐
    private ArrayList<UsedListEntity> usedListEntity;//常用分类
    private RecentReadRecommendEntity recentReadRecommendEntities;//最近阅读推荐
    private SubjectEntity subjectEntity;//专题
    private FamousAuthorsEntity famousAuthorsEntity;//名家
    private FreeEntity freeEntity;//限免
    private PersonalCommentsEntity personalCommentLists;//个人评论
    private GameEntity gameEntity;//活动

    // 轮播图
    private static ViewPager bannerVp;

    /**
     * Created in getBannerData only when at least one banner was parsed; BannerItemAdapter
     * attaches it to the pager.
     */
    private BannerAdapter adapter;
    /**
     * Kept so the countdown's finish callback can re-bind the free grid and collapse its items.
     */
    private FreeItemAdapter freeAdapter;
    /**
     * Non-null once a ranking row exists. getRankingData uses it to choose between adding a row
     * and notifying the existing one.
     */
    private RankLinearLayoutItemAdapter rankAdapter;
    private SubjectLinearLayoutItemAdapter subjectAdapter;
    /**
     * Kept so a type-tab switch can refresh the list rows in place through notifyDataSetChanged.
     */
    private TypeLinearLayoutItemAdapter typeAdapter;
    /**
     * Delay before the first auto-advance only; ViewPagerHander re-queues itself with its own 7000
     * ms delay.
     */
    private final static int BANNER_TIME = 7000; // 轮播时间
    /**
     * HORIZONTAL_ values equal the numbers passed to setHorzontalItemType: 1 for the paid strip
     * and 2 for the subject strip.
     */
    private static final int HORIZONTAL_STAR_RECOMMEND = 1;
    private static final int TITLE_RECOMMEND = 7;
    /**
     * The TITLE_ values equal the type numbers passed as literals to addTitleItem and switched on
     * in TitleItemAdapter.onBindViewHolder, so each one names which more button a title row gets.
     */
    private static final int TITLE_FREE = 2;             // 限时免费
    private static final int TITLE_USED_LIST = 11;       //常用分类
    /**
     * Equal to the view types UsedLinearLayoutItemAdapter returns: 0 for its own title row and 1
     * for a book row.
     */
    private static final int TITLE = 0;                  //选择类型横向列表title
    private static final int ITEM = 1;                   //选择类型横向列表item
    private static final int HORIZONTAL_SUBJECT = 2;     //本站主题列表
    private static final int TITLE_SUBJECT = 12;         //本站主题标题
    private static final int OTHERITEM = 3;
    private static final int TITLE_COMMENT = 8;          //看看评论
    private static final int TITLE_NEW_PUBLISH = 9;      //近期出版title
    private static final int TITLE_MUSTREAD = 1;         // 必读
    private static final int TITLE_SMALL_EDITOR = 4;     //  编辑新书推荐
    private static final int TITLE_NEW = 3;     //   新书
    private static final int TITLE_RANK = 5;             // 排行title
    private static final int TITLE_FAMOUS = 6;          // 名家作者title
    private static final int TITLE_RECENT_READ = 10;     //最近阅读title
    private static final int TITLE_EDITOR_RECOMMEND = 0;      //小编推荐
    private static final int TITLE_TYPE = 13;      //推荐类型
    private static final int TITLE_Game = 14;      //推荐活动

    @ Override
    public void onAttach(Context context) {
        super.onAttach(context);
        listener = (IBlurListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registers for EventBus here and unregisters in onDestroyView. The row size math is done
        // once, because every list row reuses the same params objects.
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        currentIndex = getArguments() != null ? getArguments().getInt("currentIndex") : 0;
        typeNFemaleEntity = (TypeNEntity) (getArguments() != null ? getArguments().getSerializable("typeNFemaleEntity") : null);
        // Three covers share the screen width minus 82dp. For example, with MyApp.width 1080 and 3
        // px per dp: (1080 - 246) / 3 = 278.
        int width = (MyApp.width - AndroidUtils.dp2px(activity, 82)) / 3;
        // Keeps the 92:120 cover shape by scaling the 120dp height by width / 92dp. With the
        // numbers above: 360 * 278 / 276 = 362 in integer math.
        int height = AndroidUtils.dp2px(activity, 120) * width / AndroidUtils.dp2px(activity, 92);
        // The row is the full width and 20dp taller than the cover, with a 20dp bottom margin; in
        // the example 362 + 60 = 422 px high.
        paramsRylt = new RelativeLayout.LayoutParams(MyApp.width, height + AndroidUtils.dp2px(activity, 20));
        paramsRylt.bottomMargin = AndroidUtils.dp2px(activity, 20);
        paramsCover = new RelativeLayout.LayoutParams(width, height);
        // The shadow strip is as wide as the cover and 10dp high; each bind adds a rule placing it
        // below mCoverRlyt.
        paramsShadow = new RelativeLayout.LayoutParams(width, AndroidUtils.dp2px(activity, 10));
    }

    @Override
    protected void initializeView() {
        // These noob views are looked up here before the list is set up.
        mNoobParentRl = (RelativeLayout) findViewById(R.id.rl_noob_parent);
        mGetNoobImg = (ImageView) findViewById(R.id.img_get_noob);
        mNoobGoldTv = (TextView) findViewById(R.id.tv_get_noob_gold);
        mGetNoobLastTimeTv = (TextView) findViewById(R.id.tv_get_noob_lasttime);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        layoutManager = new VirtualLayoutManager(getActivity());
        // The layout manager must be set before the DelegateAdapter built on it is attached;
        // onRefresh repeats the same order with fresh objects.
        recyclerView.setLayoutManager(layoutManager);
        delegateAdapter = new DelegateAdapter(layoutManager, false);
        adapters = new LinkedList<>();
        recyclerView.setAdapter(delegateAdapter);

        mSimpleRefreshLayout = (SimpleRefreshLayout) findViewById(R.id.srv_morelist_refresh);
        // Only pull-down refresh is on; pull-up is switched off, so more pages are fetched through
        // onLoadMore only when the layout calls it.
        mSimpleRefreshLayout.setScrollEnable(true);
        mSimpleRefreshLayout.setPullDownEnable(true);
        mSimpleRefreshLayout.setPullUpEnable(false);
        mSimpleRefreshLayout.setHeaderView(new SimpleRefreshView(activity));
        mSimpleRefreshLayout.setFooterView(new SimpleLoadView(activity));
        mSimpleRefreshLayout.setOnSimpleRefreshListener(new SimpleRefreshLayout.OnSimpleRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh starts only with a network connection and when no chain is running.
                // Otherwise the indicator is just closed, so a second pull cannot start a second
                // chain that adds duplicate sections.
                if (NetUtils.isConnected(activity) && !isChoicenessRefresh) {
                    if (utils != null) {
                        // The running countdown is cancelled and dropped so the rebuilt free title
                        // row can start its own.
                        utils.cancelTimer();
                    }
                    utils = null;
                    // All paging and selection state is reset to what a first load expects: first
                    // subject page, free rows shown, and no rank or type switch pending.
                    isFreeItemVisible = true;
                    isChoicenessRefresh = true;
                    isChangeRank = false;
                    isChangeType = false;
                    pageNoStaggered = 1;
                    // New section list, layout manager and DelegateAdapter replace the old ones
                    // together. Every section is then rebuilt from the banner response onward.
                    adapters = new LinkedList<>();
                    layoutManager = new VirtualLayoutManager(getActivity());
                    recyclerView.setLayoutManager(layoutManager);
                    delegateAdapter = new DelegateAdapter(layoutManager, false);
                    recyclerView.setAdapter(delegateAdapter);
                    // Restarts the request chain; its first response lands in case 1 of
                    // onJSONObjectSuccess.
                    requestBannerData();
                } else {
                    // Completing through post runs it on a later pass of the main thread rather
                    // than inside the refresh callback itself.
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
                //到底了，加载更多专题数据
                if (NetUtils.isConnected(activity) && adapters.indexOf(subjectAdapter) != -1) {
                    if (subjectAdapter != null) {
                        // The page number is raised before the request, and getSubjectData treats
                        // any value above 1 as a later page.
                        pageNoStaggered += 1;
                        requestSubjectData();
                    }
                } else {
                    mSimpleRefreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            mSimpleRefreshLayout.onLoadMoreComplete();
                        }
                    });
                }
            }
        });

        //根据RecyclerView的第一个条目是不是可见 来判断currentIndex对应的fragment是不是可见
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //处于正在拖拽的状态
                if (layoutManager.findFirstVisibleItemPosition() == 0 && newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    EventBus.getDefault().post(new EventChangeHotTitle(currentIndex, true));
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Scrolling back up by more than 1 px with the first row visible, or by more than
                // 80 px anywhere, posts true; scrolling down by more than 50 px posts false. For
                // example, dy = 60 posts false, and dy = -30 away from the top posts nothing.
                if (layoutManager.findFirstVisibleItemPosition() == 0 && dy < -1) {
                    EventBus.getDefault().post(new EventChangeHotTitle(currentIndex, true));
                } else if (dy > 50) {
                    EventBus.getDefault().post(new EventChangeHotTitle(currentIndex, false));
                } else if (dy < -80) {
                    EventBus.getDefault().post(new EventChangeHotTitle(currentIndex, true));
                }
            }
        });
    }

    @ Override
    protected void initializeData() {
        // Without a network connection the page is built only from cache files written by earlier
        // online loads. A loader whose cache file is empty adds nothing.
        if (!NetUtils.isConnected(activity)) {
            // Cache order: banner, paid picks, type list, center banner one, completed picks,
            // free, weekly picks, center banner two, subjects, contest works. Ranking rows are not
            // built offline.
            getBannerData(null, true);
            getEditorData(null, true);
            getTypeData("现言", null, true);
            getCenterBannerData(null, true, 5, 1);
            getNewData(null, true);
            getFreeData(null, true);
            getRecentReadData(null, true);
            getCenterBannerData(null, true, 9, 2);
            getSubjectData(null, true);
            getGameData(null, true);
            // No chain runs offline, so the flag is cleared right away to let pull-to-refresh
            // start an online load.
            isChoicenessRefresh = false;
        } else {
            // Starts the online chain; every later section is requested from the previous
            // response's case in onJSONObjectSuccess.
            requestBannerData();
        }
    }

    @ Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventBus(EventScrollToStartHotSub subToStart) {
        // Only the instance whose index matches scrolls. The null check covers events that arrive
        // before initializeView has found the list.
        if (subToStart.currentIndex == currentIndex) {
            if (recyclerView != null) {
                recyclerView.scrollToPosition(0);
            }
        }
    }

    public static ChoicenessBoutiqueFragment newInstance(TypeNEntity typeNFemaleEntity, int currentFragment) {
        // Puts both values into the arguments bundle under the keys onCreate reads back.
        ChoicenessBoutiqueFragment boutiqueFragment = new ChoicenessBoutiqueFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("currentIndex", currentFragment);
        bundle.putSerializable("typeNFemaleEntity", typeNFemaleEntity);
        boutiqueFragment.setArguments(bundle);
        return boutiqueFragment;
    }

    //横幅
    private ViewPagerHander handlerViewPager;

    /**
     * Advances the top banner pager by one page per message and queues the next message 7000 ms
     * later, so one message keeps the rotation running until its messages are removed in
     * onDestroyView.
     */
    private static class ViewPagerHander extends Handler {
        @ Override
        public void handleMessage(Message msg) {
            // If the next page would reach Integer.MAX_VALUE, the count BannerAdapter reports, it
            // jumps to the middle of the range instead.
            int nextItem = bannerVp.getCurrentItem() + 1;
            if (nextItem >= Integer.MAX_VALUE) {
                nextItem = Integer.MAX_VALUE / 2;
            }
            bannerVp.setCurrentItem(nextItem);
            this.sendEmptyMessageDelayed(0, 7000);
        }
    }

    /**
     * Only the first call does anything: once handlerViewPager exists, later binds do not queue a
     * second message chain, so the pager advances at a single rate.
     */
    private void sendMsg() {
        if (handlerViewPager == null) {
            handlerViewPager = new ViewPagerHander();
            if (!handlerViewPager.hasMessages(0)) {
                handlerViewPager.sendEmptyMessageDelayed(0, BANNER_TIME);
            }
        }
    }

    /**
     * 请求广告数据
     */
    public void requestBannerData() {
        // First request of the chain; its request code 1 is handled by case 1 of
        // onJSONObjectSuccess.
        RequestParams requestParams = new RequestParams();
        requestParams.put("columnId", "8230"); // 设置必取值 columnId
        getData(1, "https://api.novel.example/m1/banner/list", requestParams);
    }

    private void clickBanner(int position, BannerEntity entity) {
        // A missing banner name becomes an empty string for the pages opened and for the tracking
        // label.
        String entityName = TextUtils.isEmpty(entity.getBannerName()) ? "" : entity.getBannerName();

        // The target type selects what the banner opens; unlisted types open nothing but are still
        // tracked below.
        switch (entity.getTargetType()) {
            case 0:
                // A web page is opened only for a user who is logged in and not a tourist.
                // Otherwise the login screen opens instead.
                boolean isOutLogin = (boolean) SharedPreferencesUtils.getParam(activity, "IS_OUT_LOGIN", false);
                if (!isOutLogin && !(LocalitionState.getInstance().getmState() instanceof TouristState)) {
                    GiveExplainActivity.newInstance(activity, entity.getLinkUrl(), entityName);
                } else {
                    Intent intent = new Intent(activity, LoginActivity.class);
                    activity.startActivity(intent);
                }
                break;
            case 1:
                // Opens the book whose id is the banner's target id, with the source label
                // "书城-精选-banner".
                NovelDetailsActivity.newInstance(activity, entity.getTargetId() + "", "书城-" + click_heading + "-banner");
                break;
            case 2:
                // Opens a subject page only for a positive target id. The fragment is added over
                // android.R.id.content after FragmentUtils.hideFragment and can be popped with
                // back.
                if (!TextUtils.isEmpty(entity.getTargetId() + "") && entity.getTargetId() > 0) {
                    SubJectFragment subFragment = SubJectFragment.newInstance(entity.getTargetId() + "", entityName);
                    FragmentUtils.hideFragment(activity.getSupportFragmentManager()).add(android.R.id.content, subFragment).addToBackStack(null).commit();
                }
                break;
            case 6:
                RechargeActivity.newInstance(activity, "充值", "书城-" + click_heading + "-banner");
                break;
            case 11://完本专区
                BookLibraryActivity.newIntance(activity, "完本专区", "", "", "完本", "");
                break;
            case 12://新书专区
                BookLibraryActivity.newIntance(activity, "新书专区", "", "", "连载", "");
                break;
            // Types 13 and 14 open nothing here; they post EventToSelectedType with 1 or 2 for
            // whoever listens on the bus.
            case 13:
                EventBus.getDefault().post(new EventToSelectedType(1));
                break;
            case 14:
                EventBus.getDefault().post(new EventToSelectedType(2));
                break;
            // 意见反馈
            case 19:
                // 判断用户是否登录
                boolean isOutLogin1 = (boolean) SharedPreferencesUtils.getParam(activity, "IS_OUT_LOGIN", false);
                // 如果没有登录 打开登录界面
                if (isOutLogin1) {
                    // Uses the fragment's own startActivity, while case 0 goes through the
                    // activity.
                    Intent intent = new Intent(activity, LoginActivity.class);
                    startActivity(intent);
                } else {
                    // The feedback page is added over the content view with slide animations and a
                    // back-stack entry.
                    AdviseFragment adviseFragment = new AdviseFragment();
                    activity.getSupportFragmentManager()
                            .beginTransaction()
                            .setCustomAnimations(R.anim.slide_right_in, R.anim.slide_right_out, R.anim.slide_right_in, R.anim.slide_right_out)
                            .add(android.R.id.content, adviseFragment)
                            .addToBackStack(null)
                            .show(adviseFragment)
                            .commit();
                }
                break;
            default:
                break;
        }
        // Position is the banner slot, not the page index: 0 for the top pager, 1 and 2 for the
        // two center banners. Each slot is tracked under its own label.
        switch (position) {
            case 0:
                SensorsDataUtil.trackBannerAndListPage("书城", click_heading, "上Banner", entityName, 0);
                break;
            case 1:
                SensorsDataUtil.trackBannerAndListPage("书城", click_heading, "中Banner", entityName, 0);
                break;
            case 2:
                SensorsDataUtil.trackBannerAndListPage("书城", click_heading, "中2Banner", entityName, 0);
                break;
        }
    }

    //布局区
    private boolean isHaveCenterBannerOne, isHaveCenterBannerTwo;

    /**
     * Adds the given fragment over android.R.id.content with slide animations and a back-stack
     * entry; the ranking more button and the ranking nav button use it.
     */
    private void initFragment(Fragment targetFragment) {
        activity.getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.slide_right_in, R.anim.slide_right_out, R.anim.slide_right_in, R.anim.slide_right_out)
                .add(android.R.id.content, targetFragment)
                .addToBackStack(null)
                .show(targetFragment)
                .commit();
    }

    private void getBannerData(JSONObject res, boolean isCache) {
        // Cached path: an empty cache file ends the method before anything is added, so neither
        // the banner row nor the navigation row appears.
        if (isCache){
            String data=FileUtils.readFileData(FileUtils.getChoicenessCacheFile("boutique_banner").getAbsolutePath());
            if (TextUtils.isEmpty(data)){
                return;
            }
            bannerList = ParseUtils.getBanner(data);
        }else {
            // Online path: the array part of the response is parsed and then written to the cache
            // file that the offline path reads.
            String arrayData = ResultDataUtils.getArrayData(res);
            bannerList = ParseUtils.getBanner(arrayData);
            FileUtils.writeTextFile(FileUtils.getChoicenessCacheFile("boutique_banner"),arrayData.toString());
        }

        // The banner row is added only when at least one banner was parsed. The navigation row
        // always follows.
        if (bannerList != null && bannerList.size() > 0) {
            adapter = new BannerAdapter();
            addBannerItem();
        }
        addForumItem();
    }

    private void addBannerItem() {
        // Appends one banner row and passes the grown list to delegateAdapter again.
        BannerItemAdapter bannerItem = new BannerItemAdapter(activity, new LinearLayoutHelper());
        adapters.add(bannerItem);
        delegateAdapter.setAdapters(adapters);
    }

    private void addForumItem() {
        // Appends the row of navigation buttons.
        ForumItemAdapter forumItem = new ForumItemAdapter(activity, new LinearLayoutHelper());
        adapters.add(forumItem);
        delegateAdapter.setAdapters(adapters);
    }

    private void requestPlacardData() {
        // Request code 2 with a fixed column id.
        RequestParams params = new RequestParams();
        params.put("columnId", "9100");
        getData(2, "https://api.bookshelf.example/m1/banner/list", params);
    }


    private void getPlacardData(JSONObject res, boolean isCache) {

        // Same cache-or-response pattern as the banner loader. The placard row is added whenever
        // the cache was non-empty or a response was handled.
        if (isCache){
            String data=FileUtils.readFileData(FileUtils.getChoicenessCacheFile("boutique_placard").getAbsolutePath());
            if (TextUtils.isEmpty(data)){
                return;
            }
            placardList=ParseUtils.getBanner(data);
        }else {
            String arrayData = ResultDataUtils.getArrayData(res);
            placardList = ParseUtils.getBanner(arrayData);
            FileUtils.writeTextFile(FileUtils.getChoicenessCacheFile("boutique_placard"),arrayData.toString());
        }
            addPlacardItem();

    }

    private void addPlacardItem() {
        // Appends the scrolling notice row.
        PlacardItemAdapter placardItem = new PlacardItemAdapter(activity, new LinearLayoutHelper());
        adapters.add(placardItem);
        delegateAdapter.setAdapters(adapters);
    }

    private void requestEditorData() {
        // Asks for the first 8 paid picks; the horizontal strip shows at most 8. Request code 3
        // continues the chain in case 3.
        RequestParams params = new RequestParams();
        params.put("columnId", "8239");
        params.put("pageNo", 1);
        params.put("pageSize", 8);
        postData(3, "https://api.bookshelf.example/m1/recommend/listpageNew", params);
    }

    private void getEditorData(JSONObject res, boolean isCache) {
        // Cached or online, the parsed RankEntity replaces editorEntity. Rows are added only when
        // its list is non-empty: a title row of type 0, falling back to a fixed title, followed by
        // the horizontal strip.
        if (isCache){
            String data=FileUtils.readFileData(FileUtils.getChoicenessCacheFile("boutique_Editordata").getAbsolutePath());
            if (TextUtils.isEmpty(data)){
                return;
            }
            editorEntity = ParseUtils.getPerson(data, RankEntity.class);
        }else {
            String obj = ResultDataUtils.getData(res);
            editorEntity = ParseUtils.getPerson(obj, RankEntity.class);
            FileUtils.writeTextFile(FileUtils.getChoicenessCacheFile("boutique_Editordata"),obj.toString());
        }

        if (editorEntity != null && editorEntity.getList() != null && editorEntity.getList().size() > 0) {
            if (!TextUtils.isEmpty(editorEntity.getTitle())) {
                addTitleItem(editorEntity.getTitle(), 0);
            }else {
                addTitleItem("付费精品", 0);
            }
            addEditorItem();

        }
    }

    private void addEditorItem() {
        // Type 1 makes the strip's inner adapter read editorEntity, so editorEntity must be set
        // before this row is bound.
        LinearLayoutHelper helper = new LinearLayoutHelper();
        HorzontalItemAdapter horzontalItem = new HorzontalItemAdapter(activity, helper);
        horzontalItem.setHorzontalItemType(1);
        adapters.add(horzontalItem);
        delegateAdapter.setAdapters(adapters);
    }

    private void reuqestMustReadData() {
        // Asks for 6 must-read books in the reader's channel under request code 4.
        RequestParams params = new RequestParams();
        params.put("columnId", "8231");
        params.put("channel",  lastReadChannel);
        params.put("pageNo", 1);
        params.put("pageSize", 6);
        postData(4, "https://api.bookshelf.example/m1/recommend/listpageNew", params);

    }

    private void getMustReadData(JSONObject res, boolean isCache) {
        // Adds a type 1 title row and a grid capped at 6 books, which is two rows of three, when
        // the list is non-empty.
        if (isCache){
            String data=FileUtils.readFileData(FileUtils.getChoicenessCacheFile("boutique_mustread_data").getAbsolutePath());
            if (TextUtils.isEmpty(data)){
                return;
            }
            mustReadEntity = ParseUtils.getPerson(data, RankEntity.class);
        }else {
            String obj = ResultDataUtils.getData(res);
            mustReadEntity = ParseUtils.getPerson(obj, RankEntity.class);
            FileUtils.writeTextFile(FileUtils.getChoicenessCacheFile("boutique_mustread_data"),obj.toString());
        }

        if (mustReadEntity != null && mustReadEntity.getList() != null && mustReadEntity.getList().size() > 0) {
            if (!TextUtils.isEmpty(mustReadEntity.getTitle())) {
                addTitleItem(mustReadEntity.getTitle(), 1);
            }else {
                addTitleItem("本期必读", 1);
            }

            addGridItem(mustReadEntity, 6);
        }
    }

    private void addTitleItem(String title, int type) {
        // Each title row is its own one-item section. The type number picks its more button in
        // TitleItemAdapter.
        LinearLayoutHelper helper = new LinearLayoutHelper();
        TitleItemAdapter titleItem = new TitleItemAdapter(activity, helper, title, type);
        adapters.add(titleItem);
        delegateAdapter.setAdapters(adapters);
    }

    private void addGridItem(RankEntity entity, int spanCount) {
        // Columns are fixed at 3; spanCount is only the cap on how many books GridItemAdapter
        // shows. A cap of 6 gives two rows, a cap of 3 gives one.
        GridLayoutHelper helper = new GridLayoutHelper(3);
        helper.setAutoExpand(false);
        // 21dp side margins and a 21dp gap between columns; the free and used-list grids use the
        // same spacing.
        helper.setMargin(AndroidUtils.dp2px(activity, 21), 0, AndroidUtils.dp2px(activity, 21), 0);
        helper.setHGap(AndroidUtils.dp2px(activity, 21));
        GridItemAdapter gridItem = new GridItemAdapter(activity, helper, entity,spanCount);

        adapters.add(gridItem);
        delegateAdapter.setAdapters(adapters);
    }

    private void requestFreeData() {
        // Request code 7 with channel 7 and the reader's channel sent as sb.
        RequestParams params = new RequestParams();
        params.put("channel",  "7");
        params.put("sb", lastReadChannel);
        getData(7, "https://api.bookshelf.example/m1/limitfree/list", params);
    }
    private void getFreeData(JSONObject res, boolean isCache) {
        // Adds a type 2 title row, which carries the countdown, and the free grid only when the
        // story list is non-empty.
        if (isCache){
            String data=FileUtils.readFileData(FileUtils.getChoicenessCacheFile("boutique_free").getAbsolutePath());
            if (TextUtils.isEmpty(data)){
               return;
            }
            freeEntity = ParseUtils.getPerson(data, FreeEntity.class);
        }else{
            String obj = ResultDataUtils.getData(res);
            freeEntity = ParseUtils.getPerson(obj, FreeEntity.class);
            FileUtils.writeTextFile(FileUtils.getChoicenessCacheFile("boutique_free"),obj.toString());
        }

        if (freeEntity != null && freeEntity.getStory() != null && freeEntity.getStory().size() > 0) {
            if (!TextUtils.isEmpty(freeEntity.getTitle())) {
                addTitleItem(freeEntity.getTitle(), 2);
            }else {
                addTitleItem("限时免费", 2);
            }

            addFreeItem();
        }
    }

    private void addFreeItem() {
        // Same 3-column grid as addGridItem. The adapter is kept in freeAdapter so the countdown's
        // finish callback can collapse its items.
        GridLayoutHelper helper = new GridLayoutHelper(3);
        helper.setAutoExpand(false);
        helper.setMargin(AndroidUtils.dp2px(activity, 21), 0, AndroidUtils.dp2px(activity, 21), 0);
        helper.setHGap(AndroidUtils.dp2px(activity, 21));
        freeAdapter =new FreeItemAdapter(activity, helper, freeEntity);

        adapters.add(freeAdapter);
        delegateAdapter.setAdapters(adapters);
    }

    private void requestNewData() {
        // Asks for 3 books under request code 6; the list adapter shows at most 3.
        RequestParams params = new RequestParams();
        params.put("columnId", "8232");
        params.put("channel",  lastReadChannel);
        params.put("pageNo", 1);
        params.put("pageSize", 3);
        postData(6, "https://api.bookshelf.example/m1/recommend/listpageNew", params);
    }

    private void getNewData(JSONObject res, boolean isCache) {

        // Set to a fresh empty entity first, so an empty cache file leaves an empty entity here
        // instead of data from an earlier load.
        newEntity=new RankEntity();
        if (isCache){
            String data=FileUtils.readFileData(FileUtils.getChoicenessCacheFile("boutique_new").getAbsolutePath());
            if (TextUtils.isEmpty(data)){
                return;
            }
            newEntity = ParseUtils.getPerson(data, RankEntity.class);
        }else {
            String obj = ResultDataUtils.getData(res);
            newEntity = ParseUtils.getPerson(obj, RankEntity.class);
            FileUtils.writeTextFile(FileUtils.getChoicenessCacheFile("boutique_new"),obj.toString());
        }

        // The list row is added only when books came back, under a type 3 title row, whose divider
        // line depends on whether center banner one loaded.
        if (newEntity != null && newEntity.getList() != null && newEntity.getList().size() > 0) {
            if (!TextUtils.isEmpty(newEntity.getTitle())) {
                addTitleItem(newEntity.getTitle(), 3);
            }else {
                addTitleItem("完本热荐", 3);
            }

            addNewLinearLayoutItem();
        }

    }

    private void addNewLinearLayoutItem() {
        // NewLinearLayoutItemAdapter copies newEntity and its list when it is constructed, so this
        // must run after newEntity is set.
        LinearLayoutHelper helper = new LinearLayoutHelper();
        NewLinearLayoutItemAdapter newLinearItem = new NewLinearLayoutItemAdapter(activity, helper);

        adapters.add(newLinearItem);
        delegateAdapter.setAdapters(adapters);
    }

    private void requestEditorRecommendData() {
        // Request code 8 with no parameters.
        getData(8, "https://api.bookshelf.example/m1/recommend/smallCompile", null);
    }

    private void getEditorRecommendData(JSONObject res, boolean isCache) {
        if (isCache){
            String data=FileUtils.readFileData(FileUtils.getChoicenessCacheFile("boutique_editor_recommend").getAbsolutePath());
            if (TextUtils.isEmpty(data)){
                return;
            }
            editorRecommendEntity = ParseUtils.getPerson(data, EditorRecommendEntity.class);
        }else {
            String obj = ResultDataUtils.getData(res);
            editorRecommendEntity = ParseUtils.getPerson(obj, EditorRecommendEntity.class);
            FileUtils.writeTextFile(FileUtils.getChoicenessCacheFile("boutique_editor_recommend"),obj.toString());
        }

        // Unlike the other loaders, only a null check guards this section; the recommend row shows
        // a single entry.
        if (editorRecommendEntity != null) {
            if (!TextUtils.isEmpty(editorRecommendEntity.getTitle())) {
                addTitleItem(editorRecommendEntity.getTitle(), 4);
            }else {
                addTitleItem("小编推荐", 4);
            }

            addEditerRecommendLinearLayoutItem();
        }
    }

    private void addEditerRecommendLinearLayoutItem() {
        // The adapter copies editorRecommendEntity when it is constructed.
        LinearLayoutHelper helper = new LinearLayoutHelper();
        EditerRecommendLinearLayoutItemAdapter editerItem = new EditerRecommendLinearLayoutItemAdapter(activity, helper);

        adapters.add(editerItem);
        delegateAdapter.setAdapters(adapters);
    }

    private void requestRankingColumnsData() {
        RequestParams params = new RequestParams();
        // Only channel "1" is sent as 1; every other channel value is sent as 2.
        if (lastReadChannel.equals("1")){
            params.put("channel", 1);
        }else {
            params.put("channel", 2);
        }
        // Request code 10; the response goes to getColumsData in case 10.
        getData(10, "https://api.bookshelf.example/m1/ranking/newColumns", params);
    }

    private void getColumsData(JSONObject res, boolean isCache) {
            // Always parses the response; isCache is not read, and initializeData never calls this
            // method offline.
            String array = ResultDataUtils.getArrayData(res);
            columnsList = ParseUtils.getRankingColumnsEntity(array);
        if (columnsList != null && columnsList.size() > 0) {
            // use the key of the first column's default search parameter
            int key=0;
            for (int i=0;i<columnsList.get(0).getSearchParams().size();i++) {
                SearchParamsEntity paramsEntity = (SearchParamsEntity) columnsList.get(0).getSearchParams().get(i);
                if(paramsEntity.isDefault()){
                    key=paramsEntity.getKey();
                }
            }


            // Column 0 starts selected: its id and name become the current ranking column before
            // the request goes out.
            selectedColumnId = columnsList.get(0).getColumnId();
            selectRankColumnName = columnsList.get(0).getName();

            // The ranking row itself is added only when this response is handled, in
            // getRankingData; this method adds the title and column rows.
            requestRankingData(key);
            columnsList.get(0).setSelected(true);

            // The ranking title row is type 5, which gives it the more button that opens
            // RankingFragment.
            addTitleItem("星云榜", 5);
            addColumsItem();

        } else {
            // Without columns no ranking request is sent, so the chain stops here and the flag is
            // cleared to allow pull-to-refresh.
            isChoicenessRefresh = false;
        }
    }

    private void addColumsItem() {

        // At most 5 columns share the row. For example, 3 columns give 3 spans, and 7 columns give
        // 5 spans, with ColumeItemAdapter showing only the first 5.
        GridLayoutHelper helper = new GridLayoutHelper(columnsList.size()<=5?columnsList.size():5);
        helper.setAutoExpand(false);
        helper.setMargin(AndroidUtils.dp2px(activity, 21), 0, AndroidUtils.dp2px(activity, 21), 0);
        ColumeItemAdapter columeItem = new ColumeItemAdapter(activity, helper);

        adapters.add(columeItem);
        delegateAdapter.setAdapters(adapters);
    }

    private void requestRankingData(int key) {
        // Request code 11 with the selected column id, page 1 and the search key; the response is
        // handled by case 11.
        RequestParams params = new RequestParams();
        params.put("columnId", selectedColumnId);
        params.put("pageNo", 1);
        params.put("key", key);

        getData(11, "https://api.bookshelf.example/m1/ranking/page", params);
    }

    /**
     * Like the column data, this always reads res and ignores isCache. rankingList is replaced
     * even when the new list is null or empty. In that case no row is added, and an existing row
     * is refreshed to show nothing.
     */
    private void getRankingData(JSONObject res, boolean isCache) {
        String obj = ResultDataUtils.getData(res);
        RankEntity entity = ParseUtils.getPerson(obj, RankEntity.class);
        if (entity != null) {
            rankingList = entity.getList();
            if (rankingList != null && rankingList.size() > 0) {
                // During a full chain a new row is always added, even if an older rankAdapter
                // exists from before a refresh. Afterwards, when a column tap reloads the data,
                // the existing row is only notified.
                if (rankAdapter!=null){
                    if (isChoicenessRefresh){
                        addRankItem();
                    }else {
                        rankAdapter.notifyDataSetChanged();
                    }
                }else {
                    addRankItem();
                }
            } else if (rankAdapter != null && !isChoicenessRefresh) {
                rankingList = new ArrayList<>();
                rankAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Creates a fresh ranking list row and keeps it in rankAdapter for later refreshes.
     */
    private void addRankItem() {
        LinearLayoutHelper helper = new LinearLayoutHelper();
        rankAdapter = new RankLinearLayoutItemAdapter(activity, helper);

        adapters.add(rankAdapter);
        delegateAdapter.setAdapters(adapters);
    }

    private void requestFamousAuthorData() {
        RequestParams params = new RequestParams();

        // Asks for 3 authors in the reader's channel.
        params.put("channel", lastReadChannel);
        params.put("pageNo", 1);
        params.put("pageSize", 3);
        getData(11, "https://api.bookshelf.example/m1/author/famousAuthorPageList", params);
    }
    private void getFamousAuthorData(JSONObject res, boolean isCache) {
        // Adds a type 6 title row and the author row when at least one author came back; the
        // author row shows only the first author.
        if (isCache){
            String data=FileUtils.readFileData(FileUtils.getChoicenessCacheFile("boutique_famous_data").getAbsolutePath());
            if (TextUtils.isEmpty(data)){
                return;
            }
            famousAuthorsEntity = ParseUtils.getPerson(data, FamousAuthorsEntity.class);
        }else {
            String obj = ResultDataUtils.getData(res);
            famousAuthorsEntity = ParseUtils.getPerson(obj, FamousAuthorsEntity.class);
            FileUtils.writeTextFile(FileUtils.getChoicenessCacheFile("boutique_famous_data"),obj.toString());
        }
        if (famousAuthorsEntity != null && famousAuthorsEntity.getList() != null && famousAuthorsEntity.getList().size() > 0) {
            if (!TextUtils.isEmpty(famousAuthorsEntity.getTitle())) {
                addTitleItem(famousAuthorsEntity.getTitle(), 6);
            }else {
                addTitleItem("本期主打作家", 6);
            }

            amousAuthorItem();
        }
    }

    private void amousAuthorItem() {
        // The adapter copies famousAuthorsEntity when it is constructed.
        LinearLayoutHelper helper = new LinearLayoutHelper();
        FamousAuthorLinearLayoutItemAdapter authorItem = new FamousAuthorLinearLayoutItemAdapter(activity, helper);

        adapters.add(authorItem);
        delegateAdapter.setAdapters(adapters);
    }

    private void requestRecommenIpData() {
        RequestParams params = new RequestParams();
        // Asks for 3 books under request code 12.
        params.put("columnId", "8402");
        params.put("pageNo", 1);
        params.put("pageSize", 3);
        postData(12, "https://api.bookshelf.example/m1/recommend/listpageNew", params);
    }

    private void getRecommenIpData(JSONObject res, boolean isCache) {
        if (isCache){
            String data=FileUtils.readFileData(FileUtils.getChoicenessCacheFile("boutique_recommend_ip").getAbsolutePath());
            if (TextUtils.isEmpty(data)){
                return;
            }
            recommendIpEntity = ParseUtils.getPerson(data, RankEntity.class);
        }else {
            String obj = ResultDataUtils.getData(res);
            recommendIpEntity = ParseUtils.getPerson(obj, RankEntity.class);
            FileUtils.writeTextFile(FileUtils.getChoicenessCacheFile("boutique_recommend_ip"),obj.toString());
        }

        // The title row is fixed and ignores the entity's title; the grid is capped at 3, one row.
        if (recommendIpEntity != null && recommendIpEntity.getList() != null && recommendIpEntity.getList().size() > 0) {
            addTitleItem("超级IP", 7);
            addGridItem(recommendIpEntity, 3);
        }
    }

    public void requestCommentData() {
        // Asks for the first 3 comments of type 1.
        RequestParams params = new RequestParams();
        params.put("type", 1);
        params.put("pageNo", 1);
        params.put("pageSize", 3);
        getData(12, "https://api.bookshelf.example/m1/comment/commentSquarePage", params);
    }

    private void requestNewPublishData() {
        RequestParams params = new RequestParams();
        // Asks for 3 books under request code 13.
        params.put("columnId", "8212");
        params.put("pageNo", 1);
        params.put("pageSize", 3);
        postData(13, "https://api.bookshelf.example/m1/recommend/listpageNew", params);
    }

    /**
     * 获取最新出版数据
     */
    private void getNewPublishData(JSONObject object, boolean isLocal) {
        // Starts from an empty entity, so an empty cache leaves an empty entity rather than older
        // data. Adds a type 9 title row and a 3-book grid when the list is non-empty.
        newPublishEntity = new RankEntity();
        if (isLocal) {
            File reOr = FileUtils.getChoicenessCacheFile("boutique_new_publish");
            String cache = FileUtils.readFileData(reOr.getAbsolutePath());
            if (TextUtils.isEmpty(cache)) {
                return;
            }
            newPublishEntity = ParseUtils.getPerson(cache, RankEntity.class);
        } else {
            String responseData = ResultDataUtils.getData(object);
            newPublishEntity = ParseUtils.getPerson(responseData, RankEntity.class);
            //缓存最新出版数据
            File file = FileUtils.getChoicenessCacheFile("boutique_new_publish");
            FileUtils.writeTextFile(file, responseData.toString());
        }
        if (newPublishEntity != null && newPublishEntity.getList() != null && newPublishEntity.getList().size() > 0) {
            if (!TextUtils.isEmpty(newPublishEntity.getTitle())) {
                addTitleItem(newPublishEntity.getTitle(), 9);
            } else {
                addTitleItem("最新出版", 9);
            }
            addGridItem(newPublishEntity, 3);
        }
    }

    /**
     * 添加最新出版布局
     */
    private void addNewPublishItem() {
        // NewPublishItemAdapter reads recommendIpEntity in its constructor, so that field must be
        // set before this is called.
        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
        NewPublishItemAdapter adapter = new NewPublishItemAdapter(activity, linearLayoutHelper);
        adapters.add(adapter);
        delegateAdapter.setAdapters(adapters);
    }

    /**
     * 获取本周强推
     */
    public void requestRecentReadData() {
        // Request code 8 in the reader's channel; case 8 handles the response and then requests
        // center banner two.
        RequestParams params = new RequestParams();
        params.put("channel", lastReadChannel);
        getData(8, "https://api2.novelapp.example/m1/story/recentReadRecommend", params);
    }

    /**
     * 获取本周强推数据
     */
    private void getRecentReadData(JSONObject object, boolean isLocal) {
        // Starts from an empty entity. Adds a fixed type 10 title row, which has no more button,
        // and the list row when the list is non-empty.
        recentReadRecommendEntities = new RecentReadRecommendEntity();
        if (isLocal) {
            File reOr = FileUtils.getChoicenessCacheFile("boutique_recent_read");
            String cache = FileUtils.readFileData(reOr.getAbsolutePath());
            if (TextUtils.isEmpty(cache)) {
                return;
            }
            recentReadRecommendEntities = ParseUtils.getPerson(cache, RecentReadRecommendEntity.class);
        } else {
            String responseData = ResultDataUtils.getData(object);
            recentReadRecommendEntities = ParseUtils.getPerson(responseData, RecentReadRecommendEntity.class);
            //缓存本周强推
            File file = FileUtils.getChoicenessCacheFile("boutique_recent_read");
            FileUtils.writeTextFile(file, responseData.toString());
        }
        if (recentReadRecommendEntities != null && recentReadRecommendEntities.getList() != null && recentReadRecommendEntities.getList().size() > 0) {
            addTitleItem("本周强推", 10);
            addRecentReadLinearLayoutItem();
        }
    }

    /**
     * 添加本周强推布局
     */
    private void addRecentReadLinearLayoutItem() {
        // The adapter copies recentReadRecommendEntities when it is constructed and shows at most
        // 6 books.
        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
        RecentReadLinearLayoutItemAdapter adapter = new RecentReadLinearLayoutItemAdapter(activity, linearLayoutHelper);
        adapters.add(adapter);
        delegateAdapter.setAdapters(adapters);
    }

    /**
     * 获取自定义模块列表信息
     */
    public void requestUsedListData() {
        // Sends the reader's channel and a fixed model name under request code 6.
        RequestParams params = new RequestParams();
        params.put("channel", lastReadChannel);
        params.put("model", "女频精选");
        getData(6, "https://api2.novelapp.example/m1/novelColumnFree/getUsedList", params);
    }

    /**
     * 获取模块列表信息
     */
    private void getUsedListData(JSONObject object, boolean isLocal) {
        // Each module with books gets its own section. Show type 1 becomes a title row plus a
        // 3-column grid; any other show type becomes a list adapter that draws its own title as
        // its first item, so no separate title row is added for it. Modules with a null or empty
        // list are skipped.
        usedListEntity = new ArrayList<>();
        if (isLocal) {
            File reOr = FileUtils.getChoicenessCacheFile("boutique_used_list");
            String cache = FileUtils.readFileData(reOr.getAbsolutePath());
            if (TextUtils.isEmpty(cache)) {
                return;
            }
            usedListEntity = ParseUtils.getUsedList(cache);
        } else {
            String responseData = ResultDataUtils.getArrayData(object);
            usedListEntity = ParseUtils.getUsedList(responseData);
            //缓存自定义模板信息
            File file = FileUtils.getChoicenessCacheFile("boutique_used_list");
            FileUtils.writeTextFile(file, responseData.toString());
        }
        if (usedListEntity != null && usedListEntity.size() > 0) {
            for (int i = 0; i < usedListEntity.size(); i++) {
                UsedListEntity entity = usedListEntity.get(i);
                if (entity != null && entity.getList() != null && entity.getList().size() > 0) {
                    if (entity.getShowType() == 1) {
                        if (!TextUtils.isEmpty(entity.getNovelColumnName())) {
                            addTitleItem(entity.getNovelColumnName(), 11);
                        } else {
                            addTitleItem("自定义模块", 11);
                        }
                        addUsedGridLayoutItem(entity);
                    } else {
                        addUsedLinearLayoutItem(entity);
                    }
                }
            }
        }
    }

    /**
     * 添加模块布局
     */
    private void addUsedGridLayoutItem(UsedListEntity entity) {
        // Same grid spacing as the other grids; this grid has no item cap and shows every book in
        // the module.
        GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(3);
        gridLayoutHelper.setAutoExpand(false);
        gridLayoutHelper.setMargin(AndroidUtils.dp2px(activity, 21), 0, AndroidUtils.dp2px(activity, 21), 0);
        gridLayoutHelper.setHGap(AndroidUtils.dp2px(activity, 21));
        UsedGridItemAdapter adapter = new UsedGridItemAdapter(activity, gridLayoutHelper, entity);
        adapters.add(adapter);
        delegateAdapter.setAdapters(adapters);
    }

    /**
     * 添加模块布局
     */
    private void addUsedLinearLayoutItem(UsedListEntity entity) {
        // The module entity is passed in rather than read from a field, so each module keeps its
        // own data.
        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
        UsedLinearLayoutItemAdapter adapter = new UsedLinearLayoutItemAdapter(activity, linearLayoutHelper, entity);
        adapters.add(adapter);
        delegateAdapter.setAdapters(adapters);
    }

    /**
     * 大赛作品列表
     */
    private void requestGameData() {
        // Asks for 3 contest works under request code 21, which case 21 handles before moving on
        // to the type list.
        RequestParams params = new RequestParams();
        params.put("pageNo", 1);
        params.put("pageSize", 3);
        getData(21, "https://api2.novelapp.example/m1/recommend/match", params);
    }

    /**
     * 获大赛作品列表
     */
    private void getGameData(JSONObject object, boolean isLocal) {
        // Caching and the title row happen only on page 1. An empty result on a later page shows
        // the all-loaded toast and closes the load-more indicator instead of adding rows.
        if (isLocal) {
            File reOr = FileUtils.getChoicenessCacheFile("boutique_game");
            String cache = FileUtils.readFileData(reOr.getAbsolutePath());
            if (TextUtils.isEmpty(cache)) {
                return;
            }
            gameEntity = ParseUtils.getPerson(cache, GameEntity.class);
        } else {
            String responseData = ResultDataUtils.getData(object);
            gameEntity = ParseUtils.getPerson(responseData, GameEntity.class);
            //缓存大赛作品
            if (pageNoStaggered == 1) {
                File file = FileUtils.getChoicenessCacheFile("boutique_game");
                FileUtils.writeTextFile(file, responseData.toString());
            }
        }
        if (gameEntity != null && gameEntity.getList() != null && gameEntity.getList().size() > 0) {
            if (pageNoStaggered == 1) {
                if (!TextUtils.isEmpty(gameEntity.getTitle())) {
                    addTitleItem(gameEntity.getTitle(), 14);
                } else {
                    addTitleItem("大赛作品", 14);
                }
            }
            addGameItem();
        } else {
            if (pageNoStaggered > 1) {
                Toaster.showShort("已加载全部数据");
                mSimpleRefreshLayout.onLoadMoreComplete();
            }
        }
    }

    /**
     * 添加大赛作品布局
     */
    private void addGameItem() {
        // The adapter copies gameEntity and its list when it is constructed and shows at most 3
        // entries.
        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
        GameLinearLayoutItemAdapter adapter = new GameLinearLayoutItemAdapter(activity, linearLayoutHelper);
        adapters.add(adapter);
        delegateAdapter.setAdapters(adapters);
    }

    /**
     * 精品---专题
     */
    private void requestSubjectData() {
        // Sends the current pageNoStaggered and pageSize under request code 12.
        RequestParams params = new RequestParams();
        params.put("channel", lastReadChannel);
        params.put("page", pageNoStaggered);
        params.put("pageSize", pageSize);
        getData(12, "https://api2.novelapp.example/m1/topic/listnew", params);
    }

    /**
     * 获精品专题
     */
    private void getSubjectData(JSONObject object, boolean isLocal) {
        // Page 1 is cached and gets a type 12 title row. Every page with entries adds another
        // horizontal strip, and an empty later page shows the all-loaded toast.
        if (isLocal) {
            File reOr = FileUtils.getChoicenessCacheFile("boutique_subject");
            String cache = FileUtils.readFileData(reOr.getAbsolutePath());
            if (TextUtils.isEmpty(cache)) {
                return;
            }
            subjectEntity = ParseUtils.getPerson(cache, SubjectEntity.class);
        } else {
            String responseData = ResultDataUtils.getData(object);
            subjectEntity = ParseUtils.getPerson(responseData, SubjectEntity.class);
            //缓存专题
            if (pageNoStaggered == 1) {
                File file = FileUtils.getChoicenessCacheFile("boutique_subject");
                FileUtils.writeTextFile(file, responseData.toString());
            }
        }
        if (subjectEntity != null && subjectEntity.getList() != null && subjectEntity.getList().size() > 0) {
            if (pageNoStaggered == 1) {
                if (!TextUtils.isEmpty(subjectEntity.getTitle())) {
                    addTitleItem(subjectEntity.getTitle(), 12);
                } else {
                    addTitleItem("专题", 12);
                }
            }
            addSubjectItem();
        } else {
            if (pageNoStaggered > 1) {
                Toaster.showShort("已加载全部数据");
                mSimpleRefreshLayout.onLoadMoreComplete();
            }
        }
    }

    /**
     * 添加专题布局
     */
    private void addSubjectItem() {
        // The strip's inner adapter reads subjectEntity on each bind. Adding this row also ends
        // the pull-to-refresh animation, since subjects are the last section of the chain.
        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
        HorzontalItemAdapter adapter = new HorzontalItemAdapter(activity, linearLayoutHelper);
        adapter.setHorzontalItemType(2);
        adapters.add(adapter);
        delegateAdapter.setAdapters(adapters);
        mSimpleRefreshLayout.onRefreshComplete();
    }

    /**
     * 获取类型数据
     *
     * @param position 类型序号 0-3
     */
    private void requestTypeData(int position) {
        // Positions 0 to 3 each map to a fixed column id. Any other position sends no column id,
        // only page 1 and size 3. All four use request code 4.
        RequestParams params = new RequestParams();
        switch (position) {
            case 0:
                params.put("columnId", "8233");
                break;
            case 1:
                params.put("columnId", "8234");
                break;
            case 2:
                params.put("columnId", "8235");
                break;
            case 3:
                params.put("columnId", "8236");
                break;
            default:
                break;
        }
        params.put("pageNo", 1);
        params.put("pageSize", 3);
        postData(4, "https://api2.novelapp.example/m1/recommend/listpageNew", params);
    }

    /**
     * 获取精品推荐数据
     */
    private void getTypeData(final String category, JSONObject object, boolean isLocal) {
        // Starts from an empty entity, and the cache file name is built from category. On the
        // first build the title row, the three tab row and the list row are added. After a tab
        // switch, the list row is notified, or re-added during a chain.
        typeEntity = new RankEntity();
        if (isLocal) {
            File reOr = FileUtils.getChoicenessCacheFile("boutique-" + category);
            String cache = FileUtils.readFileData(reOr.getAbsolutePath());
            if (TextUtils.isEmpty(cache)) {
                return;
            }
            typeEntity = ParseUtils.getPerson(cache, RankEntity.class);
        } else {
            String responseData = ResultDataUtils.getData(object);
            typeEntity = ParseUtils.getPerson(responseData, RankEntity.class);
            //缓存精品推荐
            File file = FileUtils.getChoicenessCacheFile("boutique-" + category);
            FileUtils.writeTextFile(file, responseData.toString());
        }
        if (!isChangeType) {
            addTitleItem("热门精选", 13);
            addTypeColumnsItem();
            addTypeLinearLayoutItem();
        } else {
            if (typeAdapter != null) {
                if (isChoicenessRefresh) {
                    addTypeLinearLayoutItem();
                } else {
                    typeAdapter.notifyDataSetChanged();
                }
            } else {
                addTypeLinearLayoutItem();
            }
        }
    }

    /**
     * 添加精品推荐布局
     */
    private void addTypeColumnsItem() {
        // A 3-column grid holding the three fixed type tabs, with 21dp side margins and no column
        // gap.
        GridLayoutHelper gridLayoutHelper = new GridLayoutHelper(3);
        gridLayoutHelper.setAutoExpand(false);
        gridLayoutHelper.setMargin(AndroidUtils.dp2px(activity, 21), 0, AndroidUtils.dp2px(activity, 21), 0);
        TypeColumnsLinearLayoutItemAdapter adapter = new TypeColumnsLinearLayoutItemAdapter(activity, gridLayoutHelper);
        adapters.add(adapter);
        delegateAdapter.setAdapters(adapters);
    }

    /**
     * 添加类型布局
     */
    private void addTypeLinearLayoutItem() {
        // Always builds a new list row and replaces typeAdapter with it.
        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
        typeAdapter = new TypeLinearLayoutItemAdapter(activity, linearLayoutHelper);
        adapters.add(typeAdapter);
        delegateAdapter.setAdapters(adapters);
    }

    /**
     * 专题中部banner业务接口
     *
     * @param position 请求码：5 中部banner1；9 中部banner2
     */
    public void requestCenterBannerData(int position, String columnId) {
        // The request code doubles as the position: 5 for center banner one and 9 for center
        // banner two, matching cases 5 and 9.
        RequestParams params = new RequestParams();
        params.put("columnId", columnId);
        getData(position, "https://api2.novelapp.example/m1/banner/list", params);
    }

    /**
     * 获取专题中部：Banner列表
     */
    private void getCenterBannerData(JSONObject object, boolean isLocal, int position, int loction) {
        // The cache file name ends with the position, so both center banners have their own cache.
        // The found flags steer the divider line of the type 3 and type 5 title rows.
        if (isLocal) {
            File reOr = FileUtils.getChoicenessCacheFile("boutique_center_banner" + position);
            String cache = FileUtils.readFileData(reOr.getAbsolutePath());
            if (TextUtils.isEmpty(cache)) {
                return;
            }
            centerBannerList = ParseUtils.getBanner(cache);
        } else {
            String responseData = ResultDataUtils.getArrayData(object);
            centerBannerList = ParseUtils.getBanner(responseData);
            //缓存中部banner
            File file = FileUtils.getChoicenessCacheFile("boutique_center_banner" + position);
            FileUtils.writeTextFile(file, responseData.toString());
        }
        if (centerBannerList != null && centerBannerList.size() > 0) {
            if (position == 5) {
                isHaveCenterBannerOne = true;
            } else {
                isHaveCenterBannerTwo = true;
            }
            addCenterBannerLayoutItem(centerBannerList, loction);
        } else {
            if (position == 5) {
                isHaveCenterBannerOne = false;
            } else {
                isHaveCenterBannerTwo = false;
            }
        }
    }

    /**
     * 添加中部banner列表布局
     *
     * @param loction 1：中部banner1 2：中部banner2
     */
    private void addCenterBannerLayoutItem(ArrayList<BannerEntity> centerBannerList, int loction) {
        // The list passed in is the one this banner keeps; loction becomes the slot number
        // clickBanner tracks.
        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
        CenterBannerLayoutItemAdapter adapter = new CenterBannerLayoutItemAdapter(activity, linearLayoutHelper, centerBannerList, loction);
        adapters.add(adapter);
        delegateAdapter.setAdapters(adapters);
    }

    @Override
    protected void onJSONObjectSuccess(int statusCode, Header[] headers, JSONObject response) {
        // Only error code "0" is treated as success; any other code clears the chain flag and
        // shows the response message.
        final String errorCode = ResultDataUtils.getErrorCode(response);
        if ("0".equals(errorCode)) {
            // Each case matches the request code used by a request method. Online order: banner
            // (1), paid picks (3), contest (21), type (4), center banner one (5), completed picks
            // (6), free (7), weekly picks (8), center banner two (9), ranking columns (10),
            // ranking (11), subjects (12).
            switch (statusCode) {
                case 21://大赛作品
                    Logger.i("大赛作品" + response.toString());
                    getGameData(response, false);
                    // Requests the first type tab next.
                    requestTypeData(0);
                    break;
                case 12://精品（专题）
                    Logger.i("专题" + response.toString());
                    getSubjectData(response, false);
                    // The subject response ends the chain, so pull-to-refresh may start again.
                    isChoicenessRefresh = false;
                    break;
                case 4://类型
                    Logger.i("现言" + response.toString());
                    getTypeData("现言", response, false);
                    // Skipped after a tab switch so that switching tabs does not restart the rest
                    // of the chain.
                    if (!isChangeType) {
                        requestCenterBannerData(5, "8237");//获取中部banner1
                    }
                    break;
                case 3:
                    Logger.i("付费精品" + response.toString());
                    getEditorData(response, false);
                    requestGameData();
                    break;
                case 5://banner1
                    Logger.i("banner中1" + response.toString());
                    getCenterBannerData(response, false, 5, 1);
                    requestNewData();
                    break;
                case 6:
                    Logger.i("完本热荐" + response.toString());
                    getNewData(response, false);
                    requestFreeData();
                    break;
                case 1:
                    Logger.i("Bannner" + response.toString());
                    getBannerData(response, false);
                    requestEditorData();
                    break;
                case 20:
                    Logger.i("埋点统计" + response.toString());
                    // The click report sent by uploadUsedClick is only logged.
                    break;
                case 7://限时免费
                    Logger.i("限时免费" + response.toString());
                    getFreeData(response, false);
                    // When IS_OUT_LOGIN is true, the weekly picks and center banner two are
                    // skipped and the chain goes straight to the ranking columns.
                    if ((Boolean) SharedPreferencesUtils.getParam(activity, "IS_OUT_LOGIN", false)) {
                        requestRankingColumnsData();
                    } else {
                        requestRecentReadData();
                    }
                    break;
                case 8://本周强推
                    Logger.i("本周强推" + response.toString());
                    getRecentReadData(response, false);
                    requestCenterBannerData(9, "8238");//获取中部banner2
                    break;
                case 9://banner2
                    Logger.i("banner中2" + response.toString());
                    getCenterBannerData(response, false, 9, 2);
                    requestRankingColumnsData();
                    break;
                case 10:
                    Logger.i("排行榜栏目信息" + response.toString());
                    getColumsData(response, false);
                    break;
                case 11:
                    Logger.i("排行榜" + response.toString());
                    getRankingData(response, false);
                    // Skipped after a column tap so that switching columns does not reload the
                    // subjects.
                    if (!isChangeRank) {
                        requestSubjectData();
                    }
                    break;

                default:
                    break;
            }
        } else {
            isChoicenessRefresh = false;
            Toaster.showShort(ResultDataUtils.getMessage(response));
        }
    }

    @Override
    protected void onFail(int statusCode) {
        super.onFail(statusCode);
        // Any failed request closes the refresh indicator and clears the chain flag, so the user
        // can pull again.
        mSimpleRefreshLayout.onRefreshComplete();
        isChoicenessRefresh = false;
        Toaster.showShort(activity.getString(R.string.data_fail));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes the registration made in onCreate. The static pager reference is cleared and the
        // banner handler's queued messages are dropped, so rotation stops with the view.
        EventBus.getDefault().unregister(this);
        bannerVp = null;
        if (handlerViewPager != null) {
            handlerViewPager.removeCallbacksAndMessages(null);
        }
    }

    static class CenterBannerItemHolder extends RecyclerView.ViewHolder {
        private ImageView mCenterBannerImg;
        public CenterBannerItemHolder(View view) {
            super(view);
            mCenterBannerImg = (ImageView) view.findViewById(R.id.mCenterBannerImg);
        }
    }

    class TypeColumnsLinearLayoutItemAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

        /**
         * Shows the three fixed type tabs; tapping one marks it selected, sets isChangeType and
         * asks for that tab's list.
         */
        private Context context;
        private LayoutHelper mLayoutHelper;
        private ArrayList<RankingColumnsEntity> list = new ArrayList<>();

        /**
         * Only three names, so only positions 0 to 2 reach requestTypeData from here.
         */
        private String[] columnsName = {"现代言情","古代言情","无CP/二次元"};

        public TypeColumnsLinearLayoutItemAdapter(Context context, LayoutHelper mLayoutHelper) {
            this.context = context;
            this.mLayoutHelper = mLayoutHelper;
            // The first tab starts selected to match the first type list requested in the chain.
            for (int i = 0; i < columnsName.length; i++) {
                RankingColumnsEntity entity = new RankingColumnsEntity();
                entity.setName(columnsName[i]);
                if (i == 0) {
                    entity.setSelected(true);
                }
                list.add(entity);
            }
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return mLayoutHelper;
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            final RankingColumnsEntity entity = list.get(position);
            if (!TextUtils.isEmpty(entity.getName())) {
                ((ColumeItemHolder) holder).mColumeTv.setText(entity.getName());
            }
            // The divider is hidden only after the last tab.
            if (position == getItemCount() - 1) {
                ((ColumeItemHolder) holder).mLineView.setVisibility(View.INVISIBLE);
            } else {
                ((ColumeItemHolder) holder).mLineView.setVisibility(View.VISIBLE);
            }
            if (entity.isSelected()) {
                ((ColumeItemHolder) holder).mColumeTv.setTextColor(getResources().getColor(R.color.recharge_btn));
            } else {
                ((ColumeItemHolder) holder).mColumeTv.setTextColor(getResources().getColor(R.color.hot_colume));
            }

            // The position is stored as the tag and read back on click, rather than captured in
            // the listener.
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Exactly one tab ends up selected; the rest are cleared before the row
                    // redraws.
                    int position = (int) view.getTag();
                    for (int i = 0; i < list.size(); i++) {
                        if (i == position) {
                            list.get(i).setSelected(true);
                        } else {
                            list.get(i).setSelected(false);
                        }
                    }
                    notifyDataSetChanged();
                    // Set before the request so that getTypeData and case 4 treat the response as
                    // a tab switch.
                    isChangeType = true;
                    requestTypeData(position);
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ColumeItemHolder(LayoutInflater.from(context).inflate(R.layout.item_colume_layout, null));
        }

        @Override
        public int getItemViewType(int position) {
            return 1;
        }
    }

    class TypeLinearLayoutItemAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> implements ITagCallBack {

        /**
         * Reads typeEntity on every call, so replacing that field and notifying shows the newly
         * selected tab's books.
         */
        private Context context;
        private LayoutHelper mLayoutHelper;

        public TypeLinearLayoutItemAdapter(Context context, LayoutHelper mLayoutHelper) {
            this.context = context;
            this.mLayoutHelper = mLayoutHelper;
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return mLayoutHelper;
        }

        @Override
        public int getItemCount() {
            // At most 3 books; an empty or missing list gives 0 rows.
            if (typeEntity != null && typeEntity.getList() != null) {
                return typeEntity.getList().size() <= 3 ? typeEntity.getList().size() : 3;
            } else {
                return 0;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            EditorItemHolder mHolder = (EditorItemHolder) holder;
            // All rows share the params built in onCreate; the shadow is placed below the cover
            // block.
            mHolder.mNovelItemRylt.setLayoutParams(paramsRylt);
            mHolder.mHotListItemCoverImg.setLayoutParams(paramsCover);
            paramsShadow.addRule(RelativeLayout.BELOW, R.id.mCoverRlyt);
            mHolder.mShaowImg.setLayoutParams(paramsShadow);

            final StoryVoEntity entity = typeEntity.getList().get(position).getStory();
            if (TextUtils.isEmpty(entity.getCover())) {
                mHolder.mDefaultCoverImg.setVisibility(View.VISIBLE);
            } else {
                mHolder.mDefaultCoverImg.setVisibility(View.GONE);
                GlideUtils.loadNovelCover(context, entity.getCover(), mHolder.mHotListItemCoverImg);
            }
            // The popularity text comes from the list entry's total pv formatted by
            // AndroidUtils.getValue.
            mHolder.mHotListItemFireValueTv.setText(AndroidUtils.getValue(typeEntity.getList().get(position).getTotalPv()));
            mHolder.mHotListItemNameTv.setText(entity.getName());

            // Builds "author  |  type". For example "A" and "B" give "A  |  B"; a missing author
            // leaves "  |  B".
            String actor = "";
            if (!TextUtils.isEmpty(entity.getAuthor())) {
                actor = entity.getAuthor();
            }
            if (!TextUtils.isEmpty(entity.getType())) {
                actor = actor + "  |  " + entity.getType();
            }
            mHolder.mHotListItemActorTv.setText(actor);
            // Prefers the recommend text. Either text is trimmed and has all whitespace removed,
            // so " a b\nc " becomes "abc".
            if (TextUtils.isEmpty(entity.getRecommendIntroduce())) {
                mHolder.mHotListItemBriefTv.setText(entity.getIntroduce().trim().replaceAll("\\s*", ""));
            } else {
                mHolder.mHotListItemBriefTv.setText(entity.getRecommendIntroduce().trim().replaceAll("\\s*", ""));
            }
            // Tags are split on commas and each becomes a tag view; this adapter is the callback a
            // tap on a tag reaches. Old tag views are cleared first because holders are reused.
            if (!TextUtils.isEmpty(entity.getTag())) {
                mHolder.mTagTalt.removeAllViews();
                TagLayoutUtils utils = new TagLayoutUtils(context, this);
                String[] tags = entity.getTag().split(",");
                for (int i=0; i<tags.length; i++) {
                    utils.addToSingleTagLayout2(tags[i], mHolder.mTagTalt);
                }
            } else {
                mHolder.mTagTalt.removeAllViews();
            }

            // The free badge shows only when isPay is 0; INVISIBLE keeps its space.
            if (entity.getIsPay() == 0) {
                mHolder.mFreeImg.setVisibility(View.VISIBLE);
            } else {
                mHolder.mFreeImg.setVisibility(View.INVISIBLE);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A book with isDown 1 shows a notice instead of opening; either way the click
                    // is tracked.
                    if (entity.isDown == 1) {
                        Toaster.showShort("小说内容审核中");
                    } else {
                        NovelDetailsActivity.newInstance(activity, entity.getId() + "", "书城-" + click_heading + "-热门精选");
                    }
                    SensorsDataUtil.trackBannerAndListPage(module, click_heading, "热门精选", entity.getName(), 1);
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            return new EditorItemHolder(LayoutInflater.from(context).inflate(R.layout.item_editor_new_layout, null));
        }

        @Override
        public int getItemViewType(int position) {
            return 1;
        }

        @Override
        public String getClickTxt(String t) {
            // A tapped tag opens a tag search page over the content view with a back-stack entry.
            SearchTypeFragment searchFragment = SearchTypeFragment.newInstance(t, "tags");
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, searchFragment).addToBackStack(null).show(searchFragment).commit();
            return t;
        }
    }

    class CenterBannerLayoutItemAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

        /**
         * The banner slot, 1 or 2, handed to clickBanner for tracking.
         */
        private final int trackPosition;
        private Context context;
        private LayoutHelper mLayoutHelper;
        ArrayList<BannerEntity> list;
        public CenterBannerLayoutItemAdapter(Context context, LayoutHelper mLayoutHelper, ArrayList<BannerEntity> list, int trackPosition) {
            this.context = context;
            this.mLayoutHelper = mLayoutHelper;
            this.list = list;
            this.trackPosition = trackPosition;
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return mLayoutHelper;
        }

        @Override
        public int getItemCount() {
            // Always one row showing the list's first banner; the list must therefore hold at
            // least one entry, which getCenterBannerData checks.
            return 1;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            // Keeps a 375:90 shape across the full width. For example, with width 1080 and 3 px
            // per dp: 1080 * 270 / 1125 = 259 px high.
            int width = MyApp.width * AndroidUtils.dp2px(context, 90) / AndroidUtils.dp2px(context, 375);
            LinearLayout.LayoutParams paramsCover = new LinearLayout.LayoutParams(MyApp.width, width);
            ((CenterBannerItemHolder) holder).mCenterBannerImg.setLayoutParams(paramsCover);

            final BannerEntity entity = list.get(position);
            if (!TextUtils.isEmpty(entity.getPic())) {
                GlideUtils.loadNovelCoverNoRound(context, entity.getPic(), ((CenterBannerItemHolder) holder).mCenterBannerImg);
            }

            ((CenterBannerItemHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickBanner(trackPosition, entity);
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            return new CenterBannerItemHolder(LayoutInflater.from(context).inflate(R.layout.center_banner_layout, null));
        }

        @Override
        public int getItemViewType(int position) {
            return 1;
        }
    }

    class TypeGridItemAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

        /**
         * Shows up to 3 entries of typeEntity's list as single grid items.
         */
        private Context context;
        private LayoutHelper mLayoutHelper;
        private ArrayList<StoryNovelEntity> list;
        private String title = "";

        public TypeGridItemAdapter(Context context, LayoutHelper mLayoutHelper) {
            this.context = context;
            this.mLayoutHelper = mLayoutHelper;
            // Reads typeEntity's list before its null check, so typeEntity must be non-null when
            // this is constructed.
            list = typeEntity.getList();
            if (typeEntity != null && !TextUtils.isEmpty(typeEntity.getTitle())) {
                title = typeEntity.getTitle();
            }
        }

        public void setLayoutHelper(GridLayoutHelper mLayoutHelper) {
            this.mLayoutHelper = mLayoutHelper;
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return mLayoutHelper;
        }

        @Override
        public int getItemCount() {
            if (list != null) {
                return list.size() <= 3 ? list.size() : 3;
            } else {
                return 0;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            ((GridItemHolder) holder).mHotGridItemCoverImg.setLayoutParams(paramsCover);
            // Binds the entry one past its position, so the list's first entry is not shown here.
            StoryVoEntity entity = list.get(position + 1).getStory();

            ((GridItemHolder) holder).mHotGridItemNameTv.setText(entity.getName());
            if (!TextUtils.isEmpty(entity.getAuthor())) {
                ((GridItemHolder) holder).mHotGridItemAuthorTv.setVisibility(View.VISIBLE);
                ((GridItemHolder) holder).mHotGridItemAuthorTv.setText(entity.getAuthor());
            } else {
                ((GridItemHolder) holder).mHotGridItemAuthorTv.setVisibility(View.GONE);
            }


            if (!TextUtils.isEmpty(entity.getCover())) {
                GlideUtils.loadNovelCover(context, entity.getCover(), ((GridItemHolder) holder).mHotGridItemCoverImg);
            }

            final StoryVoEntity finalEntity = entity;
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (finalEntity.isDown == 1) {
                        Toaster.showShort("小说内容审核中");
                    } else {
                        NovelDetailsActivity.newInstance(activity, finalEntity.getId() + "", "书城-" + click_heading + "-" + title);
                    }
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            return new GridItemHolder(LayoutInflater.from(context).inflate(R.layout.item_grid_single_layout, null));
        }

        @Override
        public int getItemViewType(int position) {
            return 1;
        }
    }

    /**
     * 专题推荐
     */
    class SubjectLinearLayoutItemAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

        /**
         * Shows subject cards from a list it holds, which addData can grow for later pages.
         */
        private Context context;
        private LayoutHelper mLayoutHelper;
        private ArrayList<SubjectListEntity> list;

        public SubjectLinearLayoutItemAdapter(Context context, LayoutHelper mLayoutHelper, ArrayList<SubjectListEntity> list) {
            this.context = context;
            this.mLayoutHelper = mLayoutHelper;
            this.list = list;
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return mLayoutHelper;
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        public void addData(ArrayList<SubjectListEntity> list) {
            // Appends a non-empty page and redraws. An empty or null page only shows the
            // all-loaded toast.
            if (list != null && !list.isEmpty()) {
                this.list.addAll(list);
                notifyDataSetChanged();
            } else {
                Toaster.showShort("已加载全部数据");
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            // Cover height keeps a 335:116 shape on the width less 40 px. For example, with width
            // 1080: 1040 * 116 / 335 = 360 px.
            int width = (MyApp.width - 40) * 116 / 335;
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width);
            ((SubjectItemViewHolder) holder).mHotListItemCoverImg.setLayoutParams(params);

            final SubjectListEntity entity = list.get(position);
            if (!TextUtils.isEmpty(entity.getCover())) {
                GlideUtils.loadSubjectCover(context, entity.getCover(), ((SubjectItemViewHolder) holder).mHotListItemCoverImg);
            }
            if (!TextUtils.isEmpty(entity.getTitle())) {
                ((SubjectItemViewHolder) holder).mHotListItemBriefTv.setText(entity.getTitle());
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the subject page with the entry's id and title, then tracks the click
                    // under the subject label.
                    SubJectFragment subjectFragment = SubJectFragment.newInstance(entity.getId() + "", entity.getTitle());
                    FragmentUtils.hideFragment(activity.getSupportFragmentManager()).add(android.R.id.content, subjectFragment).addToBackStack(null).commit();
                    SensorsDataUtil.trackBannerAndListPage(module, click_heading, "专题", entity.getTitle(), 2);
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            return new SubjectItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_subject_layout, null));
        }

        @Override
        public int getItemViewType(int position) {
            return 1;
        }
    }

    private void uploadUsedClick(int flag, Long id) {

        // Sends one click as a one-element JSON array. Flag 9 stores the id as a column id; any
        // other flag stores it as a recommend id. The count is always 1.
        ArrayList<UsedClick> list = new ArrayList<UsedClick>();
        UsedClick usedClick = new UsedClick();
        if (flag == 9) {
            usedClick.setColumnId(id);
        } else {
            usedClick.setRecommendId(id);
        }
        usedClick.setClickNum(1);
        list.add(usedClick);
        String data = new Gson().toJson(list);

        RequestParams params = new RequestParams();
        params.put("flag", flag);
        params.put("data", data);

        // Request code 20; its case in onJSONObjectSuccess only logs the response.
        postData(20, "https://api.bookapp.example/m1/statistics/startup", params);
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_choiceness_child;
    }

    @Override
    public void onClick(View v) {

    }

    class GameLinearLayoutItemAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> implements ITagCallBack {
        /**
         * Shows up to 3 contest works. The title and list are copied from gameEntity when it is
         * constructed, so gameEntity must be non-null then.
         */
        private String title = "";
        private Context context;
        private LayoutHelper mLayoutHelper;
        private GameEntity data;
        private ArrayList<GameNovelEntity> list;

        public GameLinearLayoutItemAdapter(Context context, LayoutHelper mLayoutHelper) {
            this.context = context;
            this.mLayoutHelper = mLayoutHelper;
            this.data = gameEntity;
            this.list = data.getList();
            if (!TextUtils.isEmpty(data.getTitle())) {
                title = data.getTitle();
            }
        }


        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return mLayoutHelper;
        }


        @Override
        public int getItemCount() {
            // At most 3 rows.
            return list.size() <= 3 ? list.size() : 3;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Same shared row, cover and shadow params as the other list rows.
            EditorItemHolder holder2 = (EditorItemHolder) holder;
            holder2.mNovelItemRylt.setLayoutParams(paramsRylt);
            holder2.mHotListItemCoverImg.setLayoutParams(paramsCover);
            paramsShadow.addRule(RelativeLayout.BELOW, R.id.mCoverRlyt);
            holder2.mShaowImg.setLayoutParams(paramsShadow);
            if (TextUtils.isEmpty(list.get(position).getCover())) {
                holder2.mDefaultCoverImg.setVisibility(View.VISIBLE);
            } else {
                holder2.mDefaultCoverImg.setVisibility(View.GONE);
                GlideUtils.loadNovelCover(context, list.get(position).getCover(), holder2.mHotListItemCoverImg);
            }
            // The popularity text comes from the work's fire value.
            holder2.mHotListItemFireValueTv.setText(AndroidUtils.getValue(list.get(position).getFireValue()));
            holder2.mHotListItemNameTv.setText(list.get(position).getName());
            String recommendAuthor = "";
            if (!TextUtils.isEmpty(list.get(position).getAuthor())) {
                recommendAuthor = list.get(position).getAuthor();
            }
            String type = "";
            if (!TextUtils.isEmpty(list.get(position).getType())) {
                type = list.get(position).getType();
                recommendAuthor += "  |  " + type;
            }
            holder2.mHotListItemActorTv.setText(recommendAuthor);
            // Prefer the recommendation text; fall back to the plain introduction
            if (TextUtils.isEmpty(list.get(position).getRecommendIntroduce())) {
                holder2.mHotListItemBriefTv.setText(list.get(position).getIntroduce().trim().replaceAll("\\s*", ""));
            } else {
                holder2.mHotListItemBriefTv.setText(list.get(position).getRecommendIntroduce().trim().replaceAll("\\s*", ""));
            }
            if (!TextUtils.isEmpty(list.get(position).getTag())) {
                holder2.mTagTalt.removeAllViews();
                TagLayoutUtils tagLayoutUtils = new TagLayoutUtils(context, this);
                String strTagList = list.get(position).getTag();
                String arrTag[] = strTagList.split(",");
                for (int i = 0; i < arrTag.length; i++) {
                    tagLayoutUtils.addToSingleTagLayout2(arrTag[i], holder2.mTagTalt);
                }
            } else {
                holder2.mTagTalt.removeAllViews();
            }
            if (list.get(position).getIsPay() == 0) {
                holder2.mFreeImg.setVisibility(View.VISIBLE);
            } else {
                holder2.mFreeImg.setVisibility(View.INVISIBLE);
            }
            // The click uses the bound position to read the work. Works with isDown 1 show a
            // notice instead of opening. The title text is also the tracking label.
            holder2.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (list.get(position).getIsDown() == 1) {
                        Toaster.showShort("小说内容审核中");
                    } else {
                        NovelDetailsActivity.newInstance(context, "" + list.get(position).getId(), "书城-" + click_heading + "-" + title);
                    }
                    SensorsDataUtil.trackBannerAndListPage(module, click_heading, title, list.get(position).getName(), 1);
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new EditorItemHolder(LayoutInflater.from(context).inflate(R.layout.item_editor_new_layout, null));
        }

        @Override
        public String getClickTxt(String text) {
            SearchTypeFragment fragment = SearchTypeFragment.newInstance(text, "tags");
            activity.getSupportFragmentManager()
                    .beginTransaction()
                    .add(android.R.id.content, fragment)
                    .addToBackStack(null)
                    .show(fragment)
                    .commit();
            return text;
        }

        @Override
        public int getItemViewType(int position) {
            return 1;
        }
    }

    class RecentReadLinearLayoutItemAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> implements ITagCallBack {
        /**
         * Shows up to 6 weekly picks from the entity captured when it is constructed.
         */
        private Context context;
        private LayoutHelper mLayoutHelper;
        private RecentReadRecommendEntity data;

        public RecentReadLinearLayoutItemAdapter(Context context, LayoutHelper mLayoutHelper) {
            this.context = context;
            this.mLayoutHelper = mLayoutHelper;
            this.data = recentReadRecommendEntities;
        }


        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return mLayoutHelper;
        }


        @Override
        public int getItemCount() {
            // At most 6 rows; the entity's list must be non-null, which getRecentReadData checks
            // before adding this row.
            return data.getList().size() <= 6 ? data.getList().size() : 6;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            EditorItemHolder holder2 = (EditorItemHolder) holder;
            holder2.mNovelItemRylt.setLayoutParams(paramsRylt);
            holder2.mHotListItemCoverImg.setLayoutParams(paramsCover);
            paramsShadow.addRule(RelativeLayout.BELOW, R.id.mCoverRlyt);
            holder2.mShaowImg.setLayoutParams(paramsShadow);
            final HotStoryEntity entity = data.getList().get(position);
            if (TextUtils.isEmpty(entity.getCover())) {
                holder2.mDefaultCoverImg.setVisibility(View.VISIBLE);
            } else {
                holder2.mDefaultCoverImg.setVisibility(View.GONE);
                GlideUtils.loadNovelCover(context, entity.getCover(), holder2.mHotListItemCoverImg);
            }
            // The fire value is turned into a string before AndroidUtils.getValue formats it.
            holder2.mHotListItemFireValueTv.setText(AndroidUtils.getValue(data.getList().get(position).getFireValue() + ""));
            if (!TextUtils.isEmpty(entity.getStoryName())) {
                holder2.mHotListItemNameTv.setText(entity.getStoryName());
            }
            String recommendAuthor = "";
            if (!TextUtils.isEmpty(entity.getAuthor())) {
                recommendAuthor = entity.getAuthor();
            }
            String type = "";
            if (!TextUtils.isEmpty(entity.getType())) {
                type = entity.getType();
                recommendAuthor += "  |  " + type;
            }
            holder2.mHotListItemActorTv.setText(recommendAuthor);
            if (!TextUtils.isEmpty(entity.getIntroduce())) {
                holder2.mHotListItemBriefTv.setText(entity.getIntroduce().trim().replaceAll("\\s*", ""));
            }
            if (!TextUtils.isEmpty(entity.getTag())) {
                holder2.mTagTalt.removeAllViews();
                TagLayoutUtils tagLayoutUtils = new TagLayoutUtils(context, this);
                String strTagList = entity.getTag();
                String arrTag[] = strTagList.split(",");
                for (int i = 0; i < arrTag.length; i++) {
                    tagLayoutUtils.addToSingleTagLayout2(arrTag[i], holder2.mTagTalt);
                }
            } else {
                holder2.mTagTalt.removeAllViews();
            }
            if (entity.getIsPay() == 0) {
                holder2.mFreeImg.setVisibility(View.VISIBLE);
            } else {
                // Here the badge uses GONE, so a paid book's badge takes no space.
                holder2.mFreeImg.setVisibility(View.GONE);
            }
            holder2.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NovelDetailsActivity.newInstance(context, "" + entity.getStoryId(), "书城-" + click_heading + "-" + "本周强推");
                    // Tracks the rank as "NO" plus the 1-based position, for example "NO1" for the
                    // first row.
                    SensorsDataUtil.trackBannerAndListPage(module, click_heading, "本周强推", "NO" + (position + 1), 1);
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new EditorItemHolder(LayoutInflater.from(context).inflate(R.layout.item_editor_new_layout, null));
        }

        @Override
        public int getItemViewType(int position) {
            return 1;
        }

        @Override
        public String getClickTxt(String text) {
            SearchTypeFragment fragment = SearchTypeFragment.newInstance(text, "tags");
            activity.getSupportFragmentManager()
                    .beginTransaction()
                    .add(android.R.id.content, fragment)
                    .addToBackStack(null)
                    .show(fragment)
                    .commit();
            return text;
        }
    }

    class UsedLinearLayoutItemAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
        /**
         * Shows one custom module as its own title row followed by one row per book.
         */
        private Context context;
        private LayoutHelper mLayoutHelper;
        private UsedListEntity data;
        private String title = "";
        private Long novelColumn;

        public UsedLinearLayoutItemAdapter(Context context, LayoutHelper mLayoutHelper, UsedListEntity data) {
            this.context = context;
            this.mLayoutHelper = mLayoutHelper;
            this.data = data;
            if (!TextUtils.isEmpty(data.getNovelColumnName())) {
                title = data.getNovelColumnName();
            }
            // novelColumn stays null when the module has none, and the click report then carries a
            // null id.
            if (data.getNovelColumn() != null) {
                this.novelColumn = data.getNovelColumn();
            }
        }


        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return mLayoutHelper;
        }


        @Override
        public int getItemCount() {
            // One extra item for the title row, so a module with 3 books has 4 items.
            return data.getList().size() + 1;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Item 0 is the title; book rows read the list at position - 1.
            if (position == 0) {
                TitleItemHolder holder1 = (TitleItemHolder) holder;
                holder1.mHotItemTitleTv.setText(title);
            } else {
                EditorItemHolder holder2 = (EditorItemHolder) holder;
                holder2.mNovelItemRylt.setLayoutParams(paramsRylt);
                holder2.mHotListItemCoverImg.setLayoutParams(paramsCover);
                paramsShadow.addRule(RelativeLayout.BELOW, R.id.mCoverRlyt);
                holder2.mShaowImg.setLayoutParams(paramsShadow);
                final HotStoryEntity entity = data.getList().get(position - 1);
                if (TextUtils.isEmpty(entity.getCover())) {
                    holder2.mDefaultCoverImg.setVisibility(View.VISIBLE);
                } else {
                    holder2.mDefaultCoverImg.setVisibility(View.GONE);
                    GlideUtils.loadNovelCover(context, entity.getCover(), holder2.mHotListItemCoverImg);
                }
                holder2.mHotListItemFireValueTv.setText(AndroidUtils.getValue(data.getList().get(position - 1).getFireValue() + ""));
                if (!TextUtils.isEmpty(entity.getStoryName())) {
                    holder2.mHotListItemNameTv.setText(entity.getStoryName());
                }
                String recommendAuthor = "";
                if (!TextUtils.isEmpty(entity.getAuthor())) {
                    recommendAuthor = entity.getAuthor();
                }
                String type = "";
                if (!TextUtils.isEmpty(entity.getType())) {
                    type = entity.getType();
                    recommendAuthor += "  |  " + type;
                }
                holder2.mHotListItemActorTv.setText(recommendAuthor);
                if (!TextUtils.isEmpty(entity.getIntroduce())) {
                    holder2.mHotListItemBriefTv.setText(entity.getIntroduce().trim().replaceAll("\\s*", ""));
                }
                holder2.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NovelDetailsActivity.newInstance(context, "" + entity.getStoryId(), "书城-" + click_heading + "-" + title);
                        // Opens the book and reports a flag 9 click carrying the module's column
                        // id.
                        uploadUsedClick(9, novelColumn);
                    }
                });
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // View type 0, returned only for position 0, gets the title layout; every other
            // position gets a book row.
            if (viewType == 0) {
                return new TitleItemHolder(LayoutInflater.from(context).inflate(R.layout.item_hot_title, null));
            } else {
                return new EditorItemHolder(LayoutInflater.from(context).inflate(R.layout.item_editor_new_layout, null));
            }
        }


        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return 0;
            } else {
                return 1;
            }
        }
    }

    class UsedGridItemAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
        private Context context;
        /**
         * Shows every book of one custom module in the 3-column grid built by
         * addUsedGridLayoutItem.
         */
        private LayoutHelper mLayoutHelper;
        private UsedListEntity data;
        private String title = "";

        public UsedGridItemAdapter(Context context, LayoutHelper mLayoutHelper, UsedListEntity data) {
            this.context = context;
            this.mLayoutHelper = mLayoutHelper;
            this.data = data;
        }

        public void setLayoutHelper(GridLayoutHelper gridLayoutHelper) {
            this.mLayoutHelper = gridLayoutHelper;
        }


        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return mLayoutHelper;
        }

        @Override
        public int getItemCount() {
            if (data != null && data.getList() != null) {
                return data.getList().size();
            } else {
                return 0;
            }

        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            GridItemHolder holder2 = (GridItemHolder) holder;
            holder2.mHotGridItemCoverImg.setLayoutParams(paramsCover);
            final HotStoryEntity entity = data.getList().get(position);
            // The rank label of the shared grid layout is hidden here.
            holder2.mRankTv.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(entity.getStoryName())) {
                holder2.mHotGridItemNameTv.setText(entity.getStoryName());
            }

            if (!TextUtils.isEmpty(entity.getCover())) {
                GlideUtils.loadNovelCover(context, entity.getCover(), holder2.mHotGridItemCoverImg);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The module name is read when the item is clicked and becomes part of the
                    // source label.
                    if (!TextUtils.isEmpty(data.getNovelColumnName())) {
                        title = data.getNovelColumnName();
                    }
                    NovelDetailsActivity.newInstance(context, "" + entity.getStoryId(), "书城-" + click_heading + "-" + title);
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new GridItemHolder(LayoutInflater.from(context).inflate(R.layout.item_grid_layout, null));
        }

        @Override
        public int getItemViewType(int position) {
            return 1;
        }
    }

    public class DepthPageTransformer implements ViewPager.PageTransformer {

        /**
         * Pages scale between 0.8 and 1.0 by their distance from the center. For example, position
         * 0.5 gives 0.8 + 0.5 * 0.2 = 0.9.
         */
        private static final float MIN_SCALE = 0.8f;
        private static final float MAX_SCALE = 1.0f;

        @Override
        public void transformPage(View page, float position) {
            if (position < -1) { // [-Infinity,-1)
                // This page is way off-screen to the left.
                page.setScaleX(MIN_SCALE);
                page.setScaleY(MIN_SCALE);
            } else if (position == 0) { // [0]
                page.setScaleX(MAX_SCALE);
                page.setScaleY(MAX_SCALE);
            } else if (position <= 1) { // [-1,0) and (0,1]
                // Scale the page down (between MIN_SCALE and MAX_SCALE)
                float scaleFactor = MIN_SCALE
                        + (1 - Math.abs(position)) * (MAX_SCALE - MIN_SCALE);
                page.setScaleX(scaleFactor);
                page.setScaleY(scaleFactor);
            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                page.setScaleX(MIN_SCALE);
                page.setScaleY(MIN_SCALE);
            }
        }
    }

    class ViewPagerAdapter extends PagerAdapter{
        private Context context;
        /**
         * Pages over a fixed book list; the position wraps with a modulo, so the reported count
         * can be effectively endless.
         */
        private ArrayList<StoryNovelEntity> list;

        public ArrayList<StoryNovelEntity> getList() {
            return list;
        }

        public ViewPagerAdapter(Context context, ArrayList<StoryNovelEntity> list){
            this.context = context;
            this.list = list;
        }

        /**
         *  这个函数中做的就是将view添加到container中，并且返回添加的组件。
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View inflate = LayoutInflater.from(context).inflate(R.layout.item_hot_viewpager_item,null);
            ImageView mCoverImg = (ImageView) inflate.findViewById(R.id.mCoverImg);
            TextView mNameTv = (TextView) inflate.findViewById(R.id.mNameTv);
            // With 3 books, positions 299 and 300 show books 3 and 1; the list must not be empty
            // or the modulo throws.
            StoryVoEntity entity = list.get(position % list.size()).getStory();

            if(!TextUtils.isEmpty(entity.getCover())){
                GlideUtils.loadNovelCover(context,entity.getCover(),mCoverImg);
            }
            if(!TextUtils.isEmpty(entity.getName())){
               mNameTv.setText(entity.getName());
            }
            container.addView(inflate);
            return inflate;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

        }

        @Override
        public int getCount() {
            // The very large count lets the pager start deep in the range and be swiped both ways.
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    static class NewPublishItemHolder extends RecyclerView.ViewHolder{
        private ViewPager mViewPager;
        private RelativeLayout contanierRL;


        public NewPublishItemHolder(View itemView){
            super(itemView);
            mViewPager = (ViewPager) itemView.findViewById(R.id.mViewPager);
            contanierRL = (RelativeLayout) itemView.findViewById(R.id.contanierRL);
        }
    }

    /**
     * 本期热推IP
     */
    class NewPublishItemAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder>{
        /**
         * One row holding a centered, scaled book carousel built from recommendIpEntity.
         */
        private Context context;
        private ArrayList<StoryNovelEntity> list;//展示的书籍列表
        private String title = "本期热推IP";//标题

        private LayoutHelper mLayoutHelper = null;
        public NewPublishItemAdapter(Context context,LayoutHelper mLayoutHelper){
            this.context = context;
            this.mLayoutHelper = mLayoutHelper;
            // Reads recommendIpEntity's list when it is constructed, so that field must be
            // non-null then.
            this.list = recommendIpEntity.getList();
            if(editorEntity != null && !TextUtils.isEmpty(recommendIpEntity.getTitle())){
                title = recommendIpEntity.getTitle();
            }
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return mLayoutHelper;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            NewPublishItemHolder holder = (NewPublishItemHolder) viewHolder;
            // Keeps 4 pages on each side alive so the neighbouring covers, scaled by
            // DepthPageTransformer, stay drawn beside the centered one.
            holder.mViewPager.setOffscreenPageLimit(4);
            RelativeLayout.LayoutParams params= new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            holder.contanierRL.setLayoutParams(params);

            // The pager is 34% of the width and 210dp high, centered in a container that fills the
            // row.
            params= new RelativeLayout.LayoutParams((int) (MyApp.width*0.34),AndroidUtils.dp2px(context,210));
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            holder.mViewPager.setLayoutParams(params);
            //设置切换动画
            holder.mViewPager.setPageTransformer(false, new DepthPageTransformer());
            //设置adapter
            ViewPagerAdapter adapter = new ViewPagerAdapter(context,list);
            holder.mViewPager.setAdapter(adapter);
            // Starts near list size times 100 so there is room to swipe both ways. With 3 books it
            // starts at 299, which shows the third book.
            holder.mViewPager.setCurrentItem(list.size()*100 - 1,false);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new NewPublishItemHolder(LayoutInflater.from(context).inflate(R.layout.item_boutique_viewpager,null));
        }

        @Override
        public int getItemCount() {
            return 1;
        }

        @Override
        public int getItemViewType(int position) {
            return 1;
        }
    }

    static class FamousAuthorItemHolder extends RecyclerView.ViewHolder{
        private ImageView mHotListItemFaceImg;//封面
        private TextView mHotListItemBriefTv;//简介
        private TextView mHotListItemNameTv;//名字
        private TextView mHotListItemStoryTv;//小说
        private LinearLayout mInfoLL;

        public FamousAuthorItemHolder(View itemView){
            super(itemView);
            mHotListItemFaceImg = (ImageView) itemView.findViewById(R.id.mHotListItemFaceImg);
            mHotListItemBriefTv = (TextView) itemView.findViewById(R.id.mHotListItemBriefTv);
            mHotListItemNameTv = (TextView) itemView.findViewById(R.id.mHotListItemNameTv);
            mHotListItemStoryTv = (TextView) itemView.findViewById(R.id.mHotListItemStoryTv);
            mInfoLL = (LinearLayout) itemView.findViewById(R.id.mInfoLL);
        }

    }

    class FamousAuthorLinearLayoutItemAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder>{
        /**
         * One row showing only the first author of famousAuthorsEntity, captured when it is
         * constructed.
         */
        private Context context;
        private LayoutHelper mLayoutHelper;
        private FamousAuthorsEntity data;
        private String title = "";

        public FamousAuthorLinearLayoutItemAdapter(Context context,LayoutHelper layoutHelper){
            this.context = context;
            this.mLayoutHelper = layoutHelper;
            data = famousAuthorsEntity;
            if(data != null && !TextUtils.isEmpty(data.getTitle())){
                title = data.getTitle();
            }
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return mLayoutHelper;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // Only entry 0 is read; the list must hold at least one author, which
            // getFamousAuthorData checks.
            FamousAuthorEntity entity = data.getList().get(0);
            FamousAuthorItemHolder holder = (FamousAuthorItemHolder) viewHolder;
            holder.mHotListItemFaceImg.setLayoutParams(paramsCover);
            if(!TextUtils.isEmpty(entity.getFaceUrl())){
                GlideUtils.loadNovelCover(context,entity.getFaceUrl(),holder.mHotListItemFaceImg);
            }
            if(!TextUtils.isEmpty(entity.getAuthorName())){
                holder.mHotListItemNameTv.setText(entity.getAuthorName());
            }
            if (!TextUtils.isEmpty(entity.getIntroduce())) {
                holder.mHotListItemBriefTv.setText(entity.getIntroduce());
            }
            if (entity.getList() != null && entity.getList().size() > 0) {
                // Joins the story names, each wrapped in book-title marks, and skips empty names.
                // Nothing is set when no name is left.
                StringBuilder stringBuilder = new StringBuilder();
                for (int i = 0; i < entity.getList().size(); i++) {
                    FamousAuthorStoryEntity famousAuthorStoryEntity = (FamousAuthorStoryEntity) entity.getList().get(i);
                    if(!TextUtils.isEmpty(famousAuthorStoryEntity.getStoryName())){
                        stringBuilder.append("《"+ famousAuthorStoryEntity.getStoryName() + "》");
                    }
                }
                if(!TextUtils.isEmpty(stringBuilder.toString())){
                    SpannableString spannableString = new SpannableString("代表作：" + stringBuilder.toString());
                    ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.hot_recommend_introduce));
                    // The first three characters take one color and the rest, from the colon on,
                    // take the other.
                    spannableString.setSpan(colorSpan,0,3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.hot_famous_story));
                    spannableString.setSpan(colorSpan,3,spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.mHotListItemStoryTv.setText(spannableString);
                }
            }

            /**
             * item单击
             */
            holder.itemView.setTag(entity);
            // The author is read from the view's tag at click time. A null or zero author id
            // ignores the click.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FamousAuthorEntity authorEntity = (FamousAuthorEntity) v.getTag();
                    if(authorEntity.getAuthorId() == null || authorEntity.getAuthorId() == 0){
                        return;
                    }
                    AuthorPersonActivity.newInstance(context,""+authorEntity.getAuthorId());
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FamousAuthorItemHolder(LayoutInflater.from(context).inflate(R.layout.item_hot_famous_author_layout,null));
        }

        @Override
        public int getItemCount() {
            return 1;
        }

        @Override
        public int getItemViewType(int position) {
            return 1;
        }
    }

    /**
     * 专栏ItemViewHolder
     */
    static class ColumeItemHolder extends RecyclerView.ViewHolder{
        private TextView mColumeTv;
        private View mLineView;

        public ColumeItemHolder(View itemView){
            super(itemView);
            mColumeTv = (TextView) itemView.findViewById(R.id.mColumeTv);
            mLineView = itemView.findViewById(R.id.mLineView);
        }
    }

    /**
     * 专栏Adapter
     */
    class ColumeItemAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

        /**
         * Shows up to 5 ranking columns from columnsList. Tapping one makes it the only selected
         * column, sets isChangeRank and reloads the ranking row with that column's default key.
         */
        private Context context;
        private LayoutHelper mLayoutHelper;

        public ColumeItemAdapter(Context context,LayoutHelper layoutHelper){
            this.context =context;
            this.mLayoutHelper = layoutHelper;
        }


        public void setLayoutHelper(GridLayoutHelper layoutHelper){
            this.mLayoutHelper = layoutHelper;
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return mLayoutHelper;
        }

        @Override
        public int getItemCount() {
            // At most 5, the same cap as the grid's span count.
            return columnsList.size() > 5 ? 5 : columnsList.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final RankingColumnsEntity entity = columnsList.get(position);
            if(!TextUtils.isEmpty(entity.getName())){
                ((ColumeItemHolder)holder).mColumeTv.setText(entity.getName());
            }
            // Hides the divider after the last visible column.
            if(position == getItemCount() - 1){
                ((ColumeItemHolder)holder).mLineView.setVisibility(View.GONE);
            }
            if(entity.isSelected()){//选中
                ((ColumeItemHolder)holder).mColumeTv.setTextColor(getResources().getColor(R.color.recharge_btn));
            }else{//未选中
                ((ColumeItemHolder)holder).mColumeTv.setTextColor(getResources().getColor(R.color.hot_colume));
            }
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position comes from the tag set at bind time and also becomes
                    // firstSelectedIndex.
                    int position = (int) v.getTag();
                    firstSelectedIndex = position;
                    for(int i = 0; i < columnsList.size(); i ++){
                        if(i == firstSelectedIndex){
                            columnsList.get(i).setSelected(true);
                        }else {
                            columnsList.get(i).setSelected(false);
                        }
                    }
                    //刷新adapter
                    notifyDataSetChanged();

                    //取默认的查询参数加载对应的排行榜信息
                    int isOver = 0;
                    // The last default search parameter gives the key, or 0 when there is none, as
                    // in getColumsData.
                    for (int i = 0; i < columnsList.get(position).getSearchParams().size(); i++) {
                        SearchParamsEntity item = columnsList.get(position).getSearchParams().get(i);
                        if (item.isDefault()) {
                            isOver = (int) item.getKey();
                        }
                    }
                    // Set before the request so case 11 only refreshes the ranking row and does
                    // not request subjects again.
                    isChangeRank = true;//表示重新加载推荐排行榜
                    selectedColumnId = (int) columnsList.get(position).getColumnId();
                    selectRankColumnName = columnsList.get(position).getName();
                    requestRankingData(isOver);
                }
            });
        }

        /**
         * 专栏集合
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ColumeItemHolder(LayoutInflater.from(context).inflate(R.layout.item_colume_layout,null));
        }

        @Override
        public int getItemViewType(int position) {
            return 1;
        }
    }

    class CommentItemViewHolder extends RecyclerView.ViewHolder{
        ImageView mUserFaceImg;
        ImageView mHotListItemCoverImg;//封面
        TextView mUserNameTv;//读者昵称
        TextView mHotListItemNameTv;//书籍名称
        TextView mHotListItemActorTv;//作者名称
        TextView mBrife;
        TextView mLastReadTv;
        TextView mDefaultNameTv;
        TextView mDefaultAuthorTv;
        ImageView mDefaultCoverImg;

        public CommentItemViewHolder(View view){
            super(view);
            mUserFaceImg = (ImageView) view.findViewById(R.id.mUserFaceImg);
            mHotListItemCoverImg = (ImageView) view.findViewById(R.id.mHotListItemCoverImg);
            mUserNameTv = (TextView) view.findViewById(R.id.mUserNameTv);
            mHotListItemNameTv = (TextView) view.findViewById(R.id.mHotListItemNameTv);
            mHotListItemActorTv = (TextView) view.findViewById(R.id.mHotListItemActorTv);
            mLastReadTv = (TextView) view.findViewById(R.id.mLastReadTv);
        }
    }

    class RankItemHolder extends RecyclerView.ViewHolder {

        private TextView mHotGridItemNameTv;//作品名字
        private TextView mRankTv;//排名
        private ImageView mHotGridItemCoverImg;//封面
        private ImageView mDefaultCoverImg;


        public RankItemHolder(View itemView) {
            super(itemView);
            mHotGridItemNameTv = (TextView) itemView.findViewById(R.id.mHotGridItemNameTv);
            mRankTv = (TextView) itemView.findViewById(R.id.mRankTv);
            mHotGridItemCoverImg = (ImageView) itemView.findViewById(R.id.mHotGridItemCoverImg);
            mDefaultCoverImg = (ImageView) itemView.findViewById(R.id.mDefaultCoverImg);

        }

        /**
         * 设置是否显示
         *
         * @param isVisibility 是否显示
         */
        public void setVisibility(boolean isVisibility) {
            // Hiding sets GONE and shrinks the item to 0 by 0. Showing restores wrap-content
            // height and match-parent width rather than any earlier size.
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            if (isVisibility) {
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


    class IpItemViewHolder extends RecyclerView.ViewHolder {

        ImageView mHotListItemCoverImg;//封面
        TextView mHotListItemNameTv;//书籍名字
        TextView mHotListItemActorTv;//作者名称
        TextView mHotListItemFireValueTv;//火爆值
        LinearLayout mIpIconLayout;
        TextView mDefaultNameTv;
        TextView mDefaultAuthorTv;
        ImageView mDefaultCoverImg;
        ImageView mIsWanben;

        public IpItemViewHolder(View itemView) {
            super(itemView);
            mHotListItemCoverImg = (ImageView) itemView.findViewById(R.id.mHotListItemCoverImg);
            mHotListItemNameTv = (TextView) itemView.findViewById(R.id.mHotListItemNameTv);
            mHotListItemActorTv = (TextView) itemView.findViewById(R.id.mHotListItemActorTv);
            mHotListItemFireValueTv = (TextView) itemView.findViewById(R.id.mHotListItemFireValueTv);
            mIpIconLayout = (LinearLayout) itemView.findViewById(R.id.mIpIconLayout);
            mDefaultNameTv = (TextView) itemView.findViewById(R.id.mDefaultNameTv);
            mDefaultAuthorTv = (TextView) itemView.findViewById(R.id.mDefaultAuthorTv);
            mDefaultCoverImg = (ImageView) itemView.findViewById(R.id.mDefaultCoverImg);
            mIsWanben = (ImageView) itemView.findViewById(R.id.mIsWanben);
        }

    }

     /**
      * Inner adapter of a horizontal strip. Type 1 shows paid books from editorEntity, type 2
      * shows subjects from subjectEntity, and both fields are read on every call.
      */
     class HorizontalInItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context context;

        private int horzontalItemType;

        public HorizontalInItemAdapter(Context context, int horzontalItemType) {
            this.context = context;
            this.horzontalItemType = horzontalItemType;
        }

        @Override
        public int getItemCount() {
            if (horzontalItemType == 1) {
                // Type 1 shows at most 8 books, matching the page size of requestEditorData.
                return editorEntity.getList().size() <= 8 ? editorEntity.getList().size() : 8;

            } else if (horzontalItemType == 2 && subjectEntity.getList().size() <= 3) {
                // Type 2 shows the whole list when it has 3 or fewer subjects; every other case
                // returns 3.
                return subjectEntity.getList().size();
            }

            return 3;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {

            if (horzontalItemType == 1) {
                EditorItemHolder viewholder = (EditorItemHolder) holder;
                // Each card is 80% of the width, so the next card peeks in from the side.
                viewholder.itemView.setLayoutParams(new VirtualLayoutManager.LayoutParams((int) (MyApp.width * 0.8), ViewGroup.LayoutParams.MATCH_PARENT));
                final StoryVoEntity entity = ((StoryNovelEntity) editorEntity.getList().get(i)).getStory();
                if (!TextUtils.isEmpty(entity.getCover())) {
                    GlideUtils.loadNovelCoverNoRound(activity, entity.getCover(), viewholder.mHotListItemCoverImg);
                }
                if (!TextUtils.isEmpty(entity.getName())) {
                    viewholder.mHotListItemNameTv.setText(entity.getName());
                }
                if (!TextUtils.isEmpty(entity.getAuthor())) {
                    viewholder.mHotListItemActorTv.setText(entity.getAuthor());
                }
                if (!TextUtils.isEmpty(entity.getIntroduce())) {
                    // The intro is trimmed and all whitespace removed before display.
                    viewholder.mHotListItemBriefTv.setText(entity.getIntroduce().trim().replaceAll("\\s*", ""));
                }
                if (entity.getIsPay() == 0) {
                    viewholder.mFreeImg.setVisibility(View.VISIBLE);

                } else {
                    viewholder.mFreeImg.setVisibility(View.INVISIBLE);
                }
                viewholder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (entity.getIsDown() == 1) {
                            Toaster.showShort("小说内容审核中");
                        } else {

                            NovelDetailsActivity.newInstance(activity, entity.getId() + "", "书城-" + click_heading + "-" + "付费精品");
                        }
                        SensorsDataUtil.trackBannerAndListPage(module,
                                click_heading, "付费精品", entity.getName(), 1);
                    }
                });
            } else if (horzontalItemType == 2) {

                final SubjectItemViewHolder viewholder = (SubjectItemViewHolder) holder;
                // Subject cards use the same 80% width as the book cards.
                viewholder.itemView.setLayoutParams(new VirtualLayoutManager.LayoutParams((int) (MyApp.width * 0.8), ViewGroup.LayoutParams.MATCH_PARENT));
                final SubjectListEntity entity = (SubjectListEntity) subjectEntity.getList().get(i);
                if (!TextUtils.isEmpty(entity.getCover())) {
                    GlideUtils.loadSubjectCover(context, entity.getCover(), viewholder.mHotListItemCoverImg);
                }
                if (!TextUtils.isEmpty(entity.getTitle())) {
                    viewholder.mHotListItemBriefTv.setText(entity.getTitle());
                }

                viewholder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SubJectFragment fragment = SubJectFragment.newInstance(entity.getId() + "", entity.getTitle());
                        FragmentUtils.hideFragment(activity.getSupportFragmentManager()).add(android.R.id.content,
                                fragment).addToBackStack(null).commit();
                        SensorsDataUtil.trackBannerAndListPage(module, click_heading, "专题", entity.getTitle(), 2);
                    }
                });

            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

            // The layout follows the strip type.
            if (horzontalItemType == 1) {
                return new EditorItemHolder(LayoutInflater.from(activity).inflate(R.layout.item_star_recommend_layout, null));

            } else if (horzontalItemType == 2) {
                return new SubjectItemViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_subject_layout2, null));

            }

            return null;
        }

    }

    static class EditorItemHolder extends RecyclerView.ViewHolder {

        private RelativeLayout mNovelItemRylt;

        private ImageView mHotListItemCoverImg;

        private ImageView mDefaultCoverImg;

        private ImageView mGameImg;

        private ImageView mShaowImg;

        private TextView mHotListItemBriefTv;

        private TextView mHotListItemFireValueTv;

        private TextView mHotListItemFireValueTitleTv;

        private TextView mHotListItemNameTv;

        private TextView mHotListItemActorTv;

        private com.aldevio.poisonnovelgirl.view.SingleTagLayout mTagTalt;

        private RelativeLayout mCoverRlyt;

        private ImageView mFreeImg;

        public EditorItemHolder(View itemView) {
            super(itemView);
            mNovelItemRylt = (RelativeLayout) itemView.findViewById(R.id.mNovelItemRylt);
            mHotListItemCoverImg = (ImageView) itemView.findViewById(R.id.mHotListItemCoverImg);
            mDefaultCoverImg = (ImageView) itemView.findViewById(R.id.mDefaultCoverImg);
            mGameImg = (ImageView) itemView.findViewById(R.id.mGameImg);
            mShaowImg = (ImageView) itemView.findViewById(R.id.mShaowImg);
            mHotListItemBriefTv = (TextView) itemView.findViewById(R.id.mHotListItemBriefTv);
            mHotListItemFireValueTv = (TextView) itemView.findViewById(R.id.mHotListItemFireValueTv);
            mHotListItemFireValueTitleTv = (TextView) itemView.findViewById(R.id.mHotListItemFireValueTitleTv);
            mHotListItemNameTv = (TextView) itemView.findViewById(R.id.mHotListItemNameTv);
            mHotListItemActorTv = (TextView) itemView.findViewById(R.id.mHotListItemActorTv);
            mTagTalt = (com.aldevio.poisonnovelgirl.view.SingleTagLayout) itemView.findViewById(R.id.mTagTalt);
            mCoverRlyt = (RelativeLayout) itemView.findViewById(R.id.mCoverRlyt);
            mFreeImg = (ImageView) itemView.findViewById(R.id.mFreeImg);

        }
    }

    static class TitleItemHolder extends RecyclerView.ViewHolder {

        private View mLineView;

        private TextView mHotItemTitleTv;

        private TextView mHotItemMoreTv;

        private ImageView mHotItemMoreImg;

        public TitleItemHolder(View itemView) {
            super(itemView);
            mLineView = itemView.findViewById(R.id.mLineView);
            mHotItemTitleTv = (TextView) itemView.findViewById(R.id.mHotItemTitleTv);
            mHotItemMoreTv = (TextView) itemView.findViewById(R.id.mHotItemMoreTv);
            mHotItemMoreImg = (ImageView) itemView.findViewById(R.id.mHotItemMoreImg);

        }
    }

    static class HorizontalItemViewHolder extends RecyclerView.ViewHolder {

        private RecyclerView hRecyclerView;

        public HorizontalItemViewHolder(View itemView) {
            super(itemView);
            hRecyclerView = (RecyclerView) itemView.findViewById(R.id.horzontal_recyclerview);
        }
    }

    /**
     * One row holding a horizontal RecyclerView; the strip type set after construction picks which
     * inner adapter it shows.
     */
    class HorzontalItemAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
        private Context context;

        private LayoutHelper mLayoutHelper;

        private int horzontalItemType;

        private HorizontalInItemAdapter starRecommendInAdapter;

        private HorizontalInItemAdapter subjectInAdapter;

        public HorzontalItemDecroation getItemDecoration() {
            return itemDecoration;
        }

        private HorzontalItemDecroation itemDecoration;

        public HorzontalItemAdapter(Context context, LayoutHelper layoutHelper) {
            this.context = context;
            this.mLayoutHelper = layoutHelper;

        }

        public void setHorzontalItemType(int horzontalItemType) {
            this.horzontalItemType = horzontalItemType;

        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return mLayoutHelper;
        }

        @Override
        public int getItemCount() {
            // Always one row.
            return 1;
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // getItemViewType always returns 1, so the horizontal holder is the one created.
            if (i == 0) {
                return new TitleItemHolder(LayoutInflater.from(context).inflate(R.layout.item_hot_title, null));
            }
            return new HorizontalItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_horizontal_layout, null));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

            // The row fills the width with a 10dp top margin, and the inner list scrolls
            // horizontally.
            VirtualLayoutManager.LayoutParams layoutParams = new VirtualLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            //设定布局
            layoutParams.topMargin = AndroidUtils.dp2px(activity, 10);

            HorizontalItemViewHolder viewHolderImp = (HorizontalItemViewHolder) viewHolder;
            viewHolderImp.itemView.setLayoutParams(layoutParams);
            viewHolderImp.hRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL,
                    false));
            if (horzontalItemType == 1) {
                // The inner adapter is created once per type and attached on every bind of that
                // type. setHorzontalItemType must be called before binding: with the default 0,
                // no adapter is attached.
                if (starRecommendInAdapter == null) {
                    starRecommendInAdapter = new HorizontalInItemAdapter(context, horzontalItemType);

                }
                viewHolderImp.hRecyclerView.setAdapter(starRecommendInAdapter);

            } else if (horzontalItemType == 2) {
                if (subjectInAdapter == null) {
                    subjectInAdapter = new HorizontalInItemAdapter(context, horzontalItemType);
                }
                viewHolderImp.hRecyclerView.setAdapter(subjectInAdapter);

            }

        }

        @Override
        public int getItemViewType(int position) {
            return 1;
        }

    }

    class SubjectItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView mHotListItemCoverImg;

        private TextView mHotListItemBriefTv;

        public SubjectItemViewHolder(View itemView) {
            super(itemView);
            mHotListItemCoverImg = (ImageView) itemView.findViewById(R.id.mHotListItemCoverImg);
            mHotListItemBriefTv = (TextView) itemView.findViewById(R.id.mHotListItemBriefTv);

        }
    }

    static class EditorRecommendItemHolder extends RecyclerView.ViewHolder {

        private ImageView mHotListItemCoverImg;

        private TextView mHotListItemBriefTv;

        private ImageView mFacePicImg;

        private TextView mHotListItemNameTv;

        private TextView mNickNameTv;

        private TextView mHotListItemIntroduceTv;

        private TextView mHotListItemActorTv;

        public EditorRecommendItemHolder(View itemView) {
            super(itemView);
            mHotListItemCoverImg = (ImageView) itemView.findViewById(R.id.mHotListItemCoverImg);
            mHotListItemBriefTv = (TextView) itemView.findViewById(R.id.mHotListItemBriefTv);
            mFacePicImg = (ImageView) itemView.findViewById(R.id.mFacePicImg);
            mHotListItemNameTv = (TextView) itemView.findViewById(R.id.mHotListItemNameTv);
            mNickNameTv = (TextView) itemView.findViewById(R.id.mNickNameTv);
            mHotListItemIntroduceTv = (TextView) itemView.findViewById(R.id.mHotListItemIntroduceTv);
            mHotListItemActorTv = (TextView) itemView.findViewById(R.id.mHotListItemActorTv);

        }
    }

    /**
     * One row showing the single editor pick captured from editorRecommendEntity when it is
     * constructed.
     */
    class EditerRecommendLinearLayoutItemAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
        private Context context;

        private EditorRecommendEntity data;

        private LayoutHelper mLayoutHelper;

        private String title = "";

        public EditerRecommendLinearLayoutItemAdapter(Context context, LayoutHelper layoutHelper) {
            this.context = context;
            this.mLayoutHelper = layoutHelper;
            data = editorRecommendEntity;
            if (data != null && !TextUtils.isEmpty(data.getTitle())) {
                title = data.getTitle();

            }
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return mLayoutHelper;
        }

        @Override
        public int getItemCount() {
            return 1;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {

            // The cover is loaded without an empty check, unlike the other fields.
            GlideUtils.loadNovelCoverNoRound(context, data.getCover(), ((EditorRecommendItemHolder) holder).mHotListItemCoverImg);
            if (!TextUtils.isEmpty(data.getFacePic())) {
                GlideUtils.loadUserImage(context, data.getFacePic(), ((EditorRecommendItemHolder) holder).mFacePicImg);
            }
            if (!TextUtils.isEmpty(data.getNickName())) {
                ((EditorRecommendItemHolder) holder).mNickNameTv.setText(data.getNickName());
            }
            if (!TextUtils.isEmpty(data.getStoryName())) {
                ((EditorRecommendItemHolder) holder).mHotListItemNameTv.setText(data.getStoryName());
            }
            if (!TextUtils.isEmpty(data.getStoryComment())) {
                ((EditorRecommendItemHolder) holder).mHotListItemBriefTv.setText("编辑点评：" + data.getStoryComment());
            }
            if (!TextUtils.isEmpty(data.getIntroduce())) {
                ((EditorRecommendItemHolder) holder).mHotListItemIntroduceTv.setText(data.getIntroduce());
            }
            // Builds "author  |  type" the same way as the list rows.
            String description = "";
            if (!TextUtils.isEmpty(data.getAuthorName())) {
                description = data.getAuthorName();
            }

            if (!TextUtils.isEmpty(data.getStoryType())) {
                description = description + "  |  " + data.getStoryType();
            }

            ((EditorRecommendItemHolder) holder).mHotListItemActorTv.setText(description);
            ((EditorRecommendItemHolder) holder).mFacePicImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The avatar opens the reader's page only when a user id is present.
                    if (data.getUserId() != null) {
                        ReaderPersonActivity.newInstance(context, data.getUserId() + "");
                    }

                }
            });

            ((EditorRecommendItemHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NovelDetailsActivity.newInstance(context, data.getStoryId() + "", "书城-" + click_heading + "-" + title);
                    // Opens the book and reports a flag 10 click carrying the pick's recommend id.
                    uploadUsedClick(10, data.getRecommendId());

                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new EditorRecommendItemHolder(LayoutInflater.from(context).inflate(R.layout.item_editor_recommend_layout, null));
        }

        @Override
        public int getItemViewType(int position) {
            return 1;
        }
    }

    class NewLinearLayoutItemAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> implements ITagCallBack {
        /**
         * Shows up to 3 books from the entity captured as newEntity when it is constructed.
         */
        private Context context;
        private LayoutHelper mLayoutHelper;
        private ArrayList<StoryNovelEntity> list;
        private String title = "";
        private RankEntity data;

        public NewLinearLayoutItemAdapter(Context context, LayoutHelper mLayoutHelper) {
            this.context = context;
            this.mLayoutHelper = mLayoutHelper;
            // newEntity and its list must be non-null here, which getNewData checks before adding
            // the row.
            data = newEntity;
            list = data.getList();
            if (!TextUtils.isEmpty(data.getTitle())) {
                title = data.getTitle();
            }
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return mLayoutHelper;
        }

        @Override
        public int getItemCount() {
            // At most 3 rows, the page size of requestNewData.
            return list.size() <= 3 ? list.size() : 3;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            EditorItemHolder itemHolder = (EditorItemHolder) holder;
            itemHolder.mNovelItemRylt.setLayoutParams(paramsRylt);
            itemHolder.mHotListItemCoverImg.setLayoutParams(paramsCover);

            paramsShadow.addRule(RelativeLayout.BELOW, R.id.mCoverRlyt);
            itemHolder.mShaowImg.setLayoutParams(paramsShadow);

            final StoryVoEntity entity = list.get(position).getStory();

            if (TextUtils.isEmpty(entity.getCover())) {
                itemHolder.mDefaultCoverImg.setVisibility(View.VISIBLE);
            } else {
                itemHolder.mDefaultCoverImg.setVisibility(View.GONE);
                GlideUtils.loadNovelCover(context, entity.getCover(), itemHolder.mHotListItemCoverImg);
            }

            // The popularity text comes from the entry's total pv.
            itemHolder.mHotListItemFireValueTv.setText(AndroidUtils.getValue(list.get(position).getTotalPv()));

            itemHolder.mHotListItemNameTv.setText(entity.getName());

            String author = "";
            if (!TextUtils.isEmpty(entity.getAuthor())) {
                author = entity.getAuthor();
            }
            if (!TextUtils.isEmpty(entity.getType())) {
                author += "  |  " + entity.getType();
            }
            itemHolder.mHotListItemActorTv.setText(author);

            // Prefers the recommend text; either is trimmed and has all whitespace removed.
            if (TextUtils.isEmpty(entity.getRecommendIntroduce())) {
                itemHolder.mHotListItemBriefTv.setText(entity.getIntroduce().trim().replaceAll("\\s*", ""));
            } else {

                itemHolder.mHotListItemBriefTv.setText(entity.getRecommendIntroduce().trim().replaceAll("\\s*", ""));
            }
            if (!TextUtils.isEmpty(entity.getTag())) {
                itemHolder.mTagTalt.removeAllViews();
                TagLayoutUtils atagLayout = new TagLayoutUtils(context, this);
                String[] split = entity.getTag().split(",");
                for (int i = 0; i < split.length; i++) {
                    atagLayout.addToSingleTagLayout2(split[i], itemHolder.mTagTalt);
                }
            } else {
                itemHolder.mTagTalt.removeAllViews();
            }
            if (entity.getIsPay() == 0) {
                itemHolder.mFreeImg.setVisibility(View.VISIBLE);
            } else {
                itemHolder.mFreeImg.setVisibility(View.INVISIBLE);
            }


            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (entity.isDown == 1) {
                        Toaster.showShort("小说内容审核中");
                    } else {
                        NovelDetailsActivity.newInstance(context, "" + entity.getId(), "书城-" + click_heading + "-" + title);
                    }
                    SensorsDataUtil.trackBannerAndListPage(module, click_heading, title, entity.getName(), 1);
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new EditorItemHolder(LayoutInflater.from(context).inflate(R.layout.item_editor_new_layout, null));
        }

        @Override
        public String getClickTxt(String string) {
            SearchTypeFragment fragment = SearchTypeFragment.newInstance(string, "tags");
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).addToBackStack(null).show(fragment).commit();
            return string;
        }

        @Override
        public int getItemViewType(int position) {
            return 1;
        }

    }


    /**
     * 排行榜列表的适配器
     */
    class RankLinearLayoutItemAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> implements ITagCallBack {
        /**
         * Ranking list rows. rankingList and selectedColumnId are read on every call, so a column
         * switch only needs notifyDataSetChanged.
         */
        private Context context;
        private LayoutHelper mLayoutHelper;

        public RankLinearLayoutItemAdapter(Context context, LayoutHelper mLayoutHelper) {
            this.context = context;
            this.mLayoutHelper = mLayoutHelper;
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return mLayoutHelper;
        }

        @Override
        public int getItemCount() {
            // At most 3 rows.
            return rankingList.size() <= 3 ? rankingList.size() : 3;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

            EditorItemHolder itemHolder = (EditorItemHolder) holder;
            itemHolder.mNovelItemRylt.setLayoutParams(paramsRylt);
            itemHolder.mHotListItemCoverImg.setLayoutParams(paramsCover);

            paramsShadow.addRule(RelativeLayout.BELOW, R.id.mCoverRlyt);
            itemHolder.mShaowImg.setLayoutParams(paramsShadow);

            final StoryVoEntity entity = rankingList.get(position).getStory();

            if (TextUtils.isEmpty(entity.getCover())) {
                itemHolder.mDefaultCoverImg.setVisibility(View.VISIBLE);
            } else {
                itemHolder.mDefaultCoverImg.setVisibility(View.GONE);
                GlideUtils.loadNovelCover(context, entity.getCover(), itemHolder.mHotListItemCoverImg);
            }
            // Two fixed column ids show the entry's top value with their own icon and label; any
            // other column shows the story's fire value. The icon is given its intrinsic size so
            // it draws left of the number.
            if (selectedColumnId == 6264) {
                itemHolder.mHotListItemFireValueTv.setText(AndroidUtils.getValue("" + rankingList.get(position).getTopValue()));

                Drawable drawable = getResources().getDrawable(R.drawable.yuepiao_icon);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                itemHolder.mHotListItemFireValueTv.setCompoundDrawables(drawable, null, null, null);
                itemHolder.mHotListItemFireValueTitleTv.setText("月票");
            } else if (selectedColumnId == 6276) {
                itemHolder.mHotListItemFireValueTv.setText(AndroidUtils.getValue(rankingList.get(position).getTopValue()));
                Drawable drawable = getResources().getDrawable(R.drawable.huolizhi_icon);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                itemHolder.mHotListItemFireValueTv.setCompoundDrawables(drawable, null, null, null);
                itemHolder.mHotListItemFireValueTitleTv.setText("积分");
            } else {
                itemHolder.mHotListItemFireValueTv.setText(AndroidUtils.getValue("" + rankingList.get(position).getStory().getFireValue()));
                Drawable drawable = getResources().getDrawable(R.drawable.huolizhi_icon);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                itemHolder.mHotListItemFireValueTv.setCompoundDrawables(drawable, null, null, null);
                itemHolder.mHotListItemFireValueTitleTv.setText("积分");

            }
            itemHolder.mHotListItemNameTv.setText(entity.getName());

            String author = "";
            if (!TextUtils.isEmpty(entity.getAuthor())) {
                author = entity.getAuthor();
            }
            if (!TextUtils.isEmpty(entity.getType())) {
                author += "  |  " + entity.getType();
            }
            itemHolder.mHotListItemActorTv.setText(author);

            if (TextUtils.isEmpty(entity.getRecommendIntroduce())) {
                itemHolder.mHotListItemBriefTv.setText(entity.getIntroduce().trim().replaceAll("\\s*", ""));
            } else {

                itemHolder.mHotListItemBriefTv.setText(entity.getRecommendIntroduce().trim().replaceAll("\\s*", ""));
            }
            if (!TextUtils.isEmpty(entity.getTag())) {
                itemHolder.mTagTalt.removeAllViews();
                TagLayoutUtils atagLayout = new TagLayoutUtils(context, this);
                String[] split = entity.getTag().split(",");
                for (int i = 0; i < split.length; i++) {
                    atagLayout.addToSingleTagLayout2(split[i], itemHolder.mTagTalt);
                }
            } else {
                itemHolder.mTagTalt.removeAllViews();
            }
            if (entity.getIsPay() == 0) {
                itemHolder.mFreeImg.setVisibility(View.VISIBLE);
            } else {
                itemHolder.mFreeImg.setVisibility(View.INVISIBLE);
            }

            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (entity.isDown == 1) {
                        Toaster.showShort("小说内容审核中");
                    } else {
                        NovelDetailsActivity.newInstance(context, "" + entity.getId(), "书城-" + click_heading + "-" + "星云榜");
                    }
                    // Tracks the column name, the 1-based rank and the book name joined by
                    // underscores, for example "X_1_Y".
                    SensorsDataUtil.trackBannerAndListPage(module, click_heading, "星云榜", selectRankColumnName + "_" + (position + 1) + "_" + entity.getName(), 2);
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new EditorItemHolder(LayoutInflater.from(context).inflate(R.layout.item_editor_new_layout, null));
        }

        @Override
        public String getClickTxt(String string) {
            SearchTypeFragment fragment = SearchTypeFragment.newInstance(string, "tags");
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).addToBackStack(null).show(fragment).commit();
            return string;
        }

        @Override
        public int getItemViewType(int position) {
            return 1;
        }

    }

    static class GridItemHolder extends RecyclerView.ViewHolder {
        private ImageView mHotGridItemCoverImg;
        private ImageView mDefaultCoverImg;
        private TextView mHotGridItemAuthorTv;
        private TextView mHotGridItemNameTv;
        private TextView mRankTv;


        public GridItemHolder(View view) {
            super(view);
            mHotGridItemNameTv = (TextView) view.findViewById(R.id.mHotGridItemNameTv);
            mHotGridItemAuthorTv = (TextView) view.findViewById(R.id.mHotGridItemAuthorTv);
            mRankTv = (TextView) view.findViewById(R.id.mRankTv);
            mHotGridItemCoverImg = (ImageView) view.findViewById(R.id.mHotGridItemCoverImg);
            mDefaultCoverImg = (ImageView) view.findViewById(R.id.mDefaultCoverImg);
        }

        /**
         * Same collapse rule as RankItemHolder.setVisibility: hidden items are GONE and 0 by 0,
         * shown items get wrap-content height and match-parent width.
         */
        public void setVisibility(boolean isVisible) {
            RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            if (isVisible) {
                param.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                param.width = ViewGroup.LayoutParams.MATCH_PARENT;
                itemView.setVisibility(View.VISIBLE);
            } else {
                itemView.setVisibility(View.GONE);
                param.height = 0;
                param.width = 0;
            }
            itemView.setLayoutParams(param);
        }
    }

    /**
     * 网格布局的适配器
     */
    class GridItemAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
        /**
         * Grid of books from a RankEntity, capped at a number given at construction, for example 6
         * for must-read and 3 for IP and new-publish.
         */
        private Context context;
        private LayoutHelper mLayoutHelper;
        private RankEntity data;
        private int number;
        private String title = "";

        public GridItemAdapter(Context context, LayoutHelper mLayoutHelper, RankEntity data, int number) {
            this.context = context;
            this.mLayoutHelper = mLayoutHelper;
            this.data = data;
            this.number = number;
            if (data != null && !TextUtils.isEmpty(data.getTitle())) {
                title = data.getTitle();
            }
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
            if (data != null && data.getList() != null) {
                // Shows the smaller of the list size and the cap, and 0 when data or its list is
                // missing.
                return data.getList().size() <= number ? data.getList().size() : number;
            } else {
                return 0;
            }
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

            final GridItemHolder itemHolder = (GridItemHolder) holder;
            itemHolder.mHotGridItemCoverImg.setLayoutParams(paramsCover);
            final StoryVoEntity entity = data.getList().get(position).getStory();
            itemHolder.mHotGridItemNameTv.setText(entity.getName());
            // The rank label is hidden; the cover loads without an empty check.
            itemHolder.mRankTv.setVisibility(View.GONE);
            GlideUtils.loadNovelCover(context, entity.getCover(), itemHolder.mHotGridItemCoverImg);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (entity.isDown == 1) {
                        Toaster.showShort("小说内容审核中");
                        return;
                    }

                    // Reads the title at click time so the source label uses the entity's current
                    // title.
                    if (!TextUtils.isEmpty(data.getTitle())) {
                        title = data.getTitle();
                    }
                    NovelDetailsActivity.newInstance(context, "" + entity.getId(), "书城-" + click_heading + "-" + title);
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new GridItemHolder(LayoutInflater.from(context).inflate(R.layout.item_grid_layout, null));
        }

        @Override
        public int getItemViewType(int position) {
            return 1;
        }

    }

    class FreeItemAdapter extends DelegateAdapter.Adapter<GridItemHolder> {
        /**
         * Free grid of up to 6 books. Each item collapses when the countdown has ended.
         */
        private Context context;
        private LayoutHelper mLayoutHelper;
        private FreeEntity datas;
        private String title = "";

        public FreeItemAdapter(Context context, LayoutHelper mLayoutHelper, FreeEntity datas) {
            this.context = context;
            this.mLayoutHelper = mLayoutHelper;
            this.datas = datas;
            if (null != datas && !TextUtils.isEmpty(datas.getTitle())) {
                title = datas.getTitle();
            }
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
            if (datas != null && datas.getStory() != null) {
                // At most 6 books, two rows of three.
                return datas.getStory().size() <= 6 ? datas.getStory().size() : 6;
            } else {
                return 0;
            }
        }

        @Override
        public void onBindViewHolder(final GridItemHolder holder, int position) {

            holder.mHotGridItemCoverImg.setLayoutParams(paramsCover);
            final StoryVoEntity entity = datas.getStory().get(position);
            holder.mHotGridItemNameTv.setText(entity.getName());
            GlideUtils.loadNovelCover(context, entity.getCover(), holder.mHotGridItemCoverImg);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (entity.isDown == 1) {
                        Toaster.showShort("小说内容审核中");
                    } else {
                        NovelDetailsActivity.newInstance(ChoicenessBoutiqueFragment.this.activity, "" + entity.getId(), "书城-" + click_heading + "-限时免费");
                    }
                    SensorsDataUtil.trackBannerAndListPage(module, click_heading, title, entity.getName(), 1);
                }
            });
            // Applied on every bind, so the finish callback's notify collapses every free item.
            holder.setVisibility(isFreeItemVisible);
        }

        @Override
        public GridItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new GridItemHolder(LayoutInflater.from(context).inflate(R.layout.item_grid_layout, null));
        }

    }

    class TitleItemAdapter extends DelegateAdapter.Adapter<TitleItemHolder> {

        /**
         * One title row. The type number picks whether it has a more button and where that button
         * goes.
         */
        private Context context;
        private LayoutHelper mLayoutHelper;
        private String title;
        private int type;

        public TitleItemAdapter(Context context, LayoutHelper mLayoutHelper, String title, int type) {
            this.context = context;
            this.mLayoutHelper = mLayoutHelper;
            this.title = title;
            this.type = type;
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return mLayoutHelper;
        }

        @Override
        public void onBindViewHolder(TitleItemHolder holder, int position) {
            // Types 0 to 14 each pick a more button target. Types 10 to 13 hide the button; a type
            // outside 0 to 14 only sets the text.
            holder.mHotItemTitleTv.setText(title);
            // the type decides what the "more" button of this title row opens
            switch (type) {
                case 0:
                    holder.mHotItemMoreImg.setVisibility(View.VISIBLE);
                    holder.mHotItemMoreImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ChoicenessPayActivity.newInstance(context);
                        }
                    });
                    break;
                case 1:
                    holder.mHotItemMoreImg.setVisibility(View.VISIBLE);
                    holder.mHotItemMoreImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ListPageActivity.newInstance(context, title, "8231",lastReadChannel,"");
                        }
                    });
                    break;
                case 2:
                    if (!isFreeItemVisible) {
                        // The countdown has ended, so this title row collapses with the free list.
                        holder.itemView.setVisibility(View.GONE);
                        // Zero size is set as well as GONE so the collapsed title takes no space
                        // in the list.
                        holder.itemView.getLayoutParams().height = 0;
                        holder.itemView.getLayoutParams().width = 0;
                        holder.itemView.setLayoutParams(holder.itemView.getLayoutParams());
                        break;
                    }
                    holder.mHotItemMoreImg.setVisibility(View.VISIBLE);
                    holder.mHotItemMoreTv.setVisibility(View.VISIBLE);
                    holder.mHotItemMoreImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FreeActivity.newInstance(context, "7",lastReadChannel);
                        }
                    });
                    // Only one countdown runs: a rebind while utils is set does not start another.
                    if (utils == null) {
                        utils = new TimerUtils();
                        // The timer starts only while the fragment is attached, since the color
                        // comes from getResources.
                        if (isAdded())
                            utils.starTimer(freeEntity.getCountdownTime(), holder.mHotItemMoreTv, context, getResources().getColor(R.color.recharge_btn), new TimerUtils.TimerListener() {
                                @Override
                                public void timerFinish() {
                                    // On finish the timer is dropped and the free flag cleared.
                                    // Re-binding both the free grid and this title collapses the
                                    // whole free section.
                                    utils = null;
                                    isFreeItemVisible = false;
                                    freeAdapter.notifyDataSetChanged();
                                    notifyDataSetChanged();
                                }
                            });
                    }
                    break;
                case 3:
                    // The divider is hidden when center banner one loaded, since that banner
                    // already separates the sections.
                    if (isHaveCenterBannerOne) {
                        holder.mLineView.setVisibility(View.GONE);
                    } else {
                        holder.mLineView.setVisibility(View.VISIBLE);
                    }
                    holder.mHotItemMoreImg.setVisibility(View.VISIBLE);
                    holder.mHotItemMoreImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ListPageActivity.newInstance(context, title, "8232",lastReadChannel,"");
                        }
                    });
                    break;
                case 4:
                    holder.mHotItemMoreImg.setVisibility(View.VISIBLE);
                    holder.mHotItemMoreImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SmallCompileActivity.newInstance(context, title, "");
                        }
                    });
                    break;
                case 5:
                    // The same rule for the ranking title and center banner two.
                    if (isHaveCenterBannerTwo) {
                        holder.mLineView.setVisibility(View.GONE);
                    } else {
                        holder.mLineView.setVisibility(View.VISIBLE);
                    }
                    holder.mHotItemMoreImg.setVisibility(View.VISIBLE);
                    holder.mHotItemMoreImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the ranking page on the column last tapped here.
                            initFragment(RankingFragment.newInstance(lastReadChannel, firstSelectedIndex));
                        }
                    });
                    break;
                case 6:
                    holder.mHotItemMoreImg.setVisibility(View.VISIBLE);
                    holder.mHotItemMoreImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FamousAuthorPageListActivity.newInstance(context, title);
                        }
                    });
                    break;
                case 7:
                    holder.mHotItemMoreImg.setVisibility(View.VISIBLE);
                    holder.mHotItemMoreImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ListPageActivity.newInstance(context, title, "8402","","");
                        }
                    });
                    break;
                case 8:
                    holder.mHotItemMoreImg.setVisibility(View.VISIBLE);
                    holder.mHotItemMoreImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CommentSquareActivity.newInstance(context);
                        }
                    });
                    break;
                case 9:
                    holder.mHotItemMoreImg.setVisibility(View.VISIBLE);
                    holder.mHotItemMoreImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ListPageActivity.newInstance(context, title, "8212","","");
                        }
                    });
                    break;
                // Weekly picks, custom modules, subjects and hot picks have no more button.
                case 10:
                    holder.mHotItemMoreImg.setVisibility(View.GONE);
                    break;
                case 11:
                    holder.mHotItemMoreImg.setVisibility(View.GONE);
                    break;
                case 12:
                    holder.mHotItemMoreImg.setVisibility(View.GONE);
                    break;
                case 13:
                    holder.mHotItemMoreImg.setVisibility(View.GONE);
                    break;
                case 14:
                    holder.mHotItemMoreImg.setVisibility(View.VISIBLE);
                    holder.mHotItemMoreImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GameMoreActivity.newInstance(context,title,"","","");
                        }
                    });
            }
        }

        @Override
        public TitleItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TitleItemHolder(LayoutInflater.from(context).inflate(R.layout.item_hot_title, null));
        }

        @Override
        public int getItemCount() {
            return 1;
        }
    }

    class EditorItemAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

        /**
         * Shows up to 3 picks in one row with one large slot and two small ones; each pick chooses
         * its slot by its own position value.
         */
        private Context context;
        private LayoutHelper mLayoutHelper;
        private String title = "付费精品";
        private ArrayList<StoryNovelEntity> list;

        public EditorItemAdapter(Context context, LayoutHelper mLayoutHelper) {
            this.context = context;
            this.mLayoutHelper = mLayoutHelper;
            this.list = editorEntity.getList();
            if (editorEntity != null && !TextUtils.isEmpty(editorEntity.getTitle()))
                title = editorEntity.getTitle();
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return mLayoutHelper;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Slot width is half of the width less 45dp; the big slot keeps a 157:211 shape and
            // the small ones 158:80. For example, with width 1080 and 3 px per dp: 472 px wide,
            // 634 px big and 238 px small.
            int itemSize = (MyApp.width - AndroidUtils.dp2px(context, 45)) / 2;
            int firstHeight = AndroidUtils.dp2px(context, 211) * itemSize / AndroidUtils.dp2px(context, 157);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(MyApp.width, firstHeight);
            HotRecommendItemHolder hotHolder = (HotRecommendItemHolder) holder;
            hotHolder.covers[0].setLayoutParams(params);
            int otherHeight = AndroidUtils.dp2px(context, 80) * itemSize / AndroidUtils.dp2px(context, 158);
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(MyApp.width, otherHeight);
            hotHolder.covers[1].setLayoutParams(params2);
            hotHolder.covers[2].setLayoutParams(params2);
            // At most 3 picks are placed.
            int size = 3;
            if (list.size() <= 3) {
                size = list.size();
            }
            for (int i = 0; i < size; i++) {
                final StoryNovelEntity entity = list.get(i);
                // the entity's 1-based position picks the slot it is shown in
                int recommendPosition = entity.getPosition() - 1;
                if (!TextUtils.isEmpty(entity.getPic())) {
                    // The third pick in the list is loaded as a novel cover and the other two as
                    // subject covers, chosen by list index, not by slot.
                    if (i == 2) {
                        GlideUtils.loadNovelCover(context, entity.getPic(), hotHolder.covers[recommendPosition]);
                    } else {
                        GlideUtils.loadSubjectCover(context, entity.getPic(), hotHolder.covers[recommendPosition]);
                    }
                }
                if (!TextUtils.isEmpty(entity.getRecommendTitle()))
                    hotHolder.titles[recommendPosition].setText(entity.getRecommendTitle());
                if (!TextUtils.isEmpty(entity.getAppIntroduceEditor()))
                    hotHolder.introduces[recommendPosition].setText(entity.getAppIntroduceEditor());
                hotHolder.covers[recommendPosition].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        StringBuilder mClickTitle = new StringBuilder();
                        mClickTitle.append("书城").append("-").append(click_heading).append("-").append(title);
                        // Same target-type choices as clickBanner, except that type 1 opens the
                        // book whose id is the pick's link and nothing is tracked.
                        switch (entity.getTargetType()) {
                            case 0:
                                //活动
                                if ((Boolean) SharedPreferencesUtils.getParam(activity, "IS_OUT_LOGIN", false)) {
                                    Intent intent = new Intent(activity, LoginActivity.class);
                                    activity.startActivity(intent);
                                } else {
                                    String name = TextUtils.isEmpty(entity.getName()) ? "活动" : entity.getName();
                                    GiveExplainActivity.newInstance(activity, entity.getLinkUrl(), name);
                                }
                                break;
                            case 1:
                                //小说
                                NovelDetailsActivity.newInstance(activity, entity.getLinkUrl() + "", mClickTitle.toString());
                                break;
                            case 2:
                                //链接
                                if (!TextUtils.isEmpty(entity.getLinkUrl())) {
                                    String name = TextUtils.isEmpty(entity.getName()) ? "专题" : entity.getName();
                                    SubJectFragment fragment = SubJectFragment.newInstance(entity.getLinkUrl() + "", name);
                                    FragmentUtils.hideFragment(activity.getSupportFragmentManager()).add(android.R.id.content, fragment).addToBackStack(null).commit();
                                }
                                break;
                            case 6:
                                //充值
                                RechargeActivity.newInstance(activity, "充值", mClickTitle.toString());
                                break;
                            case 11:
                                BookLibraryActivity.newIntance(activity, "完本专区", "", "", "完本", "");
                                break;
                            case 12:
                                BookLibraryActivity.newIntance(activity, "新书专区", "", "", "连载", "");
                                break;
                            case 13:
                                EventBus.getDefault().post(new EventToSelectedType(1));
                                break;
                            case 14:
                                EventBus.getDefault().post(new EventToSelectedType(2));
                                break;
                        }
                    }
                });
            }

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new HotRecommendItemHolder(LayoutInflater.from(context).inflate(R.layout.item_hot_recommend_layout, null));
        }

        @Override
        public int getItemCount() {
            return 1;
        }

        @Override
        public int getItemViewType(int position) {
            return 1;
        }
    }

    static class PlacardItemHolder extends RecyclerView.ViewHolder {
        private TextSwitchView placardTs;

        public PlacardItemHolder(View itemView) {
            super(itemView);
            placardTs = (TextSwitchView) itemView.findViewById(R.id.placard_ts);
        }
    }

    static class HotRecommendItemHolder extends RecyclerView.ViewHolder {
        private ImageView mCoverImg1;
        private ImageView mCoverImg2;
        private ImageView mCoverImg3;
        private TextView mTitleTv1;
        private TextView mTitleTv2;
        private TextView mTitleTv3;
        private TextView mIntroduceTv1;
        private TextView mIntroduceTv2;
        private TextView mIntroduceTv3;
        private ImageView[] covers;
        private int[] covers_ids;
        private TextView[] titles;
        private int[] titles_ids;
        private TextView[] introduces;
        private int[] introduces_ids;

        public HotRecommendItemHolder(View itemView) {
            super(itemView);
            // The arrays are first built from the still-null fields only to fix their length. The
            // loop then stores the found views in the arrays, so only the arrays hold views and
            // the named fields stay null.
            covers = new ImageView[]{mCoverImg1, mCoverImg2, mCoverImg3};
            covers_ids = new int[]{R.id.mCoverImg1, R.id.mCoverImg2, R.id.mCoverImg3};
            titles = new TextView[]{mTitleTv1, mTitleTv2, mTitleTv3};
            titles_ids = new int[]{R.id.mTitleTv1, R.id.mTitleTv2, R.id.mTitleTv3};
            introduces = new TextView[]{mIntroduceTv1, mIntroduceTv2, mIntroduceTv3};
            introduces_ids = new int[]{R.id.mIntroduceTv1, R.id.mIntroduceTv2, R.id.mIntroduceTv3};
            for (int i = 0; i < 3; i++) {
                covers[i] = (ImageView) itemView.findViewById(covers_ids[i]);
                titles[i] = (TextView) itemView.findViewById(titles_ids[i]);
                introduces[i] = (TextView) itemView.findViewById(introduces_ids[i]);
            }
        }
    }

    /**
     * 公告列表
     */
    class PlacardItemAdapter extends DelegateAdapter.Adapter<PlacardItemHolder> {

        /**
         * One row of scrolling notices built from placardList; tapping it opens the notice page.
         */
        private LayoutHelper mLayoutHelper;
        private Context context;

        private ArrayList<String> placardStr;

        public PlacardItemAdapter(Context context, LayoutHelper layoutHelper) {
            this.context = context;
            this.mLayoutHelper = layoutHelper;

            placardStr = new ArrayList<>();
        }


        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return mLayoutHelper;
        }

        @Override
        public PlacardItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            return new PlacardItemHolder(LayoutInflater.from(context).inflate(R.layout.item_placard_layout, null));
        }

        @Override
        public void onBindViewHolder(PlacardItemHolder holder, int position) {

            // The switcher is filled only on the first bind, while placardStr is empty, so later
            // binds keep the texts and listener it already has.
            if (placardStr.isEmpty()) {
                for (int i = 0; i < placardList.size(); i++) {
                    placardStr.add(placardList.get(i).getContent());
                }
                String[] s = placardStr.toArray(new String[placardStr.size()]);
                holder.placardTs.setResources(s);
                // Passes 2000 as the time each text stays before switching.
                holder.placardTs.setTextStillTime(2000l);
                holder.placardTs.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //公告
                        activity.getSupportFragmentManager()
                                .beginTransaction()
                                .setCustomAnimations(R.anim.slide_right_in, R.anim.slide_right_out,R.anim.slide_right_in, R.anim.slide_right_out)
                                .add(android.R.id.content, new PlacardFragment())
                                .addToBackStack(null)
                                .show(new PlacardFragment())
                                .commit();

                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return 1;
        }
    }


    /*
     * 导航功能列表，书库、排行、版权、完本、精品
     */
    class ForumItemAdapter extends DelegateAdapter.Adapter<ForumItemHolder> implements View.OnClickListener {

        /**
         * One row of five navigation buttons. This adapter is their click listener, and each tap
         * opens a page and is tracked twice.
         */
        private LayoutHelper mLayoutHelper;
        private Context context;

        public ForumItemAdapter(Context context, LayoutHelper layoutHelper) {
            this.context = context;
            this.mLayoutHelper = layoutHelper;
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return mLayoutHelper;
        }

        @Override
        public ForumItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            return new ForumItemHolder(LayoutInflater.from(context).inflate(R.layout.item_forum_layout, null));
        }

        @Override
        public void onBindViewHolder(ForumItemHolder holder, int position) {

            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width and natural height.
            VirtualLayoutManager.LayoutParams layoutParams = new VirtualLayoutManager.LayoutParams(-1,-2);
            holder.itemView.setLayoutParams(layoutParams);

            holder.mClassifyImg.setOnClickListener(this);
            holder.mRankImg.setOnClickListener(this);
            holder.mIpImg.setOnClickListener(this);
            holder.mEndImg.setOnClickListener(this);
            holder.mNewImg.setOnClickListener(this);

        }

        @Override
        public int getItemCount() {
            return 1;
        }

        @Override
        public void onClick(View view) {

            // Stays empty for an id outside the switch, and the second tracking call then sends
            // empty labels.
            String position_title = "";
            switch (view.getId()) {
                case R.id.mClassifyImg:
                    BookLibraryActivity.newIntance(context,"书库","","","","");
                    //埋点
                    SensorsDataUtil.trackSelect(click_heading,"导航按钮","书库");
                    position_title = "书库";
                    break;
                case R.id.mRankImg:
                    initFragment(RankingFragment.newInstance(lastReadChannel));
                    //埋点
                    SensorsDataUtil.trackSelect(click_heading,"导航按钮","排行");
                    position_title = "排行";

                    break;
                case R.id.mIpImg:
                    //版权
                    ChoicenessIpActivity.newInstance(context);
                    SensorsDataUtil.trackSelect(click_heading,"导航按钮","版权");
                    position_title = "版权";
                    break;
                case R.id.mEndImg:
                    //完本专区
                    BookLibraryActivity.newIntance(context,"完本专区","","","完本","");
                    SensorsDataUtil.trackSelect(click_heading,"导航按钮","完本");
                    position_title = "完本";
                    break;
                case R.id.mNewImg:
                    //精品
                    ChoicenessPayActivity.newInstance(context);
                    SensorsDataUtil.trackSelect(click_heading,"导航按钮","精品");
                    position_title = "精品";
                    break;

            }
            // Every tap is also tracked with the button label in all three text fields.
            SensorsDataUtil.trackBannerAndListPage(module, position_title, position_title, position_title, 2);
        }
    }

    static class ForumItemHolder extends RecyclerView.ViewHolder {

        private ImageView mClassifyImg;
        private ImageView mRankImg;
        private ImageView mIpImg;
        private ImageView mEndImg;
        private ImageView mNewImg;

        public ForumItemHolder(View itemView) {
            super(itemView);

            mClassifyImg = (ImageView) itemView.findViewById(R.id.mClassifyImg);
            mRankImg = (ImageView) itemView.findViewById(R.id.mRankImg);
            mIpImg = (ImageView) itemView.findViewById(R.id.mIpImg);
            mEndImg = (ImageView) itemView.findViewById(R.id.mEndImg);
            mNewImg = (ImageView) itemView.findViewById(R.id.mNewImg);

        }
    }


    /*
     * 最新出版：Grid布局item
     */
    class NewBookItemAdapter extends DelegateAdapter.Adapter<GridItemHolder> {

        /**
         * Grid of new-publish books from a RankEntity.
         */
        private LayoutHelper mLayoutHelper;

        private Context context;

        private RankEntity datas;

        public NewBookItemAdapter(Context context,LayoutHelper layoutHelper,RankEntity datas){
            this.context = context;
            this.mLayoutHelper = layoutHelper;
            this.datas = datas;
        }

        public void setLayoutHelper(GridLayoutHelper layoutHelper) {
            this.mLayoutHelper = layoutHelper;
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return mLayoutHelper;
        }

        @Override
        public GridItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new GridItemHolder(LayoutInflater.from(context).inflate(R.layout.item_grid_single_layout, null));
        }

        @Override
        public void onBindViewHolder(GridItemHolder holder, int position) {

            final StoryVoEntity entity = ((StoryNovelEntity) datas.getList().get(position)).getStory();

            holder.mHotGridItemNameTv.setText(entity.getName());

            if (!TextUtils.isEmpty(entity.getAuthor())) {
                holder.mHotGridItemAuthorTv.setVisibility(View.VISIBLE);
                holder.mHotGridItemAuthorTv.setText(entity.getAuthor());
            } else {
                holder.mHotGridItemAuthorTv.setVisibility(View.GONE);
            }

            GlideUtils.loadNovelCover(context, entity.getCover(), holder.mHotGridItemCoverImg);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(entity.isDown == 1){
                        Toaster.showShort("小说内容审核中");
                    }else {
                        NovelDetailsActivity.newInstance(context,entity.getId()+"","书城-版权-最新出版");
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            // Reports 4 items whenever datas is set, so its list must hold at least 4 entries.
            return datas != null ? 4 : 0;
        }
    }


    static class CopyItemHolder extends RecyclerView.ViewHolder {

        private TextView mtitleTv;

        private ImageView mCoverImg;

        private TextView mBriefTv;

        public CopyItemHolder(View itemView) {
            super(itemView);

            mCoverImg = (ImageView) itemView.findViewById(R.id.mCoverImg);
            mBriefTv = (TextView) itemView.findViewById(R.id.mBriefTv);
        }
    }

    /*
     * 精选：轮播图
     */
    class BannerItemAdapter extends DelegateAdapter.Adapter<BannerItemHolder>{

        /**
         * Top banner row: a single banner shows as a plain image, several banners as an
         * auto-rotating pager with dots.
         */
        private LayoutHelper mLayoutHelper;

        private Context mContext;

        public BannerItemAdapter(Context context, LayoutHelper layoutHelper) {
            // The params passed along here are not stored by the other constructor.
            this(context,layoutHelper, new VirtualLayoutManager.LayoutParams(VirtualLayoutManager.LayoutParams.MATCH_PARENT,
                    170));
        }

        public BannerItemAdapter(Context context, LayoutHelper layoutHelper,VirtualLayoutManager.LayoutParams layoutParams) {
            this.mContext = context;
            this.mLayoutHelper = layoutHelper;
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return mLayoutHelper;
        }

        @Override
        public BannerItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BannerItemHolder(LayoutInflater.from(mContext).inflate(R.layout.item_hot_header,parent,false));
        }

        /**
         * Detaching the pager adapter when the row is recycled stops the recycled view from
         * holding banner pages.
         */
        @Override
        public void onViewRecycled(BannerItemHolder holder) {
            holder.mHotItemBannerVp.setAdapter(null);
        }

        @Override
        public void onBindViewHolder(final BannerItemHolder holder, int position) {

            // Keeps a 375:170 shape across the width. For example, with width 1080 and 3 px per
            // dp: 510 * 1080 / 1125 = 489 px high.
            int banberheight = AndroidUtils.dp2px(mContext, 170) * MyApp.width / AndroidUtils.dp2px(mContext, 375);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(MyApp.width, banberheight);
            // One banner gets a static image and no rotation; with more, the pager is shown.
            if (bannerList.size() == 1) {

                holder.iv_banner.setLayoutParams(params);

                holder.iv_banner.setVisibility(View.VISIBLE);
                GlideUtils.loadImageView(activity, bannerList.get(0).getPic(), holder.iv_banner);

                holder.mHotItemBannerVp.setVisibility(View.GONE);

                holder.iv_banner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //精选轮播
                        clickBanner(0, bannerList.get(0));
                    }
                });
            } else {
                holder.mHotItemBannerVp.setLayoutParams(params);

                holder.iv_banner.setVisibility(View.GONE);
                holder.mHotItemBannerVp.setVisibility(View.VISIBLE);
                // Publishes this pager to the static field the rotation handler moves.
                bannerVp = holder.mHotItemBannerVp;

                holder.mHotItemBannerVp.setAdapter(adapter);

                // Starts at banner count times 100, which is always a multiple of the count, so
                // the first banner shows with room to swipe back. With 4 banners it starts at 400.
                holder.mHotItemBannerVp.setCurrentItem(bannerList.size() * 100, false);

                holder.mHotItemBannerVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {

                        if (holder.mHotItemBannerDots.getChildCount() <= 0) {
                            return;
                        }

                        // Maps the page to a dot by modulo. With 4 dots, page 401 lights dot 1;
                        // the selected dot is full size and the others half size.
                        position = position % holder.mHotItemBannerDots.getChildCount();

                        for (int i = 0; i < holder.mHotItemBannerDots.getChildCount(); i++) {

                            ImageView dot = (ImageView) holder.mHotItemBannerDots.getChildAt(i);

                            if (i == position) {
                                dot.animate().scaleX(1);
                                dot.animate().scaleY(1);
                                dot.setImageResource(R.drawable.selector_hot_child_dot_p);

                            } else {
                                dot.animate().scaleX(0.5f);
                                dot.animate().scaleY(0.5f);
                                dot.setImageResource(R.drawable.selector_hot_child_dot_n);
                            }
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
                // One dot per banner, rebuilt on each bind.
                setDots(holder, bannerList.size());

                // Starts auto-rotation, only on the first call.
                sendMsg();
            }
        }

        @Override
        public int getItemCount() {
            return 1;
        }


        private void setDots(BannerItemHolder holder, int size) {
            // Old dots are removed first because the holder may be re-bound.
            holder.mHotItemBannerDots.removeAllViews();

            if (size == 0) return;

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = AndroidUtils.dp2px(activity, 4);

            for (int i = 0; i < size; i++) {

                ImageView dot = new ImageView(activity);
                dot.setImageResource(R.drawable.selector_hot_child_dot_p);
                holder.mHotItemBannerDots.addView(dot, params);
                dot.setEnabled(true);

                // Dot 0 starts selected at full size; every other dot starts at half size with the
                // unselected image.
                if (i != 0) {
                    dot.animate().scaleX(0.5f);
                    dot.animate().scaleY(0.5f);
                    dot.setImageResource(R.drawable.selector_hot_child_dot_n);
                }
            }
        }
    }


    /*
     *
     * 精选：Grid布局头Banner
     */
    static class BannerItemHolder  extends RecyclerView.ViewHolder{

        /**
         * Views of the top banner row: the pager and its dots for several banners, and a plain
         * image for a single one.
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
     * Pages for the top banner. The count is Integer.MAX_VALUE and each page shows bannerList at
     * position modulo its size.
     */
    class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            ImageView mIv = new ImageView(activity);

            mIv.setScaleType(ImageView.ScaleType.CENTER_CROP);

            int size = bannerList.size();
            // With 4 banners, page 401 shows banner 1. bannerList is read on each call, and
            // BannerItemAdapter only attaches this adapter when there is more than one banner.
            final BannerEntity bannerEntity = bannerList.get(position % size);

            mIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //精选轮播
                    clickBanner(0, bannerEntity);
                }
            });

            GlideUtils.loadImageView(activity, bannerEntity.getPic(), mIv);

            container.addView(mIv);

            return mIv;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages scrolled out of range are removed from the container, so only a few image
            // views exist at once.
            container.removeView((View) object);
        }
    }
}
