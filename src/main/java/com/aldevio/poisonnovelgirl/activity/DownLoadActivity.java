/*
 * Lets the reader pick chapters of one novel in groups of twenty, buy the unpaid ones in one
 * request, and queue the chapter texts for download. Chapter lists come from a shared cache at
 * start. Selection lives on the chapter and group entities and in two per-group maps (selected
 * count and unpaid price), which the inner adapter turns into the footer texts. Server replies
 * arrive in onJSONObjectSuccess keyed by request code: 0 purchase, 1 recharge products, 2 discount
 * tiers, 3 chapter list reload. The DataWatcher tracks the queued batch only between onResume and
 * onPause, until the last entry ends.
 */
package com.aldevio.poisonnovelgirl.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.MyApp;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.adapter.RechargeAdapter;
import com.aldevio.poisonnovelgirl.callback.IDownAction;
import com.aldevio.poisonnovelgirl.callback.IRecharge;
import com.aldevio.poisonnovelgirl.dao.DBManager;
import com.aldevio.poisonnovelgirl.download.DownloadConfig;
import com.aldevio.poisonnovelgirl.download.DownloadManager;
import com.aldevio.poisonnovelgirl.download.entities.DownloadEntry;
import com.aldevio.poisonnovelgirl.download.notify.DataWatcher;
import com.aldevio.poisonnovelgirl.http.ResultDataUtils;
import com.aldevio.poisonnovelgirl.model.NovelChapterEntity;
import com.aldevio.poisonnovelgirl.model.StoryVoEntity;
import com.aldevio.poisonnovelgirl.model.UserAccountEntity;
import com.aldevio.poisonnovelgirl.model.entity.ChapterListEntity;
import com.aldevio.poisonnovelgirl.model.entity.GoodsEntity;
import com.aldevio.poisonnovelgirl.model.entity.GroupEntity;
import com.aldevio.poisonnovelgirl.model.entity.MWXPaySuccessEvent;
import com.aldevio.poisonnovelgirl.model.entity.VolumeListEntity;
import com.aldevio.poisonnovelgirl.observer.EventChapterList;
import com.aldevio.poisonnovelgirl.observer.EventCutId;
import com.aldevio.poisonnovelgirl.state.LocalitionState;
import com.aldevio.poisonnovelgirl.util.AddToBookShelf;
import com.aldevio.poisonnovelgirl.util.AlertDialogUtils;
import com.aldevio.poisonnovelgirl.util.AndroidUtils;
import com.aldevio.poisonnovelgirl.util.FileUtils;
import com.aldevio.poisonnovelgirl.util.Logger;
import com.aldevio.poisonnovelgirl.util.NetUtils;
import com.aldevio.poisonnovelgirl.util.NovelChapterCache;
import com.aldevio.poisonnovelgirl.util.NovelChapterUtil;
import com.aldevio.poisonnovelgirl.util.ParseUtils;
import com.aldevio.poisonnovelgirl.util.Toaster;
import com.aldevio.poisonnovelgirl.view.PayPanel;
import com.aldevio.poisonnovelgirl.view.TagLayout;
import com.aldevio.poisonnovelgirl.view.TagLayoutUtils;
import com.aldevio.poisonnovelgirl.view.widget.TipProgressBar;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 批量下载页面
 */
public class DownLoadActivity extends BaseActivity implements View.OnClickListener,ExpandableListView.OnGroupClickListener
        , ViewPager.OnPageChangeListener,IRecharge {
    private ExpandableListView mDownExLv;
    private LinearLayout mFavorableLayout;
    private LinearLayout rechargeLayout;
    private TextView mDownIsSelectTv;
    private TextView mDownBalanceTv;
    private TextView mDownNeedPayTv;
    private TextView mDownAffirmTv;
    private LinearLayout mRechargeDots;
    private ViewPager rechargeViewPager;
    private DownLoadActivity.DownAdapter adapter;
    /**
     * True from the moment a batch is queued until its last entry ends or is cancelled; while
     * true, setAffirmTv leaves the footer button alone so it keeps reading "取消下载".
     */
    private boolean isDownload;

    /**
     * Taken from the shared chapter cache in getIntentExtra and replaced by getChapterListData
     * after a failed purchase.
     */
    private ArrayList<VolumeListEntity> mVolumeList;
    private ArrayList<ChapterListEntity> mChapterList;
    /**
     * Parsed discount tiers, one map per server item; initFavorableLayout flattens them into
     * discountsKey and discountsValue.
     */
    private List<Map<Integer, Integer>> discountsData;
    /**
     * Product tapped on the recharge pager; userBindRecharge hands it to the PayPanel.
     */
    private GoodsEntity curGoods;
    private ArrayList<GoodsEntity> golds;
    private PayPanel payPanel;
    /**
     * When the server reports a first recharge, getGoodsList skips building the recharge pager.
     */
    private boolean isFirstRecharge;

    /**
     * Total number of chapters in mChapterList.
     */
    private int chapterLength;
    /**
     * Sum of chapterCountMap over all groups, written by setSelectChapterTv and reset to 0 when a
     * batch ends.
     */
    private int chapterCount;
    /**
     * Number of twenty-chapter groups, the ceiling of chapterLength / 20.
     */
    private int chapterGroupLength;
    /**
     * Group index to number of selected chapters in that group; kept by childSelect and
     * groupSelect.
     */
    private HashMap<Integer, Integer> chapterCountMap = new HashMap<>();
    /**
     * Group index to the summed price of selected chapters that are pay chapters not yet paid.
     */
    private HashMap<Integer,Integer> priceCountMap = new HashMap<>();
    /**
     * One GroupEntity per group, holding the group checkbox state; setChapterList only appends, so
     * callers clear it before rebuilding.
     */
    private ArrayList<GroupEntity> mChapterGroupList = new ArrayList<>();
    /**
     * Chapters split by group; index i holds chapters i*20 up to i*20+19.
     */
    private ArrayList<ArrayList<ChapterListEntity>> mChildChapterList = new ArrayList<>();

    private DownloadManager manager;
    private File file;
    /**
     * Tag views, one per discount tier, in the same order as discountsKey; null until the discount
     * reply arrives.
     */
    private TagLayout discountLayout;

    /**
     * Set by cancelDownload and cleared on the cancelled update or a new batch; while set, the
     * footer button does nothing and progress text is not updated.
     */
    private boolean isCancel;
    // 本批有章节下载失败
    private boolean isDownloadFail;

    /**
     * Number of entries queued in the current batch, the denominator of the progress percentage.
     */
    private int selectSize;

    private TextView mProgerssTv;
    private DecimalFormat df;
    private AlertDialogUtils loginDiaLog;
    private DBManager manager1;
    /**
     * Selected chapters that still need buying; its size picks the discount tier and its ids form
     * the purchase request.
     */
    private volatile ArrayList<ChapterListEntity> needPayList = new ArrayList<>();
    private List<View> views;
    /**
     * Index of the next product to place; initPageLayout advances it across pages and
     * initRechargeView resets it.
     */
    private int count;
    /**
     * Next action of the select-all toggle: true means the next call selects everything, false
     * means it clears.
     */
    private boolean isNotSelect = true;
    /**
     * Price after the discount tier is applied; equals needPayPrice when no tier matches.
     */
    private int reallyNeedPay;
    /**
     * Summed price of the selected unpaid chapters before any discount.
     */
    private int needPayPrice;

    private TipProgressBar mDialogNovel;
    /**
     * Parallel lists: discountsKey holds chapter-count thresholds, discountsValue the matching
     * discount value at the same index.
     */
    private List<Integer> discountsKey;
    private List<Integer> discountsValue;
    private StoryVoEntity mStoryVo;
    /**
     * Balance as a decimal string, "0" until an account is known; parsed with Integer.parseInt
     * when compared with the price.
     */
    private String goldAmount = "0";
    private RelativeLayout mProgerssLayout;
    private String giveAmount = "0";
    /**
     * Entries of the current batch that have not yet ended; an empty list means no batch is
     * running.
     */
    private ArrayList<DownloadEntry> mDownloadEntries = new ArrayList<>();
    private DownloadEntry entry;

    /**
     * Runs on the main thread after a payment success event and passes it on to the PayPanel
     * opened by userBindRecharge.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventBus(MWXPaySuccessEvent event){
        payPanel.getNewGoldNumber(0);
    }
    /**
     * Redraws the balance and footer from the current account, then reloads the recharge products.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void  onMainEventBus(EventCutId id){
        initData();
        adapter.notifyView();
        requestRecharge();
    }

    /**
     * The story travels as a serializable extra under "StoryVoEntity", the key getIntentExtra
     * reads back.
     */
    public static void newInstance(Context context,StoryVoEntity mStoryVo){
        Intent intent=new Intent(context,DownLoadActivity.class);
        intent.putExtra("StoryVoEntity",mStoryVo);
        context.startActivity(intent);
    }
    //监听下载进度
    private DataWatcher watcher = new DataWatcher() {
        @Override
        public void notifyUpdate(DownloadEntry entry) {
            // Only cancelled, completed and error updates are handled; waiting and downloading
            // updates fall through the switch.
            switch (entry.status) {
                // A cancelled update drops the whole batch at once, then resets counts and flags
                // and redraws the footer with the progress bar hidden.
                case cancelled:
                    mDownloadEntries.clear();
                    if (mDownloadEntries.isEmpty()) {
                        chapterCount = 0;
                        chapterCountMap.clear();
                        isCancel = false;
                        isDownload = false;
                        initData();
                        adapter.notifyView();
                        mProgerssLayout.setVisibility(View.GONE);
                    }
                    break;
                case completed:
                case error:
                    // Only ended entries queued by this page are tracked. Updates for unknown
                    // entries, or of a waiting or downloading one, never move the progress count.
                    int index = mDownloadEntries.indexOf(entry);
                    if (index != -1) {
                        mDownloadEntries.remove(index);
                        // The failure flag is OR-ed over the batch and reset only in
                        // downLoadSelect, so one failed chapter makes the final toast report
                        // failure.
                        isDownloadFail |= entry.status == DownloadEntry.DownloadStatus.error;
                        if (!isCancel){
                            // Share of ended entries: with selectSize 8 and 4 still pending,
                            // (8-4)/8 = 0.5 shows "50%".
                            mProgerssTv.setText(df.format((double) (selectSize-mDownloadEntries.size())/selectSize));
                        }
                        // The last entry just ended. Selection counts and flags are reset so the
                        // list and footer show the new "downloaded" marks.
                        if (mDownloadEntries.isEmpty()){
                            isDownload = false;
                            chapterCount = 0;
                            chapterCountMap.clear();
                            initData();
                            adapter.notifyView();
                            mProgerssLayout.setVisibility(View.GONE);
                            Toaster.showShort(isDownloadFail ? "章节缓存失败" : "章节缓存成功");
                        }
                    }

                    break;
            }


        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setUpData() {
        getIntentExtra();
        setContentView(R.layout.activity_download);
        manager = DownloadManager.getInstance(this);
        DownloadConfig.getConfig().setDownloadDir(FileUtils.getNovelCacheFile(mStoryVo.getName()+mStoryVo.getId()));
        manager1 = DBManager.getInstance(this);
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        mTitleTv.setText("批量下载");
        mRightTv.setText("全选");
        mBackImg.setOnClickListener(this);
        mRightTv.setOnClickListener(this);
    }

    @Override
    protected void initialize() {
        requestRecharge();
        initView();
        requestFavorable();
        setChapterList();
        initChapterData();
        initAdapter();
        loginDiaLog = new AlertDialogUtils(this, "为了防止您的火星币丢失,请先登录之后再进行充值操作", "我知道了");
    }


    /**
     * Clears isChecked on every cached chapter entity, so a selection made on an earlier visit
     * does not show up as selected here.
     */
    private void getIntentExtra() {
        mStoryVo = (StoryVoEntity) getIntent().getSerializableExtra("StoryVoEntity");
        mVolumeList = NovelChapterCache.getCacheInstance().getmVolumeAllEntity().mVolumeListEntity;
        mChapterList = NovelChapterCache.getCacheInstance().getmChapterAllEntity().chapterList;
        for (ChapterListEntity entity:mChapterList){
            entity.isChecked = false;
        }
    }

    private void initView() {
        mDownExLv = (ExpandableListView) findViewById(R.id.mDownExLv);
        mFavorableLayout = (LinearLayout) findViewById(R.id.mFavorableLayout);
        rechargeLayout = (LinearLayout) findViewById(R.id.rechargeLayout);
        rechargeViewPager = (ViewPager) findViewById(R.id.rechargeViewPager);
        mDownIsSelectTv = (TextView) findViewById(R.id.mDownIsSelectTv);
        mDownNeedPayTv = (TextView) findViewById(R.id.mDownNeedPayTv);
        mDownBalanceTv = (TextView) findViewById(R.id.mDownBalanceTv);
        mDownAffirmTv = (TextView) findViewById(R.id.mDownAffirmTv);
        mRechargeDots = (LinearLayout) findViewById(R.id.mRechargeDots);
        mProgerssLayout = ((RelativeLayout) findViewById(R.id.mProgerssLayout));
        mProgerssTv = ((TextView) findViewById(R.id.mProgerssTv));
        initData();
        mDownExLv.setOnGroupClickListener(this);

        mDownAffirmTv.setOnClickListener(this);

    }

    /**
     * Request code 2; the reply builds the discount tags in initFavorableLayout.
     */
    private void requestFavorable() {
        getData(2, "https://api.reader.example/m1/storyChapter/getDiscounts", null);
    }


    /*
    初始化满减布局
     */
    private void initFavorableLayout(JSONObject object) {
        List<String> discounts = new ArrayList<>();
        discountsKey = new ArrayList<>();
        discountsValue = new ArrayList<>();
        discountsData = ParseUtils.getDiscounts(ResultDataUtils.getArrayData(object));
        for (int i = 0; i < discountsData.size(); i++) {
            for (Map.Entry<Integer, Integer> entry : discountsData.get(i).entrySet()) {
                discountsKey.add(entry.getKey());
                discountsValue.add(entry.getValue());
                discounts.add(entry.getKey() + "章" + entry.getValue() * 0.1 + "折");
            }
        }
        TagLayoutUtils tagLayoutUtils = new TagLayoutUtils(this, null);
        discountLayout = (TagLayout) mFavorableLayout.getChildAt(1);
        for (String string : discounts) {
            if (!TextUtils.isEmpty(string))
                tagLayoutUtils.addToTagLayout2(string, R.color.mThemeTextColor, R.drawable.shape_discounts, discountLayout, 9);
        }

    }

    /**
     * Fills the balance, selected count and price lines. The balance string keeps its previous
     * amounts when no account is set. Colour spans use fixed offsets, shifted by the length of
     * goldAmount, so the string resources must keep the layout those offsets expect.
     */
    private void initData() {
        if (MyApp.getInstance().getUserAccount() != null) {
            UserAccountEntity account = MyApp.getInstance().getUserAccount();
            goldAmount = (account.getAvailableGlod() == null ? 0 : account.getAvailableGlod()) + "";
            giveAmount = (account.getVoucher() == null ? 0 : account.getVoucher()) + "";
        }
        int length = goldAmount.length();
        String balance = getString(R.string.account_balance, goldAmount, giveAmount);
        SpannableString spannableString = new SpannableString(balance);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.quan)), 5, 8 + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.quan)), 11 + length, balance.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mDownBalanceTv.setText(spannableString);
        mDownIsSelectTv.setText(getString(R.string.select_chapter_count, chapterCount + ""));
        //需支付:xx火星币/券
        String needPay = getString(R.string.need_pay, needPayPrice);
        SpannableString spannableString1 = new SpannableString(needPay);
        spannableString1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.quan)), 4, needPay.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mDownNeedPayTv.setText(spannableString1);
    }

    /**
     * Ceiling division into twenty-chapter groups: 40 chapters give 2 groups, 45 give 3, and an
     * empty list gives none.
     */
    private void setChapterList() {
        chapterLength = mChapterList.size();
        if (chapterLength % 20 == 0) {
            chapterGroupLength = (chapterLength / 20);
        } else {
            chapterGroupLength = (chapterLength / 20 + 1);
        }
        for (int i = 0; i < chapterGroupLength; i++) {
            mChapterGroupList.add(new GroupEntity());
        }


    }

    /**
     * With one group the full list object itself becomes that group. Otherwise, for 45 chapters,
     * groups 0 and 1 take indexes 0 to 19 and 20 to 39, and group 2 takes 45 % 20 = 5 chapters,
     * indexes 40 to 44.
     */
    private void initChapterData() {
        mChildChapterList.clear();
        if (chapterGroupLength == 1) {
            //只有一组 直接使用全部章节
            mChildChapterList.add(mChapterList);
        } else {
            //大于1组 每组20章 最后一组可能是20章 可能小于20章
            for (int i = 0; i < chapterGroupLength; i++) {
                ArrayList<ChapterListEntity> childChapterList = new ArrayList<>();
                if (chapterLength % 20 == 0) {//能整除
                    for (int j = 0; j < 20; j++) {//每组20章
                        childChapterList.add(mChapterList.get(i * 20 + j));
                    }
                } else {//不能整除 只有最后一组不足20章
                    if (i != chapterGroupLength - 1) {
                        for (int j = 0; j < 20; j++) {//每组20章
                            childChapterList.add(mChapterList.get(i * 20 + j));
                        }
                    } else {
                        //最后一组的章节  除以20的余数
                        for (int j = 0; j < chapterLength % 20; j++) {
                            childChapterList.add(mChapterList.get(i * 20 + j));
                        }
                    }
                }
                mChildChapterList.add(childChapterList);
            }

        }
    }

    /**
     * The button reads "已全部下载" when the story's cache directory holds exactly as many files as
     * there are chapters.
     */
    private void initAdapter() {
        if (FileUtils.getNovelCacheFile(mStoryVo.getName()+mStoryVo.getId()).listFiles().length==mChapterList.size()){
            mDownAffirmTv.setText("已全部下载");
        }else {
            mDownAffirmTv.setText(getString(R.string.please_select_a_download_section));
        }
        adapter = new DownLoadActivity.DownAdapter();
        mDownExLv.setAdapter(adapter);
    }

    /**
     * Request code 1; the reply goes to getGoodsList.
     */
    private void requestRecharge() {
        RequestParams params = new RequestParams();
        params.put("plat", "ANDROID_GIRL");
        getData(1, "https://api.reader.example/m1/gold/goldProducts", params);
    }

    /**
     * The pager is built only when this is not a first recharge and the layout has been bound.
     */
    private void getGoodsList(JSONObject object) {
        golds = ParseUtils.getGoodsList(ResultDataUtils.getArrayData(object));
        isFirstRecharge = ResultDataUtils.getBooleanData(object, "isFirstRecharge");
        if (!isFirstRecharge && rechargeLayout != null) {
            initRechargeView();
        }

    }

    /**
     * Two products per page, so the page count is the ceiling of half the product count: 5
     * products give 3 pages, the last holding one. The pager is removed and re-added at child
     * index 2 with a height of a third of the screen width minus 20 dp.
     */
    private void initRechargeView() {
        views = new ArrayList<>();
        count = 0;
        int group;
        if (golds.size() % 2 == 0) {
            group = golds.size() / 2;
        } else {
            group = golds.size() / 2 + 1;
        }
        for (int n = 0; n < group; n++) {
            LinearLayout layout = new LinearLayout(this);
            initPageLayout(layout);
            views.add(layout);
        }
        rechargeLayout.removeView(rechargeViewPager);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, MyApp.width / 3 - AndroidUtils.dp2px(this, 20));
        rechargeLayout.addView(rechargeViewPager, 2, linearParams);
        rechargeViewPager.setAdapter(new RechargeAdapter(views));
        rechargeViewPager.addOnPageChangeListener(this);
        setDots(group);

    }

    /**
     * One dot per page; the first stays full size and the rest are scaled to half, matching the
     * state onPageSelected later keeps.
     */
    private void setDots(int group) {
        mRechargeDots.removeAllViews();
        if (group == 0)
            return;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = AndroidUtils.dp2px(this, 5);
        for (int i = 0; i < group; i++) {
            ImageView dotImg = new ImageView(this);
            dotImg.setImageResource(R.drawable.selector_hot_child_dot_n);
            mRechargeDots.addView(dotImg, params);
            dotImg.setEnabled(true);
            if (i != 0) {
                dotImg.animate().scaleX(0.5f);
                dotImg.animate().scaleY(0.5f);
            }
        }
    }

    /**
     * Places at most two products on the page and stops early once count reaches the product
     * total. Each card's id is set to its product index so the click handler can find it again.
     * Prices are in cents: 600 shows "￥6" and 1250 shows "￥12.5", with the digits after the sign
     * enlarged by 1.2.
     */
    private void initPageLayout(LinearLayout layout) {
        for (int j = 0; j < 2; j++) {
            if (count == golds.size()) {
                return;
            }
            View view = LayoutInflater.from(this).inflate(R.layout.item_recharge, layout, false);
            RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.mRechargeRlyt);
            TextView mGoldTv = (TextView) view.findViewById(R.id.mGoldTv);
            TextView mMoneyTv = (TextView) view.findViewById(R.id.mMoneyTv);
            RelativeLayout mPresentLayout = ((RelativeLayout) view.findViewById(R.id.present_layout));
            TextView mPresentTv = (TextView) view.findViewById(R.id.mPresentTv);
            ImageView mIsFirstRechargeImg = (ImageView) view.findViewById(R.id.mIsFirstRechargeImg);
            mGoldTv.setText(golds.get(count).name);
            String money = "￥" + new DecimalFormat("#.##").format(golds.get(count).rmbPrice / 100.0);
            SpannableString spannableString = new SpannableString(money);
            spannableString.setSpan(new RelativeSizeSpan(1.2f), 1, money.length(), 0);
            mMoneyTv.setText(spannableString);
            if (!TextUtils.isEmpty(golds.get(count).descn)) {
                mPresentTv.setText(golds.get(count).descn);
                if (isFirstRecharge) {
                    mIsFirstRechargeImg.setVisibility(View.VISIBLE);
                }
            } else {
                mPresentLayout.setVisibility(View.GONE);
                mIsFirstRechargeImg.setVisibility(View.GONE);
            }
            relativeLayout.setId(count);
            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The view id is the product index set while building the card; this activity
                    // is then passed, as IRecharge, to the current state object.
                    final int n = v.getId();
                    curGoods = golds.get(n);
                    LocalitionState.getInstance().getmState().recharge(DownLoadActivity.this);
                }
            });
            LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            linearParams.width = MyApp.width / 2 - AndroidUtils.dp2px(this, 10);
            linearParams.height = MyApp.width / 3 - AndroidUtils.dp2px(this, 20);
            linearParams.leftMargin = AndroidUtils.dp2px(this, 5);
            linearParams.rightMargin = AndroidUtils.dp2px(this, 5);
            layout.addView(view, linearParams);
            count++;
        }

    }

    /**
     * Request code 3, sent after a failed purchase to reload the chapter list from the server.
     */
    private void requestChapterList() {
        RequestParams param = new RequestParams();
        param.put("storyId", mStoryVo.getId() + "");
        Logger.i(param.toString());
        getData(3, "https://api.reader.example/m1/storyChapter/getChapters", param);
    }

    /**
     * Rebuilds groups from the fresh lists, then runs selectAll with isNotSelect false, which
     * clears every selection and leaves the toggle ready to select all again.
     */
    private void getChapterListData(JSONObject object) {
        NovelChapterEntity novelDir = ParseUtils.getPerson(ResultDataUtils.getData(object), NovelChapterEntity.class);
        mVolumeList = novelDir.getVolumeList();
        mChapterList = novelDir.getChapterList();
        mVolumeList = NovelChapterUtil.add(mVolumeList, mChapterList);
        mChapterGroupList.clear();
        setChapterList();
        initChapterData();
        isNotSelect = false;
        selectAll();
        adapter.notifyDataSetChanged();

    }

    /**
     * Opens the payment panel for the product last tapped on the recharge pager.
     */
    @Override
    public void userBindRecharge() {
        payPanel = new PayPanel(this, curGoods);
        payPanel.show();
    }

    /**
     * Shows the dialog asking the user to log in before recharging.
     */
    @Override
    public void userTourRecharge() {
        loginDiaLog.show();
    }

    /**
     * View holder stored in the recycled group view's tag.
     */
    static class GroupHolder {
        TextView mDownChapterGroupTitleTv;
        CheckBox mDownSelectGroupChcBx;
        TextView mDownIsLoadGroupTv;

    }

    /**
     * View holder stored in the recycled child view's tag.
     */
    static class ChildHolder {
        TextView mDownChapterChildTitleTv;
        TextView mDownPayStateTv;
        TextView mDownIsLoadTv;
        CheckBox mDownSelectChildChcBx;

    }

    /**
     * The watcher is added here and removed in onPause, so progress updates reach this page only
     * while it is in front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        if (manager==null){
            manager = DownloadManager.getInstance(this);
        }
        manager.addObserver(watcher);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        manager.removeObserver(watcher);
    }

    /**
     * Groups show a chapter range and a group checkbox, children show the chapter name, price
     * state and a downloaded mark. getGroup, getChild and the id methods return placeholders; the
     * views read the activity's lists directly by position. The IDownAction methods recompute the
     * footer from the selection maps.
     */
    class DownAdapter extends BaseExpandableListAdapter implements IDownAction {

        //总组数
        @Override
        public int getGroupCount() {
            return chapterGroupLength;
        }

        //每组元素数
        @Override
        public int getChildrenCount(int groupPosition) {
            return mChildChapterList.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return null;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        /**
         * Group title example: for 45 chapters, group 2 is the last group and reads from 41 to 45,
         * while group 1 reads from 21 to 40.
         */
        @Override
        public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
            DownLoadActivity.GroupHolder holder = null;
            if (convertView == null) {
                holder = new DownLoadActivity.GroupHolder();
                convertView = LayoutInflater.from(DownLoadActivity.this).inflate(R.layout.item_download_group, parent, false);
                holder.mDownChapterGroupTitleTv = (TextView) convertView.findViewById(R.id.mDownChapterGroupTitleTv);
                holder.mDownSelectGroupChcBx = (CheckBox) convertView.findViewById(R.id.mDownSelectGroupChcBx);
                holder.mDownIsLoadGroupTv = (TextView) convertView.findViewById(R.id.mDownIsLoadGroupTv);
                convertView.setTag(holder);
            } else {
                holder = (DownLoadActivity.GroupHolder) convertView.getTag();
            }
            //判断当前是否是最后一组 不是最后一组每组都是20个
            if (groupPosition == chapterGroupLength - 1) {
                //是最后一组 结束章节为总章节数
                holder.mDownChapterGroupTitleTv.setText(getString(R.string.chapter_group_title, "" + (groupPosition * 20 + 1), "" + chapterLength));
            } else {
                //不是最后一组  每组都是20章
                holder.mDownChapterGroupTitleTv.setText(getString(R.string.chapter_group_title, "" + (groupPosition * 20 + 1), "" + (groupPosition + 1) * 20));
            }
            //给父类item设置点击事件
            ((View) holder.mDownSelectGroupChcBx.getParent()).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click on the row is forwarded to the checkbox, so both go through the same
                    // toggle handler.
                    v.findViewById(R.id.mDownSelectGroupChcBx).performClick();
                }
            });
            //设置组的选中监听
            holder.mDownSelectGroupChcBx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //改变父category的选中状态
                    mChapterGroupList.get(groupPosition).isChecked = !mChapterGroupList.get(groupPosition).isChecked;
                    //修改每一个章节数据
                    boolean checked = mChapterGroupList.get(groupPosition).isChecked;
                    groupSelect(groupPosition, checked);
                    notifyView();

                }
            });
            // The loop stops at the first chapter without a file and resets the tally to 0, so the
            // group shows its downloaded label only when every chapter's file exists. Both
            // visibility branches are set because the view may be recycled from another group.
            int count=0;//记录已经下载的条数
            for (int i = 0; i < mChildChapterList.get(groupPosition).size(); i++) {
                String id=mChildChapterList.get(groupPosition).get(i).id+"";
                if (FileUtils.isHaveNovelChapterTxt(mStoryVo.getName()+mStoryVo.getId(),id)){
                    count++;
                }else {
                    holder.mDownIsLoadGroupTv.setVisibility(View.GONE);
                    holder.mDownSelectGroupChcBx.setVisibility(View.VISIBLE);
                    count = 0;
                    break;
                }
            }
            if (count==mChildChapterList.get(groupPosition).size()){
                holder.mDownSelectGroupChcBx.setVisibility(View.GONE);
                holder.mDownIsLoadGroupTv.setVisibility(View.VISIBLE);
            }else {
                //设置当前组的勾选状态
                boolean checked = mChapterGroupList.get(groupPosition).isChecked;
                holder.mDownSelectGroupChcBx.setChecked(checked);
            }
            return convertView;
        }

        /*
        每个孩子选择改变之后 重新判断父布局的选中状态 如果全部选中 那么组选中
        否则不选中
         */
        public void notifyGroup(int groupPosition,int count) {

            //如果选中个数与当前组未下载的章节数相等 那么组选中了
            int count1=0;//记录未下载的条数
            for (int i = 0; i < mChildChapterList.get(groupPosition).size(); i++) {
                String id=mChildChapterList.get(groupPosition).get(i).id+"";
                if (!FileUtils.isHaveNovelChapterTxt(mStoryVo.getName()+mStoryVo.getId(),id)){
                    count1++;
                }
            }
            if (count1==count) {
                mChapterGroupList.get(groupPosition).isChecked = true;
            } else {
                mChapterGroupList.get(groupPosition).isChecked = false;
            }
            adapter.notifyDataSetChanged();
        }

        @Override
        public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            DownLoadActivity.ChildHolder holder = null;
            if (convertView == null) {
                holder = new DownLoadActivity.ChildHolder();
                convertView = LayoutInflater.from(DownLoadActivity.this).inflate(R.layout.item_download_child, parent, false);
                holder.mDownChapterChildTitleTv = (TextView) convertView.findViewById(R.id.mDownChapterChildTitleTv);
                holder.mDownPayStateTv = (TextView) convertView.findViewById(R.id.mDownPayStateTv);
                holder.mDownIsLoadTv = (TextView) convertView.findViewById(R.id.mDownIsLoadTv);
                holder.mDownSelectChildChcBx = (CheckBox) convertView.findViewById(R.id.mDownSelectChildChcBx);
                convertView.setTag(holder);
            } else {
                holder = (DownLoadActivity.ChildHolder) convertView.getTag();
            }
            final ChapterListEntity mChildChapter = mChildChapterList.get(groupPosition).get(childPosition);
            //章节名称
            holder.mDownChapterChildTitleTv.setText(mChildChapter.name);
            //付费状态
            int isPay = mChildChapter.isPay;
            boolean payed = mChildChapter.payed;
            // An isPay value of 1 shows the price when unpaid and "已付费" when paid; any other value
            // shows "免费".
            if (isPay == 1 && !payed) {
                holder.mDownPayStateTv.setText(mChildChapter.price + "火星币/券");
            } else if (isPay == 1 && payed) {
                holder.mDownPayStateTv.setText("已付费");
            } else {
                holder.mDownPayStateTv.setText("免费");
            }
            String id=""+mChildChapter.id;
            // Downloaded chapters hide their checkbox; both branches set visibility because
            // recycled views keep the previous row's state.
            if (FileUtils.isHaveNovelChapterTxt(mStoryVo.getName()+mStoryVo.getId(),id)){
                holder.mDownIsLoadTv.setVisibility(View.VISIBLE);
                holder.mDownSelectChildChcBx.setVisibility(View.GONE);
            }else {
                holder.mDownIsLoadTv.setVisibility(View.GONE);
                holder.mDownSelectChildChcBx.setVisibility(View.VISIBLE);
            }
            boolean checked = mChildChapter.isChecked;
            holder.mDownSelectChildChcBx.setChecked(checked);

            // Toggles the entity's flag, updates the group totals in childSelect, feeds the new
            // count to notifyGroup, and then redraws the footer.
            holder.mDownSelectChildChcBx.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //修改当前孩子的勾选状态
                    mChildChapter.isChecked=!mChildChapter.isChecked;
                    //根据新的勾选状态更新组的选中状态
                    boolean checked = mChildChapter.isChecked;
                    notifyGroup(groupPosition, childSelect(groupPosition, mChildChapter, checked));
                     notifyView();
                }
            });
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }

        /*
        孩子的选中状态发生改变之后 需要 修改当前选中个数
         */
        public int childSelect(int groupPosition, ChapterListEntity chapter, boolean isChecked) {
            int charpterNum = 0;
            int price = 0;
            if (chapterCountMap.containsKey(groupPosition)) {
                charpterNum = chapterCountMap.get(groupPosition);
            } else {
                chapterCountMap.put(groupPosition, 0);
            }
            if (isChecked) {
                charpterNum++;
            } else {
                charpterNum--;
            }
            if (priceCountMap.containsKey(groupPosition)){
                price= priceCountMap.get(groupPosition);
            }else {
                priceCountMap.put(groupPosition,0);
            }
            if (chapter.isPay != 0 && !chapter.payed) {
                if (isChecked){
                    price+=chapter.price;
                }else {
                    price-=chapter.price;
                }
                if (isChecked){
                    if (!needPayList.contains(chapter))
                        needPayList.add(chapter);
                }else {
                    if (needPayList.contains(chapter))
                        needPayList.remove(chapter);
                }
            }

            chapterCountMap.put(groupPosition, charpterNum);
            priceCountMap.put(groupPosition,price);
            return charpterNum;
        }

       /*
       组选中状态发生改变之后
        */
        public synchronized void groupSelect(int groupPosition, boolean isChecked) {
                int count = 0;
                int price = 0;
                for (int j = 0; j < mChildChapterList.get(groupPosition).size(); j++){
                    String id=""+ mChildChapterList.get(groupPosition).get(j).id;
                    if (!FileUtils.isHaveNovelChapterTxt(mStoryVo.getName()+mStoryVo.getId(),id)){
                        //修改下面所有未下载章节的勾选状态
                        ChapterListEntity chapter = mChildChapterList.get(groupPosition).get(j);
                        chapter.isChecked = isChecked;
                        if (isChecked) {
                            count++;
                            if (chapter.isPay != 0 && !chapter.payed) {
                                price = price + chapter.price;
                                if (!needPayList.contains(chapter))
                                    needPayList.add(chapter);
                            }
                        } else {
                            if (needPayList.contains(chapter))
                                needPayList.remove(chapter);
                        }
                    }
                }
                chapterCountMap.put(groupPosition, count);//保存当前组选中孩子的数量
                priceCountMap.put(groupPosition, price);//保存当前组选中孩子的价格
        }

        /**
         * Returns the index of the highest tier whose threshold is at most the number of unpaid
         * selected chapters, or -1 when none applies, and relies on ascending thresholds. With
         * keys 10, 50, 100: 5 gives -1, 30 gives 0, 50 gives 1 and 120 gives 2.
         */
        private int getDiscount() {
            if (discountsKey == null || discountsKey.isEmpty())
                return -1;
            for (int i = 0; i < discountsKey.size(); i++) {
                if (needPayList.size() == discountsKey.get(i)) {
                    return i;
                } else if (needPayList.size() < discountsKey.get(i)) {
                    return i - 1;
                }
            }
            if (needPayList.size() >= discountsKey.get(discountsKey.size() - 1)) {
                return discountsKey.size() - 1;
            }
            return -1;

        }

        @Override
        public void setSelectChapterTv() {
            int charpterNum = 0;
            for (int i = 0; i < getGroupCount(); i++) {
                if (chapterCountMap.containsKey(i)) {
                    int a = chapterCountMap.get(i);
                    charpterNum = charpterNum + a;
                }
            }
            chapterCount = charpterNum;
            mDownIsSelectTv.setText("已选:" + chapterCount + "章节(" + (chapterCount - needPayList.size()) + "章无需付费)");
            // Tags exist only after the discount reply, so the highlight step is skipped until
            // then.
            if (discountLayout == null)
                return;
            if (getDiscount() != -1) {
                for (int i = 0; i < discountLayout.getChildCount(); i++) {
                    if (i == getDiscount()) {
                        ((TextView) discountLayout.getChildAt(i)).setTextColor(getResources().getColor(R.color.white));
                        ((TextView) discountLayout.getChildAt(i)).setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_discounts_red));
                    } else {
                        ((TextView) discountLayout.getChildAt(i)).setTextColor(getResources().getColor(R.color.mSubtitleTextColor));
                        ((TextView) discountLayout.getChildAt(i)).setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_discounts));
                    }
                }
            } else {
                for (int i = 0; i < discountLayout.getChildCount(); i++) {
                    ((TextView) discountLayout.getChildAt(i)).setTextColor(getResources().getColor(R.color.mSubtitleTextColor));
                    ((TextView) discountLayout.getChildAt(i)).setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_discounts));
                }
            }
        }

        @Override
        public void setNeedPayTv() {
            int price = 0;
            for (int i = 0; i < getGroupCount(); i++) {
                if (priceCountMap.containsKey(i)) {
                    int a = priceCountMap.get(i);
                    price = price + a;
                }
            }
            needPayPrice = price;
            if (getDiscount() != -1) {
                reallyNeedPay = (int) Math.round(discountsValue.get(getDiscount()) * 0.01 * needPayPrice);
                String price1 = needPayPrice + "火星币/券";
                String price2 = reallyNeedPay + "火星币/券";
                String text = "需支付：" + price1 + "  " + price2;
                // End of the strike range: the four-character prefix plus the original price text.
                int startPosition = 4 + price1.length();
                SpannableString spannableString = new SpannableString(text);
                StrikethroughSpan stri = new StrikethroughSpan();
                spannableString.setSpan(stri, "需支付:".length(), startPosition, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.quan)), "需支付:".length() + price1.length() + 2, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mDownNeedPayTv.setText(spannableString);

            } else {
                // Without a tier the full price is due.
                reallyNeedPay = needPayPrice;
                String stringPrice = getString(R.string.need_pay, "" + needPayPrice);
                SpannableString needP = new SpannableString(stringPrice);
                needP.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.quan)), 4, stringPrice.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                mDownNeedPayTv.setText(needP);
            }
        }

        @Override
        public void setAffirmTv() {
            if (isDownload){
                return;
            }
            if (chapterCount != 0) {
                if (needPayPrice != 0) {
                    if (MyApp.getInstance().getUserEntity() != null) {
                        UserAccountEntity account = MyApp.getInstance().getUserAccount();
                        goldAmount = (account.getAvailableGlod() == null ? 0 : account.getAvailableGlod()) + "";
                        giveAmount = (account.getVoucher() == null ? 0 : account.getVoucher()) + "";
                    }
                    if (Integer.parseInt(goldAmount) + Integer.parseInt(giveAmount) >= reallyNeedPay) {
                        mDownAffirmTv.setText("购买下载");
                        rechargeLayout.setVisibility(View.GONE);
                        mDownAffirmTv.setVisibility(View.VISIBLE);
                    } else {
                        rechargeLayout.setVisibility(View.VISIBLE);
                        mDownAffirmTv.setVisibility(View.GONE);
                    }
                } else {
                    rechargeLayout.setVisibility(View.GONE);
                    mDownAffirmTv.setVisibility(View.VISIBLE);
                    mDownAffirmTv.setText("免费下载");
                }
            } else {
                rechargeLayout.setVisibility(View.GONE);
                mDownAffirmTv.setVisibility(View.VISIBLE);
                mDownAffirmTv.setText("请选择下载章节");
            }
        }
        /**
         * setSelectChapterTv sets chapterCount and setNeedPayTv sets the two prices before
         * setAffirmTv reads them, so this order must stay.
         */
        private void notifyView() {
            adapter.notifyDataSetChanged();
            setSelectChapterTv();
            setNeedPayTv();
            setAffirmTv();
        }

    }

    /**
     * Returning false keeps the list's default expand and collapse on group taps.
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        return false;
    }

    /**
     * The right title button shows a loading dialog and toggles select-all after 400 ms; selectAll
     * dismisses the dialog. Any other click is the footer button: it cancels a running batch, or
     * else adds the book to the shelf and starts the pay-and-download path. Nothing happens while
     * a cancel is pending.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id._back:
                finish();
                break;
            case R.id._right:
                showDialogNovel();
                Handler mHandler = new Handler();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        selectAll();
                    }
                },400);
                break;

            default:
                if (!NetUtils.isConnected(this)){
                    Toaster.showShort("似乎已断开与互联网的连接");
                    return;
                }
                if (!isCancel){
                    if (mDownloadEntries!=null&&!mDownloadEntries.isEmpty()){
                        cancelDownload();
                    }else {
                        addToBookShelf();
                        payChapterAndDownload();
                    }
                }
                break;
        }
    }

    /**
     * Adds the story to the shelf only when the local store has no record of it for this user.
     */
    private void addToBookShelf() {
        StoryVoEntity local = (StoryVoEntity) manager1.queryById(StoryVoEntity.class, MyApp.getInstance().getLocalId(), mStoryVo.getId() + "");
        if (local != null) {
            return;
        } else {
            AddToBookShelf addToBookShelf = new AddToBookShelf(this, mStoryVo);
            addToBookShelf.toAddBook();
        }
    }

    /*
    全选其他功能
     */
    private void selectAll() {
        if (isNotSelect) {
            mRightTv.setText("取消");
        } else {
            mRightTv.setText("全选");
        }
        for (int i = 0; i < mChapterGroupList.size(); i++) {
            mChapterGroupList.get(i).isChecked = isNotSelect;
            adapter.groupSelect(i, isNotSelect);
        }
        //刷新列表及选中信息
        adapter.notifyView();
        isNotSelect = !isNotSelect;

        dismissDialogNovel();

    }

    /**
     * Walks the full chapter list and queues only checked chapters whose file has zero length,
     * meaning missing or empty, each keyed by chapter id. When nothing is queued, the progress
     * view stays hidden.
     */
    private void downLoadSelect() {
        isCancel = false;
        isDownload = true;
        isDownloadFail = false;
        for (int i = 0; i < chapterLength; i++) {
            if (mChapterList.get(i).isChecked) {
                String name=mStoryVo.getName()+mStoryVo.getId();
                String chapterId=""+mChapterList.get(i).id;
                file = FileUtils.getNovelChapterTxt(name, chapterId);
                if (file.length()==0){
                    String url = "https://api.reader.example/m1/storyChapter/content?chapterId=" + mChapterList.get(i).id;
                    entry= new DownloadEntry(url, mChapterList.get(i).id + "");
                    mDownloadEntries.add(entry);
                }
            }
        }
        if (!mDownloadEntries.isEmpty()){
            manager.addAll(mDownloadEntries);
            initProgressView();
        }
    }

    /**
     * The batch size is fixed here as the denominator for the watcher's progress text.
     */
    private void initProgressView() {
        mProgerssLayout.setVisibility(View.VISIBLE);
        df = new DecimalFormat("0%");
        selectSize=mDownloadEntries.size();
        mProgerssTv.setText("0%");
        mDownAffirmTv.setText("取消下载");
    }

    /**
     * Unpaid selections are bought only when gold plus vouchers covers the discounted price;
     * otherwise the recharge pager replaces the button. Downloads start after a purchase succeeds,
     * or at once when nothing needs paying.
     */
    private void payChapterAndDownload() {
        if (!needPayList.isEmpty()) {
            if (Integer.parseInt(goldAmount) + Integer.parseInt(giveAmount) < reallyNeedPay) {
                rechargeLayout.setVisibility(View.VISIBLE);
                mDownAffirmTv.setVisibility(View.GONE);
            } else {
                payChpater(needPayList);
            }
        } else {
            downLoadSelect();
        }
    }
    /**
     * Asks the manager to cancel the batch and clears the selection through selectAll; the
     * progress view and counts are reset when the cancelled update arrives.
     */
    private void cancelDownload(){
        isCancel=true;
        manager.cancelAll(mDownloadEntries);
        isNotSelect=false;
        selectAll();
    }

    /**
     * Opens the recharge screen with its title and a label naming this page as the source.
     */
    private void initRechargeFragment() {
        RechargeActivity.newInstance(DownLoadActivity.this, "充值","小说详情页-批量购买");
    }


    /*
    章节购买
     */
    protected void payChpater(ArrayList<ChapterListEntity> needPayList) {
        showDialogNovel();
        StringBuffer sb = new StringBuffer();
        ArrayList<String> ids = new ArrayList<>();
        for (int i = 0; i < needPayList.size(); i++) {
            ids.add(needPayList.get(i).id + "");
        }
        for (int i = 0; i < ids.size(); i++) {
            if (i == ids.size() - 1) {
                sb.append(ids.get(i));
            } else {
                sb.append(ids.get(i) + ",");
            }
        }
        RequestParams params = new RequestParams();
        params.put("cids", sb.toString());
        postData(0, "https://api.reader.example/m1/storyChapter/pays", params);
    }

    @Override
    protected void onJSONObjectSuccess(int requestCode, Header[] headers, JSONObject object) {
        super.onJSONObjectSuccess(requestCode, headers, object);
        // An error code of "0" marks success; any other code logs the reply and shows the server
        // message.
        if ("0".equals(ResultDataUtils.getErrorCode(object))) {
            switch (requestCode) {
                case 0:
                    dismissDialogNovelShort();
                    // Marks each bought chapter paid both in the flat list and in the volume list,
                    // found through the chapter's groupId and childId, so both views agree.
                    for (int i = 0; i < needPayList.size(); i++) {
                        int index = mChapterList.indexOf(needPayList.get(i));
                        if (index != -1) {
                            int groupId = mChapterList.get(index).groupId;
                            int childId = mChapterList.get(index).childId;
                            mVolumeList.get(groupId).chapterInfoList.get(childId).payed =true;
                            mChapterList.get(index).payed = true;
                        }
                    }
                    needPayList.clear();//支付完成之后清空 准备下一次购买
                    // Prices are cleared because everything selected is now paid, while the
                    // selected counts stay for the download step.
                    priceCountMap.clear();
                    //同步列表
                    EventChapterList event = new EventChapterList();
                    event.id = "" + mStoryVo.getId();
                    event.chapterList = mChapterList;
                    event.volumeList = mVolumeList;
                    // Posts the updated lists so other screens listening for this story see the
                    // new paid marks.
                    EventBus.getDefault().post(event);
                    // Refreshes the account balance, then queues the bought and free selected
                    // chapters.
                    getUserAccount(MyApp.getInstance().getUserEntity().getUserId());
                    downLoadSelect();
                    break;
                case 1:
                    getGoodsList(object);
                    break;
                case 2:
                    //获取价格标签
                    initFavorableLayout(object);
                    break;
                case 3:
                    getChapterListData(object);
                    break;
                default:
                    break;
            }
        } else {
            //提示服务器错误信息
            Logger.i(object.toString());
            // After a failed purchase, the chapter list is reloaded from the server, and that
            // reload clears the selection.
            if (requestCode == 0) {
                dismissDialogNovelShort();
                requestChapterList();
            }
            Toaster.showShort(ResultDataUtils.getMessage(object));
        }
    }

    @Override
    protected void onFail(int requestCode) {
        super.onFail(requestCode);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * The modulo keeps the dot index in range; the selected page's dot returns to full size and
     * the rest shrink to half.
     */
    @Override
    public void onPageSelected(int position) {
        if (mRechargeDots != null && mRechargeDots.getChildCount() > 0) {
            int n = position % mRechargeDots.getChildCount();
            for (int i = 0; i < mRechargeDots.getChildCount(); i++) {
                if (i == n) {
                    mRechargeDots.getChildAt(i).animate().scaleX(1f);
                    mRechargeDots.getChildAt(i).animate().scaleY(1f);
                } else {
                    mRechargeDots.getChildAt(i).animate().scaleX(0.5f);
                    mRechargeDots.getChildAt(i).animate().scaleY(0.5f);
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
