/*
 * Builds a scrolling page of novel sections by requesting four server columns one after another
 * and adding a section for each response to one RecyclerView driven by a VirtualLayoutManager.
 * Each request carries an integer flag (3, 4, 5, 6). onJSONObjectSuccess dispatches on that flag:
 * it parses and caches the payload, appends title and content adapters to the shared adapters
 * list, then sends the next request, so sections always appear in flag order. Pull-down refresh
 * throws away the layout manager, the DelegateAdapter and the list, then reruns the chain from
 * flag 3, guarded by isChoicenessRefresh. Pull-up load-more pages only the last section (flag 6),
 * whose adapter grows in place. The inner adapters read activity fields directly, such as
 * storyNewEntity, centerBannerList and the shared cover layout params.
 */
package com.aldevio.poisonnovelgirl.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.MyApp;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.callback.ITagCallBack;
import com.aldevio.poisonnovelgirl.fragment.SearchTypeFragment;
import com.aldevio.poisonnovelgirl.fragment.SubJectFragment;
import com.aldevio.poisonnovelgirl.http.ResultDataUtils;
import com.aldevio.poisonnovelgirl.model.RankEntity;
import com.aldevio.poisonnovelgirl.model.StoryNovelEntity;
import com.aldevio.poisonnovelgirl.model.StoryVoEntity;
import com.aldevio.poisonnovelgirl.model.TypeNEntity;
import com.aldevio.poisonnovelgirl.model.entity.BannerEntity;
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
import com.aldevio.poisonnovelgirl.view.SingleTagLayout;
import com.aldevio.poisonnovelgirl.view.TagLayoutUtils;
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

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * BaseActivity supplies the request helpers postData and getData, the result hooks
 * onJSONObjectSuccess and onFail that they report to, and the title bar views used in
 * initTitleBar.
 */
public class ChoicenessIpActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private VirtualLayoutManager layoutManager;
    private DelegateAdapter delegateAdapter;
    private RecyclerView.RecycledViewPool viewPool;
    /**
     * Ordered list of section adapters. Each add* method appends one adapter and passes the whole
     * list to delegateAdapter.setAdapters again, so list order is on-screen order. A refresh
     * replaces it with a new LinkedList.
     */
    private List<DelegateAdapter.Adapter> adapters;
    private SimpleRefreshLayout mSimpleRefreshLayout;
    /**
     * Row geometry computed once in onCreate from the screen width and reused for every row of the
     * list sections. HorizontalInItemAdapter reassigns paramsCover when it binds.
     */
    private RelativeLayout.LayoutParams paramsCover,paramsRylt,paramsShadow;
    /**
     * Both the flag 3 handler and the flag 6 handler write typeEntity, so it holds whichever of
     * columns 8402 and 8411 was parsed last. storyNewEntity holds column 8406 and backs the
     * horizontal strip.
     */
    private RankEntity typeEntity,storyNewEntity,weekRecommendEntity;
    /**
     * Page number sent with the flag 4 and flag 6 requests. A refresh resets it to 1, load-more
     * raises it, and a failed load-more request lowers it again.
     */
    private int pageNoStaggered=1;
    private int pageSize = 5;
    private TypeNEntity typeNMaleEntity,typeNFemaleEntity;
    private TextView mNoobGoldTv,mGetNoobLastTimeTv;
    /**
     * True from the start of a pull-down refresh until the flag 6 response or any failure.
     * addNewLinearLayoutItem reads it to choose between building a new list section and appending
     * a page.
     */
    private boolean isChoicenessRefresh;
    /**
     * Adapter of the paged last section. Load-more is allowed only while this exact instance is in
     * adapters.
     */
    private NewLinearLayoutItemAdapter newAdapter;
    private GridLayoutHelper gridLayoutHelper;
    private HorzontalItemAdapter horizontalAdapter;
    /**
     * Labels passed to SensorsDataUtil tracking and used in the source strings handed to the
     * detail and recharge screens.
     */
    private String module = "书城",click_heading = "版权页",channel;
    private HashMap<String, String> map;
    /**
     * Banners parsed from column 8410. TitleItemAdapter checks this list to decide whether to show
     * the divider above the flag 6 heading.
     */
    private ArrayList<BannerEntity> centerBannerList;
    /**
     * A refresh cancels this timer and clears the field before rebuilding the page.
     */
    private TimerUtils utils;

    /**
     * The intent carries no FLAG_ACTIVITY_NEW_TASK, so callers pass an Activity context.
     */
    public static void newInstance(Context context) {
        Intent intent = new Intent(context,ChoicenessIpActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void setUpData() {
        // Inflates the layout whose views initView later looks up by id.
        setContentView(R.layout.activity_choiceness_ip);
    }

    @Override
    protected void initialize() {
        // initView must run before the first request. Every response handler appends to adapters
        // and delegateAdapter, and initView creates them.
        initView();
        requestWeekRecommendData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Three covers share the width left after 82 dp of margins and gaps, and the height
        // follows a 92:120 cover ratio. With width 1080 and dp2px giving 246, 360 and 276 for 82,
        // 120 and 92: itemW = (1080-246)/3 = 278 and itemH = 360*278/276 = 362 after integer
        // division. Multiplying before dividing keeps that precision.
        int itemW = (MyApp.width - AndroidUtils.dp2px(ChoicenessIpActivity.this,82))/3;
        int itemH = AndroidUtils.dp2px(ChoicenessIpActivity.this,120) * itemW/AndroidUtils.dp2px(ChoicenessIpActivity.this,92);
        // The row container spans the full width and is the cover height plus 20 dp tall (422 in
        // the example), with another 20 dp margin below. The shadow strip is as wide as the cover
        // and 10 dp tall.
        paramsRylt = new RelativeLayout.LayoutParams(MyApp.width, AndroidUtils.dp2px(ChoicenessIpActivity.this,20) +itemH);
        paramsRylt.bottomMargin = AndroidUtils.dp2px(ChoicenessIpActivity.this,20);
        paramsCover = new RelativeLayout.LayoutParams(itemW,itemH);
        paramsShadow = new RelativeLayout.LayoutParams(itemW,AndroidUtils.dp2px(ChoicenessIpActivity.this,10));
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        mTitleTv.setText("版权");
        // The back image closes the screen, the same action onClick takes for R.id._back.
        mBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void initView() {
        mNoobGoldTv = (TextView) findViewById(R.id.tv_get_noob_gold);
        mGetNoobLastTimeTv = (TextView) findViewById(R.id.tv_get_noob_lasttime);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // The DelegateAdapter is bound to this layout manager, so a refresh rebuilds the two
        // together with a new adapters list.
        layoutManager = new VirtualLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        delegateAdapter = new DelegateAdapter(layoutManager, false);
        adapters = new LinkedList<>();
        recyclerView.setAdapter(delegateAdapter);

        mSimpleRefreshLayout = (SimpleRefreshLayout) findViewById(R.id.srv_morelist_refresh);
        // Both pull directions are enabled. onRefresh reruns the whole chain, while onLoadMore
        // pages only the flag 6 section.
        mSimpleRefreshLayout.setScrollEnable(true);
        mSimpleRefreshLayout.setPullDownEnable(true);
        mSimpleRefreshLayout.setPullUpEnable(true);
        mSimpleRefreshLayout.setHeaderView(new SimpleRefreshView(this));
        mSimpleRefreshLayout.setFooterView(new SimpleLoadView(this));
        mSimpleRefreshLayout.setOnSimpleRefreshListener(new SimpleRefreshLayout.OnSimpleRefreshListener() {
            @Override
            public void onRefresh() {
                // isChoicenessRefresh stays true until the last section (flag 6) succeeds or the
                // chain fails. This blocks a second chain from starting while one is still
                // appending sections.
                if (NetUtils.isConnected(ChoicenessIpActivity.this) && !isChoicenessRefresh) {
                    // Stops and drops any running timer before the page is rebuilt.
                    if (utils != null)
                        utils.cancelTimer();
                    utils = null;
                    isChoicenessRefresh = true;
                    // With the page back at 1, the flag 4 request asks for its first page.
                    // getForFilmData then adds the flag 6 heading again and rewrites the
                    // ip_for_film cache.
                    pageNoStaggered = 1;
                    // New list, layout manager and DelegateAdapter discard every old section. The
                    // list stays empty until the flag 3 response appends the first section.
                    adapters = new LinkedList<>();
                    layoutManager = new VirtualLayoutManager(ChoicenessIpActivity.this);
                    recyclerView.setLayoutManager(layoutManager);
                    delegateAdapter = new DelegateAdapter(layoutManager, false);
                    recyclerView.setAdapter(delegateAdapter);
                    requestWeekRecommendData();
                } else {
                    // Taken when offline or while a chain is still running. The header is closed
                    // through post, so the call runs after this listener returns rather than
                    // inside it.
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
                // indexOf checks that the paged section belongs to the current adapters list.
                // After a refresh that section is absent until the flag 6 response rebuilds it, so
                // load-more waits. The page is raised before the request, and onFail lowers it
                // again when that request fails.
                if (NetUtils.isConnected(ChoicenessIpActivity.this) && adapters.indexOf(newAdapter) != -1) {
                    if (newAdapter != null) {
                        pageNoStaggered++;
                        reuqestTypeData(6, "8411");
                    }
                } else {
                    // Closing the footer here stops its loading state when no request is sent.
                    mSimpleRefreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            mSimpleRefreshLayout.onLoadMoreComplete();
                        }
                    });
                }
            }
        });
    }

    /**
     * The TITLE* values select the branch in TitleItemAdapter.onBindViewHolder. ITEM, ITEM_END and
     * HORIZONTAL_STAR_RECOMMEND are the view types the section adapters return from
     * getItemViewType, and all three equal 1, as does TITLE_RECOMMEND.
     */
    private static final int TITLE = 0;
    private static final int TITLE_RECOMMEND = 1;
    private static final int ITEM = 1;
    private static final int ITEM_END = 1;
    private static final int ITEM_RECOMMEND = 0;
    private static final int TITLE_TYPE = 2;
    private static final int TITLE_PUBLISH = 3;
    private static final int TITLE_FOR_FILM = 4;
    private static final int HORIZONTAL_STAR_RECOMMEND = 1;

    /**
     * Appends a heading section of one row. type selects the TitleItemAdapter branch that sets the
     * divider and the more icon.
     */
    private void addTitleItem(String titleStr, int type) {
        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
        TitleItemAdapter adapter = new TitleItemAdapter(this, linearLayoutHelper, titleStr, type);
        adapters.add(adapter);
        delegateAdapter.setAdapters(adapters);
    }

    //请求已售版权
    private void requestWeekRecommendData() {
        // First link of the chain: flag 3, column 8402, first page of 10, independent of
        // pageNoStaggered and pageSize. Its success handler sends the flag 4 request.
        RequestParams params = new RequestParams();
        params.put("columnId", "8402");
        params.put("pageNo", 1);
        params.put("pageSize", 10);
        postData(3, "https://api.novel-app.example/m1/recommend/listpageNew", params);
    }

    //已售版权数据
    private void getWeekRecommendData(JSONObject data, boolean isCache) {
        // The cache branch reads the text saved under the same name by the network branch. It
        // returns early, adding no section, when that text is empty.
        if (isCache) {
            String rawName = "ip_weekrecommend";
            File hotFile = FileUtils.getChoicenessCacheFile(rawName);
            String cacheStr = FileUtils.readFileData(hotFile.getAbsolutePath());
            if (TextUtils.isEmpty(cacheStr)) {
                return;
            }
            typeEntity = ParseUtils.getPerson(cacheStr, RankEntity.class);

        } else {
            // Network branch: the data string is extracted, parsed into typeEntity and written to
            // the ip_weekrecommend cache file.
            String value = ResultDataUtils.getData(data);
            typeEntity = ParseUtils.getPerson(value, RankEntity.class);
            String rawName = "ip_weekrecommend";
            File hotFile = FileUtils.getChoicenessCacheFile(rawName);
            FileUtils.writeTextFile(hotFile, value.toString());
        }

        // The heading and list are added only for a non-empty list, so an empty column leaves no
        // stray heading. TypeLinearLayoutItemAdapter reads typeEntity in its constructor, so it
        // must be built here, before getForFilmData reassigns the field.
        if (typeEntity != null && typeEntity.getList() != null && typeEntity.getList().size() > 0) {
            if (!TextUtils.isEmpty(typeEntity.getTitle())) {
                addTitleItem(typeEntity.getTitle(), TITLE_RECOMMEND);
            } else {
                addTitleItem("已售版权", TITLE_RECOMMEND);
            }
            addTypeLinearLayoutItem();
        }

    }

    /**
     * Adds a three-column grid section backed by EndItemAdapter, with 21 dp margins left and right
     * and 21 dp between columns. type sets the item cap in EndItemAdapter (0 gives at most 3, 1 at
     * most 6).
     */
    private void addGridItem(int type, RankEntity data) {
        GridLayoutHelper layoutHelper = new GridLayoutHelper(3);
        layoutHelper.setAutoExpand(false);
        layoutHelper.setMargin(AndroidUtils.dp2px(this, 21), 0, AndroidUtils.dp2px(this, 21), 0);
        layoutHelper.setHGap(AndroidUtils.dp2px(this, 21));
        EndItemAdapter itemAdapter = new EndItemAdapter(this, layoutHelper, data);
        itemAdapter.setItemType(type);
        adapters.add(itemAdapter);
        delegateAdapter.setAdapters(adapters);
    }

    /**
     * Adds a horizontal strip section and keeps it in horizontalAdapter. addNewBookItem builds the
     * same kind of section without storing it.
     */
    private void addHorizontalItem() {
        LinearLayoutHelper linearLayoutHelper_bg_weekdata = new LinearLayoutHelper();
        horizontalAdapter = new HorzontalItemAdapter(this, linearLayoutHelper_bg_weekdata);
        adapters.add(horizontalAdapter);
        delegateAdapter.setAdapters(adapters);
    }

    /**
     * Shared request builder for flags 4 and 6. The caller supplies the column id, the page comes
     * from pageNoStaggered, and each page holds five items. The flag comes back in
     * onJSONObjectSuccess or onFail to route the result.
     */
    private void reuqestTypeData(int flag, String columnId) {
        RequestParams params = new RequestParams();
        params.put("columnId", columnId);
        params.put("pageNo", pageNoStaggered);
        params.put("pageSize", pageSize);
        postData(flag, "https://api.novel-app.example/m1/recommend/listpageNew", params);
    }

    /**
     * The adapter takes its data from typeEntity, which must already hold the column 8402
     * response.
     */
    private void addTypeLinearLayoutItem() {
        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
        TypeLinearLayoutItemAdapter adapter = new TypeLinearLayoutItemAdapter(this, linearLayoutHelper);
        adapters.add(adapter);
        delegateAdapter.setAdapters(adapters);
    }

    /**
     * Chooses between the two uses of a flag 6 response. Outside a refresh, with a section already
     * built, the new page is appended and the footer closed. Otherwise a new section is made from
     * typeEntity and the refresh header is closed, which is where a successful chain ends. On the
     * first load isChoicenessRefresh is false but newAdapter is null, so the else branch runs.
     */
    private void addNewLinearLayoutItem() {
        if (!isChoicenessRefresh && newAdapter != null) {
            newAdapter.addData(typeEntity.getList());
            mSimpleRefreshLayout.onLoadMoreComplete();
        } else {
            LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
            newAdapter = new NewLinearLayoutItemAdapter(this, linearLayoutHelper, typeEntity);
            adapters.add(newAdapter);
            delegateAdapter.setAdapters(adapters);
            mSimpleRefreshLayout.onRefreshComplete();
        }
    }

    /**
     * Same cache and network pattern as getWeekRecommendData, using the ip_new file. The parsed
     * entity stays in storyNewEntity because HorizontalInItemAdapter reads its list each time it
     * counts and binds items.
     */
    private void getPublishData(JSONObject data, boolean isCache) {
        if (isCache) {
            String rawName = "ip_new";
            File hotFile = FileUtils.getChoicenessCacheFile(rawName);
            String cacheStr = FileUtils.readFileData(hotFile.getAbsolutePath());
            if (TextUtils.isEmpty(cacheStr)) {
                return;
            }
            storyNewEntity = ParseUtils.getPerson(cacheStr, RankEntity.class);

        } else {
            String value = ResultDataUtils.getData(data);
            storyNewEntity = ParseUtils.getPerson(value, RankEntity.class);
            String rawName = "ip_new";
            File hotFile = FileUtils.getChoicenessCacheFile(rawName);
            FileUtils.writeTextFile(hotFile, value.toString());
        }

        // An empty list adds no section, but onJSONObjectSuccess still goes on to the banner
        // request.
        if (storyNewEntity != null && storyNewEntity.getList() != null && storyNewEntity.getList().size() > 0) {
            if (!TextUtils.isEmpty(storyNewEntity.getTitle())) {
                addTitleItem(storyNewEntity.getTitle(), TITLE_PUBLISH);
            } else {
                addTitleItem("星出版", TITLE_PUBLISH);
            }

            addNewBookItem();
        }
    }

    /**
     * Adds the strip for column 8406. The strip's inner adapter reads storyNewEntity, so that
     * field must be set before the strip binds.
     */
    private void addNewBookItem() {
        LinearLayoutHelper horizontalLayoutHelper = new LinearLayoutHelper();
        HorzontalItemAdapter adapter = new HorzontalItemAdapter(this, horizontalLayoutHelper);
        adapters.add(adapter);
        delegateAdapter.setAdapters(adapters);
    }

    //中间的banner
    public void requestCenterBannerData() {
        // Flag 5 goes through getData with only a column id, unlike the paged postData calls. Its
        // success handler sends the flag 6 request.
        RequestParams params = new RequestParams();
        params.put("columnId", "8410");
        getData(5, "https://api.novel-app.example/m1/banner/list", params);
    }

    /**
     * The banner payload is extracted with getArrayData rather than getData, then parsed into
     * centerBannerList and cached as ip_center_banner.
     */
    private void getCenterBannerData(JSONObject data, boolean isCache) {
        if (isCache) {
            String rawName = "ip_center_banner";
            File hotFile = FileUtils.getChoicenessCacheFile(rawName);
            String cacheStr = FileUtils.readFileData(hotFile.getAbsolutePath());
            if (TextUtils.isEmpty(cacheStr)) {
                return;
            }
            centerBannerList = ParseUtils.getBanner(cacheStr);

        } else {
            String value = ResultDataUtils.getArrayData(data);
            centerBannerList = ParseUtils.getBanner(value);
            String rawName = "ip_center_banner";
            File hotFile = FileUtils.getChoicenessCacheFile(rawName);
            FileUtils.writeTextFile(hotFile, value.toString());
        }
        // Nothing is added for an empty list. TitleItemAdapter then shows the divider on the flag
        // 6 heading.
        if (centerBannerList != null && centerBannerList.size() > 0) {
            addCenterBannerLayoutItem(centerBannerList);
        }
    }

    private void addCenterBannerLayoutItem(ArrayList<BannerEntity> dataList) {
        LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
        CenterBannerLayoutItemAdapter typeBannerLayoutItemAdapter = new CenterBannerLayoutItemAdapter(this, linearLayoutHelper, dataList);
        adapters.add(typeBannerLayoutItemAdapter);
        delegateAdapter.setAdapters(adapters);
    }

    /**
     * Section of one row that binds position 0 of the list it was given. getItemCount is fixed at
     * 1, so only the first banner is displayed.
     */
    class CenterBannerLayoutItemAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

        private Context context;
        private LayoutHelper mLayoutHelper;
        ArrayList<BannerEntity> list;

        public CenterBannerLayoutItemAdapter(Context context, LayoutHelper layoutHelper, ArrayList<BannerEntity> dataList) {
            this.context = context;
            this.mLayoutHelper = layoutHelper;
            this.list = dataList;
        }



        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return mLayoutHelper;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            // The height keeps a 90:375 ratio to the screen width, and multiplying before dividing
            // avoids early truncation. With width 1080 and dp2px giving 270 and 1125:
            // 270*1080/1125 = 259.
            int h = AndroidUtils.dp2px(context, 90) * MyApp.width / AndroidUtils.dp2px(context, 375);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(MyApp.width, h);
            CenterBannerItemHolder initHolder = (CenterBannerItemHolder) holder;
            initHolder.mCenterBannerImg.setLayoutParams(layoutParams);
            BannerEntity bannerEntity = list.get(position);
            // An empty pic skips the image load, leaving whatever the image view already shows.
            if (!TextUtils.isEmpty(bannerEntity.getPic())) {
                GlideUtils.loadNovelCoverNoRound(context, bannerEntity.getPic(), initHolder.mCenterBannerImg);
            }

            // Taps go through clickBanner, which routes by target type and records tracking.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    clickBanner(bannerEntity);
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the root's layout params from XML are not kept.
            // onBindViewHolder sets the image size explicitly.
            return new CenterBannerItemHolder(LayoutInflater.from(context).inflate(R.layout.center_banner_layout, null));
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

    static class CenterBannerItemHolder extends RecyclerView.ViewHolder {

        private ImageView mCenterBannerImg;

        public CenterBannerItemHolder(View itemView) {
            super(itemView);
            mCenterBannerImg = (ImageView) itemView.findViewById(R.id.mCenterBannerImg);
        }
    }

    /**
     * Routes a banner tap by targetType: 0 opens GiveExplainActivity with the link (or login
     * first), 1 opens novel details, 2 opens a subject fragment, and 6 opens recharge. Any other
     * value opens nothing. The tracking call after the switch runs for every type, with the banner
     * name or an empty string.
     */
    private void clickBanner(BannerEntity bannerEntity) {
        String str = "";
        if (!TextUtils.isEmpty(bannerEntity.getBannerName())) {
            str = bannerEntity.getBannerName();
        }
        switch (bannerEntity.getTargetType()) {
            case 0:
                // When the IS_OUT_LOGIN preference is true, the login screen opens instead of the
                // link page.
                if ((boolean) SharedPreferencesUtils.getParam(this, "IS_OUT_LOGIN", false)) {
                    startActivity(new Intent(ChoicenessIpActivity.this, LoginActivity.class));
                } else {
                    GiveExplainActivity.newInstance(this, bannerEntity.getLinkUrl(), str);
                }
                break;
            case 1: // 小说详情
                NovelDetailsActivity.newInstance(this, bannerEntity.getTargetId() + "", module + "-" + click_heading + "-banner");
                break;
            case 2: // 专题
                // A subject opens only when targetId is above zero.
                if (!TextUtils.isEmpty("" + bannerEntity.getTargetId()) && bannerEntity.getTargetId() > 0) {
                    SubJectFragment subJectFragment = SubJectFragment.newInstance("" + bannerEntity.getTargetId(), str);
                    // The subject fragment is added over the whole content area and put on the
                    // back stack, so Back returns to this page.
                    FragmentUtils.hideFragment(getSupportFragmentManager())
                            .add(android.R.id.content, subJectFragment)
                            .addToBackStack(null).commit();

                }
                break;
            case 6: // 跳充值
                RechargeActivity.newInstance(this, "充值", "书城-版权" + click_heading + "-banner");
                break;
        }
        SensorsDataUtil.trackBannerAndListPage(module, click_heading, "Banner", str, 0);
    }

    /**
     * Handles every flag 6 response: the first page of a refresh or initial load, and later
     * load-more pages. Only page 1 is written to the ip_for_film cache, so the cache holds the
     * first page alone.
     */
    private void getForFilmData(JSONObject data, boolean isCache) {
        if (isCache) {
            String rawName = "ip_for_film";
            File hotFile = FileUtils.getChoicenessCacheFile(rawName);
            String cacheStr = FileUtils.readFileData(hotFile.getAbsolutePath());
            if (TextUtils.isEmpty(cacheStr)) {
                return;
            }
            typeEntity = ParseUtils.getPerson(cacheStr, RankEntity.class);

        } else {
            String value = ResultDataUtils.getData(data);
            typeEntity = ParseUtils.getPerson(value, RankEntity.class);
            if (pageNoStaggered == 1) {
                String rawName = "ip_for_film";
                File hotFile = FileUtils.getChoicenessCacheFile(rawName);
                FileUtils.writeTextFile(hotFile, value.toString());
            }

        }

        // The heading is added only on page 1. Later pages go straight to addNewLinearLayoutItem,
        // which appends them; for example, page 3 with 5 items adds 5 rows to the existing
        // section.
        if (typeEntity != null && typeEntity.getList() != null && typeEntity.getList().size() > 0) {
            if (pageNoStaggered == 1) {
                if (!TextUtils.isEmpty(typeEntity.getTitle())) {
                    addTitleItem(typeEntity.getTitle(), TITLE_FOR_FILM);
                } else {
                    addTitleItem("最适合影视改编", TITLE_FOR_FILM);
                }
            }
            addNewLinearLayoutItem();
        } else {
            // An empty page after the first means the column has no more items: the user is told
            // and the footer is closed.
            if (pageNoStaggered > 1) {
                Toaster.showShort("已加载全部数据");
                mSimpleRefreshLayout.onLoadMoreComplete();
            }
        }

    }

    @Override
    protected void onJSONObjectSuccess(int requestCode, Header[] headers, JSONObject response) {
        // Only error code "0" counts as success. Any other code shows the server message and stops
        // the chain, so later sections are not requested and isChoicenessRefresh is cleared.
        String code = ResultDataUtils.getErrorCode(response);
        if ("0".equals(code)) {
            // Each case adds its own section and then sends the next request, so each section is
            // requested only after the one before it has been handled. Case 6 ends the chain, and
            // load-more pages reach it too.
            switch (requestCode) {
                case 3:
                    Logger.i("已售版权"+response.toString());
                    getWeekRecommendData(response, false);
                    reuqestTypeData(4, "8406");
                    break;
                case 4:
                    Logger.i("星出版"+response.toString());
                    getPublishData(response, false);
                    requestCenterBannerData();
                    break;
                case 5:
                    Logger.i("中间banner"+response.toString());
                    getCenterBannerData(response, false);
                    reuqestTypeData(6, "8411");
                    break;
                case 6:
                    Logger.i("最适合影视改编"+response.toString());
                    getForFilmData(response, false);
                    // Cleared only after getForFilmData, so addNewLinearLayoutItem still sees a
                    // refresh in progress and builds a new section instead of appending.
                    isChoicenessRefresh = false;
                    break;
            }
        } else {
            isChoicenessRefresh = false;
            mSimpleRefreshLayout.onRefreshComplete();
            Toaster.showShort(ResultDataUtils.getMessage(response));
        }
    }

    /**
     * 网络请求失败
     *
     * @param flag
     */
    @Override
    protected void onFail(int flag) {
        super.onFail(flag);
        // A failed load-more page (flag 6 outside a refresh, page above 1) moves the counter back,
        // so the next pull-up asks for the same page. For example, page 3 fails, the counter
        // returns to 2, and the next pull-up requests 3 again.
        if (flag == 6 && !isChoicenessRefresh && pageNoStaggered > 1) {
            pageNoStaggered--;
        }
        // Any failure ends the chain, so later sections are not requested. Both the header and the
        // footer are closed, and the generic data_fail text is shown.
        isChoicenessRefresh = false;
        mSimpleRefreshLayout.onRefreshComplete();
        mSimpleRefreshLayout.onLoadMoreComplete();
        Toaster.showShort(getString(R.string.data_fail));
    }

    @Override
    public void onClick(View v) {
        // Only R.id._back is handled; other ids do nothing.
        switch (v.getId()) {
            case R.id._back:
                finish();
                break;
        }
    }

    /**
     * Section of one row whose single item hosts a nested horizontal RecyclerView. The inner
     * adapter is created and attached on the first bind only and is then kept in this adapter.
     */
    class HorzontalItemAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
        private Context context;
        private LayoutHelper mLayoutHelper;
        private HorizontalInItemAdapter horizontalInItemAdapter;
        private HorzontalItemDecroation itemDecoration;

        public HorzontalItemAdapter(Context context, LayoutHelper layoutHelper) {
            this.context = context;
            this.mLayoutHelper = layoutHelper;
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return mLayoutHelper;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The row fills its parent with a 6 dp top margin. Each bind sets a new horizontal
            // LinearLayoutManager on the nested list.
            VirtualLayoutManager.LayoutParams layoutParams = new VirtualLayoutManager.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.topMargin = AndroidUtils.dp2px(context, 6);
            HorizontalItemViewHolder viewHolder = (HorizontalItemViewHolder) holder;
            viewHolder.itemView.setLayoutParams(layoutParams);
            viewHolder.hRecyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
            if (horizontalInItemAdapter == null) {
                horizontalInItemAdapter = new HorizontalInItemAdapter(context);
                viewHolder.hRecyclerView.setAdapter(horizontalInItemAdapter);

                // The white background is set together with the inner adapter on that first bind.
                viewHolder.hRecyclerView.setBackgroundColor(getResources().getColor(R.color.white));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new HorizontalItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_horizontal_layout, null));
        }

        @Override
        public int getItemCount() {
            return 1;
        }

        @Override
        public int getItemViewType(int position) {
            return HORIZONTAL_STAR_RECOMMEND;
        }

    }

    /**
     * Inner adapter of the horizontal strip. It keeps no list of its own: the count and the items
     * come from storyNewEntity at call time, so replacing that field changes what the strip shows
     * the next time it lays out.
     */
    class HorizontalInItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context context;

        public HorizontalInItemAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return storyNewEntity.getList().size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            // Subtracts 80 dp instead of the 82 dp used in onCreate. With width 1080 and dp2px
            // giving 240, 360 and 276: itemW = 280 and itemH = 360*280/276 = 365. The result
            // replaces the activity's paramsCover, which the list sections also apply to their
            // covers when they bind.
            int itemW = (MyApp.width-AndroidUtils.dp2px(context,80))/3;
            int itemH = AndroidUtils.dp2px(context,120) * itemW/AndroidUtils.dp2px(context,92);
            paramsCover = new RelativeLayout.LayoutParams(itemW,itemH);
            RankItemHolder rankHolder = (RankItemHolder) holder;
            rankHolder.mHotGridItemCoverImg.setLayoutParams(paramsCover);
            StoryVoEntity entity = storyNewEntity.getList().get(i).getStory();
            rankHolder.mHotGridItemNameTv.setText(entity.getName());
            // With no cover URL the default cover is shown and nothing is loaded. Otherwise the
            // default is hidden and the cover is loaded into the image view.
            if (TextUtils.isEmpty(entity.getCover())) {
                rankHolder.mDefaultCoverImg.setVisibility(View.VISIBLE);
            } else {
                rankHolder.mDefaultCoverImg.setVisibility(View.GONE);
                GlideUtils.loadNovelCover(context, entity.getCover(), rankHolder.mHotGridItemCoverImg);
            }

            // Rank text is hidden in this strip.
            rankHolder.mRankTv.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // isDown == 1 shows a notice that the content is under review instead of
                    // opening details. The tap is tracked either way.
                    if (entity.isDown == 1) {
                        Toaster.showShort("小说内容审核中");
                    } else {
                        NovelDetailsActivity.newInstance(context, entity.getId() + "", "书城-版权-星出版");
                    }
                    SensorsDataUtil.trackBannerAndListPage(module,click_heading,"星出版",entity.getName(),1);
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new RankItemHolder(LayoutInflater.from(context).inflate(R.layout.item_hot_rank_layout, null));
        }

    }

   //星出版适配器
    class NewBookItemAdapter extends DelegateAdapter.Adapter<GridItemHolder> {
        private Context context;
        private LayoutHelper mLayoutHelper;
        private RankEntity datas;

        /**
         * Grid section for at most three books from the RankEntity passed in. It applies the
         * shared paramsCover to each cover.
         */
        public NewBookItemAdapter(Context context, LayoutHelper layoutHelper, RankEntity list) {
            this.context = context;
            this.mLayoutHelper = layoutHelper;
            this.datas = list;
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
            // Caps at three: 5 items give 3 rows, 2 items give 2.
            return datas.getList().size() <= 3 ? datas.getList().size() : 3;
        }

        @Override
        public void onBindViewHolder(GridItemHolder holder, int position) {
            holder.mHotGridItemCoverImg.setLayoutParams(paramsCover);
            StoryVoEntity entity = datas.getList().get(position).getStory();
            holder.mHotGridItemNameTv.setText(entity.getName());
            // With no cover, the default cover's text is filled from the entity; with a cover, it
            // is cleared so a recycled holder keeps no earlier book's placeholder text.
            if (TextUtils.isEmpty(entity.getCover())) {
                holder.mDefaultCoverImg.setVisibility(View.VISIBLE);
                holder.mDefaultNameTv.setText(entity.getName());
                holder.mDefaultAuthorTv.setText(entity.getAuthorName());
            } else {
                holder.mDefaultCoverImg.setVisibility(View.GONE);
                holder.mDefaultNameTv.setText("");
                holder.mDefaultAuthorTv.setText("");
            }

            // The author line is set to GONE when the author is empty, so it takes no space.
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
                    if (entity.isDown == 1) {
                        Toaster.showShort("小说内容审核中");
                    } else {
                        NovelDetailsActivity.newInstance(context, entity.getId() + "", "书城-" + click_heading + "-星出版");
                    }

                }
            });

        }

        @Override
        public GridItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new GridItemHolder(LayoutInflater.from(context).inflate(R.layout.item_grid_single_layout, null));
        }

    }

    //已售版权适配器
    class TypeLinearLayoutItemAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> implements ITagCallBack {
        private Context context;
        private String title = "";
        private LayoutHelper mLayoutHelper;
        private RankEntity data;
        private ArrayList<StoryNovelEntity> list;

        /**
         * Reads typeEntity and its list at construction, so it must be created while typeEntity
         * holds the column 8402 response. Later reassignment of typeEntity by the flag 6 handler
         * does not change these references. A non-empty title becomes part of the detail source
         * string and the tracking label.
         */
        public TypeLinearLayoutItemAdapter(Context context, LayoutHelper layoutHelper) {
            this.context = context;
            this.mLayoutHelper = layoutHelper;
            this.data = typeEntity;
            list = data.getList();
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
            // Shows at most three rows; for example, 10 books give 3.
            return list.size() <= 3 ? list.size() : 3;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            EditorItemHolder itemHolder = (EditorItemHolder) holder;
            // The shared geometry objects from onCreate are applied to every row. The BELOW rule
            // places the shadow under the view with id mCoverRlyt, and adding it again on each
            // bind keeps the same single rule.
            itemHolder.mNovelItemRylt.setLayoutParams(paramsRylt);
            itemHolder.mHotListItemCoverImg.setLayoutParams(paramsCover);
            paramsShadow.addRule(RelativeLayout.BELOW,R.id.mCoverRlyt);
            itemHolder.mShaowImg.setLayoutParams(paramsShadow);
            StoryVoEntity entity = list.get(position).getStory();
            if (TextUtils.isEmpty(entity.getCover())) {
                itemHolder.mDefaultCoverImg.setVisibility(View.VISIBLE);
            } else {
                itemHolder.mDefaultCoverImg.setVisibility(View.GONE);
                GlideUtils.loadNovelCover(context, entity.getCover(), itemHolder.mHotListItemCoverImg);
            }

            // The popularity text comes from AndroidUtils.getValue applied to totalPv.
            itemHolder.mHotListItemFireValueTv.setText(AndroidUtils.getValue(list.get(position).getTotalPv()));
            itemHolder.mHotListItemNameTv.setText(entity.getName());
            // Author and type are joined as "author  |  type". An empty author gives "  |  type",
            // and an empty type leaves only the author.
            String str = "";
            if (!TextUtils.isEmpty(entity.getAuthor())) {
                str = entity.getAuthor();
            }
            if (!TextUtils.isEmpty(entity.getType())) {
                str = str + "  |  " + entity.getType();
            }
            itemHolder.mHotListItemActorTv.setText(str);
            // recommendIntroduce is preferred over introduce. After trimming, every whitespace
            // character is removed, so "A b c" shows as "Abc".
            if (TextUtils.isEmpty(entity.getRecommendIntroduce())) {
                itemHolder.mHotListItemBriefTv.setText(entity.getIntroduce().trim().replaceAll("\\s*", ""));
            } else {
                itemHolder.mHotListItemBriefTv.setText(entity.getRecommendIntroduce().trim().replaceAll("\\s*", ""));

            }
            // The tag container is cleared on every bind so a recycled row loses its old tags. The
            // tag string is split on commas, so "a,b" gives two tags, each added through
            // TagLayoutUtils with this adapter as the ITagCallBack.
            if (!TextUtils.isEmpty(entity.getTag())) {
                itemHolder.mTagTalt.removeAllViews();
                TagLayoutUtils layoutUtils = new TagLayoutUtils(context, this);
                String[] tags = entity.getTag().split(",");
                for (int s = 0; s < tags.length; s++) {
                    layoutUtils.addToSingleTagLayout2(tags[s], itemHolder.mTagTalt);
                }
            } else {
                itemHolder.mTagTalt.removeAllViews();
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // isDown == 1 shows the under-review notice instead of opening details.
                    // Tracking uses this section's title.
                    if (entity.isDown == 1) {
                        Toaster.showShort("小说内容审核中");
                    } else {

                        NovelDetailsActivity.newInstance(context, entity.getId() + "", "书城-" + click_heading + title);
                    }
                    SensorsDataUtil.trackBannerAndListPage(module, click_heading, title, entity.getName(), 1);
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Type 0 gives a title holder. getItemViewType here returns ITEM (1), which maps to
            // the EditorItemHolder branch.
            if (i == 0) {
                return new TitleItemHolder(LayoutInflater.from(context).inflate(R.layout.item_hot_title, null));
            } else {
                return new EditorItemHolder(LayoutInflater.from(context).inflate(R.layout.item_editor_new_layout, null));
            }

        }

        @Override
        public String getClickTxt(String name) {
            SearchTypeFragment fragment=SearchTypeFragment.newInstance(name,"tags");
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).addToBackStack(null).show(fragment).commit();
            return name;
        }

        @Override
        public int getItemViewType(int position) {
            return ITEM;
        }

    }



    class NewLinearLayoutItemAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> implements ITagCallBack {

        private Context context;
        private String title="";
        private LayoutHelper mLayoutHelper;
        private ArrayList<StoryNovelEntity> list;

        /**
         * Keeps the list object of the first page's entity. addData appends later pages into that
         * same list, so the section grows without being rebuilt; a refresh replaces the whole
         * adapter instead.
         */
        public NewLinearLayoutItemAdapter(Context context, LayoutHelper layoutHelper, RankEntity datas) {
            this.context = context;
            this.mLayoutHelper = layoutHelper;
            list = datas.getList();
            if(!TextUtils.isEmpty(datas.getTitle())){
                title = datas.getTitle();
            }
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return mLayoutHelper;
        }

        /**
         * A null or empty page reports that everything is loaded and changes nothing. Otherwise
         * the rows are appended and the whole section is rebound with notifyDataSetChanged. For
         * example, a first page of 5 plus two more pages of 5 gives 15 rows.
         */
        public void addData(ArrayList<StoryNovelEntity> novelEntities) {
            if (novelEntities == null || novelEntities.isEmpty()) {
                Toaster.showShort("已加载全部数据");
            } else {
                list.addAll(novelEntities);
                notifyDataSetChanged();
            }
        }

        @Override
        public int getItemCount() {
            // No cap, unlike TypeLinearLayoutItemAdapter: every loaded row is shown.
            return list.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            EditorItemHolder itemHolder = (EditorItemHolder) holder;
            // Same row layout and text rules as TypeLinearLayoutItemAdapter, using the shared
            // geometry from onCreate.
            itemHolder.mNovelItemRylt.setLayoutParams(paramsRylt);
            itemHolder.mHotListItemCoverImg.setLayoutParams(paramsCover);
            paramsShadow.addRule(RelativeLayout.BELOW,R.id.mCoverRlyt);
            itemHolder.mShaowImg.setLayoutParams(paramsShadow);
            StoryVoEntity entity = list.get(position).getStory();
            if (TextUtils.isEmpty(entity.getCover())) {
                itemHolder.mDefaultCoverImg.setVisibility(View.VISIBLE);
            } else {
                itemHolder.mDefaultCoverImg.setVisibility(View.GONE);
                GlideUtils.loadNovelCover(context, entity.getCover(), itemHolder.mHotListItemCoverImg);
            }

            itemHolder.mHotListItemFireValueTv.setText(AndroidUtils.getValue(list.get(position).getTotalPv()));
            itemHolder.mHotListItemNameTv.setText(entity.getName());
            String str = "";
            if (!TextUtils.isEmpty(entity.getAuthor())) {
                str = entity.getAuthor();
            }
            if (!TextUtils.isEmpty(entity.getType())) {
                str = str + "  |  " + entity.getType();
            }
            itemHolder.mHotListItemActorTv.setText(str);
            if(TextUtils.isEmpty(entity.getRecommendIntroduce())){
                itemHolder.mHotListItemBriefTv.setText(entity.getIntroduce().trim().replaceAll("\\s*", ""));
            }else {
                itemHolder.mHotListItemBriefTv.setText(entity.getRecommendIntroduce().trim().replaceAll("\\s*", ""));

            }
            // Tags are rebuilt on every bind, as in the other list section, with this adapter
            // receiving tag taps.
            if (!TextUtils.isEmpty(entity.getTag())) {
                itemHolder.mTagTalt.removeAllViews();
                TagLayoutUtils  layoutUtils = new TagLayoutUtils(context,this);
                String[]  tags = entity.getTag().split(",");
                for (int s = 0; s < tags.length; s++) {
                    layoutUtils.addToSingleTagLayout2(tags[s], itemHolder.mTagTalt);
                }
            } else {
                itemHolder.mTagTalt.removeAllViews();
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (entity.isDown == 1) {
                        Toaster.showShort("小说内容审核中");
                    } else {

                        // The detail source string uses a fixed suffix, while the tracking call
                        // below uses the section title.
                        NovelDetailsActivity.newInstance(context, entity.getId() + "", "书城-" + click_heading + "最新更新");
                    }
                    SensorsDataUtil.trackBannerAndListPage(module,click_heading,title,entity.getName(),1);
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            if (i == TITLE) {
                return new TitleItemHolder(LayoutInflater.from(context).inflate(R.layout.item_hot_title, null));
            } else {
                return new EditorItemHolder(LayoutInflater.from(context).inflate(R.layout.item_editor_new_layout, null));
            }

        }

        @Override
        public String getClickTxt(String name) {
            SearchTypeFragment fragment=SearchTypeFragment.newInstance(name,"tags");
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).addToBackStack(null).show(fragment).commit();
            return name;
        }

        @Override
        public int getItemViewType(int position) {
            return ITEM;
        }

    }

    class EndItemAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
        private Context context;
        private LayoutHelper mLayoutHelper;
        private int itemType;
        private RankEntity data;

        /**
         * Grid adapter added by addGridItem. The itemType set after construction chooses the row
         * cap.
         */
        public EndItemAdapter(Context context, LayoutHelper layoutHelper, RankEntity o) {
            this.context = context;
            this.mLayoutHelper = layoutHelper;
            data = o;

        }

        public void setItemType(int type) {
            this.itemType = type;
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
            // A null entity or list, or an itemType other than 0 or 1, gives no rows. Type 0 caps
            // at 3 and type 1 at 6; for example, 8 books with type 1 give 6.
            if (data != null && data.getList() != null) {
                if (itemType == 0) {
                    return data.getList().size() <= 3 ? data.getList().size() : 3;
                } else if (itemType == 1) {
                    return data.getList().size() <= 6 ? data.getList().size() : 6;
                }
            }
            return 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            // Positions stay within the capped count, so get(position) reads only the first three
            // or six entries.
            final StoryVoEntity entity = data.getList().get(position).getStory();

            ChoicenessIpActivity.GridItemHolder itemHolder = (ChoicenessIpActivity.GridItemHolder) holder;

            itemHolder.mHotGridItemNameTv.setText(entity.getName());
            if (TextUtils.isEmpty(entity.getCover())) {
                itemHolder.mDefaultCoverImg.setVisibility(View.VISIBLE);
                itemHolder.mDefaultNameTv.setText(entity.getName());
                itemHolder.mDefaultAuthorTv.setText(entity.getAuthorName());
            } else {
                itemHolder.mDefaultCoverImg.setVisibility(View.GONE);
                itemHolder.mDefaultNameTv.setText("");
                itemHolder.mDefaultAuthorTv.setText("");
            }

            // Rank text is hidden in this grid.
            itemHolder.mRankTv.setVisibility(View.GONE);
            GlideUtils.loadNovelCover(context, entity.getCover(), itemHolder.mHotGridItemCoverImg);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (entity.isDown == 1) {
                        Toaster.showShort("小说内容审核中");
                    } else {

                        NovelDetailsActivity.newInstance(context, entity.getId() + "", "书城-" + click_heading + "-完本作品");
                    }

                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new GridItemHolder(LayoutInflater.from(context).inflate(R.layout.item_grid_layout, null));
        }

        @Override
        public int getItemViewType(int position) {
            return ITEM_END;
        }

    }


    /**
     * Holder for grid cells inflated from different layouts. findViewById returns null for ids a
     * layout lacks, so which fields can be used depends on the layout it was built from.
     */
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
         * Collapses the cell to zero size and GONE, or restores wrap-content height, full width
         * and VISIBLE. The cast requires the item view's current params to be
         * RecyclerView.LayoutParams.
         */
        public void setVisibility(boolean visible) {
            RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            if (visible) {
                param.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                param.width = LinearLayout.LayoutParams.MATCH_PARENT;
                itemView.setVisibility(View.VISIBLE);
            } else {
                itemView.setVisibility(View.GONE);
                param.height = 0;
                param.width = 0;
            }

            itemView.setLayoutParams(param);
        }
    }

    static class HorizontalItemViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView hRecyclerView;

        /**
         * Looks up the nested horizontal list that HorzontalItemAdapter configures on bind.
         */
        public HorizontalItemViewHolder(View itemView){
            super(itemView);
            hRecyclerView = (RecyclerView) itemView.findViewById(R.id.horzontal_recyclerview);
        }
    }

    class TitleItemAdapter extends DelegateAdapter.Adapter<TitleItemHolder> {
        private Context context;
        private LayoutHelper mLayoutHelper;
        private int titleType;
        private String title;

        /**
         * Heading section of one row. The title text and titleType are fixed at construction, and
         * onBindViewHolder sets the divider and the more icon for that section.
         */
        public TitleItemAdapter(Context context, LayoutHelper layoutHelper, String title, int type) {
            this.context = context;
            this.mLayoutHelper = layoutHelper;
            titleType = type;
            this.title = title;
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return mLayoutHelper;
        }

        @Override
        public void onBindViewHolder(TitleItemHolder holder, int position) {
            holder.mHotItemTitleTv.setText(title);
            // TITLE sets only the text, leaving the divider and icon as the layout defines them.
            switch (titleType) {
                case TITLE:
                    break;
                case TITLE_FOR_FILM:
                    // The flag 6 heading hides its divider when a center banner sits above it and
                    // shows it otherwise. Its more icon is INVISIBLE, which keeps the icon's space
                    // in the row.
                    if(centerBannerList!=null && centerBannerList.size()>0){
                        holder.mLineView.setVisibility(View.GONE);
                    }else {
                        holder.mLineView.setVisibility(View.VISIBLE);
                    }
                    holder.mHotItemMoreImg.setVisibility(View.INVISIBLE);
                    holder.mHotItemMoreImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ListPageActivity.newInstance(context, title, "8411", "", "");
                        }
                    });
                    break;
                // The flag 4 heading shows the more icon, which opens the full list for column
                // 8406. Divider visibility is left as the layout sets it.
                case TITLE_PUBLISH:
                    holder.mHotItemMoreImg.setVisibility(View.VISIBLE);
                    holder.mHotItemMoreImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ListPageActivity.newInstance(context, title, "8406", "", "");
                        }
                    });
                    break;
                // The first heading hides its divider, and its more icon opens the full list for
                // column 8402.
                case TITLE_RECOMMEND:
                    holder.mLineView.setVisibility(View.GONE);
                    holder.mHotItemMoreImg.setVisibility(View.VISIBLE);
                    holder.mHotItemMoreImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ListPageActivity.newInstance(context, title, "8402", "", "");
                        }
                    });
                    break;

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

    /**
     * 热门标题
     */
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
     * 编辑推荐
     */
    static class EditorItemHolder extends RecyclerView.ViewHolder {

        private RelativeLayout mNovelItemRylt;
        private ImageView mHotListItemCoverImg;
        private TextView mHotListItemNameTv;
        private TextView mHotListItemActorTv;
        private TextView mHotListItemBriefTv;
        private TextView mHotListItemFireValueTv;
        private SingleTagLayout mTagTalt;
        private ImageView mDefaultCoverImg,mShaowImg;
        private TextView editorTv;


        /**
         * Looks up the row views that both list sections bind.
         */
        public EditorItemHolder(View itemView) {
            super(itemView);
            mNovelItemRylt = (RelativeLayout) itemView.findViewById(R.id.mNovelItemRylt);
            mHotListItemCoverImg = (ImageView) itemView.findViewById(R.id.mHotListItemCoverImg);
            mDefaultCoverImg = (ImageView) itemView.findViewById(R.id.mDefaultCoverImg);
            mShaowImg = (ImageView) itemView.findViewById(R.id.mShaowImg);
            mHotListItemBriefTv = (TextView) itemView.findViewById(R.id.mHotListItemBriefTv);
            mHotListItemFireValueTv = (TextView) itemView.findViewById(R.id.mHotListItemFireValueTv);
            mHotListItemNameTv = (TextView) itemView.findViewById(R.id.mHotListItemNameTv);
            mHotListItemActorTv = (TextView) itemView.findViewById(R.id.mHotListItemActorTv);
            mTagTalt = (SingleTagLayout) itemView.findViewById(R.id.mTagTalt);

        }
    }

    class RankItemHolder extends RecyclerView.ViewHolder {

        private TextView mHotGridItemNameTv;
        private TextView mRankTv;
        private ImageView mHotGridItemCoverImg;
        private ImageView mDefaultCoverImg;
        /**
         * Holder for the horizontal strip cells; the strip adapter hides mRankTv on each bind.
         */
        public RankItemHolder(View itemView) {
            super(itemView);
            mHotGridItemNameTv = (TextView) itemView.findViewById(R.id.mHotGridItemNameTv);
            mRankTv = (TextView) itemView.findViewById(R.id.mRankTv);
            mHotGridItemCoverImg = (ImageView) itemView.findViewById(R.id.mHotGridItemCoverImg);
            mDefaultCoverImg = (ImageView) itemView.findViewById(R.id.mDefaultCoverImg);
        }

        /**
         * Same collapse and restore steps as GridItemHolder.setVisibility, with the same
         * requirement on the item view's layout params.
         */
        public void setVisibility(boolean visible) {
            RecyclerView.LayoutParams param = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            if (visible) {
                param.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                param.width = LinearLayout.LayoutParams.MATCH_PARENT;
                itemView.setVisibility(View.VISIBLE);
            } else {
                itemView.setVisibility(View.GONE);
                param.height = 0;
                param.width = 0;
            }

            itemView.setLayoutParams(param);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The analytics session resume call is paired with the pause call in onPause; both run
        // after the superclass method.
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
