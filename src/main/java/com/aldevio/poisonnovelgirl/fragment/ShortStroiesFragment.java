/*
 * Builds one vertical feed of story sections for a single tab. Each section is its own
 * DelegateAdapter.Adapter, appended to the shared adapters list and pushed to a DelegateAdapter on
 * a VirtualLayoutManager. Online, sections are fetched one at a time: each successful response in
 * onJSONObjectSuccess parses and caches its section, adds its adapters, then fires the next
 * request, so list order equals request order. Offline, initializeData reads the same cached files
 * in the same order. Pull-to-refresh rebuilds the whole list and restarts the chain, load-more
 * pages only the newest-updates section, and isChoicenessRefresh keeps the two from overlapping.
 */
package com.aldevio.poisonnovelgirl.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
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
import com.aldevio.poisonnovelgirl.activity.GiveExplainActivity;
import com.aldevio.poisonnovelgirl.activity.HotCommentListActivity;
import com.aldevio.poisonnovelgirl.activity.LoginActivity;
import com.aldevio.poisonnovelgirl.activity.NovelDetailsActivity;
import com.aldevio.poisonnovelgirl.activity.RechargeActivity;
import com.aldevio.poisonnovelgirl.callback.ITagCallBack;
import com.aldevio.poisonnovelgirl.http.ResultDataUtils;
import com.aldevio.poisonnovelgirl.model.FamousAuthorEntity;
import com.aldevio.poisonnovelgirl.model.FamousAuthorStoryEntity;
import com.aldevio.poisonnovelgirl.model.FamousAuthorsEntity;
import com.aldevio.poisonnovelgirl.model.MenuListEntity;
import com.aldevio.poisonnovelgirl.model.NewUpdateEntity;
import com.aldevio.poisonnovelgirl.model.NewUpdateStoryEntity;
import com.aldevio.poisonnovelgirl.model.NoobEntity;
import com.aldevio.poisonnovelgirl.model.RankEntity;
import com.aldevio.poisonnovelgirl.model.StoryNovelEntity;
import com.aldevio.poisonnovelgirl.model.StoryVoEntity;
import com.aldevio.poisonnovelgirl.model.SubjectEntity;
import com.aldevio.poisonnovelgirl.model.TagEntity;
import com.aldevio.poisonnovelgirl.model.TypeNEntity;
import com.aldevio.poisonnovelgirl.model.UsedClick;
import com.aldevio.poisonnovelgirl.model.UsedListEntity;
import com.aldevio.poisonnovelgirl.model.entity.BannerEntity;
import com.aldevio.poisonnovelgirl.observer.EventChangeHotTitle;
import com.aldevio.poisonnovelgirl.observer.EventGetGiftBag;
import com.aldevio.poisonnovelgirl.observer.EventNoob;
import com.aldevio.poisonnovelgirl.observer.EventScrollToStartHotSub;
import com.aldevio.poisonnovelgirl.observer.EventToSelectedType;
import com.aldevio.poisonnovelgirl.state.LocalitionState;
import com.aldevio.poisonnovelgirl.state.TouristState;
import com.aldevio.poisonnovelgirl.util.AndroidUtils;
import com.aldevio.poisonnovelgirl.util.DateUtils;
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
import com.aldevio.poisonnovelgirl.view.SingleTagLayout;
import com.aldevio.poisonnovelgirl.view.TagLayoutUtils;
import com.aldevio.poisonnovelgirl.view.pullrecyclerview.SimpleLoadView;
import com.aldevio.poisonnovelgirl.view.pullrecyclerview.SimpleRefreshLayout;
import com.aldevio.poisonnovelgirl.view.pullrecyclerview.SimpleRefreshView;
import com.aldevio.poisonnovelgirl.view.vlayout.DelegateAdapter;
import com.aldevio.poisonnovelgirl.view.vlayout.LayoutHelper;
import com.aldevio.poisonnovelgirl.view.vlayout.VirtualLayoutManager;
import com.aldevio.poisonnovelgirl.view.vlayout.layout.LinearLayoutHelper;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Listens on EventBus from onCreate to onDestroyView for scroll-to-top, gift-bag and noob events.
 * Reports taps through SensorsDataUtil with module and click_heading.
 */
public class ShortStroiesFragment extends BaseFragment implements View.OnClickListener {
    private SimpleRefreshLayout mSimpleRefreshLayout;
    private RecyclerView recyclerView;
    /**
     * pageNoStaggered is the page of the newest-updates section: reset to 1 on refresh, raised by
     * load-more and lowered again by onFail when that request fails. columnCont counts the editor
     * and famous-author sections that had data, and is reset to 0 on refresh.
     */
    private int pageNoStaggered = 1, pageSize = 10, columnCont;// 推荐总数
    private DelegateAdapter delegateAdapter;
    private VirtualLayoutManager layoutManager;
    /**
     * Ordered section adapters. Every add* helper appends here and hands the whole list to
     * delegateAdapter.setAdapters, so the order of calls is the on-screen order. A refresh swaps
     * in a new list.
     */
    private List<DelegateAdapter.Adapter> adapters;

    /**
     * Tab index from the arguments. It is the suffix of every cache file name, the id carried by
     * EventChangeHotTitle and checked against EventScrollToStartHotSub, and the message code of
     * the banner auto-scroll handler.
     */
    private int currentIndex;
    private boolean isOutLogin;
    /**
     * True while a full load is running, and true from the start, so a pull-to-refresh during the
     * first load is ignored. It is cleared when the last request (code 10) returns, on any error
     * response, in onFail, and after the offline cache load. addNewLinearLayoutItem also reads it
     * to choose between a new newest-updates adapter and appending to the old one.
     */
    private boolean isChoicenessRefresh = true;
    private RecyclerView.RecycledViewPool viewPool;
    /**
     * Infinite pager adapter for the top banner, created in getBannerData only when bannerList has
     * entries.
     */
    private BannerAdapter adapter;
    /**
     * Drives banner auto-scroll. It is replaced on each multi-banner bind, and its messages are
     * removed on refresh and in onDestroyView.
     */
    private Handler lbtandler;

    /**
     * Cast from the host in onAttach; a host that does not implement IBlurListener fails there
     * with ClassCastException.
     */
    private IBlurListener listener;
    private TextView mNoobGoldTv, mGetNoobLastTimeTv;
    private RelativeLayout mNoobParentRl;
    private ImageView mGetNoobImg;
    /**
     * utils is cancelled and set to null at the start of a refresh.
     */
    private TimerUtils utils, noobUtils;
    private NoobEntity noobEntity;

    /**
     * Built once in onCreate and set on every bound story row of the list adapters, so all those
     * rows share these exact objects.
     */
    private RelativeLayout.LayoutParams paramsRylt;
    private RelativeLayout.LayoutParams paramsCover;
    private RelativeLayout.LayoutParams paramsShadow;

    //精选
    private ArrayList<BannerEntity> bannerList;//封面banner
    private ArrayList<BannerEntity> centerBannerList;//中间banner
    private ArrayList<BannerEntity> placardList;

    private RankEntity editorEntity;//星星力推
    private RankEntity commentHotEntity;//火星热评
    private FamousAuthorsEntity famousAuthorsEntity;//火星大神
    private RankEntity readerRecommendEntity;//读者力荐
    private RankEntity freeLookEntity;
    private SubjectEntity subjectEntity;

    /**
     * recommendTag holds the parsed tags; tempRecommendTag is the display order built from it in
     * getTypeNData and read by TypeNItemAdapter.
     */
    private ArrayList<TagEntity> recommendTag;
    private ArrayList<TagEntity> tempRecommendTag;

    private ArrayList<UsedListEntity> usedListEntity;
    private MenuListEntity menuListEntity;
    /**
     * Newest-updates adapter, kept across load-more pages so later pages append to it. onLoadMore
     * checks that this instance is in the current adapters list.
     */
    private NewLinearLayoutItemAdapter newAdapter;

    /**
     * Delay in milliseconds between two automatic banner advances.
     */
    private static final int BANNER_TIME = 7000;
    private static final int TOP = 2;
    private static final int BOTTOM = 2;

    /**
     * HorzontalItemAdapter.getItemViewType returns ITEM, so its onCreateViewHolder takes the
     * horizontal-list branch rather than the TITLE branch.
     */
    private static final int ITEM = 1;
    private static final int OTHERITEM = 3;
    private static final int READERRECOMMEND = 3;
    private static final int TITLE = 0;

    /**
     * Title types given to TitleItemAdapter, which switches on them. TITLE_TYPE shares the value 5
     * with HORIZONTAL_STAR_RECOMMEND, but the two are read by different adapters, so they do not
     * clash.
     */
    private static final int TITLE_EDITOR_RECOMMEND = 1;//星星力推
    private static final int TITLE_IMPORT = 2;
    private static final int TITLE_HOT_COMMENT = 3;//火星热评
    private static final int TITLE_FAMOUS = 4;//火星大神
    private static final int HORIZONTAL_STAR_RECOMMEND = 5;//星星力推
    private static final int TITLE_NEW = 6;//最新更新
    private static final int TITLE_TYPE = 5;//读者力荐
    private static final int TITLE_FREE_LOOK = 7;//免费试看
    /**
     * Module label passed first to every trackBannerAndListPage call.
     */
    private String module = "书城";
    /**
     * Menu title from the arguments. It is used in tracking and in the source string passed to
     * NovelDetailsActivity, and stays null unless a menu entity with a non-empty title was given.
     */
    private String click_heading;//点击板块

    /**
     * Puts currentIndex and the serializable TypeNEntity into the arguments that onCreate reads
     * back; no "menuEntity" entry is stored here.
     */
    public static ShortStroiesFragment newInstance(TypeNEntity typeNFemaleEntity, int currentIndex) {
        ShortStroiesFragment fragment = new ShortStroiesFragment();
        Bundle args = new Bundle();
        args.putInt("currentIndex", currentIndex);
        args.putSerializable("typeNFemaleEntity", typeNFemaleEntity);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Routes a banner tap by its targetType, then tracks it. position only picks the tracking
     * label: 0 for the top banner (BannerItemAdapter and BannerAdapter), 1 for the center banner.
     * A target type with no case opens nothing but is still tracked.
     */
    private void clickBanner(int position, BannerEntity entity) {
        // Falls back to an empty name so tracking and SubJectFragment receive a string even when
        // the banner has no name.
        String sensorsName = "";
        if (!TextUtils.isEmpty(entity.getBannerName())) {
            sensorsName = entity.getBannerName();
        }
        switch (entity.getTargetType()) {
            case 1:
                NovelDetailsActivity.newInstance(activity, entity.getTargetId() + "", "书城-" + click_heading + "-banner");
                break;
            case 2:
                // getTargetId() + "" is never an empty string, so only the positive-id test
                // filters here. The subject page is added over the content, with the current
                // fragments hidden, and back pops it.
                if (!TextUtils.isEmpty(entity.getTargetId() + "") && entity.getTargetId() > 0) {
                    SubJectFragment fragment = SubJectFragment.newInstance(entity.getTargetId() + "", sensorsName);
                    FragmentUtils.hideFragment(activity.getSupportFragmentManager()).add(android.R.id.content, fragment).addToBackStack(null).commit();
                }
                break;
            case 0:
                // The link page needs both a logged-in flag and a non-tourist state; if either
                // check fails, the login screen opens instead.
                if (!(boolean) SharedPreferencesUtils.getParam(activity, "IS_OUT_LOGIN", false) && !(LocalitionState.getInstance().getmState() instanceof TouristState)) {
                    GiveExplainActivity.newInstance(activity, entity.getLinkUrl(), sensorsName);
                } else {
                    Intent intent = new Intent(activity, LoginActivity.class);
                    activity.startActivity(intent);
                }
                break;
            case 6:
                RechargeActivity.newInstance(activity, "充值", "书城-" + click_heading + "-banner");
                break;
            case 11:
                BookLibraryActivity.newIntance(activity, "完本专区", "", "", "完本", "");
                break;
            case 12:
                BookLibraryActivity.newIntance(activity, "新书专区", "", "", "连载", "");
                break;
            case 19:
                // Only the logged-out flag is checked here, so a tourist still reaches
                // AdviseFragment, which slides in from the right and can be popped with back.
                if ((boolean) SharedPreferencesUtils.getParam(activity, "IS_OUT_LOGIN", false)) {
                    startActivity(new Intent(activity, LoginActivity.class));
                } else {
                    AdviseFragment adviseFragment = new AdviseFragment();
                    activity.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_right_in, R.anim.slide_right_out, R.anim.slide_right_in, R.anim.slide_right_out)
                            .add(android.R.id.content, adviseFragment).addToBackStack(null).show(adviseFragment).commit();
                }
                break;
            case 13:
                // Types 13 to 16 open no page themselves; they post EventToSelectedType with 1 to
                // 4 respectively.
                EventBus.getDefault().post(new EventToSelectedType(1));
                break;
            case 14:
                EventBus.getDefault().post(new EventToSelectedType(2));
                break;
            case 15:
                EventBus.getDefault().post(new EventToSelectedType(3));
                break;
            case 16:
                EventBus.getDefault().post(new EventToSelectedType(4));
                break;
        }
        switch (position) {
            case 0:
                SensorsDataUtil.trackBannerAndListPage(module, click_heading, "上Banner", sensorsName, 0);
                break;
            case 1:
                SensorsDataUtil.trackBannerAndListPage(module, click_heading, "中Banner", sensorsName, 0);
                break;
        }
    }


    @Override
    protected int getContentView() {
        return R.layout.fragment_choiceness_child;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Keeps the host as the blur listener; the cast throws if the host does not implement
        // IBlurListener.
        listener = (IBlurListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroyView.
        EventBus.getDefault().register(this);
        isOutLogin = (boolean) SharedPreferencesUtils.getParam(activity, "IS_OUT_LOGIN", false);
        currentIndex = getArguments() != null ? getArguments().getInt("currentIndex") : 0;
        // newInstance puts no "menuEntity" key, so for fragments built through it this stays null
        // and click_heading keeps its null.
        menuListEntity = getArguments() != null ? (MenuListEntity) getArguments().getSerializable("menuEntity") : null;
        typeNFemaleEntity = getArguments() != null ? (TypeNEntity) getArguments().getSerializable("typeNFemaleEntity") : null;
        if (menuListEntity != null && !TextUtils.isEmpty(menuListEntity.getTitle())) {
            click_heading = menuListEntity.getTitle();
        }
        // Cover height for a three-column cover width, keeping a 92:120 width-to-height ratio.
        // Multiplying before dividing keeps integer precision. Example with width 1080 and dp2px
        // scaling by 3: width (1080 - 246) / 3 = 278, height 360 * 278 / 276 = 362.
        int gridHeight = AndroidUtils.dp2px(activity, 120) * ((MyApp.width - AndroidUtils.dp2px(activity, 82)) / 3) / AndroidUtils.dp2px(activity, 92);
        //包裹 小说item rylt
        paramsRylt = new RelativeLayout.LayoutParams(MyApp.width, gridHeight + AndroidUtils.dp2px(activity, 20));
        // The row is the cover height plus 20 dp tall, with a 20 dp gap below. At the example
        // scale that is 422 px with a 60 px bottom margin. The cover uses the same column width,
        // and the shadow is that width and 10 dp tall.
        paramsRylt.bottomMargin = AndroidUtils.dp2px(activity, 20);

        //小说封面
        paramsCover = new RelativeLayout.LayoutParams((MyApp.width - AndroidUtils.dp2px(activity, 82)) / 3, gridHeight);
        //小说阴影
        paramsShadow = new RelativeLayout.LayoutParams((MyApp.width - AndroidUtils.dp2px(activity, 82)) / 3, AndroidUtils.dp2px(activity, 10));
    }

    @Override
    protected void initializeView() {
        mNoobParentRl = (RelativeLayout) findViewById(R.id.rl_noob_parent);
        mGetNoobImg = (ImageView) findViewById(R.id.img_get_noob);
        mNoobGoldTv = (TextView) findViewById(R.id.tv_get_noob_gold);
        mGetNoobLastTimeTv = (TextView) findViewById(R.id.tv_get_noob_lasttime);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // The adapter list starts empty; sections appear only as the request chain or the cache
        // load adds them.
        layoutManager = new VirtualLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        delegateAdapter = new DelegateAdapter(layoutManager, false);

        adapters = new LinkedList<>();
        recyclerView.setAdapter(delegateAdapter);
        mSimpleRefreshLayout = (SimpleRefreshLayout) findViewById(R.id.srv_morelist_refresh);
        mSimpleRefreshLayout.setScrollEnable(true);
        mSimpleRefreshLayout.setPullDownEnable(true);
        mSimpleRefreshLayout.setPullUpEnable(true);

        mSimpleRefreshLayout.setHeaderView(new SimpleRefreshView(activity));
        mSimpleRefreshLayout.setFooterView(new SimpleLoadView(activity));
        //下拉刷新
        mSimpleRefreshLayout.setOnSimpleRefreshListener(new SimpleRefreshLayout.OnSimpleRefreshListener() {
            @Override
            public void onRefresh() {
                // Ignored when offline or while a load is still running. onRefreshComplete is
                // posted so the header resets after this callback returns rather than inside it.
                if (!NetUtils.isConnected(activity) || isChoicenessRefresh) {
                    mSimpleRefreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            mSimpleRefreshLayout.onRefreshComplete();
                        }
                    });
                    return;
                }
                //刷新出新内容后恢复初始状态
                if (utils != null) {
                    // Stops the timer and any pending banner auto-scroll before the old rows are
                    // dropped, so no message touches a discarded pager.
                    utils.cancelTimer();
                }
                if (lbtandler != null) {
                    lbtandler.removeCallbacksAndMessages(null);
                }
                utils = null;
                // Marks the rebuild as running: the newest-updates section will get a fresh
                // adapter, and further pulls are ignored until it ends.
                isChoicenessRefresh = true;
                pageNoStaggered = 1;
                columnCont = 0;
                // A new list, layout manager and DelegateAdapter discard every section of the
                // previous load; the chain started below adds them back in the same order.
                adapters = new LinkedList<>();
                layoutManager = new VirtualLayoutManager(getActivity());
                recyclerView.setLayoutManager(layoutManager);
                delegateAdapter = new DelegateAdapter(layoutManager, false);
                recyclerView.setAdapter(delegateAdapter);
                // Restarts the chain at request code 1, exactly as the first online load does.
                requestBannerData();
            }

            //上拉加载
            @Override
            public void onLoadMore() {
                // Load-more works only when this load's newest-updates adapter is in the list.
                // After a refresh, the old newAdapter is absent from the new list until code 10
                // adds a new one, so the footer is just reset.
                if (!NetUtils.isConnected(activity) || (adapters.indexOf(newAdapter) == -1)) {
                    mSimpleRefreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            mSimpleRefreshLayout.onLoadMoreComplete();
                        }
                    });
                    return;
                }
                if (newAdapter != null) {
                    // The page is raised before the request; onFail lowers it again if the request
                    // fails.
                    pageNoStaggered++;
                    requestNewUpdateData();
                }
            }
        });

        //添加滚动监听
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView1, int dx, int dy) {
                super.onScrolled(recyclerView1, dx, dy);
                // At the top and moving up, true is posted for any move, however small.
                if (layoutManager.findFirstVisibleItemPosition() == 0 && dy < 0) {
                    EventBus.getDefault().post(new EventChangeHotTitle(currentIndex, true));
                    return;
                }
                // Away from the top, a move of more than 60 px down posts false, and a move of
                // more than 80 px up posts true. Smaller moves post nothing, so slight jitter does
                // not toggle the title.
                if (dy > 60) {
                    EventBus.getDefault().post(new EventChangeHotTitle(currentIndex, false));
                } else if (dy < -80) {
                    EventBus.getDefault().post(new EventChangeHotTitle(currentIndex, true));
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView1, int newState) {
                super.onScrollStateChanged(recyclerView1, newState);
                // State 1 is RecyclerView.SCROLL_STATE_DRAGGING, so a drag that begins at the top
                // posts true.
                if (layoutManager.findFirstVisibleItemPosition() == 0 && newState == 1) {
                    EventBus.getDefault().post(new EventChangeHotTitle(currentIndex, true));
                }
            }
        });
    }

    @Override
    protected void initializeData() {//注意顺序
        // Offline, every section is rebuilt from its cache file in the same order as the online
        // chain, since each call appends to adapters. A section with no cache is left out. The
        // load is then marked finished so pull-to-refresh can run.
        if (!NetUtils.isConnected(activity)) {
            getBannerData(null, true);
            getEditorData(null, true);
            getCommentData(null, true);
            getCenterBannerData(null, true);
            getFamousAuthorData(null, true);
            getReaderRecommendData(null, true);
            getTypeNData(null, true);
            getNewUpdateData(null, true);
            isChoicenessRefresh = false;
        } else {
            // Online, only the first request is made here; each success starts the next one in
            // onJSONObjectSuccess.
            requestBannerData();
        }
        initNoobImage();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventBus(EventScrollToStartHotSub event) {
        // Only the fragment of the matching tab scrolls. The null check covers events that arrive
        // before initializeView has run.
        if (event.currentIndex == currentIndex && null != recyclerView) {
            recyclerView.scrollToPosition(0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventBus(EventGetGiftBag event) {
        // Calls initNoobImage 350 ms after the gift-bag event, on a new main-thread Handler.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initNoobImage();
            }
        }, 350);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventBus(EventNoob event) {
        initNoobImage();
    }

    private void initNoobImage() {
    }

    /**
     * Adds a one-row header for the next section. Like every add* helper, it pushes the whole list
     * to setAdapters again, so calls must come in display order.
     */
    private void addTitleItem(String title, int titleType) {
        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
        TitleItemAdapter titleAdapter = new TitleItemAdapter(activity, linearLayoutHelper, title, titleType);
        adapters.add(titleAdapter);
        delegateAdapter.setAdapters(adapters);
    }


    /**
     * Request code 1, the first link of the chain; its success asks for code 3.
     */
    public void requestBannerData() {
        RequestParams params = new RequestParams();
        params.put("columnId", "8634");
        getData(1, "https://api.novels.example/m1/banner/list", params);
    }

    /**
     * Fills bannerList either from the cache file or from the response, which is then written to
     * the cache. An empty cache returns before addForumItem, so offline with no banner cache the
     * navigation row is missing too. Online, the navigation row is always added, after the banner
     * when there is one.
     */
    private void getBannerData(JSONObject baseDate, boolean isDb) {
        if (isDb) {
            String bannerPath = FileUtils.getChoicenessCacheFile("type_banner" + currentIndex).getAbsolutePath();
            String content = FileUtils.readFileData(bannerPath);
            if (TextUtils.isEmpty(content)) {
                return;
            }
            bannerList = ParseUtils.getBanner(content);
        } else {
            String data = ResultDataUtils.getArrayData(baseDate);
            bannerList = ParseUtils.getBanner(data);
            // The cache is keyed by section name plus currentIndex, so each tab keeps its own
            // copy.
            FileUtils.writeTextFile(FileUtils.getChoicenessCacheFile("type_banner" + currentIndex), data.toString());
        }


        if (bannerList != null && bannerList.size() > 0) {
            // BannerAdapter reads bannerList itself, so the list is set before the header can be
            // bound.
            adapter = new BannerAdapter();
            addBannerItem();//轮播图
        }
        addForumItem();
    }

    private void addBannerItem() {
        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
        BannerItemAdapter bannerItemAdapter = new BannerItemAdapter(activity, linearLayoutHelper);
        adapters.add(bannerItemAdapter);
        delegateAdapter.setAdapters(adapters);
    }


    /**
     * Adds the five-icon navigation row; it carries no data of its own.
     */
    private void addForumItem() {
        LinearLayoutHelper forumItemHelper = new LinearLayoutHelper();
        ForumItemAdapter forumItemAdapter = new ForumItemAdapter(activity, forumItemHelper);
        adapters.add(forumItemAdapter);
        delegateAdapter.setAdapters(adapters);
    }

    //星星力推
    private void requestEditorData() {
        RequestParams params = new RequestParams();
        params.put("columnId", "8690");
        params.put("pageNo", 1);
        params.put("pageSize", 8);
        // Request code 3 asks for 8 entries, the same cap HorizontalInItemAdapter applies.
        postData(3, "https://api.novels.example/m1/recommend/listpageNew", params);
    }


    /**
     * Same cache-or-response pattern as getBannerData. The section is added only when the list has
     * entries: a header with the server title or a built-in default, then the horizontal card row.
     */
    private void getEditorData(JSONObject baseDate, boolean isDb) {
        if (isDb) {
            String bannerPath = FileUtils.getChoicenessCacheFile("type_editor" + currentIndex).getAbsolutePath();
            String content = FileUtils.readFileData(bannerPath);
            if (TextUtils.isEmpty(content)) {
                return;
            }
            editorEntity = ParseUtils.getPerson(content, RankEntity.class);
        } else {
            String data = ResultDataUtils.getData(baseDate);
            editorEntity = ParseUtils.getPerson(data, RankEntity.class);
            FileUtils.writeTextFile(FileUtils.getChoicenessCacheFile("type_editor" + currentIndex), data.toString());
        }
        if (editorEntity != null && editorEntity.getList() != null && editorEntity.getList().size() > 0) {
            // Counted only when the section is actually shown.
            ++columnCont;
            if (!TextUtils.isEmpty(editorEntity.getTitle())) {
                addTitleItem(editorEntity.getTitle(), TITLE_EDITOR_RECOMMEND);
            } else {
                addTitleItem("星星力推", TITLE_EDITOR_RECOMMEND);
            }
            addEditorItem();
        }
    }


    /**
     * Marks the row as star-recommend so HorzontalItemAdapter builds the inner card adapter for
     * it.
     */
    private void addEditorItem() {
        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
        HorzontalItemAdapter horzontalItemAdapter = new HorzontalItemAdapter(activity, linearLayoutHelper);
        horzontalItemAdapter.setHorzontalItemType(HORIZONTAL_STAR_RECOMMEND);
        adapters.add(horzontalItemAdapter);
        delegateAdapter.setAdapters(adapters);
    }

    //中间banner
    public void requestCenterBannerData() {
        RequestParams params = new RequestParams();
        params.put("columnId", "8696");
        getData(5, "https://api.novels.example/m1/banner/list", params);
    }

    /**
     * Adds a center banner row only when the list has entries. TitleItemAdapter also reads
     * centerBannerList later to decide the divider lines of the famous and reader headers.
     */
    private void getCenterBannerData(JSONObject baseDate, boolean isDb) {

        if (isDb) {
            String bannerPath = FileUtils.getChoicenessCacheFile("type_center_banner" + currentIndex).getAbsolutePath();
            String content = FileUtils.readFileData(bannerPath);
            if (TextUtils.isEmpty(content)) {
                return;
            }
            centerBannerList = ParseUtils.getBanner(content);
        } else {
            String data = ResultDataUtils.getArrayData(baseDate);
            centerBannerList = ParseUtils.getBanner(data);
            FileUtils.writeTextFile(FileUtils.getChoicenessCacheFile("type_center_banner" + currentIndex), data.toString());
        }
        if (centerBannerList != null && centerBannerList.size() > 0) {
            addCenterBannerLayoutItem(centerBannerList);
        }
    }

    private void addCenterBannerLayoutItem(ArrayList<BannerEntity> list) {

        LinearLayoutHelper layoutHelper = new LinearLayoutHelper();
        CenterBannerLayoutItemAdapter bannerAdapter = new CenterBannerLayoutItemAdapter(activity, layoutHelper, list);
        adapters.add(bannerAdapter);
        delegateAdapter.setAdapters(adapters);
    }


    //读者力荐
    private void requestReaderRecommendData() {
        RequestParams params = new RequestParams();
        params.put("columnId", "8693");
        params.put("pageNo", 1);
        params.put("pageSize", 3);
        // Request code 7; only 3 entries are asked for, matching the three-row cap in
        // TypeLinearLayoutItemAdapter.
        postData(7, "https://api.novels.example/m1/recommend/listpageNew", params);
    }

    //火星热评
    private void reuqestCommentData() {
        RequestParams params = new RequestParams();
        params.put("columnId", "8698");
        params.put("pageNo", 1);
        params.put("pageSize", 3);
        // Request code 4; 3 entries, the same cap HotCommentLinearLayoutItemAdapter uses.
        postData(4, "https://api.novels.example/m1/recommend/listpageNew", params);
    }

    private void getCommentData(JSONObject baseDate, boolean isDb) {
        // Reset first, so an empty cache leaves an empty entity rather than the previous load's
        // data.
        commentHotEntity = new RankEntity();
        if (isDb) {
            String bannerPath = FileUtils.getChoicenessCacheFile("type-hot-comment" + currentIndex).getAbsolutePath();
            String content = FileUtils.readFileData(bannerPath);
            if (TextUtils.isEmpty(content)) {
                return;
            }
            commentHotEntity = ParseUtils.getPerson(content, RankEntity.class);
        } else {
            String data = ResultDataUtils.getData(baseDate);
            commentHotEntity = ParseUtils.getPerson(data, RankEntity.class);
            FileUtils.writeTextFile(FileUtils.getChoicenessCacheFile("type-hot-comment" + currentIndex), data.toString());
        }
        if (commentHotEntity != null && commentHotEntity.getList() != null && commentHotEntity.getList().size() > 0) {
            if (!TextUtils.isEmpty(commentHotEntity.getTitle())) {
                addTitleItem(commentHotEntity.getTitle(), TITLE_HOT_COMMENT);
            } else {
                addTitleItem("火星热评", TITLE_HOT_COMMENT);
            }
            // The adapter takes its list from commentHotEntity itself, so the field must already
            // hold this data.
            addHotCommentLinearLayoutItem();
        }
    }

    private void addHotCommentLinearLayoutItem() {
        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
        HotCommentLinearLayoutItemAdapter hotcommentAdapter = new HotCommentLinearLayoutItemAdapter(activity, linearLayoutHelper, commentHotEntity);
        adapters.add(hotcommentAdapter);
        delegateAdapter.setAdapters(adapters);
    }

    //火星大神
    private void requestFamousAuthorData() {
        RequestParams params = new RequestParams();
        params.put("type", "中短篇");
        params.put("pageNo", 1);
        params.put("pageSize", 1);
        // Request code 6 with pageSize 1; FamousAuthorLinearLayoutItemAdapter shows only the first
        // author anyway.
        getData(6, "https://api.novels.example/m1/author/famousAuthorGirlPageList", params);
    }

    /**
     * Cache-or-response like the other sections; the section is shown only when at least one
     * author came back.
     */
    private void getFamousAuthorData(JSONObject baseDate, boolean isDb) {
        if (isDb) {
            String bannerPath = FileUtils.getChoicenessCacheFile("type_famous_data" + currentIndex).getAbsolutePath();
            String content = FileUtils.readFileData(bannerPath);
            if (TextUtils.isEmpty(content)) {
                return;
            }
            famousAuthorsEntity = ParseUtils.getPerson(content, FamousAuthorsEntity.class);
        } else {
            String data = ResultDataUtils.getData(baseDate);
            famousAuthorsEntity = ParseUtils.getPerson(data, FamousAuthorsEntity.class);
            FileUtils.writeTextFile(FileUtils.getChoicenessCacheFile("type_famous_data" + currentIndex), data.toString());
        }
        if (famousAuthorsEntity != null && famousAuthorsEntity.getList() != null && famousAuthorsEntity.getList().size() > 0) {
            ++columnCont;
            if (!TextUtils.isEmpty(famousAuthorsEntity.getTitle())) {
                addTitleItem(famousAuthorsEntity.getTitle(), TITLE_FAMOUS);
            } else {
                addTitleItem("火星大神", TITLE_FAMOUS);
            }
            // The adapter copies famousAuthorsEntity at construction, so the field is set before
            // this call.
            addFamousAuthorItem();
        }

    }

    private void addFamousAuthorItem() {
        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
        FamousAuthorLinearLayoutItemAdapter famousAdapter = new FamousAuthorLinearLayoutItemAdapter(activity, linearLayoutHelper);
        adapters.add(famousAdapter);
        delegateAdapter.setAdapters(adapters);
    }

    private void getReaderRecommendData(JSONObject baseDate, boolean isDb) {
        // Reset first, as in getCommentData. This field is also read by TitleItemAdapter for its
        // divider rule.
        readerRecommendEntity = new RankEntity();
        if (isDb) {
            String bannerPath = FileUtils.getChoicenessCacheFile("readerrecommend-" + currentIndex).getAbsolutePath();
            String content = FileUtils.readFileData(bannerPath);
            if (TextUtils.isEmpty(content)) {
                return;
            }
            readerRecommendEntity = ParseUtils.getPerson(content, RankEntity.class);
        } else {
            String data = ResultDataUtils.getData(baseDate);
            readerRecommendEntity = ParseUtils.getPerson(data, RankEntity.class);
            FileUtils.writeTextFile(FileUtils.getChoicenessCacheFile("readerrecommend-" + currentIndex), data.toString());
        }
        if (readerRecommendEntity != null && readerRecommendEntity.getList() != null && readerRecommendEntity.getList().size() > 0) {
            if (!TextUtils.isEmpty(readerRecommendEntity.getTitle())) {
                addTitleItem(readerRecommendEntity.getTitle(), TITLE_TYPE);
            } else {
                addTitleItem("读者力荐", TITLE_TYPE);
            }
            addTypeLinearLayoutItem(readerRecommendEntity);
        }
    }

    private void addTypeLinearLayoutItem(RankEntity readerRecommendEntity) {
        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
        TypeLinearLayoutItemAdapter adapter = new TypeLinearLayoutItemAdapter(activity, linearLayoutHelper, readerRecommendEntity);
        adapters.add(adapter);
        delegateAdapter.setAdapters(adapters);
    }

    private void addTypeNItem() {
        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
        TypeNItemAdapter typeNItemAdapter = new TypeNItemAdapter(activity, linearLayoutHelper);
        adapters.add(typeNItemAdapter);
        delegateAdapter.setAdapters(adapters);
    }

    private TypeNEntity typeNFemaleEntity;

    /**
     * Request code 10 with the current page and 5 per page. Both the chain and load-more use it.
     */
    private void requestNewUpdateData() {
        RequestParams params = new RequestParams();
        params.put("type", "中短篇");
        params.put("pageNo", pageNoStaggered);
        params.put("pageSize", 5);
        getData(10, "https://api.novels.example/m1/story/getGirlNewUpdate", params);
    }

    /**
     * Page 1 is cached and gets its header row; later pages only add stories. A later page with no
     * stories shows an end-of-data toast and resets the footer. Page 1 with no stories adds
     * nothing.
     */
    private void getNewUpdateData(JSONObject baseDate, boolean isDb) {
        if (isDb) {
            String bannerPath = FileUtils.getChoicenessCacheFile("type_new_update" + currentIndex).getAbsolutePath();
            String content = FileUtils.readFileData(bannerPath);
            if (TextUtils.isEmpty(content)) {
                return;
            }
            newUpdateEntity = ParseUtils.getPerson(content, NewUpdateEntity.class);
        } else {
            String data = ResultDataUtils.getData(baseDate);
            newUpdateEntity = ParseUtils.getPerson(data, NewUpdateEntity.class);
            // Only the first page is written, so the offline cache always holds page 1.
            if (pageNoStaggered == 1) {
                FileUtils.writeTextFile(FileUtils.getChoicenessCacheFile("type_new_update" + currentIndex), data.toString());
            }
        }
        if (newUpdateEntity != null && newUpdateEntity.getList() != null && newUpdateEntity.getList().size() > 0) {
            if (pageNoStaggered == 1) {
                if (!TextUtils.isEmpty(newUpdateEntity.getTitle())) {
                    addTitleItem(newUpdateEntity.getTitle(), TITLE_NEW);
                } else {
                    addTitleItem("最新更新", TITLE_NEW);
                }
            }
            addNewLinearLayoutItem();
        } else if (pageNoStaggered > 1) {
            Toaster.showShort("已加载全部数据");
            mSimpleRefreshLayout.onLoadMoreComplete();
        }
    }

    NewUpdateEntity newUpdateEntity;

    private void addNewLinearLayoutItem() {
        // During a full load, or when no adapter exists yet, a new adapter (and so a new section)
        // is added and the header reset. Otherwise the page is appended to the existing adapter
        // and the footer reset. Example: a refresh handles page 1 while the flag is still true,
        // giving a new adapter; a later load-more runs with the flag false and appends page 2.
        if (isChoicenessRefresh || newAdapter == null) {
            LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
            newAdapter = new NewLinearLayoutItemAdapter(activity, linearLayoutHelper, newUpdateEntity);
            adapters.add(newAdapter);
            delegateAdapter.setAdapters(adapters);
            mSimpleRefreshLayout.onRefreshComplete();
        } else {
            newAdapter.addData(newUpdateEntity.getList());
            mSimpleRefreshLayout.onLoadMoreComplete();
        }

    }

    //火星基地
    private void requestTypeNData() {
        RequestParams params = new RequestParams();
        params.put("channel", "2");
        params.put("type", "中短篇");
        postData(8, "https://api.novels.example/m1/recommendtag/findOneByChannelAndType", params);
    }

    /**
     * Builds tempRecommendTag from the parsed tags with longer names first. Names longer than 3
     * characters are inserted at index 0, so they end up in reverse order; the rest are appended.
     * Example: AB, ABCDE, XYZ, LONGER gives LONGER, ABCDE, AB, XYZ.
     */
    private void getTypeNData(JSONObject baseDate, boolean isDb) {
        if (isDb) {
            String typeNPath = FileUtils.getChoicenessCacheFile("typeN" + currentIndex).getAbsolutePath();
            String content = FileUtils.readFileData(typeNPath);
            if (TextUtils.isEmpty(content)) {
                return;
            }
            recommendTag = ParseUtils.getTypeN(content);
        } else {
            String data = ResultDataUtils.getArrayData(baseDate);
            recommendTag = ParseUtils.getTypeN(data);
            FileUtils.writeTextFile(FileUtils.getChoicenessCacheFile("typeN" + currentIndex), data.toString());
        }
        if (recommendTag != null && recommendTag.size() > 0) {
            tempRecommendTag = new ArrayList<>();
            for (int i = 0; i < recommendTag.size(); i++) {
                String name = recommendTag.get(i).getName();
                TagEntity tagEntity = new TagEntity();
                tagEntity.setName(recommendTag.get(i).getName());
                // 名字长的标签排在前面
                if (name.length() > 3) {
                    tempRecommendTag.add(0, tagEntity);
                } else {
                    tempRecommendTag.add(tagEntity);
                }
            }
            addTypeNItem();
        }
    }

    /**
     * Newest-updates rows. list is the first page's list itself, and addData adds later pages into
     * it, so it grows in place.
     */
    class NewLinearLayoutItemAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> implements ITagCallBack {
        private String title = "";
        private Context context;
        private LayoutHelper mLayoutHelper;
        private List<NewUpdateStoryEntity> list;

        public NewLinearLayoutItemAdapter(Context context, LayoutHelper layoutHelper, NewUpdateEntity newUpdateEntity) {
            this.context = context;
            this.mLayoutHelper = layoutHelper;
            this.list = newUpdateEntity.getList();
            if (!TextUtils.isEmpty(newUpdateEntity.getTitle())) {
                title = newUpdateEntity.getTitle();
            }
        }

        /**
         * A null or empty page shows the end-of-data toast and leaves the list unchanged.
         */
        public void addData(List<NewUpdateStoryEntity> list) {
            if (list == null || list.isEmpty()) {
                Toaster.showShort("已加载全部数据");
                return;
            }
            this.list.addAll(list);
            notifyDataSetChanged();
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
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new EditorItemHolder(LayoutInflater.from(context).inflate(R.layout.item_editor_new_layout, null));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            EditorItemHolder editorItemHolder = (EditorItemHolder) holder;

            // The shared size objects from onCreate set the row, cover and shadow sizes, with the
            // shadow placed below the cover container.
            editorItemHolder.mNovelItemRylt.setLayoutParams(paramsRylt);
            editorItemHolder.mHotListItemCoverImg.setLayoutParams(paramsCover);
            paramsShadow.addRule(RelativeLayout.BELOW, R.id.mCoverRlyt);
            editorItemHolder.mShaowImg.setLayoutParams(paramsShadow);

            NewUpdateStoryEntity entity = list.get(position);
            // With no cover URL, the default cover view is shown and no image is loaded.
            if (TextUtils.isEmpty(entity.getCover())) {
                editorItemHolder.mDefaultCoverImg.setVisibility(View.VISIBLE);
            } else {
                editorItemHolder.mDefaultCoverImg.setVisibility(View.GONE);
                GlideUtils.loadNovelCover(context, entity.getCover(), editorItemHolder.mHotListItemCoverImg);
            }
            // In this section the value line shows the latest-chapter time with an update suffix,
            // so the drawable and color used for it elsewhere are cleared.
            editorItemHolder.mHotListItemFireValueTv.setText(DateUtils.time2Date3(entity.getLatestChapterTime()) + "更新");
            editorItemHolder.mHotListItemFireValueTv.setCompoundDrawables(null, null, null, null);
            editorItemHolder.mHotListItemFireValueTv.setTextColor(Color.parseColor("#B4B4BF"));

            editorItemHolder.mHotListItemFireValueTitleTv.setText("");
            editorItemHolder.mHotListItemNameTv.setText(entity.getName());
            String autor = "";
            if (!TextUtils.isEmpty(entity.getAuthorName())) {
                autor = entity.getAuthorName();
            }
            String type = "";
            if (!TextUtils.isEmpty(entity.getType())) {
                type = "  |  " + entity.getType();
            }
            // Author and type are joined by a spaced bar, and an empty part is dropped: author A
            // and type T give "A  |  T", author A alone gives "A".
            editorItemHolder.mHotListItemActorTv.setText(autor + type);
            if (!TextUtils.isEmpty(entity.getIntroduce())) {
                // All whitespace, inner spaces and line breaks included, is removed: "a b\nc"
                // becomes "abc".
                editorItemHolder.mHotListItemBriefTv.setText(entity.getIntroduce().trim().replaceAll("\\s*", ""));
            }
            String tags = "";
            if (!TextUtils.isEmpty(entity.getTag())) {
                tags = entity.getTag();
                // Cleared before adding, so a recycled row does not keep another story's tags.
                // Each comma-separated part becomes one tag, with this adapter passed as the
                // ITagCallBack.
                editorItemHolder.mTagTalt.removeAllViews();
                TagLayoutUtils singleTagLayout = new TagLayoutUtils(context, this);
                String[] tagArr = tags.split(",");
                for (int i = 0; i < tagArr.length; i++) {
                    singleTagLayout.addToSingleTagLayout2(tagArr[i], editorItemHolder.mTagTalt);
                }
            } else {
                editorItemHolder.mTagTalt.removeAllViews();
            }

            // isPay 0 shows the free badge; INVISIBLE otherwise keeps the badge's space in the
            // layout.
            if (entity.getIsPay() == 0) {
                editorItemHolder.mFreeImg.setVisibility(View.VISIBLE);
            } else {
                editorItemHolder.mFreeImg.setVisibility(View.INVISIBLE);
            }

            editorItemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NovelDetailsActivity.newInstance(context, entity.getStoryId() + "", "书城-" + click_heading + "-" + "最新更新");
                    SensorsDataUtil.trackBannerAndListPage(module, click_heading, title, entity.getName(), 1);
                }
            });
        }

        @Override
        public int getItemViewType(int position) {
            return 1;
        }

        /**
         * Opens the tag search page over the content, with back-stack support, and returns the tag
         * unchanged.
         */
        @Override
        public String getClickTxt(String s) {
            SearchTypeFragment fragment = SearchTypeFragment.newInstance(s, "tags");
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).addToBackStack(null).show(fragment).commit();
            return s;
        }
    }

    /**
     * Holds the seven tag text views in the order TypeNItemAdapter fills them.
     */
    static class TypeNItemViewHolder extends RecyclerView.ViewHolder {


        private TextView tag_tv1;

        private TextView tag_half_tv1;
        private TextView tag_half_tv2;

        private TextView tag_sub1_tv1;
        private TextView tag_sub1_tv2;

        private TextView tag_sub2_tv1;
        private TextView tag_sub2_tv2;

        public TypeNItemViewHolder(View itemView) {
            super(itemView);

            tag_tv1 = itemView.findViewById(R.id.tag_tv1);

            tag_half_tv1 = itemView.findViewById(R.id.tag_half_tv1);
            tag_half_tv2 = itemView.findViewById(R.id.tag_half_tv2);

            tag_sub1_tv1 = itemView.findViewById(R.id.tag_sub1_tv1);
            tag_sub1_tv2 = itemView.findViewById(R.id.tag_sub1_tv2);

            tag_sub2_tv1 = itemView.findViewById(R.id.tag_sub2_tv1);
            tag_sub2_tv2 = itemView.findViewById(R.id.tag_sub2_tv2);


        }
    }

    /**
     * One row of up to seven tags, taken from tempRecommendTag.
     */
    class TypeNItemAdapter extends DelegateAdapter.Adapter<TypeNItemViewHolder> {
        private Context context;
        private LayoutHelper mLayoutHelper;
        private TextView tags[];

        public TypeNItemAdapter(Context context, LayoutHelper layoutHelper) {
            this.context = context;
            this.mLayoutHelper = layoutHelper;
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return mLayoutHelper;
        }

        @Override
        public TypeNItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TypeNItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_type_n_layout, null));
        }

        @Override
        public void onBindViewHolder(TypeNItemViewHolder holder, int position) {
            // Fresh VirtualLayoutManager params make the row fill the width and wrap its height.
            VirtualLayoutManager.LayoutParams layoutParams1 = new VirtualLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            holder.itemView.setLayoutParams(layoutParams1);
            tags = new TextView[]{holder.tag_tv1, holder.tag_half_tv1, holder.tag_half_tv2, holder.tag_sub1_tv1, holder.tag_sub1_tv2, holder.tag_sub2_tv1, holder.tag_sub2_tv2};
            for (int i = 0; i < tags.length; i++) {
                // The layout has exactly seven tag slots; slots beyond the parsed tags are left
                // empty.
                tags[i].setText(i < tempRecommendTag.size() ? tempRecommendTag.get(i).getName() : "");
            }

            // Only slots that got a tag receive the name as view tag and a click listener. The
            // listener reads the name back from the view, so one listener body serves every slot.
            for (int i = 0; i < tags.length && i < tempRecommendTag.size(); i++) {
                tags[i].setTag(tempRecommendTag.get(i).getName());
                tags[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String tag = (String) v.getTag();
                        SearchTypeFragment fragment = SearchTypeFragment.newInstance(tag, "tags");
                        ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                                .add(android.R.id.content, fragment).addToBackStack(null).show(fragment).commit();
                        SensorsDataUtil.trackBannerAndListPage(module, click_heading, "关键字", tag, 1);

                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // One row when getTypeNData built a list, none otherwise.
            return tempRecommendTag != null ? 1 : 0;
        }
    }

    /**
     * Reader-recommend rows: at most three stories. Each entry wraps a story that carries the
     * display fields, while the entry's total views fill the value line.
     */
    class TypeLinearLayoutItemAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> implements ITagCallBack {
        private String title = "";
        private Context context;
        private LayoutHelper mLayoutHelper;
        private ArrayList<StoryNovelEntity> list;

        public TypeLinearLayoutItemAdapter(Context context, LayoutHelper layoutHelper, RankEntity rankEntity) {
            this.context = context;
            this.mLayoutHelper = layoutHelper;
            this.list = rankEntity.getList();
            if (rankEntity != null && !TextUtils.isEmpty(rankEntity.getTitle())) {
                title = rankEntity.getTitle();
            }
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return mLayoutHelper;
        }

        @Override
        public int getItemCount() {
            // Example: 5 entries show 3, and 2 entries show 2.
            return list.size() <= 3 ? list.size() : 3;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new EditorItemHolder(LayoutInflater.from(context).inflate(R.layout.item_editor_new_layout, null));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            EditorItemHolder editorItemHolder = (EditorItemHolder) holder;

            editorItemHolder.mNovelItemRylt.setLayoutParams(paramsRylt);
            editorItemHolder.mHotListItemCoverImg.setLayoutParams(paramsCover);
            paramsShadow.addRule(RelativeLayout.BELOW, R.id.mCoverRlyt);
            editorItemHolder.mShaowImg.setLayoutParams(paramsShadow);

            StoryVoEntity entity = list.get(position).getStory();
            if (TextUtils.isEmpty(entity.getCover())) {
                editorItemHolder.mDefaultCoverImg.setVisibility(View.VISIBLE);
            } else {
                editorItemHolder.mDefaultCoverImg.setVisibility(View.GONE);
                GlideUtils.loadNovelCover(context, entity.getCover(), editorItemHolder.mHotListItemCoverImg);
            }
            // Total views are formatted through AndroidUtils.getValue.
            editorItemHolder.mHotListItemFireValueTv.setText(AndroidUtils.getValue(list.get(position).getTotalPv()));
            editorItemHolder.mHotListItemNameTv.setText(entity.getName());
            String autor = "";
            if (!TextUtils.isEmpty(entity.getAuthor())) {
                autor = entity.getAuthor();
            }
            String type = "";
            if (!TextUtils.isEmpty(entity.getType())) {
                type = "  |  " + entity.getType();
            }
            editorItemHolder.mHotListItemActorTv.setText(autor + type);
            // Prefers the recommendation text, then the plain introduction, then empty; whitespace
            // is removed as in the newest-updates rows.
            if (TextUtils.isEmpty(entity.getRecommendIntroduce())) {
                editorItemHolder.mHotListItemBriefTv.setText(TextUtils.isEmpty(entity.getIntroduce()) ? "" : entity.getIntroduce().trim().replaceAll("\\s*", ""));
            } else {
                editorItemHolder.mHotListItemBriefTv.setText(entity.getRecommendIntroduce().trim().replaceAll("\\s*", ""));
            }
            if (!TextUtils.isEmpty(entity.getTag())) {
                editorItemHolder.mTagTalt.removeAllViews();
                TagLayoutUtils singleTagLayout = new TagLayoutUtils(context, this);
                String[] tagArr = entity.getTag().split(",");
                for (int i = 0; i < tagArr.length; i++) {
                    singleTagLayout.addToSingleTagLayout2(tagArr[i], editorItemHolder.mTagTalt);
                }
            } else {
                editorItemHolder.mTagTalt.removeAllViews();
            }

            if (entity.getIsPay() == 0) {
                editorItemHolder.mFreeImg.setVisibility(View.VISIBLE);
            } else {
                editorItemHolder.mFreeImg.setVisibility(View.INVISIBLE);
            }

            editorItemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A story with isDown 1 shows an under-review toast instead of opening; the
                    // tap is tracked either way.
                    if (entity.isDown == 1) {
                        Toaster.showShort("小说内容审核中");
                    } else {
                        NovelDetailsActivity.newInstance(activity, entity.getId() + "", "书城-" + click_heading + "-" + title);
                    }
                    SensorsDataUtil.trackBannerAndListPage(module, click_heading, title, entity.getName(), 1);
                }
            });
        }

        @Override
        public String getClickTxt(String s) {
            SearchTypeFragment fragment = SearchTypeFragment.newInstance(s, "tags");
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).addToBackStack(null).show(fragment).commit();
            return s;
        }

        @Override
        public int getItemViewType(int position) {
            return 1;
        }
    }

    static class FamousAuthorItemHolder extends RecyclerView.ViewHolder {
        private ImageView mHotListItemFaceImg;
        private TextView mHotListItemBriefTv, mHotListItemNameTv, mHotListItemStoryTv;

        public FamousAuthorItemHolder(View itemView) {
            super(itemView);
            mHotListItemFaceImg = itemView.findViewById(R.id.mHotListItemFaceImg);
            mHotListItemBriefTv = itemView.findViewById(R.id.mHotListItemBriefTv);
            mHotListItemNameTv = itemView.findViewById(R.id.mHotListItemNameTv);
            mHotListItemStoryTv = itemView.findViewById(R.id.mHotListItemStoryTv);
        }
    }

    /**
     * Single-row card for the first famous author.
     */
    class FamousAuthorLinearLayoutItemAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
        private String title = "";
        private Context context;
        private LayoutHelper mLayoutHelper;
        private FamousAuthorsEntity data;

        public FamousAuthorLinearLayoutItemAdapter(Context context, LayoutHelper layoutHelper) {
            this.context = context;
            this.mLayoutHelper = layoutHelper;
            // Takes the fragment's famousAuthorsEntity as it is at this moment.
            this.data = famousAuthorsEntity;
            if (data != null && !TextUtils.isEmpty(data.getTitle())) {
                title = data.getTitle();
            }
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return mLayoutHelper;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new FamousAuthorItemHolder(LayoutInflater.from(context).inflate(R.layout.item_hot_famous_author_layout, null));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Only the first author is bound, whatever the position; getItemCount is 1.
            FamousAuthorEntity entity = (FamousAuthorEntity) data.getList().get(0);
            FamousAuthorItemHolder famousHolder = (FamousAuthorItemHolder) holder;
            famousHolder.mHotListItemFaceImg.setLayoutParams(paramsCover);
            if (!TextUtils.isEmpty(entity.getFaceUrl())) {
                GlideUtils.loadNovelCover(context, entity.getFaceUrl(), famousHolder.mHotListItemFaceImg);
            }
            if (!TextUtils.isEmpty(entity.getAuthorName())) {
                famousHolder.mHotListItemNameTv.setText(entity.getAuthorName());
            }
            if (!TextUtils.isEmpty(entity.getIntroduce())) {
                famousHolder.mHotListItemBriefTv.setText(entity.getIntroduce());
            }
            // Story names are joined as 《name》 pieces with no separator, and empty names are
            // skipped. The text is set only when at least one name exists.
            if (entity.getList() != null && entity.getList().size() > 0) {
                StringBuilder stories = new StringBuilder();
                for (int i = 0; i < entity.getList().size(); i++) {
                    FamousAuthorStoryEntity storyEntity = (FamousAuthorStoryEntity) entity.getList().get(i);
                    if (!TextUtils.isEmpty(storyEntity.getStoryName())) {
                        stories.append("《" + storyEntity.getStoryName() + "》");
                    }
                }
                if (!TextUtils.isEmpty(stories.toString())) {
                    SpannableString spannable = new SpannableString("代表作：" + stories.toString());
                    // Two colors: the first span covers indexes 0 to 2 of the prefix, the second
                    // runs from index 3 to the end.
                    spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.hot_recommend_introduce)), 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.hot_famous_story)), 3, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    famousHolder.mHotListItemStoryTv.setText(spannable);
                }
            }
            // The author is stored as the view tag and read back in the click listener.
            famousHolder.itemView.setTag(entity);
            famousHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FamousAuthorEntity author = (FamousAuthorEntity) v.getTag();
                    // The author page opens only for a non-null, non-zero id; the tap is tracked
                    // in every case.
                    if (author.getAuthorId() != null && author.getAuthorId() != 0L) {
                        AuthorPersonActivity.newInstance(context, author.getAuthorId() + "");
                    }
                    SensorsDataUtil.trackBannerAndListPage(module, click_heading, title, author.getAuthorName(), 1);
                }
            });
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
     * Hot-comment rows: up to three stories from commentHotEntity, showing comment counts. The
     * rankEntity argument only supplies the title.
     */
    class HotCommentLinearLayoutItemAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> implements ITagCallBack {
        private String title = "";
        private Context context;
        private LayoutHelper mLayoutHelper;
        private ArrayList<StoryNovelEntity> list;

        public HotCommentLinearLayoutItemAdapter(Context context, LayoutHelper layoutHelper, RankEntity rankEntity) {
            this.context = context;
            this.mLayoutHelper = layoutHelper;
            this.list = commentHotEntity.getList();
            if (rankEntity != null && !TextUtils.isEmpty(rankEntity.getTitle())) {
                title = rankEntity.getTitle();
            }
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return mLayoutHelper;
        }

        @Override
        public int getItemCount() {
            return list.size() <= 3 ? list.size() : 3;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Uses the comment layout but the same holder as the other story rows.
            return new EditorItemHolder(LayoutInflater.from(context).inflate(R.layout.item_editor_comment_layout, null));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            EditorItemHolder editorItemHolder = (EditorItemHolder) holder;

            editorItemHolder.mNovelItemRylt.setLayoutParams(paramsRylt);
            editorItemHolder.mHotListItemCoverImg.setLayoutParams(paramsCover);
            paramsShadow.addRule(RelativeLayout.BELOW, R.id.mCoverRlyt);
            editorItemHolder.mShaowImg.setLayoutParams(paramsShadow);

            StoryVoEntity entity = list.get(position).getStory();
            if (TextUtils.isEmpty(entity.getCover())) {
                editorItemHolder.mDefaultCoverImg.setVisibility(View.VISIBLE);
            } else {
                editorItemHolder.mDefaultCoverImg.setVisibility(View.GONE);
                GlideUtils.loadNovelCover(context, entity.getCover(), editorItemHolder.mHotListItemCoverImg);
            }
            // The count line is set only when a count exists.
            if (list.get(position).getCommentCount() != null) {
                editorItemHolder.mHotListItemFireValueTv.setText(AndroidUtils.getValue("" + list.get(position).getCommentCount()));
            }
            editorItemHolder.mHotListItemNameTv.setText(entity.getName());
            String autor = "";
            if (!TextUtils.isEmpty(entity.getAuthor())) {
                autor = entity.getAuthor();
            }
            String type = "";
            if (!TextUtils.isEmpty(entity.getType())) {
                type = "  |  " + entity.getType();
            }
            editorItemHolder.mHotListItemActorTv.setText(autor + type);
            if (TextUtils.isEmpty(entity.getRecommendIntroduce())) {
                editorItemHolder.mHotListItemBriefTv.setText(TextUtils.isEmpty(entity.getIntroduce()) ? "" : entity.getIntroduce().trim().replaceAll("\\s*", ""));
            } else {
                editorItemHolder.mHotListItemBriefTv.setText(entity.getRecommendIntroduce().trim().replaceAll("\\s*", ""));
            }
            if (!TextUtils.isEmpty(entity.getTag())) {
                editorItemHolder.mTagTalt.removeAllViews();
                TagLayoutUtils singleTagLayout = new TagLayoutUtils(context, this);
                String[] tagArr = entity.getTag().split(",");
                for (int i = 0; i < tagArr.length; i++) {
                    singleTagLayout.addToSingleTagLayout2(tagArr[i], editorItemHolder.mTagTalt);
                }
            } else {
                editorItemHolder.mTagTalt.removeAllViews();
            }

            if (entity.getIsPay() == 0) {
                editorItemHolder.mFreeImg.setVisibility(View.VISIBLE);
            } else {
                editorItemHolder.mFreeImg.setVisibility(View.INVISIBLE);
            }

            editorItemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (entity.isDown == 1) {
                        Toaster.showShort("小说内容审核中");
                    } else {
                        NovelDetailsActivity.newInstance(activity, entity.getId() + "", "书城-" + click_heading + "-" + title);
                    }
                    SensorsDataUtil.trackBannerAndListPage(module, click_heading, title, entity.getName(), 1);
                }
            });
        }

        @Override
        public String getClickTxt(String s) {
            SearchTypeFragment fragment = SearchTypeFragment.newInstance(s, "tags");
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).addToBackStack(null).show(fragment).commit();
            return s;
        }

        @Override
        public int getItemViewType(int position) {
            return 1;
        }
    }

    static class CenterBannerItemHolder extends RecyclerView.ViewHolder {
        private ImageView mCenterBannerImg;

        public CenterBannerItemHolder(View itemView) {
            super(itemView);
            mCenterBannerImg = itemView.findViewById(R.id.mCenterBannerImg);
        }
    }

    /**
     * Center banner row: a single item that shows only the first banner.
     */
    class CenterBannerLayoutItemAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
        private Context context;
        private LayoutHelper mLayoutHelper;
        ArrayList<BannerEntity> list;

        public CenterBannerLayoutItemAdapter(Context context, LayoutHelper layoutHelper, ArrayList<BannerEntity> list) {
            this.context = context;
            this.mLayoutHelper = layoutHelper;
            this.list = list;
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return mLayoutHelper;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CenterBannerItemHolder(LayoutInflater.from(context).inflate(R.layout.center_banner_layout, null));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Height is 90/375 of screen width; e.g. width 1080 at scale 3 gives 270 * 1080 / 1125
            // = 259 px.
            int itemHeight = AndroidUtils.dp2px(context, 90) * MyApp.width / AndroidUtils.dp2px(context, 375);
            LinearLayout.LayoutParams bannerParams = new LinearLayout.LayoutParams(MyApp.width, itemHeight);
            CenterBannerItemHolder bannerHolder = (CenterBannerItemHolder) holder;
            bannerHolder.mCenterBannerImg.setLayoutParams(bannerParams);
            BannerEntity entity = list.get(position);
            if (!TextUtils.isEmpty(entity.getPic())) {
                GlideUtils.loadNovelCoverNoRound(context, entity.getPic(), bannerHolder.mCenterBannerImg);
            }
            bannerHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Position 1 labels the tap as the middle banner in tracking.
                    clickBanner(1, entity);
                }
            });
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
     * Success handler for every request code. With error code "0" it builds the section and starts
     * the next request, forming the chain 1, 3, 4, 5, 6, 7, 8, 10; code 10 ends it and clears the
     * refresh flag. Any other error code stops the chain where it is, clears the flag and shows
     * the server message. Codes with no case, such as 11, are ignored.
     */
    @Override
    protected void onJSONObjectSuccess(int requestCode, Header[] headers, JSONObject obj) {
        if ("0".equals(ResultDataUtils.getErrorCode(obj))) {
            switch (requestCode) {
                case 1: {
                    getBannerData(obj, false);
                }
                // Runs after the braced block, so for code 1 the banner section is added before
                // the next request starts.
                requestEditorData();//请求星星力推 获取成功后再请求火星热评
                break;
                case 3://星星力推
                    Logger.i("星星力推" + obj.toString());
                    getEditorData(obj, false);
                    reuqestCommentData();//请求火星热评
                    break;
                case 4://火星热评
                    Logger.i("火星热评" + obj.toString());
                    getCommentData(obj, false);
                    requestCenterBannerData();
                    break;
                case 5: {
                    Logger.i("中间banner" + obj.toString());
                    getCenterBannerData(obj, false);
                }
                requestFamousAuthorData();//请求火星大神
                break;
                case 6://火星大神
                    Logger.i("火星大神" + obj.toString());
                    getFamousAuthorData(obj, false);
                    requestReaderRecommendData();
                    break;
                case 7://读者力荐
                    Logger.i("读者力荐" + obj.toString());
                    getReaderRecommendData(obj, false);
                    requestTypeNData();
                    break;
                case 8://火星基地
                    Logger.i("火星基地" + obj.toString());
                    getTypeNData(obj, false);
                    requestNewUpdateData();
                    break;
                case 10://最新更新
                    Logger.i("最新更新" + obj.toString());
                    getNewUpdateData(obj, false);
                    // Cleared only after the page is added, so page 1 of a full load gets a new
                    // adapter and later load-more pages append.
                    isChoicenessRefresh = false;
                    break;
            }
        } else {
            isChoicenessRefresh = false;
            Toaster.showShort(ResultDataUtils.getMessage(obj));
        }
    }

    //向后台发送一条用户使用热门模块记录
    private void uploadUsedClick(Long columnId) {
        // Sends one click record for the given column, as a JSON array with clickNum 1, under
        // request code 11.
        ArrayList<UsedClick> usedClickArrayList = new ArrayList<>();
        UsedClick usedClick = new UsedClick();
        usedClick.setColumnId(columnId);
        usedClick.setClickNum(1);
        usedClickArrayList.add(usedClick);
        String data = new Gson().toJson(usedClickArrayList);
        RequestParams params = new RequestParams();
        params.put("flag", 9);
        params.put("data", data);
        postData(11, "https://api.novels.example/m1/statistics/startup", params);
    }


    /**
     * One-row section header; the title type decides the more button and divider line.
     */
    class TitleItemAdapter extends DelegateAdapter.Adapter<TitleItemHolder> {
        private Context context;
        private LayoutHelper mLayoutHelper;
        private int titleType;
        private String title;

        public TitleItemAdapter(Context context, LayoutHelper layoutHelper, String t, int titleType) {
            this.context = context;
            this.mLayoutHelper = layoutHelper;
            this.titleType = titleType;
            this.title = t;
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return mLayoutHelper;
        }

        @Override
        public TitleItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TitleItemHolder(LayoutInflater.from(context).inflate(R.layout.item_hot_title, null));

        }

        @Override
        public void onBindViewHolder(TitleItemHolder holder, int position) {
            holder.mHotItemTitleTv.setText(title);
            // Types without a case, such as TITLE_EDITOR_RECOMMEND, keep the layout's own
            // visibility for the more button and line.
            switch (titleType) {
                // Only the hot-comment header shows the more button, which opens the full list for
                // the column used in reuqestCommentData.
                case TITLE_HOT_COMMENT:
                    holder.mHotItemMoreImg.setVisibility(View.VISIBLE);
                    holder.mHotItemMoreImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HotCommentListActivity.newInstance(context, "火星热评", "8698", "");
                        }
                    });
                    break;

                case TITLE_FAMOUS:
                    // The divider line is hidden when a center banner was loaded and shown
                    // otherwise.
                    if (centerBannerList != null && centerBannerList.size() > 0) {
                        holder.mLineView.setVisibility(View.GONE);
                    } else {
                        holder.mLineView.setVisibility(View.VISIBLE);
                    }
                    holder.mHotItemMoreImg.setVisibility(View.INVISIBLE);
                    break;

                case TITLE_TYPE://读者力荐
                    // Hidden only when a center banner exists, there is no famous-author section,
                    // and the reader-recommend list has entries; shown in every other case.
                    if (centerBannerList != null && centerBannerList.size() > 0 && (famousAuthorsEntity == null || famousAuthorsEntity.getList() == null || famousAuthorsEntity.getList().size() == 0)
                            && (readerRecommendEntity != null) && (readerRecommendEntity.getList() != null) && (readerRecommendEntity.getList().size() > 0)) {
                        holder.mLineView.setVisibility(View.GONE);
                    } else {
                        holder.mLineView.setVisibility(View.VISIBLE);
                    }
                    holder.mHotItemMoreImg.setVisibility(View.GONE);
                    break;
                case TITLE_NEW://最新更新
                    holder.mHotItemMoreImg.setVisibility(View.GONE);
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return 1;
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
            mHotItemTitleTv = itemView.findViewById(R.id.mHotItemTitleTv);
            mHotItemMoreTv = itemView.findViewById(R.id.mHotItemMoreTv);
            mHotItemMoreImg = (ImageView) itemView.findViewById(R.id.mHotItemMoreImg);
        }
    }

    /**
     * Network failure for any request code: the header is reset and the refresh flag cleared, so
     * the chain stops at the failing section and the next pull starts over.
     */
    @Override
    protected void onFail(int requestCode) {
        super.onFail(requestCode);
        mSimpleRefreshLayout.onRefreshComplete();
        // A failed load-more (code 10 outside a full load, page above 1) takes back the page
        // raised in onLoadMore, so the next pull asks for the same page again. Example: page 3
        // fails, the counter goes back to 2, and the next load-more asks for 3.
        if (requestCode == 10 && !isChoicenessRefresh && pageNoStaggered > 1) {
            pageNoStaggered--;
            mSimpleRefreshLayout.onLoadMoreComplete();
        }
        isChoicenessRefresh = false;
        Toaster.showShort(activity.getString(R.string.data_fail));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register in onCreate. Removing pending messages stops the banner handler
        // from advancing a pager whose view is gone.
        EventBus.getDefault().unregister(this);
        if (lbtandler != null) {
            lbtandler.removeCallbacksAndMessages(null);
        }
    }


    @Override
    public void onClick(View v) {

    }

    static class BannerItemHolder extends RecyclerView.ViewHolder {

        private ViewPager mHotItemBannerVp;
        private LinearLayout mHotItemBannerDots;
        private ImageView iv_banner;
        private View mLineView;

        public BannerItemHolder(View itemView) {
            super(itemView);
            mHotItemBannerVp = itemView.findViewById(R.id.mHotItemBannerVp);
            mHotItemBannerDots = itemView.findViewById(R.id.mHotItemBannerDots);
            iv_banner = itemView.findViewById(R.id.iv_banner);
            mLineView = itemView.findViewById(R.id.mLineView);
        }
    }

    /**
     * Navigation row of five icons; the adapter itself handles all their clicks.
     */
    class ForumItemAdapter extends DelegateAdapter.Adapter<ForumItemHolder> implements View.OnClickListener {
        private Context context;
        private LayoutHelper mLayoutHelper;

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
            VirtualLayoutManager.LayoutParams layoutParams1 = new VirtualLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            holder.itemView.setLayoutParams(layoutParams1);
            holder.mClassifyImg.setImageResource(R.drawable.icon_ecy_store);
            holder.mRankImg.setImageResource(R.drawable.icon_ecy_rank);
            holder.mIpImg.setImageResource(R.drawable.icon_ecy_ip);
            holder.mEndImg.setImageResource(R.drawable.icon_ecy_end);
            holder.mNewImg.setImageResource(R.drawable.icon_ecy_new);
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
        public void onClick(View v) {
            String typeName = "", tagName = "";
            if (menuListEntity != null) {
                if (!TextUtils.isEmpty(menuListEntity.getType())) {
                    typeName = menuListEntity.getType();
                }
                if (!TextUtils.isEmpty(menuListEntity.getTag())) {
                    tagName = menuListEntity.getTag();
                }
            }
            String click = "";
            switch (v.getId()) {
                case R.id.mClassifyImg:
                    click = "书库";
                    SensorsDataUtil.trackSelect(click_heading, "导航按钮", click);
                    BookLibraryActivity.newIntance(context, click, "中短篇", "", "", "");
                    break;
                case R.id.mRankImg:
                    click = "排行";
                    SensorsDataUtil.trackSelect(click_heading, "导航按钮", click);
                    activity.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_right_in, R.anim.slide_right_out, R.anim.slide_right_in, R.anim.slide_right_out)
                            .add(android.R.id.content, RankingFragment.newInstance("2")).addToBackStack(null).show(RankingFragment.newInstance("2")).commit();

                    break;
                case R.id.mIpImg:
                    click = "版权";
                    SensorsDataUtil.trackSelect(click_heading, "导航按钮", click);
                    ChoicenessIpActivity.newInstance(context);

                    break;
                case R.id.mEndImg:
                    click = "完本";
                    SensorsDataUtil.trackSelect(click_heading, "导航按钮", click);
                    BookLibraryActivity.newIntance(context, "完本专区", "中短篇", "", "完本", "");

                    break;
                case R.id.mNewImg:
                    click = "新书";
                    SensorsDataUtil.trackSelect(click_heading, "导航按钮", click);
                    BookLibraryActivity.newIntance(context, "新书专区", "中短篇", "", "连载", "");
                    break;
            }
            SensorsDataUtil.trackBannerAndListPage(module, click, click, click, 2);
        }
    }

    static class ForumItemHolder extends RecyclerView.ViewHolder {
        private ImageView mClassifyImg, mRankImg, mIpImg, mEndImg, mNewImg;

        public ForumItemHolder(View itemView) {
            super(itemView);
            mClassifyImg = itemView.findViewById(R.id.mClassifyImg);
            mRankImg = itemView.findViewById(R.id.mRankImg);
            mIpImg = itemView.findViewById(R.id.mIpImg);
            mEndImg = itemView.findViewById(R.id.mEndImg);
            mNewImg = itemView.findViewById(R.id.mNewImg);
        }
    }

    /**
     * Holder shared by every story row layout here; each field is looked up by id in whichever
     * layout it was inflated from.
     */
    static class EditorItemHolder extends RecyclerView.ViewHolder {

        private ImageView mHotListItemCoverImg, mGameImg, mDefaultCoverImg, mShaowImg, mFreeImg;
        private TextView mHotListItemBriefTv, mHotListItemFireValueTv, mHotListItemNameTv, mHotListItemActorTv, mHotListItemFireValueTitleTv;
        private SingleTagLayout mTagTalt;
        private RelativeLayout mNovelItemRylt;

        public EditorItemHolder(View itemView) {
            super(itemView);
            mNovelItemRylt = itemView.findViewById(R.id.mNovelItemRylt);
            mHotListItemCoverImg = itemView.findViewById(R.id.mHotListItemCoverImg);
            mGameImg = itemView.findViewById(R.id.mGameImg);
            mDefaultCoverImg = itemView.findViewById(R.id.mDefaultCoverImg);
            mShaowImg = itemView.findViewById(R.id.mShaowImg);
            mHotListItemBriefTv = itemView.findViewById(R.id.mHotListItemBriefTv);

            mHotListItemFireValueTv = itemView.findViewById(R.id.mHotListItemFireValueTv);
            mHotListItemNameTv = itemView.findViewById(R.id.mHotListItemNameTv);
            mHotListItemActorTv = (TextView) itemView.findViewById(R.id.mHotListItemActorTv);
            mHotListItemFireValueTitleTv = itemView.findViewById(R.id.mHotListItemFireValueTitleTv);
            mTagTalt = itemView.findViewById(R.id.mTagTalt);
            mFreeImg = itemView.findViewById(R.id.mFreeImg);
        }
    }


    /**
     * Top banner header: one item that shows a single image for one banner, or an auto-advancing
     * looping pager for several.
     */
    class BannerItemAdapter extends DelegateAdapter.Adapter<BannerItemHolder> {

        private Context mContext;
        private LayoutHelper mLayoutHelper;

        public BannerItemAdapter(Context context, LayoutHelper layoutHelper) {
            this(context, layoutHelper, new VirtualLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 170));
        }

        public BannerItemAdapter(Context context, LayoutHelper layoutHelper, VirtualLayoutManager.LayoutParams layoutParams) {
            this.mContext = context;
            this.mLayoutHelper = layoutHelper;
        }

        @Override
        public void onViewRecycled(BannerItemHolder holder) {
            // Setting the pager adapter to null when the row is recycled removes its pages from
            // the pager.
            holder.mHotItemBannerVp.setAdapter(null);
        }

        @Override
        public BannerItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BannerItemHolder(LayoutInflater.from(mContext).inflate(R.layout.item_hot_header, parent, false));
        }


        @Override
        public void onBindViewHolder(BannerItemHolder holder, int position) {
            // Height is 170/375 of screen width; e.g. 1080 at scale 3 gives 510 * 1080 / 1125 =
            // 489 px.
            int itemHeight = AndroidUtils.dp2px(mContext, 170) * MyApp.width / AndroidUtils.dp2px(mContext, 375);
            FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(MyApp.width, itemHeight);
            // One banner: a plain image with its own click handler, the pager hidden, and no
            // timer.
            if (bannerList.size() == 1) {
                holder.iv_banner.setLayoutParams(frameParams);
                holder.iv_banner.setVisibility(View.VISIBLE);
                GlideUtils.loadImageView(activity, bannerList.get(0).getPic(), holder.iv_banner);
                holder.mHotItemBannerVp.setVisibility(View.GONE);
                holder.iv_banner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickBanner(0, bannerList.get(0));
                    }
                });
            } else {
                holder.mHotItemBannerVp.setLayoutParams(frameParams);
                holder.iv_banner.setVisibility(View.GONE);
                holder.mHotItemBannerVp.setVisibility(View.VISIBLE);
                // A new handler is made on every bind of a multi-banner header; the previous one's
                // pending messages are removed first, and each handler re-posts only to itself.
                if (lbtandler != null) {
                    lbtandler.removeCallbacksAndMessages(null);
                }
                lbtandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // 判断标志位
                        if (msg.what == currentIndex) {
                            // 当前item加1, 就变成新的当前item
                            int newItem = holder.mHotItemBannerVp.getCurrentItem() + 1;
                            // getCurrentItem() + 1 can reach Integer.MAX_VALUE only from MAX_VALUE
                            // - 1; it then jumps to the middle, still inside the pager's count.
                            if (newItem >= Integer.MAX_VALUE) {
                                newItem = Integer.MAX_VALUE / 2;
                            }
                            holder.mHotItemBannerVp.setCurrentItem(newItem);
                            // 延时后再发送下一次轮播消息
                            sendEmptyMessageDelayed(currentIndex, BANNER_TIME);
                        }
                    }
                };
                // The first advance comes after BANNER_TIME ms, and each handled message posts the
                // next, so the loop runs until its messages are removed.
                lbtandler.sendEmptyMessageDelayed(currentIndex, BANNER_TIME);

                holder.mHotItemBannerVp.setAdapter(adapter);
                // Starts at size * 100, a multiple of the size, so the first page shows banner 0
                // and the user can also swipe backward. Example: 3 banners start at 300, and 300 %
                // 3 = 0.
                holder.mHotItemBannerVp.setCurrentItem(bannerList.size() * 100, false);
                holder.mHotItemBannerVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int i, float v, int i1) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        if (holder.mHotItemBannerDots.getChildCount() <= 0) {
                            return;
                        }
                        // Maps the looping page to a dot; e.g. with 3 dots, page 301 selects dot
                        // 1. The chosen dot is full size with the selected image, the others half
                        // size with the unselected one.
                        int ps = position % holder.mHotItemBannerDots.getChildCount();
                        for (int j = 0; j < holder.mHotItemBannerDots.getChildCount(); j++) {

                            ImageView imageView = (ImageView) holder.mHotItemBannerDots.getChildAt(j);

                            if (j == ps) {
                                imageView.animate().scaleX(1);
                                imageView.animate().scaleY(1);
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
                // The dots are rebuilt on every bind, one per banner.
                setDots(holder, bannerList.size());
            }
        }

        /**
         * Adds one dot per banner with a 5 dp left gap. Dot 0 starts selected at full size; the
         * others start at half size with the unselected image.
         */
        private void setDots(BannerItemHolder holder, int size) {
            holder.mHotItemBannerDots.removeAllViews();
            if (size == 0) {
                return;
            }
            LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            imageParams.leftMargin = AndroidUtils.dp2px(activity, 5);
            for (int j = 0; j < size; j++) {
                ImageView imageView = new ImageView(activity);
                imageView.setImageResource(R.drawable.selector_hot_child_dot_p);
                holder.mHotItemBannerDots.addView(imageView, imageParams);
                imageView.setEnabled(true);
                if (j != 0) {
                    imageView.animate().scaleX(0.5f);
                    imageView.animate().scaleY(0.5f);
                    imageView.setImageResource(R.drawable.selector_hot_child_dot_n);
                }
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
    }

    /**
     * Looping pager adapter: reports Integer.MAX_VALUE pages and maps each page to bannerList by
     * position modulo its size.
     */
    class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(activity);
            //设置图片的填充模式
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            final int index = bannerList.size();
            // Example: with 3 banners, page 301 shows banner 301 % 3 = 1. bannerList is read each
            // time a page is made, so it must be non-empty by then.
            BannerEntity e = bannerList.get(position % index);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Position 0 labels the tap as the top banner in tracking.
                    clickBanner(0, e);
                }
            });
            GlideUtils.loadImageView(activity, e.getPic(), imageView);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    }

    static class HorizontalItemViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView hRecyclerView;

        public HorizontalItemViewHolder(View itemView) {
            super(itemView);
            hRecyclerView = itemView.findViewById(R.id.horzontal_recyclerview);
        }
    }

    /**
     * Wraps one horizontal inner list in a single vertical row.
     */
    class HorzontalItemAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
        private Context context;
        private LayoutHelper mLayoutHelper;
        private int horzontalItemType;
        private HorzontalItemDecroation itemDecoration;
        private HorizontalInItemAdapter starRecommendInAdapter;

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
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // getItemViewType always returns ITEM here, so the horizontal holder is the one
            // created and the cast in onBindViewHolder holds.
            if (viewType == TITLE) {
                return new TitleItemHolder(LayoutInflater.from(context).inflate(R.layout.item_hot_title, null));

            } else {
                return new HorizontalItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_horizontal_layout, null));
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // 10 dp gap above the row.
            VirtualLayoutManager.LayoutParams layoutParams1 = new VirtualLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams1.topMargin = AndroidUtils.dp2px(activity, 10);
            HorizontalItemViewHolder viewHolder = (HorizontalItemViewHolder) holder;
            viewHolder.itemView.setLayoutParams(layoutParams1);
            // A new horizontal layout manager is set on each bind, while the inner adapter is
            // kept.
            viewHolder.hRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            // The inner adapter is created only once and is set on the inner list of every bound
            // holder.
            if (horzontalItemType == HORIZONTAL_STAR_RECOMMEND && starRecommendInAdapter == null) {
                starRecommendInAdapter = new HorizontalInItemAdapter(context, horzontalItemType);
            }
            viewHolder.hRecyclerView.setAdapter(starRecommendInAdapter);

        }

        @Override
        public int getItemCount() {
            return 1;
        }

        @Override
        public int getItemViewType(int position) {
            return ITEM;
        }
    }

    /**
     * Star-recommend cards read straight from editorEntity; only HORIZONTAL_STAR_RECOMMEND is
     * handled.
     */
    class HorizontalInItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context context;
        private int horzontalItemType;

        public HorizontalInItemAdapter(Context context, int horzontalItemType) {
            this.context = context;
            this.horzontalItemType = horzontalItemType;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (horzontalItemType == HORIZONTAL_STAR_RECOMMEND) {
                return new EditorItemHolder(LayoutInflater.from(activity).inflate(R.layout.item_star_recommend_layout, null));
            } else {
                return null;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (horzontalItemType == HORIZONTAL_STAR_RECOMMEND) {
                EditorItemHolder editorItemHolder = (EditorItemHolder) holder;
                // Cards are 80% of screen width; e.g. width 1080 gives 864 px per card.
                VirtualLayoutManager.LayoutParams layoutParams = new VirtualLayoutManager.LayoutParams((int) (MyApp.width * 0.8), ViewGroup.LayoutParams.MATCH_PARENT);
                editorItemHolder.itemView.setLayoutParams(layoutParams);
                final StoryVoEntity e = ((StoryNovelEntity) editorEntity.getList().get(position)).getStory();
                // Cover, name, author and introduction are set only when non-empty.
                if (!TextUtils.isEmpty(e.getCover())) {
                    GlideUtils.loadNovelCoverNoRound(activity, e.getCover(), editorItemHolder.mHotListItemCoverImg);
                }
                if (!TextUtils.isEmpty(e.getName())) {
                    editorItemHolder.mHotListItemNameTv.setText(e.getName());
                }
                if (!TextUtils.isEmpty(e.getAuthor())) {
                    editorItemHolder.mHotListItemActorTv.setText(e.getAuthor());
                }
                if (!TextUtils.isEmpty(e.getIntroduce())) {
                    editorItemHolder.mHotListItemBriefTv.setText(e.getIntroduce().trim().replaceAll("\\s*", ""));
                }
                if (e.getIsPay() == 0) {
                    editorItemHolder.mFreeImg.setVisibility(View.VISIBLE);
                } else {
                    editorItemHolder.mFreeImg.setVisibility(View.INVISIBLE);
                }
                editorItemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Under-review stories show a toast instead of opening; tracking happens
                        // either way.
                        if (e.getIsDown() == 1) {
                            Toaster.showShort("小说内容审核中");
                        } else {
                            NovelDetailsActivity.newInstance(activity, e.getId() + "", "书城-" + click_heading + "-" + "星星力推");
                        }

                        SensorsDataUtil.trackBannerAndListPage(module, click_heading, "星星力推", e.getName(), 1);
                    }
                });
            }

        }

        @Override
        public int getItemCount() {
            if (horzontalItemType == HORIZONTAL_STAR_RECOMMEND) {
                // Capped at 8 items, the pageSize sent in requestEditorData; e.g. 10 entries show
                // 8.
                return editorEntity.getList().size() > 8 ? 8 : editorEntity.getList().size();
            }
            return 0;
        }
    }

}
