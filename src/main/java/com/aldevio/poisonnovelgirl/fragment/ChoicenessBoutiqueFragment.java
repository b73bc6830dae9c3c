package com.aldevio.poisonnovelgirl.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.MyApp;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.activity.BookLibraryActivity;
import com.aldevio.poisonnovelgirl.activity.GiveExplainActivity;
import com.aldevio.poisonnovelgirl.activity.LoginActivity;
import com.aldevio.poisonnovelgirl.activity.NovelDetailsActivity;
import com.aldevio.poisonnovelgirl.activity.RechargeActivity;
import com.aldevio.poisonnovelgirl.model.EditorRecommendEntity;
import com.aldevio.poisonnovelgirl.model.FamousAuthorsEntity;
import com.aldevio.poisonnovelgirl.model.FreeEntity;
import com.aldevio.poisonnovelgirl.model.MenuListEntity;
import com.aldevio.poisonnovelgirl.model.NoobEntity;
import com.aldevio.poisonnovelgirl.model.PersonalCommentsEntity;
import com.aldevio.poisonnovelgirl.model.RankEntity;
import com.aldevio.poisonnovelgirl.model.RankingColumnsEntity;
import com.aldevio.poisonnovelgirl.model.RecentReadRecommendEntity;
import com.aldevio.poisonnovelgirl.model.StoryNovelEntity;
import com.aldevio.poisonnovelgirl.model.SubjectEntity;
import com.aldevio.poisonnovelgirl.model.TypeNEntity;
import com.aldevio.poisonnovelgirl.model.UsedListEntity;
import com.aldevio.poisonnovelgirl.model.entity.BannerEntity;
import com.aldevio.poisonnovelgirl.model.match.GameEntity;
import com.aldevio.poisonnovelgirl.observer.EventChangeHotTitle;
import com.aldevio.poisonnovelgirl.observer.EventScrollToStartHotSub;
import com.aldevio.poisonnovelgirl.observer.EventToSelectedType;
import com.aldevio.poisonnovelgirl.state.LocalitionState;
import com.aldevio.poisonnovelgirl.state.TouristState;
import com.aldevio.poisonnovelgirl.util.AndroidUtils;
import com.aldevio.poisonnovelgirl.util.FragmentUtils;
import com.aldevio.poisonnovelgirl.util.NetUtils;
import com.aldevio.poisonnovelgirl.util.SensorsDataUtil;
import com.aldevio.poisonnovelgirl.util.SharedPreferencesUtils;
import com.aldevio.poisonnovelgirl.util.utils.TimerUtils;
import com.aldevio.poisonnovelgirl.view.IBlurListener;
import com.aldevio.poisonnovelgirl.view.pullrecyclerview.SimpleLoadView;
import com.aldevio.poisonnovelgirl.view.pullrecyclerview.SimpleRefreshLayout;
import com.aldevio.poisonnovelgirl.view.pullrecyclerview.SimpleRefreshView;
import com.aldevio.poisonnovelgirl.view.vlayout.DelegateAdapter;
import com.aldevio.poisonnovelgirl.view.vlayout.VirtualLayoutManager;
import com.aldevio.poisonnovelgirl.view.vlayout.layout.GridLayoutHelper;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 精选
 */
public class ChoicenessBoutiqueFragment extends BaseFragment implements View.OnClickListener {

    private int currentIndex; // 当前fragment的索引，用于列表回到顶部

    private RecyclerView recyclerView;
    private List<MenuListEntity> menuLists;
    private ArrayList<RankingColumnsEntity> columnsList = new ArrayList<>();
    private ArrayList<StoryNovelEntity> rankingList = new ArrayList<>(); // 排行榜小说集合
    private SimpleRefreshLayout mSimpleRefreshLayout; // 刷新

    //数据源
    private List<DelegateAdapter.Adapter> adapters;
    private DelegateAdapter delegateAdapter;
    private VirtualLayoutManager layoutManager;
    private GridLayoutHelper gridLayoutHelper;
    private int firstSelectedIndex;
    private TimerUtils utils;
    private ArrayList<BannerEntity> bannerList, centerBannerList;
    private TextView mNoobGoldTv, mGetNoobLastTimeTv;
    private ImageView mGetNoobImg;
    private RelativeLayout mNoobParentRl;

    // 广告配图
    private ArrayList<BannerEntity> placardList;

    private IBlurListener listener;
    /**
     * One-based page of subject data, reset to 1 on refresh.
     */
    private int pageNoStaggered = 1;
    private int pageSize = 10;
    private int selectedColumnId;//选择的排行ID
    private String selectRankColumnName;//选择的排行NAME
    /**
     * Starts true, so a pull-down before this flag is cleared only closes the header.
     */
    private boolean isChoicenessRefresh = true;
    private RankEntity editorEntity, mustReadEntity, newEntity, newPublishEntity, typeEntity, recommendIpEntity;
    private NoobEntity noobEntity;
    private RelativeLayout.LayoutParams paramsRylt;
    private RelativeLayout.LayoutParams paramsCover;
    private RelativeLayout.LayoutParams paramsShadow;
    private String module = "书城";
    private String click_heading = "精选";
    private TimerUtils noobUtils;
    private boolean isFreeItemVisible = true;
    private TypeNEntity typeNEntity, typeNFemaleEntity;
    private String lastReadChannel = "2";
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

    private BannerAdapter adapter;
    private FreeItemAdapter freeAdapter;
    private RankLinearLayoutItemAdapter rankAdapter;
    private SubjectLinearLayoutItemAdapter subjectAdapter;
    private TypeLinearLayoutItemAdapter typeAdapter;
    /**
     * Delay before the first banner tick, in milliseconds.
     */
    private final static int BANNER_TIME = 7000; // 轮播时间
    private static final int HORIZONTAL_STAR_RECOMMEND = 1;
    private static final int TITLE_RECOMMEND = 7;
    private static final int TITLE_FREE = 2;             // 限时免费
    private static final int TITLE_USED_LIST = 11;       //常用分类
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
        // The host activity must implement IBlurListener, or this cast throws ClassCastException.
        listener = (IBlurListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here so scroll-to-top events reach this fragment on the main thread.
        EventBus.getDefault().register(this);
        // Without arguments the index defaults to 0 and typeNFemaleEntity to null.
        currentIndex = getArguments() != null ? getArguments().getInt("currentIndex") : 0;
        typeNFemaleEntity = (TypeNEntity) (getArguments() != null ? getArguments().getSerializable("typeNFemaleEntity") : null);
        // Three covers share the screen width less 82dp, and each keeps a 92:120 width-to-height
        // ratio. At 1080px wide and 3px per dp: width (1080 - 246) / 3 = 278, height 360 * 278 /
        // 276 = 362, row 362 + 60 = 422 with a 60px bottom margin.
        int width = (MyApp.width - AndroidUtils.dp2px(activity, 82)) / 3;
        int height = AndroidUtils.dp2px(activity, 120) * width / AndroidUtils.dp2px(activity, 92);
        paramsRylt = new RelativeLayout.LayoutParams(MyApp.width, height + AndroidUtils.dp2px(activity, 20));
        paramsRylt.bottomMargin = AndroidUtils.dp2px(activity, 20);
        paramsCover = new RelativeLayout.LayoutParams(width, height);
        paramsShadow = new RelativeLayout.LayoutParams(width, AndroidUtils.dp2px(activity, 10));
    }

    @Override
    protected void initializeView() {
        mNoobParentRl = (RelativeLayout) findViewById(R.id.rl_noob_parent);
        mGetNoobImg = (ImageView) findViewById(R.id.img_get_noob);
        mNoobGoldTv = (TextView) findViewById(R.id.tv_get_noob_gold);
        mGetNoobLastTimeTv = (TextView) findViewById(R.id.tv_get_noob_lasttime);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        layoutManager = new VirtualLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        delegateAdapter = new DelegateAdapter(layoutManager, false);
        adapters = new LinkedList<>();
        recyclerView.setAdapter(delegateAdapter);

        mSimpleRefreshLayout = (SimpleRefreshLayout) findViewById(R.id.srv_morelist_refresh);
        mSimpleRefreshLayout.setScrollEnable(true);
        mSimpleRefreshLayout.setPullDownEnable(true);
        mSimpleRefreshLayout.setPullUpEnable(false);
        mSimpleRefreshLayout.setHeaderView(new SimpleRefreshView(activity));
        mSimpleRefreshLayout.setFooterView(new SimpleLoadView(activity));
        mSimpleRefreshLayout.setOnSimpleRefreshListener(new SimpleRefreshLayout.OnSimpleRefreshListener() {
            @Override
            public void onRefresh() {
                // Ignored while offline or while a load is still marked in progress; in that case
                // the header is only closed.
                if (NetUtils.isConnected(activity) && !isChoicenessRefresh) {
                    // Stops the previous timer before the reference is dropped; utils is null
                    // before any timer exists.
                    if (utils != null) {
                        utils.cancelTimer();
                    }
                    utils = null;
                    isFreeItemVisible = true;
                    isChoicenessRefresh = true;
                    isChangeRank = false;
                    isChangeType = false;
                    pageNoStaggered = 1;
                    // A fresh adapter list, layout manager and DelegateAdapter replace the old
                    // ones, so no section from the previous load survives the refresh.
                    adapters = new LinkedList<>();
                    layoutManager = new VirtualLayoutManager(getActivity());
                    recyclerView.setLayoutManager(layoutManager);
                    delegateAdapter = new DelegateAdapter(layoutManager, false);
                    recyclerView.setAdapter(delegateAdapter);
                    requestBannerData();
                } else {
                    // Completion is posted so it runs after this callback has returned.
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
                // Near the top, any upward move over 1px shows the title. Elsewhere only moves
                // over 50px down hide it and moves over 80px up show it, so small movements post
                // nothing.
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
        // Offline, every section getter is called directly with null and true, and the center
        // banner getter runs twice, with (5, 1) and (9, 2). Online, only the banner request starts
        // here.
        if (!NetUtils.isConnected(activity)) {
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
        } else {
            requestBannerData();
        }
    }

    @ Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventBus(EventScrollToStartHotSub subToStart) {
        // Every instance receives this event. Only the one whose index matches scrolls, and only
        // once its view exists.
        if (subToStart.currentIndex == currentIndex) {
            if (recyclerView != null) {
                recyclerView.scrollToPosition(0);
            }
        }
    }

    public static ChoicenessBoutiqueFragment newInstance(TypeNEntity typeNFemaleEntity, int currentFragment) {
        ChoicenessBoutiqueFragment boutiqueFragment = new ChoicenessBoutiqueFragment();
        Bundle bundle = new Bundle();
        // These keys must match the ones read in onCreate.
        bundle.putInt("currentIndex", currentFragment);
        bundle.putSerializable("typeNFemaleEntity", typeNFemaleEntity);
        boutiqueFragment.setArguments(bundle);
        return boutiqueFragment;
    }

    //横幅
    private ViewPagerHander handlerViewPager;

    /**
     * This class is static, so it holds no fragment reference; it reads the static bannerVp, which
     * every instance shares.
     */
    private static class ViewPagerHander extends Handler {
        @ Override
        public void handleMessage(Message msg) {
            int nextItem = bannerVp.getCurrentItem() + 1;
            // When the next page would reach Integer.MAX_VALUE, the pager jumps back to the middle
            // instead, e.g. 2147483647 becomes 1073741823.
            if (nextItem >= Integer.MAX_VALUE) {
                nextItem = Integer.MAX_VALUE / 2;
            }
            bannerVp.setCurrentItem(nextItem);
            // Later ticks use the literal 7000, not BANNER_TIME, so changing the constant only
            // alters the first delay.
            this.sendEmptyMessageDelayed(0, 7000);
        }
    }

    private void sendMsg() {
        // Only the first call creates the handler and queues a tick; later calls do nothing, so
        // repeated calls never start a second loop.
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
        RequestParams requestParams = new RequestParams();
        // columnId must be sent with every banner request.
        requestParams.put("columnId", "8230"); // 设置必取值 columnId
        getData(1, "https://api.novel.example/m1/banner/list", requestParams);
    }

    private void clickBanner(int position, BannerEntity entity) {
        // A missing name becomes "", so titles and tracking never receive null.
        String entityName = TextUtils.isEmpty(entity.getBannerName()) ? "" : entity.getBannerName();

        switch (entity.getTargetType()) {
            case 0:
                boolean isOutLogin = (boolean) SharedPreferencesUtils.getParam(activity, "IS_OUT_LOGIN", false);
                // The tourist state counts as logged out, the same as the IS_OUT_LOGIN flag.
                if (!isOutLogin && !(LocalitionState.getInstance().getmState() instanceof TouristState)) {
                    GiveExplainActivity.newInstance(activity, entity.getLinkUrl(), entityName);
                } else {
                    Intent intent = new Intent(activity, LoginActivity.class);
                    activity.startActivity(intent);
                }
                break;
            case 1:
                NovelDetailsActivity.newInstance(activity, entity.getTargetId() + "", "书城-" + click_heading + "-banner");
                break;
            case 2:
                // Opens the subject page only for a positive target id.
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
                    // Only IS_OUT_LOGIN decides here; the tourist state is not checked for this
                    // target type.
                    Intent intent = new Intent(activity, LoginActivity.class);
                    startActivity(intent);
                } else {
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
        // Position 0 is tracked as the top banner, 1 and 2 as the two center banners; other
        // positions are not tracked.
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
     * Adds the page over the content view and onto the back stack, so Back removes it again.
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
}
