/*
 * Runs the app's main screen: four fragments in mFragments, one per bottom tab TextView in
 * mTabBtns, are swapped by onClick, while a launch image, then a timed startup advert or
 * onboarding screen, lead into a version check. Server replies come back in onJSONObjectSuccess,
 * keyed by the request code given to getData or postData: 2 is the gray-skin switch, 92 the
 * version check, 100 the message and task counts, and 0 and 1 the click-statistics uploads sent on
 * exit. A weak-referenced handler polls the message counts every 30 seconds while the activity is
 * started. EventBus subscribers refresh the badge and task dot and switch tabs. Pressing back
 * twice within two seconds starts the exit upload chain.
 */
package com.aldevio.poisonnovelgirl.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.MyApp;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.callback.ITabListener;
import com.aldevio.poisonnovelgirl.dao.DBManager;
import com.aldevio.poisonnovelgirl.fragment.AdviseFragment;
import com.aldevio.poisonnovelgirl.fragment.BookShelfFragment;
import com.aldevio.poisonnovelgirl.fragment.MyFragment;
import com.aldevio.poisonnovelgirl.fragment.NewHotFragment;
import com.aldevio.poisonnovelgirl.fragment.SignInFragment;
import com.aldevio.poisonnovelgirl.http.RequestParamsUtils;
import com.aldevio.poisonnovelgirl.http.ResultDataUtils;
import com.aldevio.poisonnovelgirl.http.Url;
import com.aldevio.poisonnovelgirl.model.BannerEntity;
import com.aldevio.poisonnovelgirl.model.GrayInfoEntity;
import com.aldevio.poisonnovelgirl.model.NoobEntity;
import com.aldevio.poisonnovelgirl.model.StoryClick;
import com.aldevio.poisonnovelgirl.model.StoryVoEntity;
import com.aldevio.poisonnovelgirl.model.TagClick;
import com.aldevio.poisonnovelgirl.model.entity.ChapterAllEntity;
import com.aldevio.poisonnovelgirl.model.entity.ChapterListEntity;
import com.aldevio.poisonnovelgirl.model.entity.LogEntity;
import com.aldevio.poisonnovelgirl.model.entity.StatisticsEntity;
import com.aldevio.poisonnovelgirl.model.entity.VolumeAllEntity;
import com.aldevio.poisonnovelgirl.model.entity.VolumeListEntity;
import com.aldevio.poisonnovelgirl.observer.EventBookShelf;
import com.aldevio.poisonnovelgirl.observer.EventChoiceness;
import com.aldevio.poisonnovelgirl.observer.EventFoundScrollToStart;
import com.aldevio.poisonnovelgirl.observer.EventHint;
import com.aldevio.poisonnovelgirl.observer.EventMine;
import com.aldevio.poisonnovelgirl.observer.EventMsgNum;
import com.aldevio.poisonnovelgirl.observer.EventNoob;
import com.aldevio.poisonnovelgirl.observer.EventRanking;
import com.aldevio.poisonnovelgirl.observer.EventRefreshSign;
import com.aldevio.poisonnovelgirl.observer.EventScrollToStartBookShelf;
import com.aldevio.poisonnovelgirl.observer.EventScrollToStartHot;
import com.aldevio.poisonnovelgirl.observer.EventShowHint;
import com.aldevio.poisonnovelgirl.observer.EventTask;
import com.aldevio.poisonnovelgirl.state.LocalitionState;
import com.aldevio.poisonnovelgirl.state.TouristState;
import com.aldevio.poisonnovelgirl.ui.ReadActivity;
import com.aldevio.poisonnovelgirl.util.AndroidUtils;
import com.aldevio.poisonnovelgirl.util.AppVersionUtils;
import com.aldevio.poisonnovelgirl.util.FileUtils;
import com.aldevio.poisonnovelgirl.util.GlideUtils;
import com.aldevio.poisonnovelgirl.util.Logger;
import com.aldevio.poisonnovelgirl.util.NetUtils;
import com.aldevio.poisonnovelgirl.util.NovelChapterCache;
import com.aldevio.poisonnovelgirl.util.ParseUtils;
import com.aldevio.poisonnovelgirl.util.SensorsDataUtil;
import com.aldevio.poisonnovelgirl.util.SharedPreferencesUtils;
import com.aldevio.poisonnovelgirl.util.Toaster;
import com.aldevio.poisonnovelgirl.util.bur.FastBlur;
import com.aldevio.poisonnovelgirl.view.BadgeView;
import com.aldevio.poisonnovelgirl.view.IBlurListener;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements View.OnClickListener, ITabListener, DialogInterface.OnDismissListener, IBlurListener {
    /**
     * Delay in milliseconds between two message-count requests sent by CommentHnadler, so 30000
     * ms, or 30 seconds.
     */
    private static final int COMMENT_TIME = 1000 * 30;//查询评论和点赞时间
    private BookShelfFragment mBookShelfFragment;//选择帖
    private NewHotFragment mNewHotFragment;//书库
    private MyFragment mMyFragment;//我的
    private SignInFragment signInFragment;//发现

    /**
     * Indexed the same way as mTabBtns (0 shelf, 1 hot, 2 sign-in, 3 my), so onClick can use one
     * index to pick both the tab button and its fragment.
     */
    private Fragment[] mFragments;
    private TextView[] mTabBtns;
    private TextView mMainBookShelfTv, mMainMineTv, mMainFoundTv, mMainHotTv; //选择帖 书库 发现
    /**
     * Index of the tab now on screen. It starts at 1 because initShowFragment marks tab 1 as
     * selected.
     */
    private int mIndex = 1;
    /**
     * Index asked for by the latest tab click; onClick copies it into mIndex when it ends.
     * toBookShelfFragment and showNoob read it to decide whether a tab switch is needed first.
     */
    private int mCurrentIndex = 1;
    /**
     * Time of the first back press; onKeyDown exits only if a second press comes within 2000 ms of
     * it.
     */
    private long exitTime = 0;
    private ImageView mImg;//广告
    private RelativeLayout mBlurRlayout;
    /**
     * Created with the field so the polling loop can start in the first onResume; message what 0
     * is the only message it acts on.
     */
    private Handler handlerComment = new CommentHnadler(this);
    private DBManager mDBManager;
    private RelativeLayout advert_relayout, mHintRL;
    private BadgeView badgeView;
    private ImageView mSignHintImg, mLaunchView;
    /**
     * Set in setUpData and cleared in onDestroy; isExistMain reads it so other code can tell
     * whether this screen is still alive.
     */
    public static MainActivity main;
    /**
     * Counter read on exit: when above zero, a tag-click upload is sent before the story-click
     * upload.
     */
    public static int tagClickNum = 0;//标签点击次数
    /**
     * Serialized with Gson and posted as a whole by uploadStoryClick.
     */
    public static ArrayList<StoryClick> storyClicks = new ArrayList<>();

    /**
     * Both come from MyApp and may be null; a null advert skips the countdown, and a null
     * bannerEntity leads to showNoob instead of the popup.
     */
    private BannerEntity advert;
    private com.aldevio.poisonnovelgirl.model.entity.BannerEntity bannerEntity;
    private TextView mBadgeTv, over_tv;
    /**
     * Countdown shown on the skip button. The timer task takes one off it per tick and stops the
     * timer once it falls below zero.
     */
    private int recLen = 4;
    /**
     * Cleared when the user taps the advert, so that the popup the version reply would open does
     * not cover the page that tap opened.
     */
    private boolean isShowPopActivity = true;
    private ArrayList<ChapterListEntity> mChapterList;
    private ArrayList<VolumeListEntity> mVolumeList;
    /**
     * Comes from the "start" extra (default true). When false, the first onResume opens
     * LoginActivity once and then sets it back to true.
     */
    private boolean isStarMain;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventBus(EventTask task) {
        //任务红点
        showTaskHint();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventBus(EventShowHint task) {
        showHint();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventBus(EventNoob task) {
        // Defers showNoob by 350 ms on the main looper instead of running it inside the event
        // delivery.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showNoob();
            }
        }, 350);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventBus(EventMine task) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks for the gray-skin switch before anything else; the reply arrives with code 2 and
        // goes to checkIsOpenGrayData.
        checkIsOpenGray();
    }

    private void checkIsOpenGray() {
        String url = "https://api.reader-app.example/m1/setting/skinGray";
        getData(2, url, new RequestParams());
    }

    /**
     * A data value of "0" leaves colors as they are. Any other value renders the whole window in
     * grayscale, by drawing the decor view through a hardware layer whose paint carries a
     * zero-saturation color filter.
     */
    private void checkIsOpenGrayData(JSONObject json) {

        String data = ResultDataUtils.getData(json);
        if (data != null) {
            GrayInfoEntity entity = ParseUtils.getPerson(data, GrayInfoEntity.class);
            if (entity.getData().equals("0")) {
                Log.e("checkIsOpenGrayData: ", entity.getData() + "关闭");
            } else {
                Paint paint = new Paint();
                ColorMatrix colorMatrix = new ColorMatrix();
                // Saturation 0 turns each color into its gray level, so red, green and blue all
                // come out in shades of gray.
                colorMatrix.setSaturation(0);
                paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
                // A layer paint on the decor view filters every view under it, so no child view
                // needs its own filter.
                getWindow().getDecorView().setLayerType(View.LAYER_TYPE_HARDWARE, paint);
            }
        }
    }

    @Override
    protected void setUpData() {
        // Published before the layout is set, so isExistMain reports this screen as alive during
        // the rest of setup.
        main = this;
        mDBManager = DBManager.getInstance(this);
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void initialize() {
        mLaunchView = findViewById(R.id.mLaunchView);
        // The launch image covers the screen for 1500 ms. Only after it is hidden does the advert
        // or onboarding flow start, so no advert or version dialog shows before then.
        mLaunchView.setVisibility(View.VISIBLE);
        mLaunchView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mLaunchView.setVisibility(View.GONE);
                initAdvertData();
            }
        }, 1500);
        // Order matters: initView builds mTabBtns, which initListener and initShowFragment index;
        // initFragment must create the fragments before initShowFragment adds them; intoTReader
        // needs the shelf fragment already added.
        initView();
        initListener();
        initFragment();
        initShowFragment();
        intoTReader();
        showTaskHint();
    }

    /**
     * Passing start as false makes the new screen open LoginActivity on its first resume.
     */
    public static void newInstance(Context context, boolean start) {
        Intent i = new Intent(context, MainActivity.class);
        i.putExtra("start", start);
        context.startActivity(i);

    }

    private void initView() {
        isStarMain = getIntent().getBooleanExtra("start", true);
        mSignHintImg = findViewById(R.id.mSignHintImg);
        mMainBookShelfTv = findViewById(R.id.mMainBookShelfTv);
        mMainHotTv = findViewById(R.id.mMainHotTv);
        mMainFoundTv = findViewById(R.id.mMainFoundTv);
        mMainMineTv = findViewById(R.id.mMainMineTv);
        mBlurRlayout = findViewById(R.id.mBlurRlayout);
        mHintRL = findViewById(R.id.mHintRL);
        // Same order as mFragments in initFragment, so a tab index means the same screen in both
        // arrays.
        mTabBtns = new TextView[]{mMainBookShelfTv, mMainHotTv, mMainFoundTv, mMainMineTv};
        String key = "TOURIST_ID";
        String value = "0";
        // Reads the stored tourist id, "0" when none is saved, and hands it to MyApp.
        String touristId = (String) SharedPreferencesUtils.getParam(this, key, value);
        MyApp.getInstance().setLocalId(touristId);
        mBadgeTv = findViewById(R.id.mBadgeTv);
        badgeView = new BadgeView(this);
        badgeView.setBackground(10, this.getResources().getColor(R.color.recharge_btn));
        badgeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f);
        // The badge is attached to mBadgeTv; notifyBadgeView later sets its text and visibility.
        badgeView.setTargetView(mBadgeTv);
    }

    /**
     * The task dot stays hidden while the logged-out flag is set. Otherwise it shows only when
     * MyApp's taskAllCount is positive: a count of 3 shows it, a count of 0 hides it.
     */
    private void showTaskHint() {
        if ((Boolean) SharedPreferencesUtils.getParam(this, "IS_OUT_LOGIN", false)) {
            mSignHintImg.setVisibility(View.INVISIBLE);
        } else if (MyApp.getInstance().getTaskAllCount() > 0) {
            mSignHintImg.setVisibility(View.VISIBLE);
        } else {
            mSignHintImg.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Decides what follows the launch image: the onboarding path, the advert countdown, or
     * neither. Each of the three paths calls checkVersion, whose reply then decides between update
     * dialogs, onboarding and the popup.
     */
    private void initAdvertData() {
        advert_relayout = findViewById(R.id.advert_relayout);
        ImageView img_advert = findViewById(R.id.img_advert);
        over_tv = findViewById(R.id.over_tv);
        advert = MyApp.getInstance().getAdvert();
        bannerEntity = MyApp.getInstance().getBanner();
        img_advert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isShowPopActivity = false;
                // A null or empty banner name becomes "", so navigation and tracking never get
                // null.
                String bannerName = TextUtils.isEmpty(advert.getBannerName()) ? "" : advert.getBannerName();
                // Routes on target type: 0 opens a web page for a logged-in non-tourist and login
                // otherwise; 1 opens book details; 2 a subject page; 6 recharge; 19 the feedback
                // fragment, or login when logged out. Any other type opens nothing, but the tap is
                // still tracked.
                switch (advert.getTargetType()) {
                    case 0://B类: 是否登陆（进H5）
                        if (!(Boolean) SharedPreferencesUtils.getParam(MainActivity.this, "IS_OUT_LOGIN", false)
                                && !(LocalitionState.getInstance().getmState() instanceof TouristState)) {
                            GiveExplainActivity.newInstance(MainActivity.this, advert.getLinkUrl(), bannerName);
                        } else {
                            Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                            startActivity(intent);
                        }
                        break;
                    case 1://A：书籍详情
                        NovelDetailsActivity.newInstance(MainActivity.this, "" + advert.getTargetId(), "开机广告");
                        break;
                    case 2://C书单详情
                        // Only a positive target id opens the subject page; an id of 0 or -5 does
                        // nothing.
                        if (!TextUtils.isEmpty("" + advert.getTargetId()) && advert.getTargetId() > 0) {
                            SubjectActivity.newInstance(MainActivity.this, "" + advert.getTargetId(), bannerName);
                        }
                        break;
                    case 6:
                        RechargeActivity.newInstance(MainActivity.this, "充值", "开机广告");
                        break;
                    case 19://D: 登录跳到意见反馈
                        if ((Boolean) SharedPreferencesUtils.getParam(MainActivity.this, "IS_OUT_LOGIN", false)) {
                            Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                            startActivity(intent);
                        } else {
                            AdviseFragment adviseFragment = new AdviseFragment();
                            // Added over android.R.id.content and put on the back stack, so
                            // onKeyDown hands the back key to the fragment manager, which removes
                            // it instead of counting toward exit.
                            getSupportFragmentManager().beginTransaction()
                                    .setCustomAnimations(R.anim.slide_right_in, R.anim.slide_right_out, R.anim.slide_right_in, R.anim.slide_right_out)
                                    .add(android.R.id.content, adviseFragment).addToBackStack(null).show(adviseFragment).commit();
                        }
                        break;
                }
                // Tracked for every advert tap, whatever the target type and whether or not a page
                // opened.
                SensorsDataUtil.trackBannerAndListPage("开机广告", "开机广告", "开机广告", bannerName, 0);
            }
        });
        // FIRST_HINT stays 0 until the user dismisses the hint overlay in showHint, which stores
        // 1.
        int noob = (int) SharedPreferencesUtils.getParam(this, "FIRST_HINT", 0);
        // The onboarding path needs all of these: not logged out, onboarding not yet shown, and a
        // noob entity whose part is not -1. Within it, tourists and part 0 skip the advert.
        if (!(Boolean) SharedPreferencesUtils.getParam(this, "IS_OUT_LOGIN", false)
                && !(Boolean) SharedPreferencesUtils.getParam(this, "HAVE_SHOW_LOGIN", false) && MyApp.getInstance().getNoobEntity() != null
                && MyApp.getInstance().getNoobEntity().getPart() != -1) {
            NoobEntity noobEntity = MyApp.getInstance().getNoobEntity();
            if (LocalitionState.getInstance().getmState() instanceof TouristState || noobEntity.getPart() == 0) {
                advert_relayout.setVisibility(View.GONE);
                checkVersion();
                // With FIRST_HINT still 0, showNoob decides by user state. Otherwise NoobActivity
                // opens at once and HAVE_SHOW_LOGIN is stored so it opens only once.
                if (noob == 0) {
                    showNoob();
                } else {
                    SharedPreferencesUtils.setParam(this, "HAVE_SHOW_LOGIN", true);
                    startActivity(new Intent(this, NoobActivity.class));
                }

                // Returning here skips the advert image, countdown and skip button entirely.
                return;
            }
        }

        if (advert != null) {
            GlideUtils.loadImageView(this, advert.getPic(), img_advert);
            // First tick after 100 ms, then one per second. With recLen at 4 the button reads 3,
            // 2, 1, 0, then -1, and the timer is cancelled at that last tick.
            timer.schedule(task, 100, 1000);
            // getDisappear is used as milliseconds. For example, 3000 hides the advert and runs
            // checkVersion 3500 ms after the image starts to load.
            overHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    advert_relayout.setVisibility(View.GONE);
                    checkVersion();
                }
            }, advert.getDisappear() + 500);
            over_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // overHandler is set to null after the first skip tap, so a second tap passes
                    // this block and only cancels the timer and hides the advert again.
                    if (overHandler != null) {
                        overHandler.removeMessages(0);
                        overHandler = null;
                    }

                    timer.cancel();
                    advert_relayout.setVisibility(View.GONE);
                    checkVersion();
                }
            });
        } else {
            advert_relayout.setVisibility(View.GONE);
            checkVersion();
        }
    }

    /**
     * A file path stored in preferences is taken once: the value is cleared before use, so a later
     * launch does not import the same file again.
     */
    private void intoTReader() {
        String t_reader_data_path = (String) SharedPreferencesUtils.getParam(this, "t_reader_data_path", "");
        if (TextUtils.isEmpty(t_reader_data_path)) {
            return;
        }
        SharedPreferencesUtils.setParam(this, "t_reader_data_path", "");
        // The shelf added in initShowFragment must be attached before it takes the file.
        getSupportFragmentManager().executePendingTransactions();
        toBookShelfFragment(t_reader_data_path);
    }

    private void toBookShelfFragment(final String t_reader_data_path) {
        // If the shelf tab is not showing, a simulated tap 350 ms later switches to it. The book
        // itself goes to the shelf fragment right away, whichever tab is showing.
        if (mCurrentIndex != 0) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mTabBtns[0].performClick();
                }
            }, 350);
        }
        // The same millisecond value serves as both the entity id and its timestamp.
        long time = System.currentTimeMillis();
        StoryVoEntity storyVoEntity = new StoryVoEntity();
        storyVoEntity.setId(time);
        storyVoEntity.setIsPerfect(2);
        storyVoEntity.setTimestamp(time);
        // Takes the text between the last "/" and the last ".". For example, "/sdcard/a/book.txt"
        // gives "book". A file name with no "." is taken whole.
        int nameStart = t_reader_data_path.lastIndexOf("/") + 1;
        int nameEnd = t_reader_data_path.lastIndexOf(".");
        // Also covers a dot in a folder name: for "/a.b/book", lastIndexOf(".") is 2, which is
        // less than nameStart 5, so the name is "book".
        if (nameEnd < nameStart) {
            nameEnd = t_reader_data_path.length();
        }
        String name = t_reader_data_path.substring(nameStart, nameEnd);
        storyVoEntity.setName(name);
        storyVoEntity.setOnShelf(true);
        mBookShelfFragment.subChapter(storyVoEntity, t_reader_data_path);
    }

    /**
     * Stores the server's update time and opens PopActivity when no time was saved yet or the time
     * has changed. When the time matches, it opens again only for alert type 2. Callers check that
     * bannerEntity is not null first.
     */
    private void showPopActivity() {
        String updateTime = (String) SharedPreferencesUtils.getParam(this, "BANNER_POP_UPDATETIME", "");
        if (TextUtils.isEmpty(updateTime)) {
            SharedPreferencesUtils.setParam(this, "BANNER_POP_UPDATETIME", bannerEntity.getUpdateTime());
            startActivity(new Intent(this, PopActivity.class));
        } else if (updateTime.equals(bannerEntity.getUpdateTime()) && bannerEntity.getAlertType() != 2) {
            return;
        } else {
            SharedPreferencesUtils.setParam(this, "BANNER_POP_UPDATETIME", bannerEntity.getUpdateTime());
            startActivity(new Intent(this, PopActivity.class));
        }
    }

    /**
     * Does nothing when logged out. A tourist gets NoobActivity once. A logged-in user gets it
     * once only when the noob entity's part is 0. HAVE_SHOW_LOGIN is stored before opening, so a
     * repeated call is a no-op.
     */
    private void showNoob() {
        if (!(Boolean) SharedPreferencesUtils.getParam(this, "IS_OUT_LOGIN", false)) {
            if (LocalitionState.getInstance().getmState() instanceof TouristState) {
                if (!(Boolean) SharedPreferencesUtils.getParam(this, "HAVE_SHOW_LOGIN", false)) {
                    SharedPreferencesUtils.setParam(this, "HAVE_SHOW_LOGIN", true);
                    startActivity(new Intent(this, NoobActivity.class));
                }
            } else {
                NoobEntity noobEntity = MyApp.getInstance().getNoobEntity();
                if (noobEntity != null && noobEntity.getPart() == 0
                        && !(Boolean) SharedPreferencesUtils.getParam(this, "HAVE_SHOW_LOGIN", false)) {
                    SharedPreferencesUtils.setParam(this, "HAVE_SHOW_LOGIN", true);
                    // When another tab is showing, it switches to tab 1 first and opens
                    // NoobActivity 350 ms later, so the activity opens over tab 1.
                    if (mCurrentIndex != 1) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mTabBtns[1].performClick();
                                Intent intent = new Intent(MainActivity.this, NoobActivity.class);
                                startActivity(intent);
                            }
                        }, 350);
                    } else {
                        Intent intent = new Intent(MainActivity.this, NoobActivity.class);
                        startActivity(intent);
                    }
                }
            }
        }
    }


    /**
     * The reply arrives with code 92; onJSONObjectSuccess turns it into an update dialog or into
     * the onboarding and popup step.
     */
    private void checkVersion() {
        String url = "https://api.reader-app.example/m1/setting/versionCheckGirl";
        getData(92, url, new RequestParams());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isStarMain) {
            startActivity(new Intent(this, LoginActivity.class));
            isStarMain = true;
        }
        // Starts the polling loop only if no poll message is already queued, so repeated resumes
        // do not run two loops at once; handleMessage queues each next poll itself.
        if (!handlerComment.hasMessages(0)) {
            handlerComment.sendEmptyMessage(0);
        }
        // Clears whatever background setBlur last set on the blur layer.
        mBlurRlayout.setBackgroundColor(getResources().getColor(R.color.transparent));
        if (MyApp.getInstance().getUserEntity() != null && !TextUtils.isEmpty(MyApp.getInstance().getUserEntity().getUserId())) {
            getIsNoob(MyApp.getInstance().getUserEntity().getUserId());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        //取消查询评论与点赞
        if (handlerComment != null && handlerComment.hasMessages(0)) {
            handlerComment.removeMessages(0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventBus(EventMsgNum num) {
        //有通知（评论与点赞）
        notifyBadgeView(num.adviceNum, num.commentNum, num.likeNum, num.newGetVoucherCount, num.newFansCount);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventBus(EventBookShelf shelf) {
        // Tab switches requested by events go through a simulated tap 350 ms later, so they take
        // the same path as a user tap, including the login check on tab 2.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mTabBtns[0].performClick();
            }
        }, 350);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventBus(EventChoiceness choiceness) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mTabBtns[1].performClick();
            }
        }, 350);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventBus(EventRanking ranking) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mTabBtns[2].performClick();
            }
        }, 350);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventBus(EventHint hint) {
        //查询
        RequestParams params = new RequestParams();
        // Sends a one-off count request with code 100, the same code the polling loop uses, so the
        // reply is handled in the same way.
        params.put("userId", MyApp.getInstance().getUserEntity().getUserId());
        getData(100, "https://api.reader-app.example/m1/message/notice", params);
    }

    /**
     * When logged out the badge is hidden and nothing is stored. Otherwise the sum is advice +
     * comment + like counts, plus one each for any new vouchers and any new fans. For example, 2,
     * 3, 4, 5, 0 gives 9 + 1 = 10, and any sum above 99 shows "99+".
     */
    private void notifyBadgeView(int adviceNum, int commentNum, int likeNum, int newGetVoucherCount, int newFansCount) {
        boolean is_out_login = (boolean) SharedPreferencesUtils.getParam(this, "IS_OUT_LOGIN", false);
        if (is_out_login) {
            badgeView.setVisibility(View.GONE);
        } else {
            int sum = adviceNum + commentNum + likeNum;
            if (newGetVoucherCount > 0) {
                sum++;
            }
            if (newFansCount > 0) {
                sum++;
            }
            String sub = sum + "";

            // Copies the counts into MyApp so other screens can read them without another request.
            MyApp.getInstance().setAdviceNum(adviceNum);
            MyApp.getInstance().setCommentNum(commentNum);
            MyApp.getInstance().setLikeNum(likeNum);
            MyApp.getInstance().setNewGetVoucherCount(newGetVoucherCount);
            MyApp.getInstance().setNewFansCount(newFansCount);

            if (sum > 99) {
                sub = "99+";
            }

            if (sum > 0) {
                badgeView.setText(sub);
                badgeView.setVisibility(View.VISIBLE);
            } else {
                badgeView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Creates each fragment only if it is still null, then fixes the array order used by every tab
     * index.
     */
    private void initFragment() {
        if (mBookShelfFragment == null) {
            mBookShelfFragment = new BookShelfFragment();
        }
        if (mNewHotFragment == null) {
            mNewHotFragment = new NewHotFragment();
        }
        if (signInFragment == null) {
            signInFragment = new SignInFragment();
        }
        if (mMyFragment == null) {
            mMyFragment = new MyFragment();
        }
        mFragments = new Fragment[]{mBookShelfFragment, mNewHotFragment, signInFragment, mMyFragment};
    }

    private void initListener() {
        for (int i = 0, length = mTabBtns.length; i < length; i++) {
            mTabBtns[i].setOnClickListener(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        //杀进程死去活来进入此界面
        String action = intent.getStringExtra("action");
        // The "action" extra picks the case: "force_kill" restarts through the launch screen, and
        // "t_reader" passes a file path to the shelf just as intoTReader does at startup.
        if ("force_kill".equals(action)) {
            protectApp();
        }
        if ("t_reader".equals(action)) {
            String t_reader_data_path = intent.getStringExtra("t_reader_path");
            toBookShelfFragment(t_reader_data_path);
        }
    }

    /**
     * 直接进启动页处理
     */
    @Override
    protected void protectApp() {
        // Opens the launch screen and finishes this one, so the app starts over from launch.
        Intent intent = new Intent(MainActivity.this, LaunchActivity.class);
        startActivity(intent);
        finish();
    }

    private void initShowFragment() {
        // Adds only the shelf and hot fragments and hides the shelf; the other two are added by
        // onClick the first time their tab is chosen, through its isAdded check.
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.mMainFragmentLayout, mBookShelfFragment)
                .add(R.id.mMainFragmentLayout, mNewHotFragment)
                .hide(mBookShelfFragment)
                .show(signInFragment)
                .commit();
        // Marks tab 1 selected to match the starting value of mIndex.
        mTabBtns[1].setSelected(true);
        mTabBtns[1].setTextColor(getResources().getColor(R.color.hot_title));
    }

    /**
     * Tapping the overlay hides it and stores FIRST_HINT as 1. From then on, the version reply and
     * onDismiss open the popup instead of calling showNoob.
     */
    private void showHint() {
        mHintRL.setVisibility(View.VISIBLE);
        mHintRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferencesUtils.setParam(MainActivity.this, "FIRST_HINT", 1);
                mHintRL.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 快速启动活动
     */
    private void toReadOutData() {
        // Reads the cached story, its volume list and its chapter list, fills NovelChapterCache,
        // and opens ReadActivity at the saved OUT_INDEX. Stories with limitFreeStory set are
        // skipped, and no reader opens when the index is -1 or the chapter list is empty. Any
        // parse error is caught and ignored.
        Log.i("", "" + FileUtils.getReadCacheFile().length());
        if (FileUtils.getReadCacheFile().length() > 0) {
            String storyVoEntityString = FileUtils.readFileData(FileUtils.getReadCacheFile().getAbsolutePath());
            StoryVoEntity storyVoEntity = ParseUtils.getPerson(storyVoEntityString, StoryVoEntity.class);
            if (storyVoEntity != null) {
                if (!storyVoEntity.limitFreeStory) {
                    int index = (int) SharedPreferencesUtils.getParam(this, "OUT_INDEX", 0);
                    String volumeListString = FileUtils.readFileData(FileUtils.getNovelOutChapterList(storyVoEntity.getId() + "_volume").getAbsolutePath());
                    String chapterListString = FileUtils.readFileData(FileUtils.getNovelOutChapterList(storyVoEntity.getId() + "").getAbsolutePath());
                    try {
                        mVolumeList = ParseUtils.getVolumeList(volumeListString);
                        VolumeAllEntity volumeAllEntity = new VolumeAllEntity(mVolumeList);
                        mChapterList = ParseUtils.getChapterList(chapterListString);
                        ChapterAllEntity mChapterAllEntity = new ChapterAllEntity(mChapterList);
                        NovelChapterCache.getCacheInstance().setmChapterAllEntity(mChapterAllEntity);
                        NovelChapterCache.getCacheInstance().setmVolumeAllEntity(volumeAllEntity);
                        if (index != -1 && mChapterList != null && !mChapterList.isEmpty()) {
                            ReadActivity.newInstance(this, storyVoEntity, index, "");
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Draws the bitmap at half size into an overlay matching the view, blurs it with radius 10,
     * and sets the result as the view's background. For example, a 1080 by 1920 view gets a 540 by
     * 960 overlay, which costs a quarter of the blur work.
     */
    private void blur(Bitmap bkg, View view) {
        if (bkg == null) {
            return;
        }
        long startMs = System.currentTimeMillis();
        float radius = 10f;
        float scaleFactor = 2f;

        Bitmap overlay = Bitmap.createBitmap((int) (view.getMeasuredWidth() / scaleFactor), (int) (view.getMeasuredHeight() / scaleFactor), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(overlay);
        // Translating before scaling maps a source x to (x - left) / 2. For a view at left 100,
        // the source pixel at x = 100 lands at overlay x = 0, so the overlay holds the part of bkg
        // behind the view.
        canvas.translate(-view.getLeft() / scaleFactor, -view.getTop() / scaleFactor);
        canvas.scale(1 / scaleFactor, 1 / scaleFactor);

        Paint paint = new Paint();
        // Bitmap filtering smooths the half-size drawing so the blur does not start from jagged
        // pixels.
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(bkg, 0, 0, paint);
        overlay = FastBlur.doBlur(overlay, (int) radius, true);
        view.setBackground(new BitmapDrawable(getResources(), overlay));
        Log.i("BlurDebug", "blur time:" + (System.currentTimeMillis() - startMs));
    }

    /**
     * Tab 2 needs a logged-in, non-tourist user. Otherwise mCurrentIndex falls back to mIndex and
     * login opens, so the code below treats the tap like a tap on the tab already showing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mMainBookShelfTv://选择帖
                mCurrentIndex = 0;
                break;
            case R.id.mMainHotTv://书库
                mCurrentIndex = 1;
                break;
            case R.id.mMainFoundTv://发现
                if ((Boolean) SharedPreferencesUtils.getParam(MainActivity.this, "IS_OUT_LOGIN", false)
                        || LocalitionState.getInstance().getmState() instanceof TouristState || MyApp.getInstance().getUserEntity() == null) {
                    mCurrentIndex = mIndex;
                    LoginActivity.newInstance(this);
                } else {
                    mCurrentIndex = 2;
                    //打开发现界面 需要刷新签到状态
                    EventBus.getDefault().post(new EventRefreshSign(false));
                }
                break;
            case R.id.mMainMineTv://我的
                mCurrentIndex = 3;
                break;
            default:
                break;
        }
        if (mFragments[mCurrentIndex] == null) {
            return;
        }
        // Switching moves the selected state and text color to the new tab, hides the old
        // fragment, adds the new one on first use, and shows it. Allowing state loss keeps a
        // switch after the state is saved from throwing, and executePendingTransactions applies
        // the change at once.
        if (mCurrentIndex != mIndex) {
            mTabBtns[mIndex].setSelected(false);
            mTabBtns[mIndex].setTextColor(getResources().getColor(R.color.tab_text));
            mTabBtns[mCurrentIndex].setSelected(true);
            mTabBtns[mCurrentIndex].setTextColor(getResources().getColor(R.color.hot_title));
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.hide(mFragments[mIndex]);
            if (!mFragments[mCurrentIndex].isAdded()) {
                transaction.add(R.id.mMainFragmentLayout, mFragments[mCurrentIndex]);
            }
            transaction.show(mFragments[mCurrentIndex]).commitAllowingStateLoss();
            getSupportFragmentManager().executePendingTransactions();
        } else {//双击回顶部
            // Tapping the tab already showing scrolls its list to the top, for tabs 0 and 1 only.
            switch (mCurrentIndex) {
                case 0:
                    EventBus.getDefault().post(new EventScrollToStartBookShelf());
                    break;
                case 1:
                    EventBus.getDefault().post(new EventScrollToStartHot());
                    break;
            }
        }
        // On tab 2 the scroll-to-start event is posted 10 ms later on every tap, whether it
        // switched tabs or not.
        if (mCurrentIndex == 2) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new EventFoundScrollToStart());
                }
            }, 10);
        }
        mIndex = mCurrentIndex;
        SensorsDataUtil.trackBottomOfTheNavigation(mIndex);
    }

    @Override
    protected void onJSONObjectSuccess(int code, Header[] headers, JSONObject data) {
        // Handles a reply only when its error code is "0". With any other error code, requests 0
        // and 1 still call finishAll, so exit does not get stuck on a server error.
        String systemCode = ResultDataUtils.getErrorCode(data);
        if ("0".equals(systemCode)) {
            switch (code) {
                case 0:
                    // Exit upload chain: a successful tag-click upload (code 0) leads to the
                    // story-click upload, and a successful story-click upload (code 1) closes the
                    // app.
                    uploadStoryClick();
                    break;
                case 1:
                    finishAll();
                    break;
                case 2:
                    checkIsOpenGrayData(data);
                    break;
                case 92://是否要强制更新
                    boolean mustUpdate = ResultDataUtils.getBoolean(data, "mustUpdate");//是否强制更新
                    boolean needUpdate = ResultDataUtils.getBoolean(data, "needUpdate");//是否提示更新
                    String title = ResultDataUtils.getString(data, "title");
                    String content = ResultDataUtils.getString(data, "content");//版本更新内容
                    // A forced update wins over an optional one. Both dialogs report back to
                    // onDismiss, which continues with the same onboarding or popup step as the
                    // else branch below.
                    if (mustUpdate) {//强制更新
                        AppVersionUtils versionUtils = new AppVersionUtils(this);
                        versionUtils.setTitle(title);
                        versionUtils.setMustUpdate(true);
                        versionUtils.setContent(content);
                        versionUtils.setListener(this);
                        versionUtils.showMustUpdataDialog();
                    } else if (needUpdate) {
                        AppVersionUtils versionUtils = new AppVersionUtils(this);
                        versionUtils.setMustUpdate(false);
                        versionUtils.setTitle(title);
                        versionUtils.setContent(content);
                        versionUtils.setListener(this);
                        versionUtils.showNoticeDialog();
                    } else {
                        //新手任务完成后 就不再触发
                        int noob = (int) SharedPreferencesUtils.getParam(this, "FIRST_HINT", 0);
                        if (noob == 0) {
                            showNoob();
                        } else {
                            if (isShowPopActivity) {
                                if (bannerEntity != null) {
                                    showPopActivity();
                                } else {
                                    showNoob();
                                }
                            }
                        }
                    }
                    break;
                case 100:
                    Log.i("获取用户的消息接口", data.toString());
                    String advice = ResultDataUtils.getString(data, "newAdviceCount");
                    String useful = ResultDataUtils.getString(data, "newUsefulNotic");
                    String comment = ResultDataUtils.getString(data, "newCommentCount");
                    String daily = ResultDataUtils.getString(data, "taskDailyCount");
                    String read = ResultDataUtils.getString(data, "taskReadCount");
                    String newUser = ResultDataUtils.getString(data, "taskNewCount");
                    String taskAll = ResultDataUtils.getString(data, "taskAllCount");
                    String newGetVoucherCount = ResultDataUtils.getString(data, "newGetVoucherCount"); //领取了用户代金券的数量
                    String newFansCount = ResultDataUtils.getString(data, "newFansCount"); //新增用户的粉丝数量
                    // Missing or empty fields become "0", so the parsing below reads them as zero.
                    if (TextUtils.isEmpty(advice)) {
                        advice = "0";
                    }
                    if (TextUtils.isEmpty(useful)) {
                        useful = "0";
                    }
                    if (TextUtils.isEmpty(comment)) {
                        comment = "0";
                    }
                    if (TextUtils.isEmpty(daily)) {
                        daily = "0";
                    }
                    if (TextUtils.isEmpty(read)) {
                        read = "0";
                    }
                    if (TextUtils.isEmpty(newUser)) {
                        newUser = "0";
                    }
                    if (TextUtils.isEmpty(taskAll)) {
                        taskAll = "0";
                    }
                    if (TextUtils.isEmpty(newGetVoucherCount)) {
                        newGetVoucherCount = "0";
                    }
                    if (TextUtils.isEmpty(newFansCount)) {
                        newFansCount = "0";
                    }

                    MyApp.getInstance().setAdviceNum(Integer.parseInt(advice));
                    MyApp.getInstance().setCommentNum(Integer.parseInt(comment));
                    // The server's newUsefulNotic value is stored as the like count.
                    MyApp.getInstance().setLikeNum(Integer.parseInt(useful));

                    MyApp.getInstance().setTaskDailyCount(Integer.parseInt(daily));
                    MyApp.getInstance().setTaskReadCount(Integer.parseInt(read));
                    MyApp.getInstance().setTaskNewCount(Integer.parseInt(newUser));
                    MyApp.getInstance().setTaskAllCount(Integer.parseInt(taskAll));
                    MyApp.getInstance().setNewGetVoucherCount(Integer.parseInt(newGetVoucherCount));
                    MyApp.getInstance().setNewFansCount(Integer.parseInt(newFansCount));

                    //查询返回更新
                    EventBus.getDefault().post(new EventMsgNum(Integer.parseInt(advice), Integer.parseInt(comment), Integer.parseInt(useful), Integer.parseInt(newGetVoucherCount), Integer.parseInt(newFansCount)));
                    EventBus.getDefault().post(new EventTask());
                    break;
                default:
                    break;
            }
        } else {
            if (code == 0 || code == 1) {
                finishAll();
            }
        }
    }

    public boolean getVersion(String curV, String recentV) {
        String curVersion = curV.replace(".", "");
        String recentVersion = recentV.replace(".", "");
        return false;
    }

    @Override
    protected void onFail(int code) {

        super.onFail(code);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only applies when no fragment is on the back stack. The first press shows a toast and
        // records the time. A second press within 2000 ms starts the upload chain when online and
        // logged in, and otherwise finishes at once. For example, presses at 10000 and 11500 ms
        // exit; at 10000 and 12500 ms the toast shows again.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                if ((System.currentTimeMillis() - exitTime) > 2000) {
                    Toaster.showShort("再按一次退出程序");
                    exitTime = System.currentTimeMillis();
                } else {
                    if (NetUtils.isConnected(MyApp.getInstance()) && !(Boolean) SharedPreferencesUtils.getParam(this, "IS_OUT_LOGIN", false)) {
                        if (tagClickNum > 0) {
                            uploadTagClick();
                        } else {
                            uploadStoryClick();
                        }
                    } else {
                        finishAll();
                    }
                }
                //此处一定要return true;不然事件会向下传递
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Wraps the total tag-click count in a single TagClick with the current time and posts it with
     * flag 7 as code 0; success leads on to uploadStoryClick.
     */
    private void uploadTagClick() {
        ArrayList<TagClick> tagClicks = new ArrayList<>();
        TagClick click = new TagClick();
        click.setNum(tagClickNum);
        click.setCreateTime(System.currentTimeMillis());
        tagClicks.add(click);
        Gson gson = new Gson();
        String data = gson.toJson(tagClicks);
        RequestParams params = new RequestParams();
        params.put("flag", 7);
        params.put("data", data);
        postData(0, "https://api.reader-app.example/m1/statistics/startup", params);
    }

    /**
     * Posts every recorded story click with flag 8 as code 1; a successful reply calls finishAll.
     */
    private void uploadStoryClick() {
        Gson gson = new Gson();
        String data = gson.toJson(storyClicks);
        RequestParams params = new RequestParams();
        params.put("flag", 8);
        params.put("data", data);
        postData(1, "https://api.reader-app.example/m1/statistics/startup", params);
    }

    /**
     * Loads every LogEntity row ordered by ts, wraps the rows with device, app version and user id
     * in a StatisticsEntity, posts it with code 10000, and then clears the table. Any exception is
     * caught and only logged.
     */
    private void upLoadLogCat() {
        try {
            ArrayList<LogEntity> entities = mDBManager.queryAll(LogEntity.class, "", "ts");
            if (entities != null && !entities.isEmpty()) {
                StatisticsEntity statisticsEntity = new StatisticsEntity();
                statisticsEntity.android = "Android-" + AndroidUtils.getAndroidSdkVersionCode();
                statisticsEntity.v = "1.0";
                statisticsEntity.logs = entities;
                statisticsEntity.num = entities.size() + "";
                statisticsEntity.user_id = MyApp.getInstance().getUserEntity().getUserId() + "";
                statisticsEntity.appv = AndroidUtils.getVersionCode(this);
                statisticsEntity.ip = "";
                Gson gson = new Gson();
                JSONObject jsonObject = null;
                jsonObject = new JSONObject(gson.toJson(statisticsEntity));
                RequestParams params = RequestParamsUtils.initRequestParams(jsonObject);
                postData(10000, Url.NOVEL_SERVER_ADDRESS + "/m/log/report", params);
                Logger.i(params.toString());
                mDBManager.deleteAll(LogEntity.class, "");
            }
        } catch (Exception e) {
            Log.i("", "");
        }
    }

    Handler overHandler = new Handler();
    Timer timer = new Timer();
    /**
     * Timer callbacks run on a background thread, so the countdown text is changed through
     * runOnUiThread.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    recLen--;
                    over_tv.setText("跳过广告 " + recLen);
                    if (recLen < 0) {
                        timer.cancel();

                    }
                }
            });
        }
    };

    /**
     * Called when an update dialog closes (this activity is its listener), and moves on to the
     * same onboarding or popup step used when no update is needed.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        //新手任务完成后 就不再触发
        int noob = (int) SharedPreferencesUtils.getParam(this, "FIRST_HINT", 0);
        if (noob == 0) {
            showNoob();
        } else {
            if (isShowPopActivity) {
                if (bannerEntity != null) {
                    showPopActivity();
                } else {
                    showNoob();
                }
            }
        }
    }

    @Override
    public void setBlur(Bitmap bitmap) {
        mBlurRlayout.setVisibility(View.VISIBLE);
        blur(bitmap, mBlurRlayout);
    }

    @Override
    public void toBookShelf() {
        // Each tab callback performs a click on the tab button, so it goes through onClick with
        // its login check and tracking.
        mMainBookShelfTv.performClick();
    }

    @Override
    public void toChoiceness() {
        mMainHotTv.performClick();
    }

    @Override
    public void toMine() {
        mMainMineTv.performClick();
    }

    @Override
    public void showNoobHint() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Uploads the stored logs before the screen goes. Clearing main makes isExistMain return
        // false from here on.
        upLoadLogCat();
        handlerComment = null;
        main = null;

    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        Logger.i("", "====MainActivity has been recycled!");
    }

    /**
     * Returns true only while main is set and neither finishing nor, on API 17 and up where
     * isDestroyed exists, destroyed.
     */
    public static boolean isExistMain() {
        boolean isExist;
        if (main != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                isExist = main.isDestroyed() || main.isFinishing();
            } else {
                isExist = main.isFinishing();
            }
            return !isExist;
        }
        return false;
    }

    @Override
    protected int defOutAnim() {
        return -1;
    }

    /**
     * Holds the activity through a weak reference, so queued delayed messages do not keep a
     * destroyed activity alive. Each message 0 sends a count request with code 100 and queues the
     * next one 30 seconds later.
     */
    private static class CommentHnadler extends Handler {
        WeakReference<MainActivity> mActivityReference;

        public CommentHnadler(MainActivity mainActivity) {
            this.mActivityReference = new WeakReference<>(mainActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // With no user entity it returns before queueing another message, so polling stops
                // until onResume starts it again.
                if (MyApp.getInstance().getUserEntity() == null) {
                    return;
                }
                RequestParams params = new RequestParams();
                params.put("userId", MyApp.getInstance().getUserEntity().getUserId());
                mActivityReference.get().getData(100, "https://api.reader-app.example/m1/message/notice", params);
                sendEmptyMessageDelayed(0, COMMENT_TIME);
            }
        }
    }
}
