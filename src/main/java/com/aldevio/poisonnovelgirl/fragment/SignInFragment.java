/*
 * Runs the sign-in rewards screen. It loads this month's sign-in record, the gift-task grid, two
 * banner slots and three task lists through the inherited getData and postData calls. Each request
 * carries a numeric code, and onJSONObjectSuccess and onFail switch on that code to handle the
 * reply. Codes 0 and 1 fill mSignInMap, which the big sign-in button, the calendar and the
 * lucky-draw launch all read; codes 2, 3, 4 and 7 rebind the list of the tab held in currIndex.
 * The reading task is a chain: the code 5 reply builds story and shows a ToBookDialog,
 * getChapterInfo fetches the catalogue (code 6), and that reply writes the catalogue to files and
 * a memory cache before the reader opens. EventBus events, registered in onCreate and dropped in
 * onDestroyView, trigger reloads, scrolling and red-dot refreshes.
 */
package com.aldevio.poisonnovelgirl.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.MyApp;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.activity.GiveExplainActivity;
import com.aldevio.poisonnovelgirl.activity.LoginActivity;
import com.aldevio.poisonnovelgirl.activity.NovelDetailsActivity;
import com.aldevio.poisonnovelgirl.activity.RechargeActivity;
import com.aldevio.poisonnovelgirl.activity.SignInLuckyDrawActivity;
import com.aldevio.poisonnovelgirl.activity.SubjectActivity;
import com.aldevio.poisonnovelgirl.adapter.SignInDateAdapter;
import com.aldevio.poisonnovelgirl.adapter.TaskItemAdapter;
import com.aldevio.poisonnovelgirl.adapter.TaskReadItemAdapter;
import com.aldevio.poisonnovelgirl.http.ResultDataUtils;
import com.aldevio.poisonnovelgirl.model.NoobEntity;
import com.aldevio.poisonnovelgirl.model.NovelChapterEntity;
import com.aldevio.poisonnovelgirl.model.SignGiftTaskEntity;
import com.aldevio.poisonnovelgirl.model.StoryBaseVoEntity;
import com.aldevio.poisonnovelgirl.model.StoryVoEntity;
import com.aldevio.poisonnovelgirl.model.TaskEntity;
import com.aldevio.poisonnovelgirl.model.UserAccountEntity;
import com.aldevio.poisonnovelgirl.model.entity.BannerEntity;
import com.aldevio.poisonnovelgirl.model.entity.ChapterAllEntity;
import com.aldevio.poisonnovelgirl.model.entity.ChapterListEntity;
import com.aldevio.poisonnovelgirl.model.entity.ReadListEntity;
import com.aldevio.poisonnovelgirl.model.entity.SignInDateInfo;
import com.aldevio.poisonnovelgirl.model.entity.SignInMapEntity;
import com.aldevio.poisonnovelgirl.model.entity.VolumeAllEntity;
import com.aldevio.poisonnovelgirl.model.entity.VolumeListEntity;
import com.aldevio.poisonnovelgirl.observer.EventChoiceness;
import com.aldevio.poisonnovelgirl.observer.EventFoundScrollToStart;
import com.aldevio.poisonnovelgirl.observer.EventHint;
import com.aldevio.poisonnovelgirl.observer.EventOpenReadbook;
import com.aldevio.poisonnovelgirl.observer.EventRefreshSign;
import com.aldevio.poisonnovelgirl.observer.EventSign;
import com.aldevio.poisonnovelgirl.observer.EventSignInSuccess;
import com.aldevio.poisonnovelgirl.observer.EventTask;
import com.aldevio.poisonnovelgirl.ui.ReadActivity;
import com.aldevio.poisonnovelgirl.util.AndroidUtils;
import com.aldevio.poisonnovelgirl.util.FileUtils;
import com.aldevio.poisonnovelgirl.util.GlideUtils;
import com.aldevio.poisonnovelgirl.util.Logger;
import com.aldevio.poisonnovelgirl.util.NetUtils;
import com.aldevio.poisonnovelgirl.util.NovelChapterCache;
import com.aldevio.poisonnovelgirl.util.NovelChapterUtil;
import com.aldevio.poisonnovelgirl.util.ParseUtils;
import com.aldevio.poisonnovelgirl.util.SensorsDataUtil;
import com.aldevio.poisonnovelgirl.util.SharedPreferencesUtils;
import com.aldevio.poisonnovelgirl.util.SystemUtils;
import com.aldevio.poisonnovelgirl.util.ToBookDialog;
import com.aldevio.poisonnovelgirl.util.Toaster;
import com.aldevio.poisonnovelgirl.view.SignInCalendarView;
import com.aldevio.poisonnovelgirl.view.nestedview.FullyLinearLayoutManager;
import com.aldevio.poisonnovelgirl.view.nestedview.NestedScrollview;
import com.aldevio.poisonnovelgirl.view.widget.SignInDialog;
import com.aldevio.poisonnovelgirl.view.widget.TipProgressBar;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/** 签到福利页面 */
public class SignInFragment extends BaseFragment implements View.OnClickListener , SignInCalendarView.OnItemClickListener, TaskItemAdapter.OnReadListener {

    /** 选中tab */
    private int currIndex ;
    /**
     * Values sent as the taskType parameter when listing tasks: everyday 2, read 3, new-user 1.
     * EVERYDAY_TASK and READ_TASK also serve as the request codes for their list replies, so the
     * reply switch can match on them directly.
     */
    public static final int EVERYDAY_TASK = 2 ;
    public static final int READ_TASK = 3 ;
    /**
     * NOOB_TASK is sent as taskType and handed to TaskItemAdapter. The new-user list request uses
     * code 4 instead, because request code 1 already marks the sign-in post.
     */
    public static final int NOOB_TASK = 1 ;

    /**
     * Gift-task grid, filled by SignGiftAdapter from signGiftTaskList and hidden when that list
     * comes back null or empty.
     */
    private GridView mSignGiftView ;
    private RelativeLayout mSignGiftRL ;
    /**
     * Row holding the two banner images mActivityOne and mActivityTwo; hidden when the banner
     * reply has no entries.
     */
    private LinearLayout mActivityLL ;
    private ImageView _back , mActivityOne ,  mActivityTwo ;
    /**
     * Day list from the last code 0 reply. setDatas shows either all of it or a seven-day slice
     * from getThisWeek.
     */
    private List<SignInDateInfo> mSignInDates ;
    /**
     * mDialogNovel covers chapter loading and task claiming, through showDialogNovel and its two
     * dismiss methods. mDialogDefault is shown only around the lucky-draw launch. Both are created
     * on first show and then reused.
     */
    private TipProgressBar mDialogNovel, mDialogDefault ;
    private NestedScrollview  mNestedScrollview ;
    private LinearLayout mBigSignInParent;
    private ImageButton mUnfoldImgbtn;
    private TextView mBigSignInBtn, mNeedSignInss;
    private SignInDateAdapter adapter ;
    /**
     * Request code passed to startActivityForResult when the lucky-draw screen is opened.
     */
    public static final int RESULT_CODE_SIGN_IN = 1048;
    /**
     * Reassigned every time the pager pages are rebuilt, so the initAdapter methods always bind to
     * the RecyclerView in the current page views.
     */
    private RecyclerView mEveryDayTaskRv , mReadTaskRv , mNoobTaskRv ; // 每日任务
    /**
     * Chapter and volume lists from the last catalogue reply (code 6); they are written to files
     * and to NovelChapterCache before the reader opens.
     */
    private ArrayList<ChapterListEntity> mChapterList ;
    private ArrayList<VolumeListEntity> mVolumeList ;

    /** 对应三个tab获取到的数据 */
    private TaskEntity everyDayTasklist , readTasklist, noobTasklist ;
    /** 对应三个tab的视图 */
    private View everyDayView ,readView , noobView ;
    /**
     * Set only by the code 5 reading-record reply and null until then. getChapterInfo,
     * setChapterListData and the EventOpenReadbook handler all read its id, so the code 5 reply
     * must come before them.
     */
    private StoryVoEntity story ;

    /**
     * Pager pages, two or three depending on whether the new-user tab is shown. TaskPagerAdapter
     * reads this list directly, so every replacement of the list is followed by setting a new
     * adapter.
     */
    private ArrayList<View> views ;
    private RadioGroup mTaskTitleGroup ;
    private RadioButton mEveryDayTaskRb , mReadTaskRb , mNoobTaskRb ;
    private ViewPager mTaskVp ;
    private ImageView mEveryDatHint , mReadHint , mNoobHint ;
    private NoobEntity noobEntity ;
    /**
     * False until the first onResume. That first call only flips the flag, because initView has
     * already issued the initial requests.
     */
    private boolean isOnResume ;

    /**
     * Null until the code 0 reply arrives; the big button ignores clicks while it is null. A
     * successful sign-in overwrites its times field with the server's remaining draw count.
     */
    private SignInMapEntity mSignInMap;
    private ArrayList<BannerEntity> bannerList;
    /**
     * Gift tasks from the code 8 reply; SignGiftAdapter reads this field directly rather than
     * keeping its own copy.
     */
    private ArrayList<SignGiftTaskEntity> signGiftTaskList;
    
    public static SignInFragment newInstance() {
        return new SignInFragment();
    }


    @Override
    public void initTitleBar() {
        super.initTitleBar();
        mTitleTv.setText("签到福利");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration is paired with the unregister in onDestroyView; the handlers below guard on
        // view being null before touching widgets.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initializeView() {
        // Views must be found and wired before initData runs, because the reply handlers write
        // into the calendar, the button and the banner images.
        initView();
        initData();
    }

    private void initView() {
        _back = findViewById(R.id._back) ;
        mNestedScrollview = findViewById(R.id.mNestedScrollview) ;
        mBigSignInParent = findViewById(R.id.mBigSignInParent);
        mBigSignInBtn = findViewById(R.id.mBigSignInBtn);
        mNeedSignInss = findViewById(R.id.mNeedSignInss);
        mTaskTitleGroup = findViewById(R.id.rg_title_task);
        mEveryDayTaskRb = findViewById(R.id.rb_everyday_task);
        mReadTaskRb = findViewById(R.id.rb_read_task);
        mNoobTaskRb = findViewById(R.id.rb_noob_task);

        mEveryDatHint = findViewById(R.id.img_everyday_task_hint);
        mReadHint = findViewById(R.id.img_read_task_hint);
        mNoobHint = findViewById(R.id.img_noob_task_hint);

        mTaskVp = findViewById(R.id.vp_task_stickynavlayout);

        mCalendar = findViewById(R.id.mCalendar);
        mUnfoldImgbtn = findViewById(R.id.mUnfoldImgbtn);
        mSignGiftView = findViewById(R.id.mSignGiftView) ;
        mSignGiftRL = findViewById(R.id.mSignGiftRL) ;
        mActivityLL = findViewById(R.id.mActivityLL) ;
        mActivityOne = findViewById(R.id.mActivityOne) ;
        mActivityTwo = findViewById(R.id.mActivityTwo) ;

        mUnfoldImgbtn.setOnClickListener(this);
        mBigSignInParent.setOnClickListener(this);
        mCalendar.setOnItemClickListener(this);

        mActivityOne.setOnClickListener(this);
        mActivityTwo.setOnClickListener(this);

        // The page is shown without a back arrow.
        _back.setVisibility(View.GONE);

        // Maps each tab to currIndex 0, 1 or 2 and requests that tab's list: everyday uses
        // taskType 2 with code 2, read uses taskType 3 with code 3, and new-user uses taskType 1
        // with code 4.
        mTaskTitleGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i){
                    case R.id.rb_everyday_task:
                        currIndex = 0 ;
                        RequestParams params = new RequestParams();
                        params.put("taskType", 2);
                        getData(SignInFragment.EVERYDAY_TASK, "https://api.novel-reader.example/m1/storyTask/list" , params);
                        break ;
                    case R.id.rb_read_task:
                        currIndex = 1 ;
                        RequestParams params2 = new RequestParams();
                        params2.put("taskType", 3);
                        getData(SignInFragment.READ_TASK, "https://api.novel-reader.example/m1/storyTask/list" , params2);
                        break ;
                    case R.id.rb_noob_task:
                    // The default branch treats any other checked id as the new-user tab.
                    default:
                        currIndex = 2 ;
                        RequestParams params3 = new RequestParams();
                        params3.put("taskType", 1);
                        Logger.i(params3.toString());
                        getData(4, "https://api.novel-reader.example/m1/storyTask/list" , params3);
                        break ;
                }
            }
        });
        // 默认选中每日任务
        mEveryDayTaskRb.setChecked(true);

        // The setChecked call above fires this listener at once and requests the everyday list
        // before the pages below exist. The reply is bound later through mEveryDayTaskRv, which is
        // assigned a few lines down.
        noobEntity = MyApp.getInstance().getNoobEntity() ;

        views = new ArrayList<>() ;
        // The new-user tab and its third page are kept when no NoobEntity is stored or its newbie
        // flag is 1. Any other flag hides the tab and the hint, leaving two pages.
        if(noobEntity == null || noobEntity.getNewbie() == 1){
            mNoobTaskRb.setVisibility(View.VISIBLE);
            mNoobHint.setVisibility(View.INVISIBLE);
            views.add(initViewPageItem1());
            views.add(initViewPageItem2());
            views.add(initViewPageItem3());
        } else {
            mNoobTaskRb.setVisibility(View.GONE);
            mNoobHint.setVisibility(View.GONE);
            views.add(initViewPageItem1());
            views.add(initViewPageItem2());
        }
        // A fresh adapter is set so the pager picks up the new views list and its size.
        mTaskVp.setAdapter(new TaskPagerAdapter());

        showHint();
    }


    private void initData() {
        // Code 0 fetches the monthly sign record; it sends no parameters.
        getData(0, "https://api.novel-reader.example/m1/sign/get", null);
        requestBannerData();
        // These three requests run independently, and each reply is routed by its own code (0, 9,
        // 8).
        requestSignGiftTaskList();
    }

    /** 签到福利-礼包任务列表 */
    public void requestSignGiftTaskList(){
        // Code 8; the reply rebuilds the gift grid through getSignGiftTaskListData.
        getData(8, "https://api.novel-reader.example/m1/sign/signGiftTaskList", null);
    }

    public void requestBannerData() {
        RequestParams params = new RequestParams();
        // A fixed column id selects which banner list the server returns for this page.
        params.put("columnId", "8314");
        getData(9, "https://api.novel-reader.example/m1/banner/list", params);
    }

    /** 签到-礼包领取 */
    public void requestReveiveSignGiftData(Long userSignTaskId,int type,Long id){
        RequestParams params = new RequestParams();
        params.put("userSignTaskId", userSignTaskId);
        params.put("type", type);
        params.put("id", id);
        getData(10,"https://api.novel-reader.example/m1/sign/receiveSignGift",params);
    }

    /**
     * 横向滑动列表 1
     */
    private View initViewPageItem1() {
        // attachToRoot is false because TaskPagerAdapter adds the view in instantiateItem, and a
        // view that already has a parent cannot be added again.
        everyDayView = LayoutInflater.from(activity).inflate(R.layout.viewpager_item_task_layout,mTaskVp,false);
        mEveryDayTaskRv = everyDayView.findViewById(R.id.rv_task_item);
        FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(activity);
        mEveryDayTaskRv.setLayoutManager(linearLayoutManager);
        return everyDayView;
    }

    /**
     * 横向滑动列表 2
     */
    private View initViewPageItem2() {
        // Same layout as the everyday page; only the RecyclerView field it fills differs.
        readView = LayoutInflater.from(activity).inflate(R.layout.viewpager_item_task_layout , mTaskVp,false) ;
        mReadTaskRv = readView.findViewById(R.id.rv_task_item);
        FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(activity);
        mReadTaskRv.setLayoutManager(linearLayoutManager);
        return readView;
    }

    /**
     * 横向滑动列表 3
     */
    private View initViewPageItem3() {
        // Third page, built only when the new-user tab is shown.
        noobView = LayoutInflater.from(activity).inflate(R.layout.viewpager_item_task_layout,mTaskVp,false);
        mNoobTaskRv = noobView.findViewById(R.id.rv_task_item);
        FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(activity);
        mNoobTaskRv.setLayoutManager(linearLayoutManager);
        mNoobTaskRv = noobView.findViewById(R.id.rv_task_item);
        return noobView;
    }

    // 第一个 每日任务
    private void initAdapter1(TaskEntity person) {
        // A limit of 2 keeps up to two pages on each side alive, so all three task pages stay
        // attached while swiping.
        mTaskVp.setOffscreenPageLimit(2);
        // TaskItemAdapter 会把领取操作回调到receive方法中
        TaskItemAdapter adapter = new TaskItemAdapter(activity, person,this ,EVERYDAY_TASK);
        mEveryDayTaskRv.setAdapter(adapter);
        // Each initAdapter method moves the pager to the page of the list it just bound, so the
        // shown page follows the tab whose reply arrived last.
        mTaskVp.setCurrentItem(0) ;
    }

    // 第二个 阅读任务
    private void initAdapter2(TaskEntity person) {
        // The read-task adapter receives this fragment as listener, which routes its reading
        // actions to getStoryInfo, getChapterInfo and goToChoiceness.
        TaskReadItemAdapter adapter = new TaskReadItemAdapter(activity , person,this);
        mReadTaskRv.setAdapter(adapter);
        mTaskVp.setCurrentItem(1) ;
    }

    // 第三个 新手任务
    private void initAdapter3(TaskEntity person) {
        // initAdapter3 moves to page 2, which exists only in the three-page layout; the new-user
        // list is requested only from the new-user tab, which is visible only in that layout.
        TaskItemAdapter adapter = new TaskItemAdapter(activity , person,this,NOOB_TASK);
        mNoobTaskRv.setAdapter(adapter);
        mTaskVp.setCurrentItem(2) ;
    }

    @Override
    protected void onJSONObjectSuccess(int type, Header[] headers, JSONObject rootJSONObject) {
        super.onJSONObjectSuccess(type, headers, rootJSONObject);
        // The error code arrives as a string, and only "0" counts as success; any other value goes
        // to the else branch, which shows the server message.
        if ("0".equals(ResultDataUtils.getErrorCode(rootJSONObject))) {
            switch (type) {
                case 0:// 签到页面相关数据
                    Logger.i("签到页面相关数据 : " + rootJSONObject.toString()) ;
                    String jsonObject = ResultDataUtils.getData(rootJSONObject);
                    // setSignInMap must run before setDateInfos, because setDateInfos reads
                    // monthInfo from the mSignInMap field assigned here.
                    mSignInMap = ParseUtils.getPerson(jsonObject, SignInMapEntity.class);
                    setSignInMap(mSignInMap);
                    setDateInfos(mSignInMap.storySignInfos);
                    break;

                case 1:// 签到
                    Logger.i("签到", rootJSONObject.toString());
                    String person = ResultDataUtils.getData(rootJSONObject);
                    SignInDateInfo dateInfo = ParseUtils.getPerson(person, SignInDateInfo.class);
                    // addTimes is the number of bonus draws granted by this sign-in. With addTimes
                    // 2 the toast reads 签到成功, 额外赠送您2次抽奖次数; with 0 it reads 签到成功!
                    int addTimes = dateInfo.addTimes;
                    int times = dateInfo.times;
                    // Only times is updated locally; todaySign keeps its old value until the next
                    // code 0 reload.
                    mSignInMap.times = times;

                    Toaster.showShort("签到成功" + (addTimes > 0 ? (", 额外赠送您" + addTimes + "次抽奖次数") : "!"));
                    // toLuckyDraw reads the times value just stored. The gift list is refetched
                    // because a new sign-in can move a gift task into the claimable state.
                    toLuckyDraw();
                    EventBus.getDefault().post(new EventSign());
                    requestSignGiftTaskList();
                    break;

                case EVERYDAY_TASK: // 日常任务
                    Logger.i("日常任务  ：  " + rootJSONObject.toString()) ;
                    String jsonEveryDayTasklist= ResultDataUtils.getData(rootJSONObject);
                    // The reply is parsed into everyDayTasklist and bound at once.
                    everyDayTasklist = ParseUtils.getPerson(jsonEveryDayTasklist , TaskEntity.class) ;
                    initAdapter1(everyDayTasklist);
                    break ;

                case READ_TASK:// 阅读任务
                    Logger.i("阅读任务  ：  " + rootJSONObject.toString()) ;
                    String jsonReadTasklist= ResultDataUtils.getData(rootJSONObject);
                    readTasklist = ParseUtils.getPerson(jsonReadTasklist , TaskEntity.class) ;
                    initAdapter2(readTasklist);
                    break ;

                case 4:// 新手任务
                    Logger.i("新手任务  ：  " + rootJSONObject.toString()) ;
                    String jsonNoobTasklist= ResultDataUtils.getData(rootJSONObject);
                    noobTasklist = ParseUtils.getPerson(jsonNoobTasklist , TaskEntity.class) ;
                    initAdapter3(noobTasklist);
                    break ;

                // Reply to getStoryInfo, the last reading record. It is turned into a
                // StoryVoEntity for ToBookDialog and for the later catalogue request.
                case 5: // 根据历史阅读记录获取书籍详情
                    Logger.i("最后阅读  ：  " + rootJSONObject.toString()) ;
                    String jsons = ResultDataUtils.getData(rootJSONObject);
                    ReadListEntity entity = ParseUtils.getPerson(jsons , ReadListEntity.class) ;

                    StoryBaseVoEntity baseVo = new StoryBaseVoEntity() ;
                    baseVo.setStoryVo(new StoryVoEntity());
                    // Long.parseLong throws NumberFormatException if storyId or chapterId is null
                    // or not numeric, and that stops the rest of this case.
                    baseVo.getStoryVo().setId(Long.parseLong(entity.storyId));
                    baseVo.getStoryVo().setReadingChapterId(Long.parseLong(entity.chapterId));
                    baseVo.getStoryVo().setCover(entity.cover);
                    baseVo.getStoryVo().setAuthorName(entity.authorName);
                    baseVo.getStoryVo().setName(entity.storyName);
                    baseVo.getStoryVo().setIntroduce(entity.introduce);
                    baseVo.getStoryVo().setReadingChapterName(entity.chapterName);
                    baseVo.getStoryVo().setRecommendIntroduce(entity.recommendIntroduce);
                    // No word count comes with the record, so -1 is stored in its place.
                    baseVo.getStoryVo().setWordNumber(-1L);
                    baseVo.getStoryVo().readTime = entity.readTime;
                    baseVo.getStoryVo().setChannel(entity.channel);
                    baseVo.getStoryVo().setType(entity.type);
                    // isOnShelf is an int flag; 1 maps to true and every other value to false.
                    baseVo.getStoryVo().setOnShelf(entity.isOnShelf ==1? true :false);
                    baseVo.getStoryVo().setCommentable(entity.commentable);

                    // Kept in the field because getChapterInfo and setChapterListData read
                    // story.getId() after this reply.
                    story = baseVo.getStoryVo() ;
                    ToBookDialog toBookDialog = new ToBookDialog(activity, this,story);
                    toBookDialog.showDialg();

                    break ;

                case 6: // 章节目录
                    Logger.i("章节目录" + "  " + rootJSONObject.toString());
                    setChapterListData(rootJSONObject);
                    break ;

                case 7: // 任务领取
                    Logger.i("领取任务" + "  " + rootJSONObject.toString());
                    // The claim reply carries the refreshed list for the tab that was open, so
                    // currIndex decides which list and page to rebind. Any value other than 0 or 1
                    // falls through to the new-user list.
                    switch (currIndex){
                        case 0 :
                            String jsonEveryDayTasklist1= ResultDataUtils.getData(rootJSONObject);
                            everyDayTasklist = ParseUtils.getPerson(jsonEveryDayTasklist1 , TaskEntity.class) ;
                            initAdapter1(everyDayTasklist);
                            break ;
                        case 1 :
                            String jsonReadTasklist1= ResultDataUtils.getData(rootJSONObject);
                            readTasklist = ParseUtils.getPerson(jsonReadTasklist1 , TaskEntity.class) ;
                            initAdapter2(readTasklist);
                            break ;
                        case 2 :
                        default:
                            String jsonNoobTasklist1= ResultDataUtils.getData(rootJSONObject);
                            noobTasklist = ParseUtils.getPerson(jsonNoobTasklist1 , TaskEntity.class) ;
                            initAdapter3(noobTasklist);
                            break ;
                    }
                    // After rebinding, EventHint is posted and the loading dialog shown by
                    // receive() is closed at once.
                    EventBus.getDefault().post(new EventHint());
                    dismissDialogNovelShort();
                    break ;
                case 8:// 签到-礼包任务列表
                    Log.i("签到-礼包任务列表", rootJSONObject.toString() );
                    getSignGiftTaskListData(rootJSONObject);
                    break ;
                case 9:// 常驻活动
                    Log.i("常驻活动", rootJSONObject.toString() );
                    getBannerData(rootJSONObject);
                    break ;
                case 10:// 签到-礼包领取
                    Log.i("签到-礼包领取", rootJSONObject.toString() );
                    requestSignGiftTaskList();
                    break ;

                default:
                    break;
            }
        } else {
            // Every error reply shows the server message. Codes 6 and 7 also close the loading
            // dialog opened before them, so it does not stay up after a failed catalogue load or
            // claim.
            Toaster.showShort(ResultDataUtils.getMessage(rootJSONObject));
            switch (type){
                case 6:
                case 7:
                    dismissDialogNovelShort();
                    break ;
                case 10 :
                    Toaster.showLong("领取礼包失败，请重新领取");
                    break ;
                default :
                    break ;
            }
        }
    }

    @Override
    protected void onFail(int type) {
        // Called when a request fails without a usable reply. Only codes 0 and 1 toast; 6 and 7
        // close the loading dialog; every other code is dropped silently.
        switch (type){
            case 0:
                Toaster.showShort("获取数据失败！");
                break ;
            case 1:
                Toaster.showShort("签到失败，请重试！");
                break ;
            case 6:
            case 7:
                dismissDialogNovelShort();
                break ;
        }
    }

    /**
     * Closes at once, with no isShowing check, and does nothing when the dialog was never created.
     */
    public void dismissDialogNovelShort() {
        if(mDialogNovel !=null) {
            mDialogNovel.dismiss();
        }
    }

    /**
     * Closes after a 2000 ms delay, and only if the dialog is showing at call time.
     * setChapterListData uses it, so the loading dialog stays up while the reader starts. The
     * Handler binds to the calling thread's looper.
     */
    public void dismissDialogNovel() {
        if(mDialogNovel !=null && mDialogNovel.isShowing()) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    mDialogNovel.dismiss();
                }
            }, 2000);
        }
    }

    // 显示红点
    private void showHint(){
        // Each red dot reflects a counter kept on the application object: a non-zero count shows
        // the dot, zero makes it invisible but keeps its space.
        if(MyApp.getInstance().getTaskDailyCount() != 0){
            mEveryDatHint.setVisibility(View.VISIBLE);
        } else{
            mEveryDatHint.setVisibility(View.INVISIBLE);
        }
        if(MyApp.getInstance().getTaskReadCount() != 0){
            mReadHint.setVisibility(View.VISIBLE);
        } else{
            mReadHint.setVisibility(View.INVISIBLE);
        }
        // The new-user dot has three states: visible with a count and a shown tab, invisible with
        // no count, and GONE whenever the tab itself is hidden.
        if(MyApp.getInstance().getTaskNewCount() != 0 && mNoobTaskRb.getVisibility() == View.VISIBLE){
            mNoobHint.setVisibility(View.VISIBLE);
        } else if(mNoobTaskRb.getVisibility() == View.VISIBLE) {
            mNoobHint.setVisibility(View.INVISIBLE);
        } else {
            mNoobHint.setVisibility(View.GONE);
        }
    }

    /**
     * 获取签到-礼包任务列表数据
     * @param rootJSONObject
     */
    private void getSignGiftTaskListData(JSONObject rootJSONObject) {
        // The gift list comes as the reply's array data; ParseUtils turns it into the list that
        // SignGiftAdapter reads.
        String dataJSONArray = ResultDataUtils.getArrayData(rootJSONObject);
        signGiftTaskList = ParseUtils.getSignGiftTaskEntity(dataJSONArray);
        // A null or empty list hides the grid; nothing here makes it visible again.
        if(signGiftTaskList == null || signGiftTaskList.size() == 0){
            if(mSignGiftView != null){
                mSignGiftView.setVisibility(View.GONE);
            }
        } else {
            if(activity !=null && mSignGiftView != null){
                // A new adapter is set on each reply; it reads signGiftTaskList directly, so the
                // field must already hold the new list.
                SignGiftAdapter mSignGiftAdapter = new SignGiftAdapter(activity);
                mSignGiftView.setAdapter(mSignGiftAdapter);
            }
        }
    }

    /**
     * 获取常驻活动数据
     * @param rootJSONObject
     */
    private void getBannerData(JSONObject rootJSONObject) {
        String dataJSONArray = ResultDataUtils.getArrayData(rootJSONObject);
        // Banners are parsed into bannerList, which onClick later reads by index.
        bannerList = ParseUtils.getBanner(dataJSONArray);
        if(bannerList == null || bannerList.size() == 0){
            if(mActivityLL != null){
                mActivityLL.setVisibility(View.GONE);
            }
        } else{
            setActivityData();
        }
    }

    /**
     * 设置常驻活动数据
     */
    private void setActivityData() {
        // Only the first two banners are used: index 0 fills the left image and index 1 the right.
        // A banner with an empty picture URL leaves its image untouched.
        BannerEntity bannerLeft = bannerList.get(0);
        if(!TextUtils.isEmpty(bannerLeft.getPic()) && mActivityOne != null){
            GlideUtils.loadSubjectCover(activity, bannerLeft.getPic(), mActivityOne);
        }
        if (bannerList.size() >= 2) {
            BannerEntity bannerRight = bannerList.get(1);
            if(!TextUtils.isEmpty(bannerRight.getPic()) && mActivityTwo != null){
                GlideUtils.loadSubjectCover(activity, bannerRight.getPic(), mActivityTwo);
            }
        }
    }

    /**
     * 设置章节目录数据
     *
     * @param rootJSONObject
     */
    private void setChapterListData(JSONObject rootJSONObject) {
        Gson gson = new Gson();
        // Reply to getChapterInfo. It uses the story field, so the code 5 reply must have set it
        // first.
        String dataJSONObject = ResultDataUtils.getData(rootJSONObject);
        NovelChapterEntity novelChapterEntity = ParseUtils.getPerson(dataJSONObject, NovelChapterEntity.class);
        mVolumeList = novelChapterEntity.getVolumeList();
        mChapterList = novelChapterEntity.getChapterList();
        // The volume list is replaced by NovelChapterUtil.add's result, built from both lists,
        // before anything is written.
        mVolumeList = NovelChapterUtil.add(mVolumeList, mChapterList);

        // 将目录写入文件
        File string = FileUtils.getNovelChapterList(story.getId() + "_volume");
        FileUtils.writeTextFile(string, gson.toJson(mVolumeList));

        string = FileUtils.getNovelChapterList(story.getId() + "");
        FileUtils.writeTextFile(string, gson.toJson(mChapterList));

        VolumeAllEntity volumeAllEntity = new VolumeAllEntity(mVolumeList);
        ChapterAllEntity chapterAllEntity = new ChapterAllEntity(mChapterList);

        // The reading position saved for this story, stored under its id plus "-CHAPTER_INDEX"; it
        // defaults to 0.
        int recordIndex = (int) SharedPreferencesUtils.getParam(activity, story.getId() + "-CHAPTER_INDEX", 0);

        ChapterListEntity chapterListEntity = new ChapterListEntity();
        // A probe entity carrying only the reading chapter id is used with indexOf, so whether it
        // finds a match depends on ChapterListEntity's equals.
        chapterListEntity.id = story.getReadingChapterId();

        int index = mChapterList.indexOf(chapterListEntity);
        // The server's position wins only when it is found and is further along. Saved 3 with the
        // server chapter at index 8 opens index 8 and resets the saved page to 0. Saved 10 with
        // the server at 8 keeps 10.
        if (index != -1 && recordIndex < index) {
            SharedPreferencesUtils.setParam(activity, story.getId() + "-CHAPTER_PAGE", 0);
            recordIndex = index;
        }
        int currentPage = recordIndex;

        dismissDialogNovel();

        // 通过内存缓存保存目录
        NovelChapterCache.getCacheInstance().setmChapterAllEntity(chapterAllEntity);
        NovelChapterCache.getCacheInstance().setmVolumeAllEntity(volumeAllEntity);
        // "福利任务" is passed along as the source label for the reader screen.
        ReadActivity.newInstance(activity, story, currentPage , "福利任务");
    }

    private void setDateInfos(List<SignInDateInfo> dateInfos) {
        // Expects monthInfo in the form year 年 month 月. Removing 月 and splitting on 年 leaves two
        // numbers; another format throws from parseInt or from the array index.
        String monthInfo = mSignInMap.monthInfo;
        monthInfo = monthInfo.replace("月", "");

        String[] splitInfo = monthInfo.split("年");
        int year = Integer.parseInt(splitInfo[0]);
        // The month is reduced by one, and a result of 0 wraps to 12 of the previous year, so a
        // month value of 1 becomes month 12 of the year before.
        int month = Integer.parseInt(splitInfo[1]) - 1;
        if (month == 0) {
            month = 12;
            --year;
        }

        // getMonthDay is given the month reduced once more.
        AndroidUtils.getMonthDay(year, month - 1);

        mSignInDates = dateInfos;
        // The full list is stored before setDatas, because the folded view slices its seven days
        // from this field.
        setDatas();
    }

    /**
     * Returns the seven calendar cells for the folded view: the seven days up to and including the
     * entry flagged isToday, or the first entries padded with blank days. indexOf holds the
     * position after today, and stays 0 when no entry is flagged.
     */
    private List<SignInDateInfo> getThisWeek(List<SignInDateInfo> dateInfos) {
        int indexOf = 0;
        int size = dateInfos.size();
        for (int i = 0; i < size; i++) {
            SignInDateInfo info = dateInfos.get(i);
            if (info.isToday == 1) {
                indexOf = i + 1;
                break;
            }
        }

        int currentWeek;
        // The week number counts from 1. indexOf 14 gives week 2 (14 is divisible by 7), indexOf
        // 10 also gives week 2, and indexOf 0 gives week 0.
        if ((indexOf % 7) == 0) {
            currentWeek = ((indexOf / 7));
        } else {
            currentWeek = ((indexOf / 7) + 1);
        }

        // start and end only feed the log line below; the slice taken afterwards depends only on
        // indexOf.
        int start, end;
        if (currentWeek == 0) {
            start = 0;
            end = 7;
        } else {
            start = (currentWeek - 1) * 7;
            end = currentWeek * 7;
        }

        List<SignInDateInfo> all;
        Logger.i("  start   " + start + "    end   " + end);
        // 今天之前（含今天）的7天，不足7天时补空白日期
        if (indexOf >= 7) {
            // With today at position 9, indexOf is 10 and the slice covers entries 3 to 9, the
            // seven days ending today.
            all = dateInfos.subList(indexOf - 7, indexOf);
        } else {
            // This pads a copy of the list that was passed in, so the shared mSignInDates keeps
            // only its real days. Example: indexOf 3 appends 4 blanks and shows entries 0..6. If
            // the list is shorter than indexOf-based padding allows, subList(0, 7) can still throw.
            dateInfos = new ArrayList<>(dateInfos);
            for (int i = indexOf; i < 7; i++) {
                SignInDateInfo dateInfo = new SignInDateInfo();
                dateInfo.status = 0;
                dateInfos.add(dateInfo);
            }
            all = dateInfos.subList(0, 7);
        }

        return all;
    }

    /**
     * Whether the calendar shows the whole month (true) or seven days (false); the unfold button
     * toggles it.
     */
    private boolean isUnfold;

    // ========================= 设置日历 =========================//

    private SignInCalendarView mCalendar;

    private void setDatas() {
        // The button's selected state mirrors the fold flag, so its drawable can show the current
        // mode.
        mUnfoldImgbtn.setSelected(isUnfold);

        if (isUnfold) {
            initAdapter(mSignInDates);
        } else {
            initAdapter(getThisWeek(mSignInDates));
        }
    }

    private void initAdapter(List<SignInDateInfo> dateInfos) {
        // A new SignInDateAdapter is built on every redraw instead of updating the old one.
        adapter = new SignInDateAdapter(activity, dateInfos);
        mCalendar.setAdapter(adapter);
    }

    private void setSignInMap(SignInMapEntity signInMap) {
        // 设置按钮
        if (signInMap.todaySign == 0) {
            mBigSignInBtn.setText(R.string.sign_in);
            mBigSignInParent.setBackgroundResource(R.drawable.sign_in_circel_n);
        } else {
            if (signInMap.times > 0) {
                mBigSignInBtn.setText("抽奖" + "+" + signInMap.times);
                mBigSignInParent.setBackgroundResource(R.drawable.sign_in_circel_n);
            } else {
                mBigSignInBtn.setText(R.string.sign_in_already);
                mBigSignInParent.setBackgroundResource(R.drawable.sign_in_circel_p);
            }
        }

        // With conDays 5 the text is 本月已连续签到5天. The span 0 to 7 colours the seven-character prefix
        // and the last span colours the final 天, leaving the number in the default colour.
        String str = "本月已连续签到" + ( signInMap.conDays + "天").trim();
        SpannableString  spannableString =   new SpannableString(str);
        // getResources needs the fragment to be attached, so when it is not, the text is shown
        // without colour spans.
        if(isAdded()){
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.hot_recommend_introduce)),0,7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.hot_recommend_introduce)),spannableString.length() -1,spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        mNeedSignInss.setText(spannableString);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mActivityOne:
                // Both banner clicks check the list size, because bannerList is null until code 9
                // returns and may hold a single entry.
                if (bannerList != null && bannerList.size() >= 1) {
                    clickBanner(0);
                }
                break;
            case R.id.mActivityTwo:
                // Guards against index 1 when only one banner was returned, and against banners
                // that never loaded.
                if (bannerList != null && bannerList.size() >= 2) {
                    clickBanner(1);
                }
                break;
            case R.id.mBigSignInParent:
                // Clicks before the code 0 reply are ignored.
                if (mSignInMap == null) {
                    return;
                }

                // Remaining draws take priority: with draws left the button always opens the lucky
                // draw, even after signing in. Only with none left does todaySign decide between
                // doing nothing and signing in.
                if (mSignInMap.times > 0) {
                    toLuckyDraw();
                    break;
                }

                if (mSignInMap.todaySign == 1) {
                    return;
                }

                // 说明今天还没签到
                signIn(null);
                break;
            case R.id.mUnfoldImgbtn:
                // Toggling only redraws the calendar from the stored mSignInDates; nothing is
                // fetched.
                isUnfold = !isUnfold;
                setDatas();
                break;
        }
    }

    /** 点击活动图片 */
    private void clickBanner(int index){
        // An empty or null banner name is passed on as an empty string.
        BannerEntity banner = bannerList.get(index);
        String bannerName = "";
        if (TextUtils.isEmpty(banner.getBannerName())) {
            bannerName = "";
        } else {
            bannerName = banner.getBannerName();
        }
        // targetType 0 opens the link page, 1 opens the novel's details, 2 opens a subject list,
        // and 6 opens recharge. Any other type opens nothing but is still tracked below.
        if (banner.getTargetType() == 0) { // 0h5
            // The IS_OUT_LOGIN preference sends the user to login instead of the link page.
            boolean isOutLogin = (boolean) SharedPreferencesUtils.getParam(activity, "IS_OUT_LOGIN", false);
            if (isOutLogin) {
                startActivity(new Intent(activity, LoginActivity.class));
            } else {
                GiveExplainActivity.newInstance(activity, banner.getLinkUrl(), bannerName);
            }
        } else if (banner.getTargetType() == 1) {
            NovelDetailsActivity.newInstance(activity, banner.getTargetId() + "" , "福利任务");
        } else if (banner.getTargetType() == 2) {
            // The subject page opens only for a positive target id.
            if(!TextUtils.isEmpty(banner.getTargetId()+"") && banner.getTargetId() > 0){
                SubjectActivity.newInstance(activity, banner.getTargetId() + "", bannerName);
            }
        } else if (banner.getTargetType() == 6) {
            RechargeActivity.newInstance(activity, "充值" , "福利任务") ;
        }

        // Index 0 is tracked as the left banner and any other index as the right one.
        if (index == 0) {
            SensorsDataUtil.trackBannerAndListPage("福利","福利","左Banner",bannerName,0);
        } else {
            SensorsDataUtil.trackBannerAndListPage("福利","福利","右Banner",bannerName,0);
        }
    }

    /** 去抽奖 */
    private void toLuckyDraw() {
        // The default dialog is shown while the intent is built and dismissed right after the
        // activity starts.
        showDialogDefault();

        Intent intent = new Intent(activity, SignInLuckyDrawActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The draw screen receives the remaining draw count and the list of prize amounts.
        intent.putExtra("times", mSignInMap.times);

        // Any list that does not hold exactly six amounts is replaced by six fixed values. The
        // replacement is stored back into mSignInMap, so later launches reuse it.
        int collectionSize = AndroidUtils.getCollectionSize(mSignInMap.amountList);
        if (collectionSize != 6) {
            mSignInMap.amountList = new ArrayList<Integer>();
            mSignInMap.amountList.add(5);
            mSignInMap.amountList.add(12);
            mSignInMap.amountList.add(18);
            mSignInMap.amountList.add(25);
            mSignInMap.amountList.add(36);
            mSignInMap.amountList.add(43);
        }

        intent.putExtra("amount_list", mSignInMap.amountList);
        startActivityForResult(intent, RESULT_CODE_SIGN_IN);
        activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_no_anim);

        dismissDialogDefault();
        // The fold flag is reset, but the calendar changes only on the next setDatas call.
        isUnfold = false;
    }

    public void showDialogDefault() {
        showDialogDefault(null);
    }

    public void showDialogDefault(String message) {
        if (null == mDialogDefault) {
            // The progress bar is created once with mode 1 and reused; the no-argument overload
            // shows it with a null message.
            mDialogDefault = new TipProgressBar(activity, 1);
        }
        mDialogDefault.show(message);
    }

    public void dismissDialogDefault() {
        if (mDialogDefault != null && mDialogDefault.isShowing()) {
            mDialogDefault.dismiss();
        }
    }

    /**
     * 点击日历中的日期：今天未签到则签到，漏签则弹出补签对话框
     */
    @Override
    public void onItemClick(int position, Object data, SignInCalendarView pGridView, View itemView) {
        SignInDateInfo dateInfo = (SignInDateInfo) data; // 点击的日期对象

        // Only today's unsigned cell signs in, sending its date. Signed cells do nothing, and
        // missed days open the make-up dialog.
        switch (dateInfo.status) {
            case 0: // 没有做任务
                if (dateInfo.isToday == 1) { // 今天可点
                    signIn(dateInfo.date + "");
                }
                break;
            case 1: // 已签到

                break;
            case 2: // 漏签
                UserAccountEntity account = MyApp.getInstance().getUserAccount();
                // The dialog flag is 1 only when an account exists and its available gold is above
                // 20. Gold 20 gives 0, gold 21 gives 1, and no account gives 0.
                int isCanDial =  (account == null || account.getAvailableGlod() <= 20)? 0 : 1;
                // The dialog reports its choice back through onSignInDialogOkClick with the missed
                // date.
                new SignInDialog(activity, this, isCanDial , dateInfo.date + "").show();
                break;
        }
    }

    /**
     * Both sign-in paths end here: the big button passes null, and calendar taps and the make-up
     * dialog pass a date string. Offline, only a toast is shown and no request is sent.
     */
    private void signIn(String retroactiveSigndate) {
        if (!NetUtils.isConnected(MyApp.getInstance())) {
            Toaster.showShort("当前无网络");
            return;
        }
        RequestParams params = new RequestParams();
        params.put("date", retroactiveSigndate);
        // Sent as a POST with code 1; success runs the sign-in branch of onJSONObjectSuccess.
        postData(1, "https://api.novel-reader.example/m1/sign/do", params);
    }

    @Override
    public void onSignInDialogOkClick(int which, String dateString) {
        // Choice 0 opens recharge and choice 1 signs in for the missed date; any other value is
        // ignored.
        switch (which) {
            case 0:
                RechargeActivity.newInstance(activity , "充值" , "福利任务");
                break;
            case 1:
                signIn(dateString);
                break;
        }
    }

    /** 阅读 */
    @Override
    public void getStoryInfo() {
        // Code 5 asks for the last reading record, and its reply builds the story field.
        getData(5, "https://api.novel-reader.example/m1/storyChapter/readingRecordLast" , null);
    }

    /** 阅读 获取章节 */
    @Override
    public void getChapterInfo() {
        // The loading dialog goes up before the request and is closed by the code 6 handlers, on
        // success after a delay and on failure at once.
        showDialogNovel();
        RequestParams params = new RequestParams();
        params.put("storyId", story.getId());
        Logger.i(params.toString());
        getData(6, "https://api.novel-reader.example/m1/storyChapter/getChapters" , params); // 获取章节信息
    }

    /** 去精选 */
    @Override
    public void goToChoiceness() {
        // Only posts EventChoiceness; whoever subscribes to it handles the navigation.
        EventBus.getDefault().post(new EventChoiceness());
    }

    /** 领取 */
    @Override
    public void receive(int taskId , int taskType , int taskNumber) {
        // Called by the task adapters when a reward is claimed. The code 7 reply rebinds the
        // current tab's list, and both failure paths close the dialog.
        showDialogNovel();
        RequestParams params = new RequestParams();
        params.put("taskUserId", taskId);
        params.put("taskType", taskType);
        params.put("receiveType", taskNumber);
        Logger.i(params.toString());
        getData(7, "https://api.novel-reader.example/m1/storyTaskUser/receive" , params);
    }

    public void showDialogNovel() {
        // Reused across calls, and shown only if it is not already up, so repeated claims do not
        // stack dialogs.
        if(mDialogNovel == null){
            mDialogNovel = new TipProgressBar(activity);
        }
        if(!mDialogNovel.isShowing()) {
            mDialogNovel.show();
        }
    }

    @Override
    protected void initializeData() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventBus(EventOpenReadbook event){
        if(story != null){
            // Opens the reader at the chapter index saved for this story.
            int recordIndex = (int) SharedPreferencesUtils.getParam(activity, story.getId() + "-CHAPTER_INDEX", 0);
            ReadActivity.newInstance(activity, story, recordIndex, "福利任务");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventBus(EventTask event){
        // view is null until the layout is built; events arriving earlier are dropped.
        if (view == null) { // 没有初始化，不处理任何消息
            return;
        }
        showHint();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventBus(EventFoundScrollToStart event) {
        if (view == null) { // 没有初始化，不处理任何消息
            return;
        }

        // Scrolls the page back to the top.
        if(mNestedScrollview!=null){
            mNestedScrollview.scrollTo(0,0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventBus(EventSignInSuccess event) {
        if (view == null) { // 没有初始化，不处理任何消息
            return;
        }

        if(mNestedScrollview!=null){
            mNestedScrollview.scrollTo(0,0);
        }
        // Refetches sign data, banners and gifts, then the user account. setDatas redraws at once
        // from the stored dates, before the new code 0 reply arrives.
        initData();
        // Assumes a stored user entity; a null entity would throw here.
        getUserAccount(MyApp.getInstance().getUserEntity().getUserId());
        setDatas();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventBus (EventRefreshSign event) {
        if (view == null) { // 没有初始化，不处理任何消息
            return;
        }

        if(mNestedScrollview!=null){
            mNestedScrollview.scrollTo(0,0);
        }
        // A full refresh also reloads the sign data and switches to the everyday tab, so currIndex
        // is 0 before the switch below.
        if(event.isRefreshAll){
            initData();
            currIndex = 0 ;
            mEveryDayTaskRb.setChecked(true);
        }
        // Refetches the list of the tab in currIndex, with the same taskType and request codes as
        // the tab listener.
        switch (currIndex){
            case 0:
                currIndex = 0 ;
                RequestParams params = new RequestParams();
                params.put("taskType", 2);
                getData(SignInFragment.EVERYDAY_TASK, "https://api.novel-reader.example/m1/storyTask/list" , params);
                break ;
            case 1 :
                currIndex = 1 ;
                RequestParams params2 = new RequestParams();
                params2.put("taskType", 3);
                getData(SignInFragment.READ_TASK, "https://api.novel-reader.example/m1/storyTask/list" , params2);
                break ;
            case 2 :
                currIndex = 2 ;
                RequestParams params3 = new RequestParams();
                params3.put("taskType", 1);
                Logger.i(params3.toString());
                getData(4, "https://api.novel-reader.example/m1/storyTask/list" , params3);
                break ;
            default:
                break ;
        }
        noobEntity = MyApp.getInstance().getNoobEntity() ;

        // As in initView, the pager keeps a new-user page only when its tab is shown.
        views = new ArrayList<>() ;
        if(noobEntity == null || noobEntity.getNewbie() == 1){
            mNoobTaskRb.setVisibility(View.VISIBLE);
            mNoobHint.setVisibility(View.INVISIBLE);
            views.add(initViewPageItem1());
            views.add(initViewPageItem2());
            views.add(initViewPageItem3());
        }else{
            mNoobTaskRb.setVisibility(View.GONE);
            mNoobHint.setVisibility(View.GONE);
            views.add(initViewPageItem1());
            views.add(initViewPageItem2());
        }
        // The pages are rebuilt after the request is sent; the reply binds to whichever
        // RecyclerView fields are current when it is handled.
        mTaskVp.setAdapter(new TaskPagerAdapter()) ;

        showHint();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here pairs with the registration in onCreate.
        EventBus.getDefault().unregister(this);
    }

    /** 签到礼包 */
    class SignGiftAdapter extends BaseAdapter {
        private Context context;

        public SignGiftAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // Null or empty lists give a count of 0, so getView is never called for them.
            if(signGiftTaskList != null && signGiftTaskList.size() != 0)
                return signGiftTaskList.size();
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return signGiftTaskList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final SignGiftGridItemHolder holder;
            // Each row's child views are found once and kept in a holder tag, and recycled rows
            // reuse that holder.
            if (convertView == null) {
                holder = new SignGiftGridItemHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_sign_gift, parent, false);
                holder.mSignGiftRL = convertView.findViewById(R.id.mSignGiftRL);
                holder.mTitleTv = convertView.findViewById(R.id.mTitleTv);
                holder.mTimeTv = convertView.findViewById(R.id.mTimeTv);
                holder.mStatusTv = convertView.findViewById(R.id.mStatusTv);
                convertView.setTag(holder);
            } else {
                holder = (SignGiftGridItemHolder) convertView.getTag();
            }

            SignGiftTaskEntity item = signGiftTaskList.get(position);
            if (!TextUtils.isEmpty(item.getTitle())) {
                holder.mTitleTv.setText(item.getTitle());
            }

            // Positions 0 to 3 get the 7, 14, 21 and 28 day labels; later positions get no label
            // from this switch.
            switch (position){
                case 0 :
                    holder.mTimeTv.setText("连续7天");
                    break ;
                case 1 :
                    holder.mTimeTv.setText("连续14天");
                    break ;
                case 2 :
                    holder.mTimeTv.setText("连续21天");
                    break ;
                case 3 :
                    holder.mTimeTv.setText("连续28天");
                    break ;
            }

            // Status 0 and 2 share the plain background and the grey colours and differ only in
            // text. Only status 1 gets the highlighted look and a click listener.
            switch (item.getStatus()){
                case 0://0未达成，1待领取，2已领取
                    holder.mSignGiftRL.setBackgroundResource(R.drawable.sign_gift_n);
                    if(isAdded()){
                        holder.mTitleTv.setTextColor(getResources().getColor(R.color.hot_colume));
                        holder.mTimeTv.setTextColor(getResources().getColor(R.color.hot_colume));
                        holder.mStatusTv.setTextColor(getResources().getColor(R.color.hot_colume));
                    }
                    holder.mStatusTv.setText("未达成");
                    break;

                case 1:
                    holder.mSignGiftRL.setBackgroundResource(R.drawable.sign_gift_p);
                    holder.mTitleTv.setTextColor(Color.WHITE);
                    holder.mTimeTv.setTextColor(Color.WHITE);
                    holder.mStatusTv.setTextColor(Color.WHITE);
                    holder.mStatusTv.setText("待领取");
                    // The item is stored as the view's tag, and the click handler reads it back
                    // from there rather than from the position.
                    holder.mSignGiftRL.setTag(item);
                    holder.mSignGiftRL.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Rapid repeat taps are dropped before the claim request (code 10) is
                            // sent.
                            if(SystemUtils.isFastDoubleClick()){
                                return;
                            }
                            SignGiftTaskEntity entity = (SignGiftTaskEntity) v.getTag();
                            requestReveiveSignGiftData(entity.getUserSignTaskId(),entity.getType(),entity.getId());
                        }
                    });
                    break;

                case 2:
                    holder.mSignGiftRL.setBackgroundResource(R.drawable.sign_gift_n);
                    if(isAdded()){
                        holder.mTitleTv.setTextColor(getResources().getColor(R.color.hot_colume));
                        holder.mTimeTv.setTextColor(getResources().getColor(R.color.hot_colume));
                        holder.mStatusTv.setTextColor(getResources().getColor(R.color.hot_colume));
                    }
                    holder.mStatusTv.setText("已领取");
                    break;
            }

            return convertView;
        }

    }

    class SignGiftGridItemHolder {
        private RelativeLayout mSignGiftRL ;
        private TextView mTitleTv ;
        private TextView mTimeTv ;
        private TextView mStatusTv ;
    }

    /**
     * Pages come straight from the views list, and instantiateItem returns the page view itself,
     * so isViewFromObject can compare by identity.
     */
    class TaskPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page is added to the pager here; the inflate calls leave it unattached so this
            // add works.
            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page is removed but kept in views, so the same view can be added again later.
            container.removeView(views.get(position));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped on the first resume. Later resumes refetch the current tab's list and rebuild
        // the pages, just like the EventRefreshSign handler.
        if(isOnResume){
        switch (currIndex){
            case 0:
                currIndex = 0 ;
                RequestParams params = new RequestParams();
                params.put("taskType", 2);
                getData(SignInFragment.EVERYDAY_TASK, "https://api.novel-reader.example/m1/storyTask/list" , params);
                break ;
            case 1 :
                currIndex = 1 ;
                RequestParams params2 = new RequestParams();
                params2.put("taskType", 3);
                getData(SignInFragment.READ_TASK, "https://api.novel-reader.example/m1/storyTask/list" , params2);
                break ;
            case 2 :
                currIndex = 2 ;
                RequestParams params3 = new RequestParams();
                params3.put("taskType", 1);
                Logger.i(params3.toString());
                getData(4, "https://api.novel-reader.example/m1/storyTask/list" , params3);
                break ;
            default:
                break ;
        }
        noobEntity = MyApp.getInstance().getNoobEntity() ;

        views = new ArrayList<>() ;
        if(noobEntity == null || noobEntity.getNewbie() == 1){
            mNoobTaskRb.setVisibility(View.VISIBLE);
            mNoobHint.setVisibility(View.INVISIBLE);
            views.add(initViewPageItem1());
            views.add(initViewPageItem2());
            views.add(initViewPageItem3());
        }else{
            mNoobTaskRb.setVisibility(View.GONE);
            mNoobHint.setVisibility(View.GONE);
            views.add(initViewPageItem1());
            views.add(initViewPageItem2());
        }
        mTaskVp.setAdapter(new TaskPagerAdapter()) ;

        showHint();
        } else {
            isOnResume = true ;
        }
    }

    @Override
    protected int getContentView() {
        // Layout inflated by the base class for this fragment.
        return R.layout.fragment_sign_in;
    }
}
