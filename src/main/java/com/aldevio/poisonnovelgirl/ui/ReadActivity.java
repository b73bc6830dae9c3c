/*
 * The reading screen takes a book and its chapter and volume lists, drives a ReadPresenter that
 * paginates and draws pages onto bitmaps, and shows them in one of three modes. Those modes are a
 * page-curl PageWidget, a swiping ReadViewPager that cycles three views, or a vertical
 * ExpandableListView of page items. Start-up runs setUpData, then requestWriteSettings, then
 * enterReadActivity, whose fixed order builds the presenter, canvases, mode view, layout and data.
 * The presenter calls back through the ReadContract.View methods (setContent, refreshContent, the
 * notify flags and the pay views), and EventBus events trigger redraws and reloads. The screen
 * also runs chapter purchase (single, batch with discount tiers, auto-pay, and a recharge dialog
 * with a goods pager), and it tracks brightness, battery, navigation bar and lifecycle analytics.
 */
package com.aldevio.poisonnovelgirl.ui;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.MyApp;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.activity.DownLoadActivity;
import com.aldevio.poisonnovelgirl.activity.FeedbackActivity;
import com.aldevio.poisonnovelgirl.activity.KeepGoActivity;
import com.aldevio.poisonnovelgirl.activity.LoginActivity;
import com.aldevio.poisonnovelgirl.activity.MoreCommentActivity;
import com.aldevio.poisonnovelgirl.activity.NovelDetailsActivity;
import com.aldevio.poisonnovelgirl.activity.NovelFistPageActivity;
import com.aldevio.poisonnovelgirl.activity.NovelVActivity;
import com.aldevio.poisonnovelgirl.activity.RechargeActivity;
import com.aldevio.poisonnovelgirl.adapter.RechargeAdapter;
import com.aldevio.poisonnovelgirl.adapter.VerticalExpandAdapter;
import com.aldevio.poisonnovelgirl.callback.IRecharge;
import com.aldevio.poisonnovelgirl.callback.ReadContract;
import com.aldevio.poisonnovelgirl.constant.Constant;
import com.aldevio.poisonnovelgirl.dao.DBManager;
import com.aldevio.poisonnovelgirl.http.ResultDataUtils;
import com.aldevio.poisonnovelgirl.model.NoobEntity;
import com.aldevio.poisonnovelgirl.model.StoryVoEntity;
import com.aldevio.poisonnovelgirl.model.UserAccountEntity;
import com.aldevio.poisonnovelgirl.model.entity.Chapter;
import com.aldevio.poisonnovelgirl.model.entity.ChapterAllEntity;
import com.aldevio.poisonnovelgirl.model.entity.ChapterListEntity;
import com.aldevio.poisonnovelgirl.model.entity.GoodsEntity;
import com.aldevio.poisonnovelgirl.model.entity.MWXPaySuccessEvent;
import com.aldevio.poisonnovelgirl.model.entity.VolumeAllEntity;
import com.aldevio.poisonnovelgirl.model.entity.VolumeListEntity;
import com.aldevio.poisonnovelgirl.observer.EventBinner;
import com.aldevio.poisonnovelgirl.observer.EventChapterList;
import com.aldevio.poisonnovelgirl.observer.EventCutId;
import com.aldevio.poisonnovelgirl.observer.EventSortBook;
import com.aldevio.poisonnovelgirl.persenter.ReadPresenter;
import com.aldevio.poisonnovelgirl.state.BindState;
import com.aldevio.poisonnovelgirl.state.LocalitionState;
import com.aldevio.poisonnovelgirl.util.AddToBookShelf;
import com.aldevio.poisonnovelgirl.util.AlertDialogUtils;
import com.aldevio.poisonnovelgirl.util.AndroidUtils;
import com.aldevio.poisonnovelgirl.util.BrightnessUtils;
import com.aldevio.poisonnovelgirl.util.Logger;
import com.aldevio.poisonnovelgirl.util.NetUtils;
import com.aldevio.poisonnovelgirl.util.NovelChapterCache;
import com.aldevio.poisonnovelgirl.util.ParseUtils;
import com.aldevio.poisonnovelgirl.util.ScreenUtils;
import com.aldevio.poisonnovelgirl.util.SensorsDataUtil;
import com.aldevio.poisonnovelgirl.util.SharedPreferencesUtils;
import com.aldevio.poisonnovelgirl.util.Toaster;
import com.aldevio.poisonnovelgirl.util.utils.TimerUtils;
import com.aldevio.poisonnovelgirl.view.FreeDialog;
import com.aldevio.poisonnovelgirl.view.NovelPopWindowsManager;
import com.aldevio.poisonnovelgirl.view.PageWidget;
import com.aldevio.poisonnovelgirl.view.PayPanel;
import com.aldevio.poisonnovelgirl.view.ReadViewPager;
import com.aldevio.poisonnovelgirl.view.ReadViewPager.ChangeViewCallback;
import com.aldevio.poisonnovelgirl.view.SharePanel;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class ReadActivity extends ReadBaseActivity implements OnTouchListener, ReadContract.View, OnClickListener, ChangeViewCallback, OnScrollListener,
        ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener,IRecharge
{
    
    /**
     * Screen size from MyApp. Every page bitmap is w wide and h plus virtualBarHeigh tall, so a
     * change in the bar height means rebuilding the canvases.
     */
    private int w = MyApp.width, h = MyApp.height;
    
    private PageWidget pageWidget;
    
    /**
     * Target for presenter.draw of the page now shown. In SMOOTHNESS_MODE it backs pager slot 0.
     */
    private Bitmap curBitmap;
    
    private Canvas curCanvas;
    
    /**
     * Holds the page being turned to in curl mode and backs pager slot 1 in smooth mode.
     */
    private Bitmap nextBitmap;
    
    private Canvas nextCanvas;
    
    /**
     * A 30dp strip drawn by the presenter and shown as the vertical mode's bottom bar image.
     */
    private Bitmap bottomBarBitmap;
    
    private Canvas bottomBarCanvas;
    
    /**
     * Re-read from the "IS_READ_LEFT" preference on resume and on every touch. When true, every
     * curl tap turns forward whatever its position.
     */
    private boolean isLeft;
    
    /**
     * readMode is the mode wanted now. beforeReadMode is the mode whose view sits in
     * mReadModeRlyt; resetReadMode compares the two and removes the old view.
     */
    private int readMode;
    
    private int beforeReadMode;
    
    private LinearLayout mPlanLayout;
    
    private TextView mPlanTv;
    
    private ImageButton mPlanBackImgBtn;
    
    private RelativeLayout mNoobParentRl;
    
    private ImageView mGetNoobImg;
    
    private TextView mNoobGoldTv;
    
    private TextView mGetNoobLastTimeTv;
    
    private ReadContract.Presenter presenter;
    
    private RelativeLayout mReadModeRlyt;
    
    private View guidanceImg1, guidanceImg2, guidanceImg3;
    
    private boolean isShow;
    
    private TextView verticl_top_bar;
    
    private ExpandableListView mExpandableListView;
    
    private VerticalExpandAdapter adapter;
    
    private ImageView verticl_bottom_bar;
    
    /**
     * Set by notifySize, notifyData and notifyPageNum, then consumed and cleared by the vertical
     * branch of refreshContent, checked in that order of priority.
     */
    private boolean isNotifySize, isNotifyData, isNotifyPageNum;
    
    private GestureDetector verticalGes;
    
    private ReadViewPager viewPager;
    
    /**
     * Exactly three plain views reused by PagerViewAdapter through position modulo 3. Slot 0 shows
     * curBitmap, 1 nextBitmap and 2 preBitmap.
     */
    private ArrayList<View> list;
    
    private AddToBookShelf addUtils;
    
    private AlertDialogUtils loginDiaLog;
    
    private NoobEntity noobEntity;
    
    private TimerUtils noobUtils;
    
    private GoodsEntity curGoods;
    
    /**
     * These layouts belong to the pay dialog, which initPayView builds once. They stay null until
     * the first time the dialog is opened.
     */
    private LinearLayout mFavorableItemLayout, rechargeLayout, mRechargeDots;
    
    private View mControlPanelView, mControlPayView, mControlBatchPayView, mControlAutoPayView;
    
    private ViewPager rechargeViewPager;
    
    /**
     * Recharge goods parsed from the server. initPageLayout places them two per pager page, in
     * list order.
     */
    private ArrayList<GoodsEntity> golds;
    
    /**
     * One selectable view per discount tier. A view's id equals its index, and click handlers use
     * that id to look up the tier.
     */
    private List<LinearLayout> itemLayouts;
    
    private long time;
    
    private boolean isRedirect;
    
    private TextView mBatchSubscibeTv, mChapterFromTv, mNeedPayTv, mBalanceTv;
    
    /**
     * True while the dialog was last opened for a batch purchase. It decides the extra views shown
     * and what an EventCutId does to an open dialog.
     */
    private boolean isBatch;
    
    /**
     * discountsKey and discountsValue are parallel lists flattened from discountsData. The key is
     * a chapter count and the value is a discount in tenths, shown as value times 0.1.
     */
    private List<Map<Integer, Integer>> discountsData;
    
    private List<Integer> discountsKey;
    
    private List<Integer> discountsValue;
    
    private Dialog mDialog;
    
    private boolean isFirstRecharge;
    
    private List<View> views;
    
    private int pageCount;
    
    /**
     * Starting ViewPager position, far from 0 so the reader can also swipe backwards. Since 9000 %
     * 3 == 0, the first page shown is slot 0, which holds curBitmap.
     */
    public static final int DEFAULT_PAGE = 9000;
    
    /**
     * These three constants are the values of readMode and presenter.getReadMode() used by every
     * mode switch here.
     */
    public static final int SIMULAT_MODE = 0;
    
    public static final int SMOOTHNESS_MODE = 1;
    
    public static final int VERTICAL_MODE = 2;
    
    /**
     * Set to false by onStop when the whole app has gone to the background. The next onResume only
     * restores it and skips the exit tracking that a return from another screen gets.
     */
    private boolean isActive = true;
    
    /**
     * Replaced in initCanvas by the measured navigation bar height before any bitmap is created.
     */
    private int virtualBarHeigh = 96;
    
    private TextView mPayTv, mBatchPayTv, mAutoPayTv;
    
    private TextView mPreviewContentTv, mTextGoldBalanceTv;
    
    private PayPanel payPanel;
    
    private SensorManager sensorManager;
    
    private Sensor ligthSensor;
    
    /**
     * Lets the first battery broadcast, which arrives as soon as the receiver is registered,
     * redraw the current page once.
     */
    private boolean isFirstRegister = true;
    
    /**
     * Written by MySensorListener from a single light reading and read through getBrightness and
     * by the brightness mode observer.
     */
    private int brightness;
    
    private MySensorListener sensorListener;
    
    private String canal;
    
    /**
     * Convenience overload that passes 0 for the time extra.
     */
    public static void newInstance(Context context, StoryVoEntity storyVoEntity, int currIndex,
            String canal) {
        newInstance(context, storyVoEntity, currIndex, canal, 0l);
    }
    
    /**
     * The extra keys must match those read in getIntentExtra. FLAG_ACTIVITY_CLEAR_TOP clears any
     * activities above an existing instance of this screen in the task.
     */
    public static void newInstance(Context context, StoryVoEntity storyVoEntity, int currIndex,
            String canal, long time) {
        Intent intent = new Intent(context, ReadActivity.class);
        intent.putExtra("StoryVoEntity", storyVoEntity);
        intent.putExtra("currIndex", currIndex);
        intent.putExtra("canal", canal);
        intent.putExtra("time", time);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Started from the application context (NullActivity), the reader needs a task of its own.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventBus(EventCutId event) {
        refreshContent();
        requestRecharge();
        if (mDialog == null) {
            return;
        }
        
        if (mDialog.isShowing()) {
            if (isBatch) {
                initAccount();
                itemLayouts.get(batchSubscibeIndex).performClick();
            } else {
                mDialog.dismiss();
            }
        }
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventBus(EventChapterList event) {
        setChapterList(event.chapterList);
        setVolumeList(event.volumeList);
        presenter.refreshList();
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventBus(EventBinner event) {
        requestAutoPay();
        requestFavorable();
        requestRecharge();
    }
    
    // 通过真实屏幕高度与可用高度之差计算虚拟导航栏高度
    @Override
    public int getVirtualBarHeigh() {
        int vh = 0;
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        try {
            @SuppressWarnings("rawtypes")
            Class c = Class.forName("android.view.Display");
            @SuppressWarnings("unchecked")
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
            vh = dm.heightPixels - windowManager.getDefaultDisplay().getHeight();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vh;
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
    
    @Override
    protected void setUpData() {
        super.setUpData();
        requestWriteSettings();
    }
    
    @Override
    protected void initialize() {
        showLoadingPressbar();
        requestFavorable();
        requestRecharge();
    }
    
    private void getIntentExtra() {
        // The book comes from the intent, but the chapter and volume lists come from
        // NovelChapterCache, so a caller must fill that cache before starting this screen.
        mStoryVo = (StoryVoEntity) getIntent().getSerializableExtra("StoryVoEntity");
        if (MyApp.getInstance().getUserAccount() != null) {
            boolean isFirstRecharge = MyApp.getInstance()
                    .getUserAccount()
                    .isFirstRechargeLimitFreeStory();
            // For an account with the first-recharge flag, the story is marked limit-free for this
            // session.
            if (isFirstRecharge && mStoryVo != null) {
                mStoryVo.setLimitFreeStory(isFirstRecharge);
            }
        }
        mChapter = NovelChapterCache.getCacheInstance().getmChapterAllEntity();
        mVolume = NovelChapterCache.getCacheInstance().getmVolumeAllEntity();
        currIndex = getIntent().getIntExtra("currIndex", 0);
        canal = getIntent().getStringExtra("canal");
        Logger.i("currIndex :  " + currIndex);
        mChapterList = mChapter == null ? null : mChapter.chapterList;
        mVolumeList = mVolume == null ? null : mVolume.mVolumeListEntity;
        // The screen closes when the book is missing, has id "0", or has no chapters or volume
        // list. The caller checks isFinishing right after this method.
        if (mStoryVo == null || "0".equals(mStoryVo.getId()) || mChapterList == null
                || mChapterList.isEmpty() || mVolumeList == null) {
            finish();
        } else {
            mStoryVo.setShare_type(1);
            MyApp.getInstance().shareStoryVo = mStoryVo;
            mDBManager = DBManager.getInstance(this);
            addUtils = new AddToBookShelf(this, mStoryVo);
            mStoryVo.setTimestamp(System.currentTimeMillis());
            // The book is stored under the "ALL" key with a fresh timestamp. It is then stored
            // again under the user's local id, with extra2 set to the chapter count, if it is on
            // the shelf or already has a row for that user.
            mDBManager.newOrUpdate(mStoryVo, "ALL");
            StoryVoEntity curStoryVo = mDBManager.queryById(StoryVoEntity.class, MyApp.getInstance()
                    .getLocalId(), mStoryVo.getId() + "");
            if (mStoryVo.isOnShelf() || curStoryVo != null) {
                mStoryVo.extra2 = mStoryVo.chapterCount + "";
                mDBManager.newOrUpdate(mStoryVo, MyApp.getInstance().getLocalId());
            }
            // Watches the system setting for a minimized navigation bar, so the canvases can be
            // rebuilt when the bar appears or hides.
            getContentResolver().registerContentObserver(
                    Settings.System.getUriFor("navigationbar_is_min"),
                    true,
                    mNavigationStatusObserver);
        }
        // Built in both branches, so userTourRecharge can show it even on a closing screen.
        loginDiaLog = new AlertDialogUtils(this, "为了防止您的火星币丢失,请先登录之后再进行充值操作", "我知道了");
    }
    
    private void regiestBrightness() {
        // Registers the light sensor listener. MySensorListener unregisters itself after its first
        // reading, so this gives a single sample.
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        ligthSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        sensorListener = new MySensorListener();
        sensorManager.registerListener(sensorListener, ligthSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }
    
    private void initPersenter() {
        // The presenter gets this activity as its view. For a limit-free story with a known
        // remaining time, the countdown is started from that value parsed as a long.
        presenter = new ReadPresenter(this, this);
        if (mStoryVo.isLimitFreeStory() && mStoryVo.getLimitFreeLastTime() != null) {
            presenter.starFreeTime(Long.parseLong(mStoryVo.getLimitFreeLastTime()));
        }
    }
    
    private void initUtils() {
        // Both helpers need the presenter, so initPersenter must run first.
        mNovelPopWindows = new NovelPopWindowsManager(this, presenter, mStoryVo);
        mSharePanel = new SharePanel(this, this, presenter);
    }
    
    // 获取阅读模式
    private void initMode() {
        readMode = presenter.getReadMode();
        beforeReadMode = readMode;
    }
    
    /**
     * Rebuilds the three page bitmaps and their canvases at w by (h plus the bar height) in
     * RGB_565, and tells the presenter the new height. It runs at start-up and again from the
     * navigation bar observer. It ends with presenter.start().
     */
    private void initCanvas() {
        if (curBitmap != null) {
            curBitmap = null;
        }
        if (nextBitmap != null) {
            nextBitmap = null;
        }
        if (preBitmap != null) {
            preBitmap = null;
        }
        virtualBarHeigh = getVirtualBarHeigh();
        curBitmap = Bitmap.createBitmap(w, h + virtualBarHeigh, Bitmap.Config.RGB_565);
        nextBitmap = Bitmap.createBitmap(w, h + virtualBarHeigh, Bitmap.Config.RGB_565);
        preBitmap = Bitmap.createBitmap(w, h + virtualBarHeigh, Bitmap.Config.RGB_565);
        presenter.setScreenHeight(h + virtualBarHeigh);
        curCanvas = new Canvas(curBitmap);
        nextCanvas = new Canvas(nextBitmap);
        preCanvas = new Canvas(preBitmap);
        // The bottom bar bitmap uses ARGB_8888 and a fixed 30dp height, independent of the page
        // size.
        bottomBarBitmap = Bitmap.createBitmap(w, AndroidUtils.dp2px(this, 30),
                Bitmap.Config.ARGB_8888);
        bottomBarCanvas = new Canvas(bottomBarBitmap);
        presenter.start();
    }
    
    /**
     * Keeps the curl widget's screen size in step with the bitmaps after initCanvas changes the
     * bar height.
     */
    private void setPageWidgetScreen() {
        if (pageWidget != null) {
            pageWidget.setScreen(w, h + virtualBarHeigh);
        }
    }
    
    // 初始化当前模式阅读布局   
    @SuppressWarnings("deprecation")
    private void initReadMode() {
        switch (readMode) {
        case SIMULAT_MODE:
            if (pageWidget == null) {
                pageWidget = new PageWidget(this);
                setPageWidgetScreen();
                // Passing the same bitmap twice shows a still page until a touch sets a distinct
                // next page.
                pageWidget.setBitmaps(curBitmap, curBitmap);
                pageWidget.setOnTouchListener(this);
            }
            break;
        case SMOOTHNESS_MODE:
            if (viewPager == null) {
                list = new ArrayList<View>();
                for (int i = 0; i < 3; i++) {
                    View view = new View(this);
                    list.add(view);
                }
                viewPager = new ReadViewPager(this);
                viewPager.setPresenter(presenter);
            }
            break;
        case VERTICAL_MODE:
            if (mExpandableListView == null) {
                mExpandableListView = new ExpandableListView(this);
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                        AbsListView.LayoutParams.MATCH_PARENT);
                mExpandableListView.setPadding(0, AndroidUtils.dp2px(this, 30), 0, 0);
                mExpandableListView.setLayoutParams(params);
                mExpandableListView.setVerticalScrollBarEnabled(false);
                mExpandableListView.setClipToPadding(false);
                mExpandableListView.setClipChildren(false);
                mExpandableListView.setScrollingCacheEnabled(false);
                mExpandableListView.setFadingEdgeLength(0);
                
                mExpandableListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
                
                mExpandableListView.setBackgroundResource(Constant.BACKGROUND_RES[presenter.getBgIndex()]);
                
                mExpandableListView.setSelector(ContextCompat.getDrawable(this,
                        R.drawable.selector_vertical_read));
                
                mExpandableListView.setCacheColorHint(ContextCompat.getColor(this,
                        R.color.transparent));
                
                mExpandableListView.setDivider(null);
                
                mExpandableListView.setGroupIndicator(null);
                
                mExpandableListView.setOnScrollListener(this);
                
                mExpandableListView.setOnGroupClickListener(this);
                
                mExpandableListView.setOnChildClickListener(this);
                
                mExpandableListView.setOnTouchListener(this);
                
                // Records the list's height after layout. The bottom-of-chapter test in
                // VertilGestureListener compares the last child's bottom edge with it.
                mExpandableListView.getViewTreeObserver()
                        .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            
                            @Override
                            public void onGlobalLayout() {
                                mListViewHeight = mExpandableListView.getHeight();
                            }
                            
                        });
                
                mExpandableListView.setOnTouchListener(this);
                
                // Vertical touches go through this detector in onTouch, so chapter loading at the
                // ends is driven by drag distance and not by scroll state.
                verticalGes = new GestureDetector(this, new VertilGestureListener());
            }
            break;
        }
    }
    
    private void initView() {
        // Views are looked up from activity_read, so this must follow setContentView.
        mControlPayView = findViewById(R.id.mControlPayView);
        mControlBatchPayView = findViewById(R.id.mControlBatchPayView);
        mControlAutoPayView = findViewById(R.id.mControlAutoPayView);
        mControlPanelView = findViewById(R.id.mControlPanelView);
        mReadModeRlyt = (RelativeLayout) findViewById(R.id.mReadModeRlyt);
        mPlanLayout = (LinearLayout) findViewById(R.id.mPlanLayout);
        mPlanTv = (TextView) findViewById(R.id.mPlanTv);
        mPlanBackImgBtn = (ImageButton) findViewById(R.id.mPlanBackImgBtn);
        
        verticl_bottom_bar = (ImageView) findViewById(R.id.verticl_bottom_bar);
        verticl_top_bar = (TextView) findViewById(R.id.verticl_top_bar);
        
        mNoobParentRl = (RelativeLayout) findViewById(R.id.rl_noob_parent);
        mGetNoobImg = (ImageView) findViewById(R.id.img_get_noob);
        mNoobGoldTv = (TextView) findViewById(R.id.tv_get_noob_gold);
        mGetNoobLastTimeTv = (TextView) findViewById(R.id.tv_get_noob_lasttime);
        
        mControlPayView.setOnClickListener(this);
        mControlBatchPayView.setOnClickListener(this);
        mControlAutoPayView.setOnClickListener(this);
        mControlPanelView.setOnClickListener(this);
        mPlanBackImgBtn.setOnClickListener(this);
    }
    
    @Override
    public void setReadMode(int readMode) {
        switch (readMode) {
        case SIMULAT_MODE:
            showButton();
            hideBottomBar();
            mControlPanelView.setVisibility(View.VISIBLE);
            mReadModeRlyt.addView(pageWidget);
            break;
        case SMOOTHNESS_MODE:
            showButton();
            hideBottomBar();
            mControlPanelView.setVisibility(View.GONE);
            mReadModeRlyt.addView(viewPager);
            break;
        case VERTICAL_MODE:
            hideButton();
            showBottomBar();
            mControlPanelView.setVisibility(View.GONE);
            mReadModeRlyt.addView(mExpandableListView);
            break;
        }
    }
    
    @Override
    public void resetReadMode(int readMode) {
        // The new mode's view is created, added and filled before the old one is removed. For
        // example, curl to vertical adds the list, sets content, removes pageWidget, then records
        // VERTICAL_MODE as the current mode. Asking for the current mode does nothing.
        this.readMode = readMode;
        if (this.readMode == beforeReadMode)
            return;
        initReadMode();
        setReadMode(this.readMode);
        setContent();
        switch (beforeReadMode) {
        case SIMULAT_MODE:
            mReadModeRlyt.removeView(pageWidget);
            break;
        case SMOOTHNESS_MODE:
            mReadModeRlyt.removeView(viewPager);
            break;
        case VERTICAL_MODE:
            mReadModeRlyt.removeView(mExpandableListView);
            break;
        }
        beforeReadMode = this.readMode;
    }
    
    @SuppressWarnings({
            "deprecation"
    })
    @Override
    public void setContent() {
        dismissLoadingPressbarShort();
        switch (readMode) {
        case SIMULAT_MODE:
            presenter.draw(curCanvas);
            presenter.draw(nextCanvas);
            pageWidget.setBitmaps(curBitmap, curBitmap);
            pageWidget.postInvalidate();
            break;
        case SMOOTHNESS_MODE:
            viewPager.setAdapter(new PagerViewAdapter());
            // One second after the adapter is set, the pager jumps without animation to
            // DEFAULT_PAGE, which is slot 0 and shows the current page.
            viewPager.postDelayed(new Runnable() {
                @Override
                public void run() {
                    viewPager.setCurrentItem(DEFAULT_PAGE, false);
                }
            }, 1000);
            viewPager.setChangeViewCallback(this);
            // From API 17, setBackground is used; earlier releases fall back to the deprecated
            // setBackgroundDrawable. The same split appears wherever a slot background is set.
            if (Build.VERSION.SDK_INT > 16) {
                presenter.draw(curCanvas);
                list.get(0).setBackground(new BitmapDrawable(getResources(), curBitmap));
                presenter.draw(nextCanvas);
                list.get(1).setBackground(new BitmapDrawable(getResources(), nextBitmap));
                presenter.draw(preCanvas);
                list.get(2).setBackground(new BitmapDrawable(getResources(), preBitmap));
            } else {
                presenter.draw(curCanvas);
                list.get(0).setBackgroundDrawable(new BitmapDrawable(getResources(), curBitmap));
                presenter.draw(nextCanvas);
                list.get(1).setBackgroundDrawable(new BitmapDrawable(getResources(), nextBitmap));
                presenter.draw(preCanvas);
                list.get(2).setBackgroundDrawable(new BitmapDrawable(getResources(), preBitmap));
            }
            break;
        case VERTICAL_MODE:
            setVerticalAdapter();
            mExpandableListView.setSelectedGroup(0);
            // Group 0 is the only group of a fresh adapter. The child index is the presenter's
            // page within the chapter.
            mExpandableListView.setSelectedChild(0, presenter.getPageNum(), true);
            presenter.draw(bottomBarCanvas);
            verticl_bottom_bar.setImageBitmap(bottomBarBitmap);
            // On models where isLeftTopCameraModel is true, the top bar chapter title is left
            // untouched.
            if (!AndroidUtils.isLeftTopCameraModel()) {
                verticl_top_bar.setTextColor(ContextCompat.getColor(this,
                        Constant.TEXT_COLORS[presenter.getTxtColor()]));
                verticl_top_bar.setText(mChapterList.get(presenter.getCurrIndex()).name);
            }
            break;
        }
    }
    
    private void initData() {
        // Positions the presenter on the chapter from the intent, checks and loads it, then lets
        // the presenter decide whether to show the guide overlay.
        isLeft = (Boolean) SharedPreferencesUtils.getParam(this, "IS_READ_LEFT", false);
        presenter.setCurrIndex(currIndex);
        presenter.setChapter(currIndex);
        presenter.chapterCheck(currIndex, 1, 400);
        presenter.showGuidance();
    }
    
    private void requestFavorable() {
        presenter.requestFavorable();
    }
    
    private void requestAutoPay() {
        presenter.requestAutoPay();
    }
    
    @Override
    public void setPresenter(ReadContract.Presenter presenter) {
        refreshContent();
    }
    
    @SuppressWarnings({
            "deprecation"
    })
    @Override
    public void refreshContent() {
        dismissLoadingPressbarShort();
        switch (readMode) {
        case SIMULAT_MODE:
            presenter.draw(curCanvas);
            presenter.draw(nextCanvas);
            pageWidget.setBitmaps(curBitmap, nextBitmap);
            pageWidget.postInvalidate();
            break;
        case SMOOTHNESS_MODE:
            // Configures the presenter for its current chapter and re-enables gestures in both
            // directions before the three slots are redrawn.
            presenter.configurationInfo(presenter.getCurrIndex());
            viewPager.isGestureToNext = true;
            viewPager.isGestureToPre = true;
            if (Build.VERSION.SDK_INT > 16) {
                presenter.draw(curCanvas);
                list.get(0).setBackground(new BitmapDrawable(getResources(), curBitmap));
                presenter.draw(nextCanvas);
                list.get(1).setBackground(new BitmapDrawable(getResources(), nextBitmap));
                presenter.draw(preCanvas);
                list.get(2).setBackground(new BitmapDrawable(getResources(), preBitmap));
            } else {
                presenter.draw(curCanvas);
                list.get(0).setBackgroundDrawable(new BitmapDrawable(getResources(), curBitmap));
                presenter.draw(nextCanvas);
                list.get(1).setBackgroundDrawable(new BitmapDrawable(getResources(), nextBitmap));
                presenter.draw(preCanvas);
                list.get(2).setBackgroundDrawable(new BitmapDrawable(getResources(), preBitmap));
            }
            break;
        case VERTICAL_MODE:
            showBottomBar();
            presenter.draw(bottomBarCanvas);
            verticl_bottom_bar.setImageBitmap(bottomBarBitmap);
            if (!AndroidUtils.isLeftTopCameraModel()) {
                verticl_top_bar.setTextColor(ContextCompat.getColor(this,
                        Constant.TEXT_COLORS[presenter.getTxtColor()]));
                verticl_top_bar.setText(mChapterList.get(presenter.getCurrIndex()).name);
            }
            mExpandableListView.setBackgroundResource(Constant.BACKGROUND_RES[presenter.getBgIndex()]);
            if (adapter == null) {
                setVerticalAdapter();
            }
            adapter.setTextColor(Constant.TEXT_COLORS[presenter.getTxtColor()]);
            adapter.setLineHeight(presenter.getLineHeight());
            // Only one flag is handled per call, in this priority. For example, with size and data
            // both set, the list is rebuilt once for the size change and isNotifyData stays set
            // for the next call.
            if (isNotifySize) {
                setVerticalAdapter();
                isNotifySize = false;
            } else if (isNotifyData) {
                setVerticalAdapter();
                mExpandableListView.setSelectedGroup(0);
                mExpandableListView.setSelectedChild(0, 0, true);
                isNotifyData = false;
            } else if (isNotifyPageNum) {
                adapter.notifyDataSetChanged();
                // A page number change keeps the list at the current group and jumps to the
                // presenter's page without animation.
                mExpandableListView.setSelectedGroup(groupIndex);
                mExpandableListView.setSelectedChild(groupIndex, presenter.getPageNum(), false);
                isNotifyPageNum = false;
            } else {
                adapter.notifyDataSetChanged();
            }
            break;
        }
    }
    
    @Override
    public void showLoadingPressbar() {
        hideStatusBar();
        showDialogNovel();
    }
    
    @Override
    public void dismissLoadingPressbar() {
        dismissDialogNovel();
        ScreenUtils.hideBottomUIMenu(this);
    }
    
    @Override
    public void dismissLoadingPressbarShort() {
        dismissDialogNovelShort();
        ScreenUtils.hideBottomUIMenu(this);
    }
    
    @Override
    public void onBatchPayFail(String msg) {
        dismissLoadingPressbar();
        dismissBatchDialog();
        Toaster.showShort(msg);
        for (int i = 0; i < itemLayouts.size(); i++)
            itemLayouts.get(i).setSelected(false);
        SpannableString mSpan = new SpannableString("需支付：0火星币/券");
        mSpan.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.moneycolor)),
                4,
                10,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mNeedPayTv.setText(mSpan);
    }
    
    private void setVerticalAdapter()
    {
        ArrayList<ArrayList<ChapterListEntity>> allDatas = new ArrayList<ArrayList<ChapterListEntity>>();
        
        ArrayList<ChapterListEntity> datas = presenter.getDatas();
        if (datas.isEmpty()) {
            presenter.getPay(datas);
        }
        allDatas.add(datas);
        adapter = new VerticalExpandAdapter(allDatas, this, presenter);
        adapter.setTextSize(presenter.getTxtSize());
        adapter.setTextColor(Constant.TEXT_COLORS[presenter.getTxtColor()]);
        adapter.setLineHeight(presenter.getLineHeight());
        mExpandableListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
    
    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // In curl mode, ACTION_DOWN closes the panels and prepares both bitmaps. Returning false
        // on that down event ends the gesture, which happens at the end of the book or when the
        // presenter cannot turn.
        if (v == pageWidget)
        {
            if (event.getAction() == MotionEvent.ACTION_DOWN)
            {
                dismissAll();
                hideStatusBar();
                // A press on the right half of the last page (for example x above 540 when w is
                // 1080) opens the end-of-book flow instead of turning.
                if (presenter.isLastChapterPage() && event.getX() > w / 2)
                {
                    isLastPage();
                    return false;
                } else {
                    pageWidget.abortAnimation();
                    isLeft = (Boolean) SharedPreferencesUtils.getParam(this, "IS_READ_LEFT", false);
                    // Normally the curl corner follows the finger. In left-hand mode a fixed
                    // corner is used, and the page always moves forward.
                    if (!isLeft) {
                        pageWidget.calcCornerXY(event.getX(), event.getY());
                    } else {
                        pageWidget.calcCornerXY(944, 1340);
                    }
                    // The current page is drawn before the presenter moves, and the destination
                    // page is drawn into nextCanvas after a successful move. The curl then
                    // animates from the first bitmap to the second.
                    presenter.draw(curCanvas);
                    if (isLeft) {
                        if (!presenter.nextPage(0))
                        {
                            return false;
                        }
                        presenter.draw(nextCanvas);
                    } else {
                        if (pageWidget.DragToRight())
                        {
                            if (!presenter.prePage(0))
                                return false;
                            presenter.draw(nextCanvas);
                        } else {
                            if (!presenter.nextPage(0))
                            {
                                return false;
                            }
                            presenter.draw(nextCanvas);
                        }
                    }
                    pageWidget.setBitmaps(curBitmap, nextBitmap);
                }
            }
            boolean ret = pageWidget.doTouchEvent(event);
            if (event.getAction() == MotionEvent.ACTION_UP)
            {
                // 200 ms after the finger lifts, the current bitmap is redrawn from the
                // presenter's new position, so the widget rests on the page actually reached.
                pageWidget.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        presenter.draw(curCanvas);
                        pageWidget.setBitmaps(curBitmap, nextBitmap);
                    }
                }, 200);
            }
            return ret;
        } else if (v == mExpandableListView)
            return verticalGes.onTouchEvent(event);
        return false;
    }
    
    // 手势监听器
    class VertilGestureListener extends GestureDetector.SimpleOnGestureListener
    {
        
        private static final int FLING_MIN_DISTANCE = 20;// 移动最小距离
        
        private static final int FLING_MIN_VELOCITY = 200;// 移动最小速度
        
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            dismissAll();
            hideStatusBar();
            if ((e2.getY() - e1.getY()) > FLING_MIN_DISTANCE) {// 向下滑动
                if (firstVisibleItem == 0) {// 滑至顶部时
                    View header = mExpandableListView.getChildAt(0);
                    // The top is reached only when the first child sits exactly at the top
                    // padding, so a partly scrolled first page does not trigger loading.
                    if (header != null && header.getTop() - mExpandableListView.getPaddingTop() == 0) {
                        presenter.setChapter(adapter.getDatas().get(0).get(0).groupId);
                        loadingPreChapter();
                    }
                }
            } else if ((e1.getY() - e2.getY()) > FLING_MIN_DISTANCE) {// 向上滑动
                if ((firstVisibleItem + visibleItemCount) == totalItemCount) {// 滑至底部时
                    View lastChild = mExpandableListView
                            .getChildAt(mExpandableListView.getChildCount() - 1);
                    // The bottom counts as reached when the last child ends exactly at the list
                    // height, or when the list holds a single page. Either way, the last adapter
                    // position must be visible.
                    if (((lastChild != null && lastChild.getBottom() == mListViewHeight)
                            || (adapter.getGroupCount() == 1 && adapter.getChildrenCount(0) == 1))
                            && mExpandableListView.getLastVisiblePosition() == mExpandableListView.getCount() - 1) {
                        // The presenter is moved to the last chapter in the adapter before
                        // loading, so the next chapter follows what is shown.
                        int lastIndex = adapter.getDatas().size() - 1;
                        presenter
                                .setChapter(adapter.getDatas().get(lastIndex).get(0).groupId);
                        loadingNextChapter();
                    }
                }
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent replaces the old one so getIntentExtra reads the new book; a missing book
        // or chapter list, or a missing presenter, closes the screen.
        setIntent(intent);
        getIntentExtra();
        if (isFinishing()) {
            return;
        }
        if (presenter == null) {
            finish();
        } else {
            presenter.initConfig();
        }
        initData();
    }
    
    private long readStartTime;
    
    private long readEndTime;
    
    @Override
    protected void onResume() {
        // Registers the battery and brightness observers that onPause removes, and starts the
        // reading timer. A return from another screen of the app (isRedirect) is tracked as an
        // exit with code 0, while a return from the background only resets isActive.
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        register();
        readStartTime = System.currentTimeMillis();
        isLeft = (Boolean) SharedPreferencesUtils.getParam(this, "IS_READ_LEFT", false);
        if (!isActive) {
            isActive = true;
        } else {
            if (isRedirect) {
                SensorsDataUtil.trackBookExit(mStoryVo, mChapterList, presenter, 0);
                isRedirect = false;
            }
        }
    }
    
    @Override
    protected void onPause() {
        // Unregisters the observers and closes the panels. In vertical mode, the presenter is
        // first moved to the chapter of the group at the top of the list. Progress is then saved,
        // and the startup and reading-time posts are sent only for logged-in users. The shelf is
        // asked to re-sort afterwards.
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        unregister();
        if (addUtils != null) {
            addUtils.isShow();
        }
        if (mNovelPopWindows != null) {
            dismissAll();
        }
        dismissLoadingPressbarShort();
        if (presenter != null) {
            if (readMode == VERTICAL_MODE && adapter.getDatas() != null)
                presenter.setChapter(adapter.getDatas().get(groupIndex).get(0).groupId);
            presenter.saveData();
            boolean isOutLogin = (Boolean) SharedPreferencesUtils.getParam(this, "IS_OUT_LOGIN",
                    false);
            if (!isOutLogin) {
                presenter.postStartup();
            }
            presenter.saveOutData(mVolume, mChapter);
            readEndTime = System.currentTimeMillis();
            if (!isOutLogin) {
                presenter.postTimeStartup(readStartTime, readEndTime);
            }
        }
        EventBus.getDefault().post(new EventSortBook());
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        if (!isAppOnForeground()) {
            SensorsDataUtil.trackBookExit(mStoryVo, mChapterList, presenter, 2);
            isActive = false;
        } else {
            isRedirect = true;
        }
    }
    
    public boolean isAppOnForeground() {
        // Counts as foreground only when a running process with this package name has foreground
        // importance. A null process list counts as background.
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(
                Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null)
            return false;
        for (RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }
    
    private void register() {
        // Must stay paired with unregister, since onResume and onPause call them once each.
        registerReceiver(batteryChangedReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        getContentResolver().registerContentObserver(
                Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS), true, Brightness);
        getContentResolver().registerContentObserver(
                Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS_MODE),
                true,
                BrightnessMode);
    }
    
    private void unregister() {
        unregisterReceiver(batteryChangedReceiver);
        getContentResolver().unregisterContentObserver(Brightness);
        getContentResolver().unregisterContentObserver(BrightnessMode);
        getContentResolver().unregisterContentObserver(mNavigationStatusObserver);
    }
    
    @Override
    public int getBrightness() {
        return brightness;
    }
    
    // 电量更新的广播接收器
    private BroadcastReceiver batteryChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The level is scaled to a percentage with integer division; for example, level 87
            // with scale 100 gives 87. When the scale extra is absent, 100 is used.
            if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                int level = intent.getIntExtra("level", 0);
                int scale = intent.getIntExtra("scale", 100);
                int pow = (level * 100) / scale;
                presenter.setPower(pow);
            }
            if (isFirstRegister) {
                presenter.draw(curCanvas);
                isFirstRegister = false;
            }
        }
    };
    
    // 亮度改变监听
    private ContentObserver Brightness = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            System.out.println("亮度发生改变");
            // System brightness changes reach the presenter only while it follows the system
            // setting.
            if (presenter.isFlowingSystem()) {
                presenter.UpdateSystemBrightness();
            }
        }
    };
    
    private ContentObserver BrightnessMode = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Asks for a fresh one-shot light reading, and unregisters this observer while the new
            // mode is applied, then registers it again at the end. In auto mode, brightness still
            // holds the last reading at this point, because the new sensor result arrives later on
            // the main thread.
            boolean IsAutoBrightness = BrightnessUtils.IsAutoBrightness(ReadActivity.this);
            System.out.println("自动亮度调节是否开启：" + IsAutoBrightness);
            sensorManager.registerListener(sensorListener, ligthSensor,
                    SensorManager.SENSOR_DELAY_NORMAL);
            getContentResolver().unregisterContentObserver(BrightnessMode);
            presenter.setAutoBrightness(IsAutoBrightness);
            if (IsAutoBrightness) {
                presenter.setSystemBrightness(brightness);
            } else {
                presenter.UpdateSystemBrightness();
            }
            getContentResolver().registerContentObserver(
                    Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS_MODE),
                    true,
                    BrightnessMode);
        }
    };
    
    // 导航栏显示状态改变时重建画布并重绘
    private ContentObserver mNavigationStatusObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            // The setting's value is read but not used. Any change rebuilds the canvases at the
            // new height and, 30 ms later, re-checks the chapter and redraws.
            Settings.System.getInt(getContentResolver(), "navigationbar_is_min", 0);
            initCanvas();
            setPageWidgetScreen();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    presenter.chapterCheck(presenter.getCurrIndex(), 1, 400);
                    refreshContent();
                }
            }, 30);
        }
    };
    
    public class MySensorListener implements SensorEventListener {
        
        @Override
        public void onSensorChanged(SensorEvent event) {
            int accuracy = event.accuracy;
            float value = event.values[0];
            if (value < 200) {
                brightness = 85;
            } else if (value < 400) {
                brightness = 115;
            } else if (value < 1000) {
                brightness = 120;
            } else if (value < 3000) {
                brightness = 150;
            } else {
                brightness = 250;
            }
            sensorManager.unregisterListener(sensorListener, ligthSensor);
            Logger.i("brightness : " + value);
        }
        
        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            
        }
    }
    
    @Override
    public void showGuidance() {
        guidanceImg1 = findViewById(R.id.guidanceImg1);
        guidanceImg2 = findViewById(R.id.guidanceImg2);
        guidanceImg3 = findViewById(R.id.guidanceImg3);
        guidanceImg1.setOnClickListener(this);
        guidanceImg2.setOnClickListener(this);
        guidanceImg3.setOnClickListener(this);
        guidanceImg1.setVisibility(View.VISIBLE);
        guidanceImg1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                guidanceImg1.setVisibility(View.GONE);
                showControlWindow();
                guidanceImg2.setVisibility(View.VISIBLE);
            }
        });
        guidanceImg2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                guidanceImg2.setVisibility(View.GONE);
                guidanceImg3.setVisibility(View.VISIBLE);
            }
        });
        guidanceImg3.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                guidanceImg3.setVisibility(View.GONE);
                showControlWindow();
            }
        });
    }
    
    @Override
    public StoryVoEntity getStoryInfo() {
        return mStoryVo;
    }
    
    @Override
    public DBManager getDBManager() {
        return mDBManager;
    }
    
    @Override
    public String getStoryDir() {
        // Name and id are joined with no separator to form the book's directory name.
        return mStoryVo.getName() + mStoryVo.getId();
    }
    
    @Override
    public ArrayList<ChapterListEntity> getChapterList() {
        return this.mChapterList;
    }
    
    @Override
    public ArrayList<VolumeListEntity> getVolumeList() {
        return this.mVolumeList;
    }
    
    @Override
    public void setVolumeList(ArrayList<VolumeListEntity> mVolumeList) {
        this.mVolumeList = mVolumeList;
        this.mVolume.mVolumeListEntity = mVolumeList;
    }
    
    @Override
    public void setChapterList(ArrayList<ChapterListEntity> mChapterList) {
        this.mChapterList = mChapterList;
        this.mChapter.chapterList = mChapterList;
    }
    
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.mPlanBackImgBtn:
            presenter.readPlan(presenter.getStarPlan());
            setReadPlan(presenter.getStarPlan());
            mNovelPopWindows.mBottom.setStarPaln();
            break;
        case R.id.mControlPanelView:
            showControlWindow();
            break;
        case R.id.mControlPayView:
            if (!NetUtils.isConnected(MyApp.getInstance())) {
                Toaster.showLong("当前无网络连接");
                return;
            }
            
            if ((Boolean) SharedPreferencesUtils.getParam(this, "IS_OUT_LOGIN", false)) {
                startActivity(new Intent(this, LoginActivity.class));
            } else
                payCurrChapter();
            break;
        case R.id.mControlAutoPayView:
            if (!NetUtils.isConnected(MyApp.getInstance())) {
                Toaster.showLong("当前无网络连接");
                return;
            }
            
            if ((Boolean) SharedPreferencesUtils.getParam(this, "IS_OUT_LOGIN", false)) {
                startActivity(new Intent(this, LoginActivity.class));
            }
            else
                setAutoPayShowType();
            break;
        case R.id.mControlBatchPayView:
            if (!NetUtils.isConnected(MyApp.getInstance())) {
                Toaster.showLong("当前无网络连接");
                return;
            }
            
            if ((Boolean) SharedPreferencesUtils.getParam(this, "IS_OUT_LOGIN", false)) {
                startActivity(new Intent(this, LoginActivity.class));
            }
            else
                payBatchChapter();
            break;
        case R.id.guidanceImg1:
            showControlWindow();
            guidanceImg1.setVisibility(View.GONE);
            guidanceImg2.setVisibility(View.VISIBLE);
            break;
        case R.id.guidanceImg2:
            showControlWindow();
            guidanceImg2.setVisibility(View.GONE);
            break;
        // The confirm button of the batch dialog is wired here only after setNeedPay finds the
        // balance sufficient.
        case R.id.mBatchSubscibeTv:
            presenter.batchSubscibeToPay();
            break;
        }
    }
    
    @Override
    public void showTopChild() {
        mNovelPopWindows.show(2);
    }
    
    @Override
    public void showShareWindow() {
        dismissAll();
        hideStatusBar();
        mSharePanel.shareWindow.showAtLocation((View) findViewById(android.R.id.content), Gravity.CENTER,
                0, 0);
        mSharePanel.backgroundAlpha(this, 0.6f);
    }
    
    @Override
    public void showControlWindow() {
        
        // Each call flips isShow; dismissAll clears it as well. The noob panel appears only when
        // its data is loaded, the user is logged in and in the bound state, and its part is not
        // -1.
        isShow = !isShow;
        if (isShow) {
            mNovelPopWindows.show(1);
            
            showStatusBar();
            if (noobEntity != null
                    && !(Boolean) SharedPreferencesUtils.getParam(this, "IS_OUT_LOGIN", false)
                    && LocalitionState.getInstance().getmState() instanceof BindState
                    && noobEntity.getPart() != -1) {
                mNoobParentRl.setVisibility(View.VISIBLE);
            }
        } else {
            dismissNoobView();
            dismissAll();
            hideStatusBar();
        }
    }
    
    @Override
    public void dismissNoobView() {
        mNoobParentRl.setVisibility(View.GONE);
    }
    
    // 支付当前章节
    private void payCurrChapter()
    {
        
        if (presenter.currChapterIsPay(presenter.getCurrChapter().getCurrIndex()))
        {
            if (readMode == SIMULAT_MODE) {
                showControlWindow();
            }
        } else
            presenter.payChapterContent();
    }
    
    private void batchMD() {
        // Sends a statistics post with request code 1111 each time the batch purchase is started.
        RequestParams requestParams = new RequestParams();
        requestParams.put("flag", 3);
        postData(1111, "https://api.novel.example/m1/statistics/startup", requestParams);
    }
    
    @Override
    public void payBatchChapter() {
        batchMD();
        if (presenter.currChapterIsPay(presenter.getCurrChapter().getCurrIndex()))
        {
            if (readMode == SIMULAT_MODE) {
                showControlWindow();
            }
        } else {
            initPayView(true);
            mDialog.show();
        }
    }
    
    private Dialog initPayView(boolean isBatch)
    {
        this.isBatch = isBatch;
        if (mDialog == null) {
            mDialog = new Dialog(this, R.style.BaseDiaLog_Select);
            View view = LayoutInflater.from(this).inflate(R.layout.widget_read_dialog, null);
            mFavorableItemLayout = (LinearLayout) view.findViewById(R.id.mFavorableItemLayout);
            rechargeLayout = (LinearLayout) view.findViewById(R.id.rechargeLayout);
            rechargeViewPager = (ViewPager) view.findViewById(R.id.rechargeViewPager);
            mRechargeDots = (LinearLayout) view.findViewById(R.id.mRechargeDots);
            mChapterFromTv = (TextView) view.findViewById(R.id.mChapterFromTv);
            mNeedPayTv = (TextView) view.findViewById(R.id.mNeedPayTv);
            mBalanceTv = (TextView) view.findViewById(R.id.mBalanceTv);
            mBatchSubscibeTv = (TextView) view.findViewById(R.id.mBatchSubscibeTv);
            view.setMinimumWidth(MyApp.width);
            mDialog.setContentView(view);
            Window window = mDialog.getWindow();
            window.setGravity(Gravity.BOTTOM | Gravity.START);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
        if (isBatch) {
            mNeedPayTv.setVisibility(View.VISIBLE);
            mChapterFromTv.setVisibility(View.VISIBLE);
            mFavorableItemLayout.setVisibility(View.VISIBLE);
            mBatchSubscibeTv.setVisibility(View.VISIBLE);
        } else {
            mNeedPayTv.setVisibility(View.GONE);
            mChapterFromTv.setVisibility(View.GONE);
            mFavorableItemLayout.setVisibility(View.GONE);
            mBatchSubscibeTv.setVisibility(View.GONE);
        }
        initDialogData();
        return mDialog;
    }
    
    private void initDialogData()
    {
        initChapterFrom();
        initFavoableViewToDialog();
        initRechargeView();
        initAccount();
    }
    
    private void initChapterFrom()
    {
        String chapterFrom = "从" + mChapterList.get(presenter.getCurrIndex()).name
                + "开始订阅（已订阅章节不扣费）";
        mChapterFromTv.setText(chapterFrom);
    }
    
    @Override
    // 获取优惠信息
    public void initFavorableView(JSONObject object)
    {
        discountsKey = new ArrayList<>();
        discountsValue = new ArrayList<>();
        discountsData = ParseUtils.getDiscounts(ResultDataUtils.getArrayData(object));
        for (int i = 0; i < discountsData.size(); i++)
        {
            Map<Integer, Integer> discount = discountsData.get(i);
            Iterator<Entry<Integer, Integer>> it = discount.entrySet().iterator();
            while (it.hasNext())
            {
                Entry<Integer, Integer> entry = it.next();
                discountsKey.add(entry.getKey());
                discountsValue.add(entry.getValue());
            }
        }
    }
    
    // 获取优惠对应位置
    private int getDiscount(int total)
    {
        if (discountsKey == null || discountsKey.isEmpty())
            return -1;
        
        for (int i = 0; i < discountsKey.size(); i++)
        {
            
            if (total == discountsKey.get(i))
            {
                return i;
            } else if (total < discountsKey.get(i)) {
                return --i;
            }
        }
        
        if (total >= discountsKey.get(discountsKey.size() - 1))
            return discountsKey.size() - 1;
        return -1;
    }
    
    // 加载优惠信息
    private void initFavoableViewToDialog()
    {
        
        if (discountsData == null || discountsData.size() == 0)
            return;
        mFavorableItemLayout.removeAllViews();
        itemLayouts = new ArrayList<>();
        for (int i = 0; i < discountsData.size(); i++)
        {
            LinearLayout itemView = (LinearLayout) LayoutInflater.from(this).inflate(
                    R.layout.widget_favorable_view, null);
            itemView.setId(i);
            TextView mChapterNumTv = (TextView) itemView.findViewById(R.id.mChapterNumTv);
            TextView mDiscountTv = (TextView) itemView.findViewById(R.id.mDiscountTv);
            mChapterNumTv.setText(String.valueOf(discountsKey.get(i)) + "章");
            mDiscountTv.setText(discountsValue.get(i) * 0.1 + "折");
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.weight = 1;
            layoutParams.leftMargin = AndroidUtils.dp2px(this, 10);
            mFavorableItemLayout.addView(itemView, layoutParams);
            itemLayouts.add(itemView);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int j = 0; j < itemLayouts.size(); j++)
                    {
                        if (j != v.getId())
                            itemLayouts.get(j).setSelected(false);
                        else {
                            itemLayouts.get(j).setSelected(true);
                            batchSubscibeIndex = j;
                        }
                    }
                    
                    // Finds the current chapter's position in the list; when it cannot be found,
                    // no price is requested.
                    int nowIndex = mChapterList.indexOf(mChapterList.get(presenter.getCurrIndex()));
                    if (nowIndex != -1)
                        presenter.batchSubscibe(nowIndex, discountsKey.get(v.getId()),
                                discountsValue.get(v.getId()));
                }
            });
        }
        // Tiers above the one that fits the remaining chapters become INVISIBLE, so they keep
        // their space. For example, 25 chapters left with keys [10,50,100] leaves only the first
        // tier visible, and it is auto-clicked.
        int batchSize = getBatchSize();
        for (int i = 0; i < discountsData.size(); i++)
        {
            if (i > batchSize)
            {
                itemLayouts.get(i).setVisibility(View.INVISIBLE);
            }
        }
        if (batchSize >= 0)
            itemLayouts.get(0).performClick();
    }
    
    @Override
    public void setNeedPay(int totalPrice, int batchPrice) {
        String originPrice = batchPrice + "火星币/券";
        String price = totalPrice + "火星币/券";
        String need = "需支付：" + originPrice + "  " + price;
        int length = originPrice.length();
        SpannableString mSpan = new SpannableString(need);
        mSpan.setSpan(new StrikethroughSpan(), 4, length + 4,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mSpan.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.moneycolor)),
                length + 6,
                need.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mNeedPayTv.setText(mSpan);
        UserAccountEntity userAccountEntity = MyApp.getInstance().getUserAccount();
        long availableGlod = 0;
        long voucher = 0;
        if (userAccountEntity != null) {
            availableGlod = userAccountEntity.getAvailableGlod() == null ? 0 : userAccountEntity.getAvailableGlod();
            voucher = userAccountEntity.getVoucher() == null ? 0 : userAccountEntity.getVoucher();
        }
        // Gold and vouchers together are compared with the total. A null account or amount counts
        // as 0, so with a null account the recharge section is shown whenever totalPrice is above
        // 0.
        if ((availableGlod + voucher) >= totalPrice)
        {
            mBatchSubscibeTv.setVisibility(View.VISIBLE);
            rechargeLayout.setVisibility(View.GONE);
            // 可支付
            mBatchSubscibeTv.setOnClickListener(this);
        } else {
            rechargeLayout.setVisibility(View.VISIBLE);
            mBatchSubscibeTv.setVisibility(View.GONE);
        }
    }
    
    private int batchSubscibeIndex;
    
    // 剩余章节数对应的优惠位置
    private int getBatchSize()
    {
        
        int nowIndex = mChapterList.indexOf(mChapterList.get(presenter.getCurrIndex()));
        return getDiscount(mChapterList.size() - nowIndex);
    }
    
    // 获取Noob信息
    private void requestNoobInfo()
    {
        presenter.requestNoobInfo();
    }
    
    private void requestRecharge()
    {
        presenter.requestRecharge();
    }
    
    // 获取充值信息
    @Override
    public void initRechargeView(JSONObject object)
    {
        golds = ParseUtils.getGoodsList(ResultDataUtils.getArrayData(object));
        isFirstRecharge = ResultDataUtils.getBooleanData(object, "isFirstRecharge");
        if (rechargeLayout != null)
            if (!isFirstRecharge)
                initRechargeView();
    }
    
    // 加载充值信息
    private void initRechargeView()
    {
        // Two goods per page, so the page count rounds up: five goods give three pages.
        if (golds == null || golds.size() == 0)
            return;
        views = new ArrayList<View>();
        
        int size = golds.size() % 2 == 0 ? golds.size() / 2 : golds.size() / 2 + 1;
        
        for (int i = 0; i < size; i++)
        {
            LinearLayout pageView = new LinearLayout(this);
            initPageLayout(pageView);
            views.add(pageView);
        }
        
        // initPageLayout advances pageCount through the goods, so it must be 0 when this method
        // starts. Resetting it here, after the pages are built, prepares the next rebuild.
        pageCount = 0;
        // The pager is re-added at child index 2 of the recharge layout, with the same height as
        // the goods items.
        rechargeLayout.removeView(rechargeViewPager);
        LinearLayout.LayoutParams pageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, MyApp.width / 3
                - AndroidUtils.dp2px(this, 20));
        rechargeLayout.addView(rechargeViewPager, 2, pageParams);
        
        rechargeViewPager.setAdapter(new RechargeAdapter(views));
        
        // A plain recharge dialog always shows the goods. In batch mode, setNeedPay decides from
        // the balance.
        if (!isBatch)
            rechargeLayout.setVisibility(View.VISIBLE);
        
        rechargeViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            
            @Override
            public void onPageSelected(int arg0) {
                if (mRechargeDots == null || mRechargeDots.getChildCount() <= 0)
                    return;
                // Highlights the dot for the selected page at full size and shrinks all the others
                // to half.
                int position = arg0 % mRechargeDots.getChildCount();
                for (int i = 0; i < mRechargeDots.getChildCount(); i++) {
                    if (i == position) {
                        mRechargeDots.getChildAt(i).animate().scaleX(1);
                        mRechargeDots.getChildAt(i).animate().scaleY(1);
                    } else {
                        mRechargeDots.getChildAt(i).animate().scaleX(0.5f);
                        mRechargeDots.getChildAt(i).animate().scaleY(0.5f);
                    }
                }
            }
            
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                
            }
            
            @Override
            public void onPageScrollStateChanged(int arg0) {
                
            }
        });
        
        // 加载圆点
        setDots(size);
    }
    
    private void setDots(int size)
    {
        mRechargeDots.removeAllViews();
        if (size == 0)
            return;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = AndroidUtils.dp2px(this, 5);
        for (int i = 0; i < size; i++)
        {
            ImageView mDot = new ImageView(this);
            mDot.setImageResource(R.drawable.selector_hot_child_dot_n);
            mRechargeDots.addView(mDot, params);
            mDot.setEnabled(true);
            if (i != 0)
            {
                mDot.animate().scaleX(0.5f);
                mDot.animate().scaleY(0.5f);
            }
        }
    }
    
    private void initPageLayout(LinearLayout pageView)
    {
        View view;
        for (int i = 0; i < 2; i++)
        {
            if (pageCount == golds.size())
                return;
            view = LayoutInflater.from(this).inflate(R.layout.item_recharge, pageView, false);
            RelativeLayout mRechargeRlyt = (RelativeLayout) view.findViewById(R.id.mRechargeRlyt);
            TextView mGoldTv = (TextView) view.findViewById(R.id.mGoldTv);
            TextView mMoneyTv = (TextView) view.findViewById(R.id.mMoneyTv);
            
            RelativeLayout present_layout = (RelativeLayout) view
                    .findViewById(R.id.present_layout);
            TextView mPresentTv = (TextView) view.findViewById(R.id.mPresentTv);
            TextView mPresentLogoTv = (TextView) view.findViewById(R.id.mPresentLogoTv);
            ImageView mIsFirstRechargeImg = (ImageView) view
                    .findViewById(R.id.mIsFirstRechargeImg);
            
            mGoldTv.setText(golds.get(pageCount).name);
            DecimalFormat df = new DecimalFormat("#.##");
            // Prices are in hundredths and are formatted with at most two decimals: 600 shows as
            // ¥6 and 1990 as ¥19.9. The larger text size starts after the currency sign.
            String text = "￥" + df.format(golds.get(pageCount).rmbPrice / 100.0);
            SpannableString msp = new SpannableString(text);
            msp.setSpan(new RelativeSizeSpan(1.2f), 1, text.length(), 0);
            mMoneyTv.setText(msp);
            if (!TextUtils.isEmpty(golds.get(pageCount).descn)) {
                mPresentTv.setText(golds.get(pageCount).descn);
                if (isFirstRecharge)
                    mIsFirstRechargeImg.setVisibility(View.VISIBLE);
            } else {
                present_layout.setVisibility(View.GONE);
                mIsFirstRechargeImg.setVisibility(View.GONE);
            }
            mRechargeRlyt.setId(pageCount);
            mRechargeRlyt.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    curGoods = golds.get(v.getId());
                    LocalitionState.getInstance().getmState().recharge(ReadActivity.this);
                }
            });
            LinearLayout.LayoutParams pageParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            pageParams.width = (MyApp.width / 2) - AndroidUtils.dp2px(this, 10);
            pageParams.height = (MyApp.width / 3) - AndroidUtils.dp2px(this, 20);
            pageParams.leftMargin = AndroidUtils.dp2px(this, 5);
            pageParams.rightMargin = AndroidUtils.dp2px(this, 5);
            pageView.addView(view, pageParams);
            pageCount++;
        }
    }
    
    // 初始化账户
    @Override
    public void initAccount()
    {
        String gold, voucher;
        UserAccountEntity accountEntity = MyApp.getInstance().getUserAccount();
        if (accountEntity != null) {
            gold = MyApp.getInstance().getUserAccount().getAvailableGlod() == null ? "0" : MyApp
                    .getInstance().getUserAccount().getAvailableGlod() + "";
            voucher = MyApp.getInstance().getUserAccount().getVoucher() == null ? "0" : MyApp
                    .getInstance().getUserAccount().getVoucher() + "";
        } else {
            gold = "0";
            voucher = "0";
        }
        int length = gold.length();
        String text = getString(R.string.account_balance, gold, voucher);
        SpannableString msp = new SpannableString(text);
        msp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.moneycolor)),
                5,
                5 + length + 3,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        msp.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.moneycolor)),
                5 + length + 3 + 3,
                text.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mBalanceTv.setText(msp);
    }
    
    // 隐藏弹出页
    @Override
    public void dismissBatchDialog() {
        // Safe to call when the dialog was never built.
        if (mDialog != null && mDialog.isShowing())
            mDialog.dismiss();
    }
    
    // 设置自动购买
    private void setAutoPay()
    {
        // Mode 0 is SIMULAT_MODE. A paid chapter only toggles the control window, and otherwise
        // the auto-pay setting is flipped.
        if (presenter.currChapterIsPay(presenter.getCurrIndex()))
        {
            if (readMode == 0) {
                showControlWindow();
            }
        } else
            presenter.setAutoPay(!presenter.isAutoPay());
    }
    
    // 设置自动购买是否标点
    private void setAutoPayShowType() {
        // Toggles between -1 and 0 and leaves -100 unchanged. initDataPayView shows -1 as
        // unselected and any other value except -100 as selected.
        int type = presenter.getAutoPayShowType();
        if (type != -100) {
            if (type == -1) {
                type = 0;
            } else
                type = -1;
            
        }
        presenter.setAutoPayShowType(type);
    }
    
    // 显示底部布局
    @Override
    public void showButton()
    {
        // Only the pay and auto-pay views are checked, so this does nothing before initView has
        // run.
        if (mControlPayView == null || mControlAutoPayView == null)
            return;
        mControlPayView.setVisibility(View.VISIBLE);
        mControlBatchPayView.setVisibility(View.VISIBLE);
        mControlAutoPayView.setVisibility(View.VISIBLE);
    }
    
    // 隐藏底部布局
    @Override
    public void hideButton()
    {
        if (mControlPayView == null || mControlAutoPayView == null)
            return;
        mControlPayView.setVisibility(View.GONE);
        mControlBatchPayView.setVisibility(View.GONE);
        mControlAutoPayView.setVisibility(View.GONE);
    }
    
    // 显示顶部与底部栏
    private void showBottomBar()
    {
        
        verticl_top_bar.setVisibility(View.VISIBLE);
        // Both bars take the background that matches the presenter's current theme index.
        verticl_top_bar.setBackgroundResource(Constant.TOPBAR_BACKGROUND_RES[presenter.getBgIndex()]);
        verticl_bottom_bar.setVisibility(View.VISIBLE);
        verticl_bottom_bar.setBackgroundResource(Constant.BOTTOMBAR_BACKGROUND_RES[presenter.getBgIndex()]);
    }
    
    private void hideBottomBar()
    {
        if (verticl_bottom_bar == null)
            return;
        if (verticl_top_bar == null)
            return;
        verticl_top_bar.setVisibility(View.GONE);
        verticl_bottom_bar.setVisibility(View.GONE);
    }
    
    // 离开页面弹窗
    @Override
    public void showLeftWindows()
    {
        // Shows the leave popup and dims the whole window to 0.3 alpha behind it.
        mNovelPopWindows.dismissAll();
        mNovelPopWindows.show(0);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.3f;
        getWindow().setAttributes(lp);
    }
    
    @Override
    public void dismissAll() {
        isShow = false;
        mNovelPopWindows.dismissAll();
        setPlanTvGone();
    }
    
    // 跳转打赏界面
    @Override
    public void initReward()
    {
        if (!NetUtils.isConnected(ReadActivity.this)) {
            Toaster.showLong("此功能需要连接网络");
            return;
        }
        dismissAll();
        hideStatusBar();
        // Any background index other than 4 is passed on as night mode.
        boolean isNight = presenter.getBgIndex() != 4;
        NovelVActivity.newInstance(this, mStoryVo, 0, isNight, "阅读时使用");
        overridePendingTransition(R.anim.activity_bottom_in, 0);
    }
    
    // 跳转评论界面
    @Override
    public void initComment() {
        if (!NetUtils.isConnected(ReadActivity.this)) {
            Toaster.showLong("此功能需要连接网络");
            return;
        }
        dismissAll();
        hideStatusBar();
        boolean isNight = presenter.getBgIndex() != 4;
        Log.i("", "" + presenter.getCurrChapter().getCurrIndex() + presenter.getCurrIndex());
        MoreCommentActivity.newInstatnce(this, "" + mStoryVo.getId(), isNight, mStoryVo.commentable, presenter.getCurrIndex() + 2);
    }
    
    // 跳转下载界面
    @Override
    public void initDownLoad() {
        // Limit-free stories cannot be downloaded. Otherwise the current lists are put in
        // NovelChapterCache, which is where the download screen reads them from.
        if (mStoryVo.limitFreeStory) {
            Toaster.showShort("限时免费小说不支持下载");
            return;
        }
        hideStatusBar();
        ChapterAllEntity chapterAllEntity = new ChapterAllEntity(getChapterList());
        VolumeAllEntity volumeAllEntity = new VolumeAllEntity(getVolumeList());
        NovelChapterCache.getCacheInstance().setmChapterAllEntity(chapterAllEntity);
        NovelChapterCache.getCacheInstance().setmVolumeAllEntity(volumeAllEntity);
        DownLoadActivity.newInstance(this, mStoryVo);
    }
    
    // 跳转小说详情界面
    @Override
    public void initNovelDetails() {
        dismissAll();
        hideStatusBar();
        NovelDetailsActivity.newInstance(this, "" + mStoryVo.getId(), "小说内容页");
    }
    
    // 反馈小说章节
    @Override
    public void feedback()
    {
        // Feedback needs a logged-in user and refers to the presenter's current chapter.
        if ((Boolean) SharedPreferencesUtils.getParam(this, "IS_OUT_LOGIN", false)) {
            startActivity(new Intent(this, LoginActivity.class));
        } else
            FeedbackActivity.newInstance(this, mStoryVo.getId(), getChapterList().get(presenter.getCurrIndex()).id);
    }
    
    // 显示充值弹窗
    @Override
    public void initRechargeFragment()
    {
        dismissAll();
        // Opens the shared dialog in non-batch mode, which shows only the balance and goods.
        initPayView(false);
        mDialog.show();
    }
    
    @Override
    public void onChpterFail() {
        
    }
    
    @Override
    public void onContentFail() {
        Toaster.showShort("内容获取失败,请检查网络");
    }
    
    @Override
    public void onPayFail() {
        
    }
    
    // 显示阅读进度
    @Override
    public void setReadPlan(int currIndex)
    {
        // Shows the name of the chapter chosen while dragging the progress control.
        if (mPlanLayout.getVisibility() == View.GONE)
            mPlanLayout.setVisibility(View.VISIBLE);
        mPlanTv.setText(mChapterList.get(currIndex).name);
    }
    
    @Override
    public void setPlanTvGone()
    {
        if (mPlanTv != null && mPlanLayout.getVisibility() == View.VISIBLE)
            mPlanLayout.setVisibility(View.GONE);
    }
    
    @Override
    public void isFirstChapter()
    {
        Toaster.showShort("已经是第一章了");
    }
    
    @Override
    public void isFirstPage() {
        // Books with getIsPerfect() equal to 2 only show a toast. Others open the first-page
        // screen and close this one.
        if (mStoryVo.getIsPerfect() == 2) {
            Toaster.showShort("已经是第一页了");
        } else {
            NovelFistPageActivity.newInstance(this, mStoryVo, "1");
            finish();
        }
        
    }
    
    @Override
    public synchronized void isLastPage() {
        if (mStoryVo.getIsPerfect() == 2) {
            Toaster.showShort("没有更多内容了");
        } else
            KeepGoActivity.newInstance(this, mStoryVo);
    }
    
    // ///////////////////////////// 支付弹窗 /////////////////////////////
    
    // 填充支付弹窗
    private View payView;
    
    @Override
    public View payView() {
        return payView;
    }
    
    @Override
    public void inflaterPayView(int color) {
        if (payView == null)
        {
            payView = LayoutInflater.from(MyApp.getInstance().getApplicationContext()).inflate(
                    R.layout.layout_chapter_pay, null);
            mPreviewContentTv = (TextView) payView.findViewById(R.id.mPreviewContentTv);
            mTextGoldBalanceTv = (TextView) payView.findViewById(R.id.mTextGoldBalanceTv);
            mBatchPayTv = (TextView) payView.findViewById(R.id.mBatchPayTv);
            mAutoPayTv = (TextView) payView.findViewById(R.id.mAutoPayTv);
            mPayTv = (TextView) payView.findViewById(R.id.mPayTv);
        }
        mPreviewContentTv.setTextColor(getResources().getColor(color));
        mTextGoldBalanceTv.setTextColor(getResources().getColor(color));
        mAutoPayTv.setTextColor(getResources().getColor(color));
    }
    
    @Override
    public void initDataPayView(Chapter chapter, String totalGold, String vouncher, int showType) {
        // The pay button shows the chapter price when presenter.isCanPay returns a result, and a
        // recharge prompt otherwise.
        if (presenter.isCanPay(chapter.getCurrIndex(), 100) != null) {
            mPayTv.setText("订阅本章(" + chapter.getPrice() + "火星币)");
        } else {
            mPayTv.setText("余额不足 ,充值并购买");
        }
        // Counts unpaid chapters from the current one onwards, stopping at 20. Batch purchase is
        // offered only when at least 20 are found; for example, 12 unpaid remaining chapters hide
        // both batch buttons.
        int tag = 0;
        for (int i = chapter.getCurrIndex(); i < mChapterList.size(); i++) {
            if (!presenter.currChapterIsPay(i))
                tag++;
            
            if (tag >= 20)
                break;
        }
        
        if (tag >= 20) {
            mBatchPayTv.setVisibility(View.VISIBLE);
            mControlBatchPayView.setVisibility(View.VISIBLE);
            mBatchPayTv.setText(getString(R.string.batch_subscibe));
        } else {
            mBatchPayTv.setVisibility(View.GONE);
            mControlBatchPayView.setVisibility(View.GONE);
        }
        mPreviewContentTv.setText(chapter.getContent());
        
        // A logged-out user is always shown a zero balance, whatever the caller passed in.
        boolean isOutLogin = (Boolean) SharedPreferencesUtils.getParam(this, "IS_OUT_LOGIN", false);
        if (isOutLogin) {
            totalGold = "0";
            vouncher = "0";
            mTextGoldBalanceTv.setText(getString(R.string.account_balance, totalGold, vouncher));
        } else {
            mTextGoldBalanceTv.setText(getString(R.string.account_balance, totalGold, vouncher));
        }
        
        if (showType != -100) {
            if (showType == -1) {
                mAutoPayTv.setSelected(false);
            } else {
                mAutoPayTv.setSelected(true);
            }
        }
    }
    
    // 跳转到加入书架
    @Override
    public void showAddDialog()
    {
        addUtils.show();
    }
    
    @Override
    public void showFreeDialog() {
        // Either button closes the reader. The recharge button first opens RechargeActivity.
        FreeDialog freeDialog = new FreeDialog(this, R.layout.dialog_free_read,
                R.style.BaseAlterDiaLog_v7, new int[]{R.id.tv_btn_cancel, R.id.tv_btn_recharge});
        freeDialog.setPresenter(presenter);
        freeDialog.setOnFreeDialogItemClickListener(new FreeDialog.OnFreeDialogItemClickListener() {
            
            @Override
            public void OnFreeDialogItemClick(FreeDialog dialog, View view) {
                switch (view.getId()) {
                case R.id.tv_btn_cancel:
                    finish();
                    break;
                
                default:
                    RechargeActivity.newInstance(ReadActivity.this, "充值", "活动-首充三天限免");
                    finish();
                    break;
                }
            }
        });
        freeDialog.show();
    }
    
    // 结束页面
    @Override
    public void finishActivity() {
        finish();
    }
    
    /**
     * index is the last selected pager position, and beforeIndex is the one before it. Both start
     * at DEFAULT_PAGE.
     */
    private int index = DEFAULT_PAGE;
    
    private int beforeIndex = DEFAULT_PAGE;
    
    private Bitmap preBitmap;
    
    private Canvas preCanvas;
    
    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            dismissAll();
            hideStatusBar();
        }
    }
    
    @Override
    public void onPageSelected(int position) {
        if (position != beforeIndex) {
            dismissAll();
        }
        hideStatusBar();
        index = position;
        if (index < beforeIndex)
            presenter.setPageNumDown();
        else if (index > beforeIndex)
            presenter.setPageNumUp();
        else
            return;
        // At the first or last page of a chapter, the chapter index moves if the presenter flagged
        // a move. With 10 pages, page 0 or 9 triggers this check. The direction flags are then
        // cleared for the next swipe.
        if (presenter.getPageNum() <= 0 || presenter.getPageNum() >= presenter.getPagesVe().size() - 1) {
            if (presenter.getNextChapter()) {
                Logger.i("reader_dev", " ++currIndex");
                presenter.setCurrIndexUp();
            } else if (presenter.getPreChapter()) {
                Logger.i("reader_dev", "--currIndex");
                presenter.setCurrIndexDown();
            }
        }
        beforeIndex = position;
        presenter.setNextToPre(false);
        presenter.setPretToNext(false);
        presenter.setIsNotChangePager(false);
        presenter.isNextChapter(false);
        presenter.isPreChapter(false);
        Logger.i("执行结束 ： onPageSelected");
    }
    
    @Override
    public void setPreBackGround() {
        int tag = (index - 1);
        setScrollModeBackGroud(tag % list.size());
    }
    
    @Override
    public void setNextBackGround() {
        int tag = (index + 1);
        setScrollModeBackGroud(tag % list.size());
    }
    
    @SuppressWarnings("deprecation")
    private void setScrollModeBackGroud(int tag) {
        View v = list.get(tag);
        switch (tag) {
        case 0:
            presenter.draw(curCanvas);
            if (Build.VERSION.SDK_INT > 16) {
                v.setBackground(new BitmapDrawable(getResources(), curBitmap));
            } else {
                v.setBackgroundDrawable(new BitmapDrawable(getResources(), curBitmap));
            }
            break;
        case 1:
            presenter.draw(nextCanvas);
            if (Build.VERSION.SDK_INT > 16) {
                v.setBackground(new BitmapDrawable(getResources(), nextBitmap));
            } else {
                v.setBackgroundDrawable(new BitmapDrawable(getResources(), nextBitmap));
            }
            break;
        case 2:
            presenter.draw(preCanvas);
            if (Build.VERSION.SDK_INT > 16) {
                v.setBackground(new BitmapDrawable(getResources(), preBitmap));
            } else {
                v.setBackgroundDrawable(new BitmapDrawable(getResources(), preBitmap));
            }
            break;
        }
    }
    
    /**
     * Snapshot of the last onScroll, used by VertilGestureListener to tell whether the list is at
     * its top or bottom.
     */
    private int firstVisibleItem;
    
    private int visibleItemCount;
    
    private int totalItemCount;
    
    /**
     * Group and page of the item at the top of the list. Pause and child clicks use them to find
     * the current chapter.
     */
    private int groupIndex;
    
    private int childIndex;
    
    /**
     * The last top position handled, so work is done only when a different item reaches the top.
     */
    private long packedPosition;
    
    private int mListViewHeight;
    
    // 滑动时更新顶部章节名与底部栏
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
        this.visibleItemCount = visibleItemCount;
        this.totalItemCount = totalItemCount;
        if (adapter == null || verticl_top_bar == null || adapter.getDatas() == null)
            return;
        long position = mExpandableListView.getExpandableListPosition(firstVisibleItem);
        
        if (packedPosition != position) {
            groupIndex = ExpandableListView.getPackedPositionGroup(position);
            childIndex = ExpandableListView.getPackedPositionChild(position);
            // A negative child means a group header is at the top, so page 0 is used. On devices
            // where isLeftTopCameraModel is true, the top bar chapter title is never set.
            if (childIndex < 0) {
                childIndex = 0;
            } else if (!AndroidUtils.isLeftTopCameraModel()) {
                verticl_top_bar.setText(adapter.getDatas().get(groupIndex).get(childIndex).name);
            }
            presenter.setPageNum(childIndex);
            presenter.draw(bottomBarCanvas);
            verticl_bottom_bar.setImageBitmap(bottomBarBitmap);
            packedPosition = position;
            presenter.startup();
        }
    }
    
    private static final int IDEL = 0;
    
    private static final int LOADING = 1;
    
    /**
     * 0 while idle and 1 while a chapter is being added, so overlapping drags do not add a chapter
     * twice.
     */
    private int load_state;
    
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        
    }
    
    private void loadingPreChapter() {
        // When the presenter can step back, its pages are added in front and the list jumps to the
        // last page of that chapter, just above where the reader was. At the first chapter with
        // nothing before it, the first-page flow runs.
        Logger.i("开始加载上一章的数据");
        if (load_state == 0 && presenter.scrollPre()) {
            load_state = 1;
            ArrayList<ChapterListEntity> data = presenter.getDatas();
            if (adapter == null)
                return;
            if (data.isEmpty()) {
                presenter.getPay(data);
            }
            adapter.addPreDatas(data);
            mExpandableListView.setSelectedGroup(0);
            mExpandableListView.setSelectedChild(0, data.size() - 1, false);
            load_state = 0;
        } else if (presenter.getCurrIndex() == 0) {
            isFirstPage();
        }
    }
    
    private void loadingNextChapter() {
        // When the presenter can step forward, the next chapter's pages are appended. At the last
        // chapter, the end-of-book flow runs.
        Logger.i("开始加载下一章的数据");
        if (load_state == 0 && presenter.scrollNext()) {
            load_state = 1;
            ArrayList<ChapterListEntity> data = presenter.getDatas();
            if (adapter == null)
                return;
            if (data.isEmpty()) {
                presenter.getPay(data);
            }
            adapter.addNextDatas(data);
            load_state = 0;
        } else if (presenter.getCurrIndex() == mChapterList.size() - 1) {
            isLastPage();
        }
    }
    
    @Override
    public void notifySize() {
        isNotifySize = true;
    }
    
    @Override
    public void notifyData() {
        isNotifyData = true;
    }
    
    @Override
    public void notifyPageNum() {
        isNotifyPageNum = true;
    }
    
    public class PagerViewAdapter extends PagerAdapter {
        
        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }
        
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
        
        @SuppressWarnings("deprecation")
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View item = list.get(position % list.size());
            ViewParent vp = item.getParent();
            Drawable background = item.getBackground();
            if (vp != null) {
                container.removeView(list.get(position % list.size()));
            }
            if (Build.VERSION.SDK_INT > 16) {
                list.get(position % list.size()).setBackground(background);
            } else {
                list.get(position % list.size()).setBackgroundDrawable(background);
            }
            container.addView(list.get(position % list.size()));
            return list.get(position % list.size());
        }
        
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            
        }
    }
    
    @Override
    public void onExpandGroup() {
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            mExpandableListView.expandGroup(i);
        }
    }
    
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        return true;
    }
    
    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
            int childPosition, long id) {
        presenter.setClickCurrIndex(adapter.getDatas().get(groupIndex).get(childIndex).groupId);
        showControlWindow();
        return false;
    }
    
    /**
     * Set when the user declines volume-key paging. Volume keys then go to the system until the
     * presenter has volume paging enabled.
     */
    private boolean isCancle;
    
    private void openVolumeRead() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this,
                R.style.BaseAlterDiaLog_v7);
        alertDialog.setTitle("提示");
        alertDialog.setMessage("是否启用音量按键翻页阅读");
        alertDialog.setPositiveButton("启用", new DialogInterface.OnClickListener() {
            
            @Override
            public void onClick(DialogInterface dialog, int which) {
                presenter.setVolume(true);
            }
        });
        
        alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                isCancle = true;
            }
        });
        alertDialog.create().show();
        
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (mNovelPopWindows != null) {
            if (mNovelPopWindows.dismiss()) {
                hideStatusBar();
                return false;
            }
        }
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            // Each remove(null) drops one null entry, so the loop can clear up to as many nulls as
            // the list held.
            List<Fragment> fragmenst = getSupportFragmentManager().getFragments();
            if (fragmenst != null && !fragmenst.isEmpty()) {
                for (int i = 0; i < fragmenst.size(); i++) {
                    fragmenst.remove(null);
                }
            }
            if (null != fragmenst && fragmenst.size() > 0) {
                return super.onKeyDown(keyCode, event);
            } else {
                if (presenter != null) {
                    presenter.finishActivity();
                } else
                    finish();
            }
            break;
        case KeyEvent.KEYCODE_VOLUME_UP:
            if (isCancle && !presenter.isVolume()) {
                return false;
            } else {
                // Outside vertical mode, the first volume press asks whether to enable volume-key
                // paging and consumes the key.
                if (!presenter.isVolume() && presenter.getReadMode() != VERTICAL_MODE) {
                    openVolumeRead();
                    return true;
                }
                if (event.getRepeatCount() == 0) {
                    switch (presenter.getReadMode()) {
                    case SIMULAT_MODE:
                        pageWidget.abortAnimation();
                        // Volume up curls from the bottom-left corner to the previous page; volume
                        // down below uses the bottom-right corner for the next.
                        pageWidget.calcCornerXY(1, h - 1);
                        presenter.draw(curCanvas);
                        if (!presenter.prePage(0))
                            return false;
                        presenter.draw(nextCanvas);
                        pageWidget.setBitmaps(curBitmap, nextBitmap);
                        pageWidget.doTouchEvent(1, h - 1);
                        break;
                    case SMOOTHNESS_MODE:
                        viewPager.prePage();
                        break;
                    default:
                        Toaster.showShort("上下滑动不支持音量键翻页");
                        break;
                    }
                }
                return true;
            }
            
        case KeyEvent.KEYCODE_VOLUME_DOWN:
            if (isCancle && !presenter.isVolume()) {
                return false;
            } else {
                setPlanTvGone();
                if (!presenter.isVolume() && presenter.getReadMode() != VERTICAL_MODE) {
                    openVolumeRead();
                    return true;
                }
                if (event.getRepeatCount() == 0) {
                    switch (presenter.getReadMode()) {
                    case SIMULAT_MODE:
                        pageWidget.abortAnimation();
                        pageWidget.calcCornerXY(w - 1, h - 1);
                        presenter.draw(curCanvas);
                        
                        if (!presenter.nextPage(0))
                            return false;
                        presenter.draw(nextCanvas);
                        pageWidget.setBitmaps(curBitmap, nextBitmap);
                        pageWidget.doTouchEvent(w - 1, h - 1);
                        break;
                    case SMOOTHNESS_MODE:
                        viewPager.nextPage();
                        break;
                    default:
                        Toaster.showShort("上下滑动不支持音量键翻页");
                        break;
                    }
                }
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public void statusBar() {
        this.hideStatusBar();
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (preBitmap != null) {
            preBitmap.recycle();
            preBitmap = null;
        }
        if (curBitmap != null) {
            curBitmap.recycle();
            curBitmap = null;
        }
        if (nextBitmap != null) {
            nextBitmap.recycle();
            nextBitmap = null;
        }
        if (noobUtils != null) {
            noobUtils.cancelTimer();
            noobUtils = null;
        }
        SensorsDataUtil.trackBookExit(mStoryVo, mChapterList, presenter, 1);
    }
    
    @Override
    public void userBindRecharge() {
        // Opens payment for the goods last clicked in the recharge pager.
        payPanel = new PayPanel(this, curGoods);
        payPanel.show();
    }
    
    @Override
    public void userTourRecharge() {
        loginDiaLog.show();
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventBus(MWXPaySuccessEvent event) {
        payPanel.getNewGoldNumber(0);
    }
    
    private static int REQUEST_CODE_WRITE_SETTINGS = 10;
    
    /**
     * Enters the reader directly. onActivityResult calls this again when the settings screen
     * returns without write permission.
     */
    private void requestWriteSettings() {
        enterReadActivity();
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10 on API 23 and later is handled, and both outcomes end up entering
        // the reader.
        if (requestCode == REQUEST_CODE_WRITE_SETTINGS) {
            if (Build.VERSION.SDK_INT >= 23) {
                if (Settings.System.canWrite(getApplicationContext())) {
                    enterReadActivity();
                } else {
                    requestWriteSettings();
                }
            }
        }
    }
    
    private void enterReadActivity() {
        getIntentExtra();
        // getIntentExtra finishes the screen when the book or its chapters are missing.
        if (isFinishing()) {
            return;
        }
        // The order matters. The presenter must exist before the helpers and the mode, the
        // canvases must exist before initReadMode hands curBitmap to the curl widget, and
        // setContentView must come before initView and setReadMode look up views.
        regiestBrightness();
        initPersenter();
        initUtils();
        initMode();
        initCanvas();
        initReadMode();
        setContentView(R.layout.activity_read);
        initView();
        setReadMode(readMode);
        initData();
        requestAutoPay();
        SensorsDataUtil.trackBookRead(mStoryVo, mChapterList, presenter, canal);
    }
}
