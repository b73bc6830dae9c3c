/*
 * Screen laid over the lower part of the display with three tabs for one story: month tickets,
 * recommend tickets and rewards. On each tab the user picks an amount or a prop, edits a remark
 * and submits it, and sees the story's ranking, their own balance and a paged list of past votes
 * or rewards. Setup reads the story and starting tab from the intent, logs in or registers a
 * guest, builds the header and tab views, then clicks the starting tab. Each request passes an
 * integer id to getData or postData, and onJSONObjectSuccess routes the reply by that id.
 * currIndex, the open tab, is shared state: it decides which request is built, how a submit reply
 * is handled and what the list adapter draws. Results go out on EventBus as EventVoteComplete and
 * EventComment, and EventCutId and EventRemark come back in through the @Subscribe handlers.
 */
package com.aldevio.poisonnovelgirl.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.MyApp;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.callback.IBackGround;
import com.aldevio.poisonnovelgirl.callback.IVote;
import com.aldevio.poisonnovelgirl.http.ResultDataUtils;
import com.aldevio.poisonnovelgirl.model.MonthlyTicketEntity;
import com.aldevio.poisonnovelgirl.model.RecommendTicketEntity;
import com.aldevio.poisonnovelgirl.model.StoryVoEntity;
import com.aldevio.poisonnovelgirl.model.UserEntity;
import com.aldevio.poisonnovelgirl.model.entity.GoodsEntity;
import com.aldevio.poisonnovelgirl.model.entity.TicketEntity;
import com.aldevio.poisonnovelgirl.observer.EventComment;
import com.aldevio.poisonnovelgirl.observer.EventCutId;
import com.aldevio.poisonnovelgirl.observer.EventRemark;
import com.aldevio.poisonnovelgirl.observer.EventVoteComplete;
import com.aldevio.poisonnovelgirl.state.LocalitionState;
import com.aldevio.poisonnovelgirl.util.AlertDialogUtils;
import com.aldevio.poisonnovelgirl.util.AndroidUtils;
import com.aldevio.poisonnovelgirl.util.DateUtils;
import com.aldevio.poisonnovelgirl.util.GlideUtils;
import com.aldevio.poisonnovelgirl.util.HttpUtils;
import com.aldevio.poisonnovelgirl.util.KeyBoardUtils;
import com.aldevio.poisonnovelgirl.util.Logger;
import com.aldevio.poisonnovelgirl.util.LoginUtils;
import com.aldevio.poisonnovelgirl.util.NetUtils;
import com.aldevio.poisonnovelgirl.util.ParseUtils;
import com.aldevio.poisonnovelgirl.util.ScreenUtils;
import com.aldevio.poisonnovelgirl.util.SensorsDataUtil;
import com.aldevio.poisonnovelgirl.util.SharedPreferencesUtils;
import com.aldevio.poisonnovelgirl.util.Toaster;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class NovelVActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, PullToRefreshBase.OnRefreshListener<ListView>, IVote {

    private LinearLayout mAnimationlylt;//指向下标的布局容器
    private ImageView mAnimationImg;//移动的下标
    /**
     * Tab positions. They index textViews, views and animations. initGridLayoutData also uses them
     * as request ids, and getTicketOrProp switches on them as list types, so changing a value here
     * changes which goods reply each tab accepts.
     */
    public static final int monthTicketIndex = 0;//月票页面的下标
    public static final int recommedIndex = 1;//推荐票页面的下标
    public static final int rewardIndex = 2;//打赏页面的下标
    private TextView[] textViews;
    /**
     * index lags behind currIndex. titleColorAndViewChange reads both to move the marker from the
     * old tab to the new one, then copies currIndex into index. Both start at 0, so a first click
     * on tab 0 changes nothing there.
     */
    private int index = 0;//上一个选中页面的下标
    private int currIndex = 0;//当前选中页面的下标
    private int titleIndex;//启动时选中的页面下标
    /**
     * One marker x offset per tab, filled only after the first layout pass. Until then imgWigth is
     * 0 and setAnimation returns without animating.
     */
    private float[] animations;//各页面下标的移动位置
    private float animationX;//一格的宽度
    private int imgWigth;//移动的下标控件的宽度
    private TextView mActionTicketTv, mActionRecommendTv, mActionRewardTv;//切换页面的按钮

    private View[] views;//页面的容器
    private View headerView;//列表的头布局

    private PullToRefreshListView mNovelActionPtlV;//投票和打赏记录的列表

    private VoteAdapter voteAdapter;//投票和打赏记录的适配器

    private TextView mMonthTicketRankingTv;//月票的排名显示容器
    private TextView mMonthTicketRemarkTv;//月票的评论内容容器
    private TextView mRecommendRemarkTv;//推荐票的评论内容容器
    private TextView mRewardRemarkTv;//打赏的评论内容容器
    private TextView mMonthTicketResidueTv;//月票的月票余额容器
    private TextView mRecommendResidueTv;//推荐票的推荐票余额容器
    private TextView mRewardResidueTv;//打赏的火星币余额容器
    private TextView mTicketNumChaTv;//月票的月票数显示容器
    private TextView mMonthTicketChaTv;//月票的月票差距显示容器
    private TextView mRecommendRankingTv;//推荐票的排名显示容器
    private TextView mRecommendChaTv;//推荐票的推荐票差距显示容器
    private LinearLayout voteMonthTicketLL, voteRecommendLL; //投票的票数选择
    private RelativeLayout emptyRecommendRL, emptyMonthTicketRL; //投空票的布局
    private TextView mMonthticketRule;
    private TextView mToRewardTv;//去打赏
    private TextView mMtVoteTv1, mMtVoteTv2, mMtVoteTv3, mMtVoteTv4;//月票的票数选项
    private TextView voteLayout1, voteLayout2, voteLayout3, voteLayout4;//推荐票的票数选项

    private ImageView mNovelVoteCloseImg;//关闭的窗口
    private GridLayout mRewardPropGlyt;//打赏的道具容器
    private ImageView mMyUserFaceImg;// 自己的头像图片
    private TextView mUserNameTv;//操作的用户名容器
    private TextView mGiftTv;//赠送时的描述文字
    private ImageView mGiftImg;//赠送的道具的容器
    private TextView mGiftNumTv;//赠送的道具的数量容器
    private RelativeLayout mGiftRL;//赠送道具的容器布局
    private TextView mTicketBalanceTv;//投票页的投票余额

    private TextView mRecommendRule;
    private TextView mGiveMonthTicketTv, mGiveRecommendTv, mGiveRewardTv; //投票按钮
    public IBackGround mBack;//关闭时恢复背景亮度的回调
    private UserEntity mUserEntity;//用户信息
    private View mRewardIncde, mRecommendIncde, mTicketIncde;
    private TextView mMonthRecommendTicketTv;//推荐票处显示的推荐票

    private RelativeLayout giveMonthTicketRl, giveRecommendRl, giveRewardRl;//可以投票的布局

    private StoryVoEntity mStoryInfoEntity;
    private ArrayList<GoodsEntity> mPropList;//打赏道具的集合
    private ArrayList<GoodsEntity> mTicketList;//月票的集合
    /**
     * Check-mark images of the reward grid, added in the order the cells are built. A cell's view
     * id is its position, so OnClickPropListener can use that id to index this list.
     */
    private ArrayList<ImageView> selectPropImgs = new ArrayList<ImageView>();//打赏道具的选择图片容器
    private int selectPropIndex;//选择的道具对应的下标
    /**
     * Vote count sent with the next recommend or month vote. Options 1 to 3 store their own
     * number; option 4 stores the account's whole balance of that ticket kind.
     */
    private int selectRecommendVoteIndex = 1;//推荐票选中的下标
    private int selectMonthVoteIndex = 1;//月票选中的下标
    /**
     * Prop whose check mark is currently shown, so the next pick can hide it. It starts at 0,
     * which matches the automatic click on cell 0.
     */
    private int canclePropIndex;//取消的道具
    private String novelId;//小说的id
    private int currRewardNum = 1;//打赏道具的数量
    /**
     * Goods lists are requested only on the first visit to a tab. Later visits keep the grid
     * already built from that first reply.
     */
    private boolean isFirstRecommend = true;//看一个选项卡是否是第一次点击
    private boolean isFirstTicket = true;
    private boolean isFirstReward = true;
    /**
     * Next page of records to ask for. It is reset to 1 on tab entry or after a submit, and
     * getTicketData raises it after each non-empty page, so onRefresh continues from where the
     * last reply ended.
     */
    private int curVotePager = 1;//当前选项卡的记录页数
    private int curRewardPager = 1;
    private int currVotenum;//推荐票投票的多少
    private boolean isDay = true;//模式的标志
    private String source;

    /**
     * Login prompt shown through showVoteDialog when a recommend vote needs a signed-in user.
     */
    private AlertDialogUtils voteDiaLog;

    /**
     * 打赏的道具图片id
     **/
    private int[] rewardsImgIds = {R.drawable.reward_one, R.drawable.reward_two, R.drawable.reward_three,
            R.drawable.reward_four, R.drawable.reward_five, R.drawable.reward_six, R.drawable.reward_seven, R.drawable.reward_eight};
    /**
     * 打赏的文字描述
     **/
    private String[] rewardsStringOne = {"你撩了", "你对", "你请", "你对", "你向", "你让", "你把", "你为"};
    /**
     * rewardsImgIds, rewardsStringOne, rewardsStringTwo and rewardRemark all hold eight entries,
     * one per prop, and are indexed by the grid position kept in selectPropIndex. For prop 0,
     * onClick ignores the second phrase and appends its own ending to the name line.
     */
    private String[] rewardsStringTwo = {"一下", "打了PICK", "今晚吃鸡", "比了颗星心", "打了CALL", "C位出道啦", "送上火星啦", "承包了银河系"};
    /**
     * 月票评论的文字描述
     **/
    private String[] monthTicketRemark = {"一张月票送给你，我的心里只有你。", "两张月票送给你，你想要的都给你。", "三张月票送给你，爱你爱你最爱你。", "所有月票都给你，还满意你看到的嘛？"};
    /**
     * 推荐票评论的文字描述
     **/
    private String[] recommendRemark = {"推荐票送上，因为我对这个文爱的深沉。", "大大码字辛苦了，送上推荐票，请继续加油呀。", "火热的推荐票，代表我催更的热情，大大速度更新吧。", "所有的推荐票都给了你，不爆更你的良心不会痛嘛？"};
    /**
     * 打赏评论的文字描述
     **/
    private String[] rewardRemark = {"左边，右边，上边，下边，我的心在你那边。", "大大我爱你，星星在天上，你在我心里。", "码字辛苦啦，加个鸡腿补一补吧！",
            "摘下星星送给你，快点扑进我怀里！", "躲过了初一躲不过你，用我的火星币温暖你。", "你是电，你是光，你是我的super star。",
            "深情自古留不住，唯有撒钱得人心，你准备好了嘛？", "这是我给你买下的银河系，喜欢吗！",};

    /**
     * Holds the gift-banner animation that is running, so a new reward can cancel it before
     * starting its own.
     */
    private AnimatorSet lastSet = new AnimatorSet();

    /**
     * After an account switch, asks again for the recommend-ticket stats (id 7) and redraws the
     * vote and gold balance labels from the current account. A field that is still null means its
     * view has not been found yet, and that label is skipped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventBus(EventCutId event) {//收到帐号切换后请求服务器用账号的余额
        requestNovelRecommendTicket();
        if (mTicketBalanceTv != null) {
            mTicketBalanceTv.setText(getString(R.string.balance_of_vote, MyApp.getInstance().getUserAccount().getAvailableGlod() + ""));
        }
        if (mRewardResidueTv != null) {
            String numOfResidue = MyApp.getInstance().getUserAccount() == null ? "0" : MyApp.getInstance().getUserAccount().getAvailableGlod() + "";
            String strOfResidue = getString(R.string.present_gold_residue, numOfResidue);
            SpannableString spannabl = new SpannableString(strOfResidue);
            // The colour span starts at character 5 of the present_gold_residue text, which is
            // where that resource puts the number. For a balance of 120 the span covers characters
            // 5 to 8.
            spannabl.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.recharge_btn)), 5, 5 + numOfResidue.length(), 0);
            mRewardResidueTv.setText(spannabl);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventBus(EventRemark event) {//收到编辑后的评论内容并显示
        // Types 1, 2 and 3 match the ids that onClick passes to WriteRemarkActivity for the month,
        // recommend and reward remarks. Any other type is ignored.
        switch (event.type) {
            case 1:
                mMonthTicketRemarkTv.setText(event.remark);
                break;
            case 2:
                mRecommendRemarkTv.setText(event.remark);
                break;
            case 3:
                mRewardRemarkTv.setText(event.remark);
                break;
            default:
                break;
        }
    }

    /**
     * Starts this screen with the story, the starting tab, the day or night flag and a source tag,
     * under the keys that setUpData reads back. titleIndex must be 0, 1 or 2, because initialize
     * uses it to index textViews.
     */
    public static void newInstance(Context context, StoryVoEntity storyEntity, int titleIndex, boolean isday, String source) {
        Intent intent = new Intent(context, NovelVActivity.class);
        intent.putExtra("StoryInfoEntity", storyEntity);
        intent.putExtra("Index", titleIndex);
        intent.putExtra("isDay", isday);
        intent.putExtra("source", source);
        context.startActivity(intent);
    }

    @Override
    protected void setUpData() {
        // Keeps the user snapshot taken at start. onClick reads it later for the avatar in the
        // gift banner.
        mUserEntity = MyApp.getInstance().getUserEntity();
        mStoryInfoEntity = (StoryVoEntity) getIntent().getSerializableExtra("StoryInfoEntity");
        titleIndex = getIntent().getIntExtra("Index", 0);
        isDay = getIntent().getBooleanExtra("isDay", true);
        source = getIntent().getStringExtra("source");
        // novelId stays null when no story was passed. Every request then sends a null storyId or
        // id.
        if (mStoryInfoEntity != null) {
            novelId = mStoryInfoEntity.getId() + "";
        }
        // Login or guest registration starts before the layout is set. Its reply, ids 98 or 99,
        // then triggers the story details request.
        regretOrLogin();
        // The theme has to be set before setContentView, so the inflated layout picks up the day
        // or night styling.
        if (isDay) {
            setTheme(R.style.BaseDiaLogActivity_DayTheme_Bottom);
        } else {
            setTheme(R.style.BaseDiaLogActivity_NightTheme_Bottom);
        }

        setContentView(R.layout.fragment_novelvote);
    }

    /**
     * Builds the screen after setContentView has run in setUpData. addHeaderView must come before
     * initAnimationView, initAnimationTitie and the three init*View calls, because they look up
     * views inside the header and its three includes.
     */
    @Override
    protected void initialize() {
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        voteDiaLog = new AlertDialogUtils(this, "投推荐票需要先登录哦~", "放弃投票");
        initView();
        initBackGroud();
        addHeaderView();
        initAnimationView();
        initAnimationTitie();
        initMonthlyTicketView();
        initRecommendView();
        initRewardView();
        // Opens the starting tab through its click handler, so the same network check, requests
        // and adapter setup run as for a user tap.
        textViews[titleIndex].performClick();
    }

    private void initView() {
        //列表
        mNovelActionPtlV = (PullToRefreshListView) findViewById(R.id.mNovelActionPtlV);
        // Pull to refresh starts off; onRefresh only fires if some mode is enabled later.
        mNovelActionPtlV.setMode(PullToRefreshBase.Mode.DISABLED);
        RelativeLayout containerRL = (RelativeLayout) findViewById(R.id.containerRL);
        // A tap on the outer container, outside the list, closes the screen.
        containerRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // A top margin of screen height minus 360dp leaves the list covering only the bottom 360dp
        // of the screen.
        RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rllp.setMargins(0, MyApp.height - AndroidUtils.dp2px(this, 360), 0, 0);
        mNovelActionPtlV.setLayoutParams(rllp);
        mNovelActionPtlV.getRefreshableView().setOnTouchListener(this);
        mNovelVoteCloseImg = (ImageView) findViewById(R.id.mNovelVoteCloseImg);
        mGiftRL = (RelativeLayout) findViewById(R.id.mGiftRL);
        mMyUserFaceImg = (ImageView) findViewById(R.id.mMyUserFaceImg);
        mUserNameTv = (TextView) findViewById(R.id.mUserNameTv);
        mGiftTv = (TextView) findViewById(R.id.mGiftTv);
        mGiftImg = (ImageView) findViewById(R.id.mGiftImg);
        mGiftNumTv = (TextView) findViewById(R.id.mGiftNumTv);
        RelativeLayout.LayoutParams rllpClose = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The close button is placed from the screen size in MyApp, near the top edge of the list
        // area (screen height minus 331dp).
        rllpClose.setMargins(MyApp.width - 260, MyApp.height - AndroidUtils.dp2px(this, 331), 0, 0);
        mNovelVoteCloseImg.setLayoutParams(rllpClose);
        mNovelVoteCloseImg.setOnClickListener(this);
        //投票按钮及事件
        //投票按钮所在位置
        giveMonthTicketRl = (RelativeLayout) findViewById(R.id.giveMonthTicketRl);
        giveRecommendRl = (RelativeLayout) findViewById(R.id.giveRecommendRl);
        giveRewardRl = (RelativeLayout) findViewById(R.id.giveRewardRl);
        //评论
        mMonthTicketRemarkTv = (TextView) findViewById(R.id.mMonthTicketRemarkTv);
        mRecommendRemarkTv = (TextView) findViewById(R.id.mRecommendRemarkTv);
        mRewardRemarkTv = (TextView) findViewById(R.id.mRewardRemarkTv);

        mMonthTicketResidueTv = (TextView) findViewById(R.id.mMonthTicketResidueTv);
        mGiveMonthTicketTv = (TextView) findViewById(R.id.mGiveMonthTicketTv);
        mRecommendResidueTv = (TextView) findViewById(R.id.mRecommendResidueTv);
        mGiveRecommendTv = (TextView) findViewById(R.id.mGiveRecommendTv);
        mRewardResidueTv = (TextView) findViewById(R.id.mRewardResidueTv);
        mGiveRewardTv = (TextView) findViewById(R.id.mGiveRewardTv);
        mGiveMonthTicketTv.setOnClickListener(this);
        mGiveRecommendTv.setOnClickListener(this);
        mGiveRewardTv.setOnClickListener(this);
        //初始化 评论
        mMonthTicketRemarkTv.setText(monthTicketRemark[0]);
        mRecommendRemarkTv.setText(recommendRemark[0]);
        mRewardRemarkTv.setText(rewardRemark[0]);
        //评论 事件
        mMonthTicketRemarkTv.setOnClickListener(this);
        mRecommendRemarkTv.setOnClickListener(this);
        mRewardRemarkTv.setOnClickListener(this);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * With no stored TOURIST_ID, posts the os as id 99 to register a guest. Otherwise it sets the
     * stored user headers and posts id 98 to log in again. Both replies go through the same branch
     * of onJSONObjectSuccess.
     */
    public void regretOrLogin() {//无游客id时注册游客，否则自动登录
        String userId = (String) SharedPreferencesUtils.getParam(this, "TOURIST_ID", "");
        RequestParams params = new RequestParams();
        if (TextUtils.isEmpty(userId)) {
            params.put("os", "android");
            postData(99, "https://api.example/m1/user/register/guest", params);
        } else {
            HttpUtils.setUserHeaders(this);
            postData(98, "https://api.example/m1/user/autoLogin", params);
        }
    }


    /**
     * Id 3; getStoryInfoData then replaces mStoryInfoEntity with the parsed story.
     */
    private void requestNovelDetailsData() {
        RequestParams params = new RequestParams();
        params.put("id", novelId);
        getData(3, "https://api.example/m1/story/get", params);
    }

    /**
     * Id 8; the reply is handled by getMonthlyTicket.
     */
    private void requestMonthlyTicket() {
        RequestParams params = new RequestParams();
        params.put("storyId", novelId);
        getData(8, "https://api.example/m1/monthOrder/ticket", params);
    }

    /**
     * Parses the month-ticket stats, draws them, copies the month count into the shared story
     * entity and broadcasts EventVoteComplete so other listeners can show the new count.
     */
    private void getMonthlyTicket(JSONObject jsonObject) {
        String jsonIndexData = ResultDataUtils.getData(jsonObject);

        MonthlyTicketEntity monthlyTicketEntity = ParseUtils.getPerson(jsonIndexData, MonthlyTicketEntity.class);

        initTicketData(monthlyTicketEntity);
        mStoryInfoEntity.monthMonthTicket = monthlyTicketEntity.getMonthNum();
        EventBus.getDefault().post(new EventVoteComplete(mStoryInfoEntity));


    }

    /**
     * Id 12; the reply goes to getMTCanvassInfo.
     */
    private void requestMTCanvassInfo() {
        RequestParams params = new RequestParams();
        params.put("storyId", novelId);
        getData(12, "https://api.example/m1/monthOrder/canvassInfo", params);
    }

    /**
     * Binds the month-ticket tab views inside mTicketIncde and wires the four amount options. Each
     * option's tag is its number from 1 to 4, and option 1 starts selected.
     */
    private void initMonthlyTicketView() {
        mMonthTicketRankingTv = (TextView) mTicketIncde.findViewById(R.id.mMonthTicketRankingTv);
        mTicketNumChaTv = (TextView) mTicketIncde.findViewById(R.id.mt_num_tv);
        mMonthTicketChaTv = (TextView) mTicketIncde.findViewById(R.id.mMonthTicketChaTv);
        mToRewardTv = (TextView) mTicketIncde.findViewById(R.id.mToRewardTv);
        mMonthticketRule = (TextView) mTicketIncde.findViewById(R.id.mMonthticketRule);
        voteMonthTicketLL = (LinearLayout) mTicketIncde.findViewById(R.id.voteMonthTicketLL);
        emptyMonthTicketRL = (RelativeLayout) mTicketIncde.findViewById(R.id.emptyMonthTicketRL);
        mMtVoteTv1 = (TextView) mTicketIncde.findViewById(R.id.mMtVoteTv1);
        mMtVoteTv2 = (TextView) mTicketIncde.findViewById(R.id.mMtVoteTv2);
        mMtVoteTv3 = (TextView) mTicketIncde.findViewById(R.id.mMtVoteTv3);
        mMtVoteTv4 = (TextView) mTicketIncde.findViewById(R.id.mMtVoteTv4);
        mMtVoteTv1.setSelected(true);

        mMtVoteTv1.setTag(1);
        mMtVoteTv2.setTag(2);
        mMtVoteTv3.setTag(3);
        mMtVoteTv4.setTag(4);
        selectMonthVoteIndex = 1;
        final TextView[] tickets = {mMtVoteTv1, mMtVoteTv2, mMtVoteTv3, mMtVoteTv4};
        for (int i = 0; i < tickets.length; i++) {
            tickets[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag set above says which option was tapped.
                    int currVoteNum = (int) v.getTag();
                    // Option 4 means all tickets: it takes the account's month-ticket balance.
                    // With no account loaded it keeps the previous count, while the highlight
                    // still moves to option 4.
                    if (currVoteNum == 4) {
                        if (MyApp.getInstance().getUserAccount() != null) {
                            selectMonthVoteIndex = MyApp.getInstance().getUserAccount().getMonthTicket();
                        }
                    } else {
                        selectMonthVoteIndex = currVoteNum;
                    }

                    // Only the tapped option is selected and shown with white text; the rest go
                    // back to the accent colour.
                    for (int i = 0; i < tickets.length; i++) {
                        final TextView view = tickets[i];
                        if (currVoteNum - 1 == i) {
                            view.setSelected(true);
                            view.setTextColor(0xffffffff);

                        } else {
                            view.setSelected(false);
                            view.setTextColor(getResources().getColor(R.color.recharge_btn));
                        }
                    }

                    // Sets the preset remark for the option. Option 3, for example, shows
                    // monthTicketRemark[2].
                    mMonthTicketRemarkTv.setText(monthTicketRemark[currVoteNum - 1]);
                }
            });
        }
        mMonthticketRule.setOnClickListener(this);
        //去打赏
        mToRewardTv.setOnClickListener(this);
    }

    /**
     * Draws the month-ticket count, the ranking, the gap to the next place and the user's
     * remaining tickets, and shows or hides the vote controls according to that balance.
     */
    private void initTicketData(MonthlyTicketEntity entity) {

        //月票数
        String tickets = "" + entity.getMonthNum();
        int length = tickets.length();
        String strOfMonthTicket = getString(R.string.monthticket_number, entity.getMonthNum() + "");
        SpannableString spannablOfMonthTicket = new SpannableString(strOfMonthTicket);
        // The number sits at character 3 of the monthticket_number text. For 256 tickets the
        // length is 3, so characters 3 to 6 get the accent colour and 1.5 times the size.
        spannablOfMonthTicket.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.recharge_btn)), 3, length + 3, 0);
        spannablOfMonthTicket.setSpan(new RelativeSizeSpan(1.5f), 3, length + 3, 0);
        mTicketNumChaTv.setText(spannablOfMonthTicket);


        // A ranking of 0 means not ranked and shows a fixed text in place of a number.
        if (entity.getRanking() == 0) {
            mMonthTicketRankingTv.setText("暂无排名");
        } else {
            int length1 = ("" + entity.getRanking()).length();
            String monthRecommend = getString(R.string.rank_num, entity.getRanking() + "");
            SpannableString spannable = new SpannableString(monthRecommend);
            spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.recharge_btn)), 3, 3 + length1, 0);
            spannable.setSpan(new RelativeSizeSpan(1.5f), 3, 3 + length1, 0);
            mMonthTicketRankingTv.setText(spannable);
        }
        // The gap text is shown only from 2nd place down. First place or no ranking hides it, and
        // it stays hidden for later replies because nothing here sets it visible again.
        if (entity.getRanking() > 1) {
            int length1 = ("" + entity.getCha()).length();
            String monthRecommend = getString(R.string.waht_over, entity.getCha() + "");
            SpannableString spannable = new SpannableString(monthRecommend);
            spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.recharge_btn)), 3, 3 + length1, 0);

            mMonthTicketChaTv.setText(spannable);
        } else {
            mMonthTicketChaTv.setVisibility(View.GONE);
        }
        // With no account loaded the balance counts as 0.
        String numOfResidue = MyApp.getInstance().getUserAccount() == null ? "0" : MyApp.getInstance().getUserAccount().getMonthTicket() + "";
        String strOfResidue = getString(R.string.monthticket_num_residue, numOfResidue);
        SpannableString spannabl = new SpannableString(strOfResidue);
        spannabl.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.recharge_btn)), 3, 3 + numOfResidue.length(), 0);
        mMonthTicketResidueTv.setText(spannabl);

        // A balance of 0 shows the empty-ticket layout and hides both the amount options and the
        // vote button.
        if (numOfResidue.equals("0")) {
            emptyMonthTicketRL.setVisibility(View.VISIBLE);
            voteMonthTicketLL.setVisibility(View.GONE);
            giveMonthTicketRl.setVisibility(View.GONE);
        } else {
            emptyMonthTicketRL.setVisibility(View.GONE);
            voteMonthTicketLL.setVisibility(View.VISIBLE);
            giveMonthTicketRl.setVisibility(View.VISIBLE);
        }
        // Only the month vote button may stay visible on this tab.
        giveRecommendRl.setVisibility(View.GONE);
        giveRewardRl.setVisibility(View.GONE);
    }

    private void requestNovelRecommendTicket() {
        RequestParams params = new RequestParams();
        params.put("storyId", novelId);
        getData(7, "https://api.example/m1/recommend/ticket", params);
    }

    /**
     * Parses the recommend-ticket stats, draws the totals and balance through initRecommendData,
     * stores the all-time total on the shared story entity, draws the ranking and gap, and
     * broadcasts EventVoteComplete.
     */
    private void getRecommendTicket(JSONObject jsonObject) {
        String jsonIndexData = ResultDataUtils.getData(jsonObject);

        RecommendTicketEntity recommendTicketEntity = ParseUtils.getPerson(jsonIndexData, RecommendTicketEntity.class);

        initRecommendData(recommendTicketEntity);
        mStoryInfoEntity.recommendTicket = recommendTicketEntity.getAllRecommendTicket();

        // Same ranking rules as the month tab: 0 shows a fixed text, and the gap to the place
        // above shows only from 2nd place down.
        if (recommendTicketEntity.getRanking() == 0) {
            mRecommendRankingTv.setText("暂无排名");
        } else {
            String ranking = "" + recommendTicketEntity.getRanking();
            int length = ranking.length();
            String monthRecommend = getString(R.string.rank_num, recommendTicketEntity.getRanking() + "");
            SpannableString spannable = new SpannableString(monthRecommend);
            spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.recharge_btn)), 3, 3 + length, 0);
            spannable.setSpan(new RelativeSizeSpan(1.5f), 3, 3 + length, 0);
            mRecommendRankingTv.setText(spannable);
        }
        if (recommendTicketEntity.getRanking() > 1) {
            int length1 = ("" + recommendTicketEntity.getPreviousCount()).length();
            String monthRecommend = getString(R.string.waht_over, recommendTicketEntity.getPreviousCount() + "");
            SpannableString spannable = new SpannableString(monthRecommend);
            spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.recharge_btn)), 3, 3 + length1, 0);
            mRecommendChaTv.setText(spannable);
        } else {
            mRecommendChaTv.setVisibility(View.GONE);
        }
        EventBus.getDefault().post(new EventVoteComplete(mStoryInfoEntity));
    }

    /**
     * Binds the recommend tab inside mRecommendIncde. The four options use the same tag scheme as
     * the month tab, with option 4 taking the whole recommend balance.
     */
    private void initRecommendView() {
        mMonthRecommendTicketTv = (TextView) mRecommendIncde.findViewById(R.id.mMonthRecommendTicketTv);
        mRecommendRankingTv = (TextView) mRecommendIncde.findViewById(R.id.mRecommendRankingTv);
        mRecommendChaTv = (TextView) mRecommendIncde.findViewById(R.id.mRecommendChaTv);

        voteRecommendLL = (LinearLayout) mRecommendIncde.findViewById(R.id.voteRecommendLL);
        emptyRecommendRL = (RelativeLayout) mRecommendIncde.findViewById(R.id.emptyRecommendRL);
        mRecommendRule = (TextView) mRecommendIncde.findViewById(R.id.mRecommendRule);
        voteLayout1 = (TextView) mRecommendIncde.findViewById(R.id.vote_layout1);
        voteLayout2 = (TextView) mRecommendIncde.findViewById(R.id.vote_layout2);
        voteLayout3 = (TextView) mRecommendIncde.findViewById(R.id.vote_layout3);
        voteLayout4 = (TextView) mRecommendIncde.findViewById(R.id.vote_layout4);
        voteLayout1.setSelected(true);

        voteLayout1.setTag(1);
        voteLayout2.setTag(2);
        voteLayout3.setTag(3);
        voteLayout4.setTag(4);
        selectRecommendVoteIndex = 1;
        final TextView[] recommends = {voteLayout1, voteLayout2, voteLayout3, voteLayout4};
        for (int i = 0; i < recommends.length; i++) {
            recommends[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int currVoteNum = (int) v.getTag();
                    // As on the month tab, option 4 keeps the previous count when no account is
                    // loaded.
                    if (currVoteNum == 4) {
                        if (MyApp.getInstance().getUserAccount() != null) {
                            selectRecommendVoteIndex = MyApp.getInstance().getUserAccount().getRecommendTicket();
                        }
                    } else {
                        selectRecommendVoteIndex = currVoteNum;
                    }

                    for (int i = 0; i < recommends.length; i++) {
                        final TextView view = recommends[i];
                        if (currVoteNum - 1 == i) {
                            view.setSelected(true);
                            view.setTextColor(0xffffffff);

                        } else {
                            view.setSelected(false);
                            view.setTextColor(getResources().getColor(R.color.recharge_btn));
                        }
                    }

                    mRecommendRemarkTv.setText(recommendRemark[currVoteNum - 1]);
                }
            });
        }

        mRecommendRule.setOnClickListener(this);
    }

    /**
     * Formats this month's recommend count and the balance, shows or hides the vote controls by
     * that balance, then fixes the vote buttons for the tab that is actually open.
     */
    private void initRecommendData(RecommendTicketEntity entity) {
        String strOfAllRecommend;
        String strOfMonthlyRecommend;
        // Counts above 9999 are shown in units of ten thousand with one decimal. For example,
        // 12345 gives 12345 / 10000 = 1.2345, formatted as 1.2 with the 万 suffix.
        if (entity.getMonthRecommendTicket() > 9999) {
            DecimalFormat format = new DecimalFormat("0.0");
            String showMonthRecommed = format.format(Math.floor(entity.getMonthRecommendTicket() * 1.0) / 10000) + "万";
            strOfMonthlyRecommend = getString(R.string.month_recommend, showMonthRecommed);
        } else {
            strOfMonthlyRecommend = getString(R.string.month_recommend, entity.getMonthRecommendTicket() + "");
        }
        if (entity.getAllRecommendTicket() > 9999) {
            DecimalFormat format = new DecimalFormat("0.0");
            // strOfAllRecommend is formatted the same way, but only the monthly text is put on
            // screen below.
            String showAllRecommed = format.format(Math.floor(entity.getAllRecommendTicket() * 1.0) / 10000) + "万";
            strOfAllRecommend = getString(R.string.all_recommend, showAllRecommed);
        } else {
            strOfAllRecommend = getString(R.string.all_recommend, entity.getAllRecommendTicket() + "");
        }
        SpannableString spannable = new SpannableString(strOfMonthlyRecommend);
        // The span runs from character 3 to one character before the end, so it covers the number
        // and leaves the last character of the month_recommend text plain.
        spannable.setSpan(new RelativeSizeSpan(1.3f), 3, strOfMonthlyRecommend.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.recharge_btn)), 3, strOfMonthlyRecommend.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mMonthRecommendTicketTv.setText(spannable);

        String numOfResidue = MyApp.getInstance().getUserAccount() == null ? "0" : MyApp.getInstance().getUserAccount().getRecommendTicket() + "";
        String strOfResidue = getString(R.string.monthticket_num_residue, numOfResidue);
        SpannableString spannabl = new SpannableString(strOfResidue);
        spannabl.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.recharge_btn)), 3, 3 + numOfResidue.length(), 0);
        mRecommendResidueTv.setText(spannabl);
        if (numOfResidue.equals("0")) {
            emptyRecommendRL.setVisibility(View.VISIBLE);
            voteRecommendLL.setVisibility(View.GONE);
            giveRecommendRl.setVisibility(View.GONE);
        } else {
            emptyRecommendRL.setVisibility(View.GONE);
            voteRecommendLL.setVisibility(View.VISIBLE);
            giveRecommendRl.setVisibility(View.VISIBLE);
        }

        giveMonthTicketRl.setVisibility(View.GONE);
        giveRewardRl.setVisibility(View.GONE);

        Log.i("", index + "");
        Log.i("", currIndex + "");
        // This reply also arrives on account switches and after votes, while another tab may be
        // open. So the button visibility set above is corrected for the month tab (by its ticket
        // balance) and for the reward tab (always shown).
        if (currIndex == 0) {
            giveRecommendRl.setVisibility(View.GONE);
            giveRewardRl.setVisibility(View.GONE);
            String numTicke = MyApp.getInstance().getUserAccount() == null ? "0" : MyApp.getInstance().getUserAccount().getMonthTicket() + "";
            if (numTicke.equals("0")) {
                giveMonthTicketRl.setVisibility(View.GONE);
            } else {
                giveMonthTicketRl.setVisibility(View.VISIBLE);
            }
        }
        if (currIndex == 2) {
            giveRecommendRl.setVisibility(View.GONE);
            giveMonthTicketRl.setVisibility(View.GONE);
            giveRewardRl.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Reads the story's reward total from the data field. If that field is missing or not a
     * number, the total is set to 0. EventVoteComplete is still posted either way.
     */
    private void getReward(JSONObject jsonObject) {
        long rewardNum = 0;
        Logger.i("打赏：", jsonObject.toString());
        try {
            rewardNum = jsonObject.getLong("data");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mStoryInfoEntity.rewardTotal = rewardNum;
        EventBus.getDefault().post(new EventVoteComplete(mStoryInfoEntity));
    }

    /**
     * 初始化背景图片
     */
    private void initBackGroud() {

        // The list background follows the day or night mode read in setUpData.
        mNovelActionPtlV.getRefreshableView().setBackgroundResource(isDay ? R.drawable.shape_vote : R.drawable.shape_vote_night);

    }

    /**
     * 加载列表的头布局
     */
    private void addHeaderView() {


        // Inflates the header that holds the tab titles, the marker row and the three tab
        // includes, and sizes the includes.
        headerView = LayoutInflater.from(this).inflate(R.layout.layout_vote_header, null);
        // The header is added as not selectable, so taps on it do not count as list item clicks.
        mNovelActionPtlV.getRefreshableView().addHeaderView(headerView, null, false);
        headerView.findViewById(R.id.mActivoViews).setBackgroundResource(isDay ? R.drawable.shape_novel_vote : R.drawable.shape_novel_vote_night);
        mTicketIncde = headerView.findViewById(R.id.mTicketIncde);
        mRecommendIncde = headerView.findViewById(R.id.mRecommendIncde);
        mRewardIncde = headerView.findViewById(R.id.mRewardIncde);
        // Array order matches the tab indexes: 0 month ticket, 1 recommend, 2 reward.
        views = new View[]{mTicketIncde, mRecommendIncde, mRewardIncde};
        ScreenUtils.hideBottomUIMenu(this);
        // Each include is screen height minus 332dp tall, so one tab's controls fill the space
        // above the record rows.
        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, MyApp.height - (AndroidUtils.dp2px(this, 332) - 0));
        mTicketIncde.setLayoutParams(layout);
        mRecommendIncde.setLayoutParams(layout);
        mRewardIncde.setLayoutParams(layout);


    }

    private void initRewardView() {
        mRewardPropGlyt = (GridLayout) mRewardIncde.findViewById(R.id.mRewardPropGlyt);
    }

    private void initRewardData() {
        String numOfResidue = MyApp.getInstance().getUserAccount() == null ? "0" : MyApp.getInstance().getUserAccount().getAvailableGlod() + "";
        String strOfResidue = getString(R.string.present_gold_residue, numOfResidue);
        SpannableString spannabl = new SpannableString(strOfResidue);
        spannabl.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.recharge_btn)), 5, 5 + numOfResidue.length(), 0);
        mRewardResidueTv.setText(spannabl);

        giveMonthTicketRl.setVisibility(View.GONE);
        giveRecommendRl.setVisibility(View.GONE);
        giveRewardRl.setVisibility(View.VISIBLE);

    }

    /**
     * Lays the reward props out in a 4-column grid. Each cell gets its image, name and price, its
     * view id is set to its position, and cell 0 is clicked to select it by default.
     */
    private void initRewardGridLayoutView() {
        mRewardPropGlyt.removeAllViews();
        int rowNum;
        int capacity = mPropList.size();
        // Rows are rounded up: 8 props give 2 rows and 9 give 3, and the last row is left partly
        // empty.
        if (capacity % 4 == 0) {
            rowNum = capacity / 4;
        } else {
            rowNum = capacity / 4 + 1;
        }

        int temp = 0;
        for (int row = 0; row < rowNum; row++) {
            for (int col = 0; col < 4; col++) {
                // Stops as soon as every prop has a cell, so the last row can hold fewer than
                // four.
                if (temp == capacity) {
                    return;
                }
                View view = LayoutInflater.from(this).inflate(R.layout.item_gridlayout_prop, null);
                ImageView mPropTitleImg = (ImageView) view.findViewById(R.id.mPropTitleImg);
                ImageView mPropSelectImg = (ImageView) view.findViewById(R.id.mPropSelectImg);
                TextView mTitleTv = (TextView) view.findViewById(R.id.mTitleTv);
                TextView mValueTv = (TextView) view.findViewById(R.id.mValueTv);

                // The image, and later the remark and banner phrases, are picked by position from
                // the eight-entry arrays, so the list is expected to hold at most eight props.
                initRewardImage(mPropTitleImg, temp);

                if (mPropList.get(temp) != null && !TextUtils.isEmpty(mPropList.get(temp).name)) {
                    mTitleTv.setText(mPropList.get(temp).name);
                }
                if (mPropList.get(temp) != null) {
                    mValueTv.setText(mPropList.get(temp).goldPrice + "火星币");
                }
                selectPropImgs.add(mPropSelectImg);

                GridLayout.Spec rowSpec = GridLayout.spec(row);
                GridLayout.Spec colSpec = GridLayout.spec(col);


                GridLayout.LayoutParams params = new GridLayout.LayoutParams(rowSpec, colSpec);
                // The id is the prop's position, which OnClickPropListener reads back as
                // selectPropIndex.
                view.setId(temp);
                view.setOnClickListener(new OnClickPropListener());
                // Clicking cell 0 while it is built sets the default selection, its check mark and
                // its remark. selectPropImgs already holds that check mark at this point.
                if (temp == 0) {
                    view.performClick();
                }
                mRewardPropGlyt.setUseDefaultMargins(true);
                // Cell width is a quarter of the screen width minus 15dp, leaving room for the
                // grid's default margins.
                params.width = MyApp.width / 4 - AndroidUtils.dp2px(this, 15);
                params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                mRewardPropGlyt.addView(view, params);
                temp++;
            }
        }

    }

    /**
     * Selects a prop cell: it shows that cell's check mark, hides the previous one and loads the
     * matching preset remark.
     */
    class OnClickPropListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            selectPropIndex = v.getId();
            //显示当前点击道具的选择图标
            selectPropImgs.get(selectPropIndex).setVisibility(View.VISIBLE);
            // A second tap on the same cell keeps its check mark visible rather than hiding it.
            if (selectPropIndex != canclePropIndex) {
                //隐藏上一个道具的选择图标
                selectPropImgs.get(canclePropIndex).setVisibility(View.GONE);
            }
            canclePropIndex = selectPropIndex;
            mRewardRemarkTv.setText(rewardRemark[selectPropIndex]);
        }
    }

    /**
     * Sets the prop image for a grid position from rewardsImgIds.
     */
    private void initRewardImage(ImageView iv, int sum) {
        iv.setImageResource(rewardsImgIds[sum]);
    }


    /**
     * 初始化切换的标题
     */
    private void initAnimationTitie() {
        mActionTicketTv = (TextView) headerView.findViewById(R.id.mActionTicketTv);
        mActionRecommendTv = (TextView) headerView.findViewById(R.id.mActionRecommendTv);
        mActionRewardTv = (TextView) headerView.findViewById(R.id.mActionRewardTv);
        // The colour state list colours each tab title by its selected state, so
        // titleColorAndViewChange only needs to toggle setSelected.
        Resources resource = this.getBaseContext().getResources();
        ColorStateList csl = null;
        if (isDay) {
            csl = resource.getColorStateList(R.color.selector_textcolor_menu);
        } else {
            csl = resource.getColorStateList(R.color.selector_textcolor_menu_night);
        }
        if (csl != null) {
            mActionTicketTv.setTextColor(csl);
            mActionRecommendTv.setTextColor(csl);
            mActionRewardTv.setTextColor(csl);
        }
        // textViews follows the same tab order as views, so textViews[titleIndex] and
        // textViews[currIndex] pick the matching title.
        textViews = new TextView[]{mActionTicketTv, mActionRecommendTv, mActionRewardTv};
        mActionTicketTv.setOnClickListener(this);
        mActionRecommendTv.setOnClickListener(this);
        mActionRewardTv.setOnClickListener(this);
    }

    /**
     * 指向下标的切换动画
     */
    private void initAnimationView() {
        // Adds the triangle marker under the tab titles. Its position for each tab is worked out
        // once its width is known after layout.
        mAnimationlylt = (LinearLayout) headerView.findViewById(R.id.mAnimationlylt);
        mAnimationlylt.setGravity(Gravity.BOTTOM);
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        mAnimationImg = new ImageView(this);
        if (isDay) {
            mAnimationImg.setImageResource(R.drawable.triangle);
        } else {
            mAnimationImg.setImageResource(R.drawable.triangle_night);
        }
        mAnimationlylt.addView(mAnimationImg, linearLayoutParams);
        // Each tab title is a third of the width, so its centre sits at an odd multiple of a
        // sixth. With a width of 1080 the centres are at 180, 540 and 900, and half the marker
        // width is subtracted to centre the marker. The width is divided as an integer before it
        // is stored.
        animationX = MyApp.width / 6;
        // The marker width is 0 until layout, so the offsets are computed in the first layout
        // callback. setAnimation is then called with index already equal to currIndex, which
        // places the marker under the open tab.
        mAnimationImg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                imgWigth = mAnimationImg.getWidth();
                animations = new float[]{
                        animationX - imgWigth / 2,
                        animationX * 3 - imgWigth / 2,
                        animationX * 5 - imgWigth / 2,};
                setAnimation();
                // The listener is removed after its first run so the offsets are not rebuilt.
                // Older platform levels use the deprecated removal method.
                if (Build.VERSION.SDK_INT > 16) {
                    mAnimationImg.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    mAnimationImg.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });

    }

    /**
     * 设置点击标题下标的切换动画
     */
    private void setAnimation() {
        // Skips the move until the offsets exist; the layout callback positions the marker later.
        if (imgWigth == 0) {
            return;
        }
        // Slides the marker from the old tab's offset to the new one in 300 ms. It runs before
        // index is updated, so index still holds the old tab.
        ObjectAnimator.ofFloat(mAnimationImg, "translationX", animations[index], animations[currIndex]).setDuration(300).start();
    }

    /**
     * 文字颜色和页面的切换
     */
    private void titleColorAndViewChange() {
        // Switches the selected title, the visible include and the marker only when the tab really
        // changes, then records the new tab in index.
        if (currIndex != index) {
            textViews[currIndex].setSelected(true);
            views[currIndex].setVisibility(View.VISIBLE);
            textViews[index].setSelected(false);
            views[index].setVisibility(View.GONE);
            setAnimation();
            index = currIndex;
        }
    }

    /**
     * 适配器的改变
     */
    private void adapterChange() {
        // A fresh adapter on every tab switch, so the list restarts with only its header row until
        // records arrive.
        voteAdapter = new VoteAdapter();
        mNovelActionPtlV.setAdapter(voteAdapter);
    }

    /**
     * 请求月票或打赏道具的商品数据
     */

    private void initGridLayoutData() {
        // Asks for the goods of the open tab. The tab index itself is the request id (0 or 2).
        // Those ids match no explicit case in onJSONObjectSuccess, so the reply falls to the
        // default branch and getTicketOrProp. The recommend tab sends no request.
        RequestParams params = new RequestParams();
        switch (currIndex) {
            case monthTicketIndex:
                params.put("storyId", novelId);
                getData(currIndex, "https://api.example/m1/monthOrder/monthProducts", params);
                break;
            case recommedIndex:
                params.put("type", "1");
                break;
            case rewardIndex:
                params.put("storyId", novelId);
                params.put("channel", "4");
                getData(currIndex, "https://api.example/m1/reward/rewardProducts", params);
                break;
            default:
                params.put("type", "1");
                break;
        }

        Logger.i(params.toString());
    }

    /**
     * 请求投票或打赏按时间分页排序的数据
     */
    private void requestVoteOrRewardData() {
        // Asks for one page of 10 month-ticket or reward records, using that tab's page counter.
        // Both use id 5, and getTicketData tells them apart by the records' pname. The recommend
        // tab asks for nothing.
        RequestParams params = new RequestParams();
        params.put("storyId", novelId);
        switch (currIndex) {
            case monthTicketIndex:
                params.put("pageSize", "10");
                params.put("pageNo", curVotePager + "");
                getData(5, "https://api.example/m1/monthOrder/story", params);
                break;
            case recommedIndex:
                break;
            case rewardIndex:
                params.put("pageSize", "10");
                params.put("pageNo", curRewardPager + "");
                getData(5, "https://api.example/m1/reward/story", params);
                break;
        }
    }

    @Override
    protected void onJSONObjectSuccess(int i, Header[] headers, JSONObject jsonObject) {
        // An error code of 0 is success. Anything else goes to the error branch below.
        String code = ResultDataUtils.getErrorCode(jsonObject);
        if ("0".equals(code)) {
            switch (i) {
                case 3:
                    getStoryInfoData(jsonObject);
                    break;
                // Guest registration and auto-login are handled alike: the response headers and
                // user are stored, then the story details are requested.
                case 99:
                case 98:
                    HttpUtils.setHeaders(headers, this);
                    MyApp.getInstance().setAppUser(jsonObject);
                    requestNovelDetailsData();
                    break;
                // Id 4 is a month vote or reward submitted by rquestToVoteOrReward.
                case 4:
                    getAction(jsonObject);
                    break;
                case 5:
                    getTicketData(jsonObject);
                    break;
                case 6:
                    getRecommendVote(jsonObject);
                    break;
                case 7:
                    getRecommendTicket(jsonObject);
                    break;
                case 8:
                    getMonthlyTicket(jsonObject);
                    break;
                case 12:
                    getMTCanvassInfo(jsonObject);
                    break;
                case 9:
                    getReward(jsonObject);
                    break;
                // Also reached by the goods requests from initGridLayoutData, whose ids are the
                // tab indexes 0 and 2. getTicketOrProp gets that id as the list type.
                default:
                    Logger.i("小说月票商品信息" + jsonObject.toString());
                    getTicketOrProp(jsonObject, i);
                    break;
                // A switch matches labels by value, so this case placed after default still
                // handles id 97: the account reply from getUserAccount, which stores the account
                // and redraws the recommend, vote and gold balances.
                case 97:
                    MyApp.getInstance().setUserAccount(jsonObject);
                    if (mRecommendResidueTv != null) {
                        String numOfResidue = MyApp.getInstance().getUserAccount() == null ? "0" : MyApp.getInstance().getUserAccount().getRecommendTicket() + "";
                        String strOfResidue = getString(R.string.monthticket_num_residue, numOfResidue);
                        SpannableString spannabl = new SpannableString(strOfResidue);
                        spannabl.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.recharge_btn)), 3, 3 + numOfResidue.length(), 0);
                        mRecommendResidueTv.setText(spannabl);
                    }

                    if (mTicketBalanceTv != null) {
                        mTicketBalanceTv.setText(getString(R.string.balance_of_vote, MyApp.getInstance().getUserAccount().getAvailableGlod() + ""));
                    }
                    if (mRewardResidueTv != null) {
                        String numOfResidue = MyApp.getInstance().getUserAccount() == null ? "0" : MyApp.getInstance().getUserAccount().getAvailableGlod() + "";
                        String strOfResidue = getString(R.string.present_gold_residue, numOfResidue);
                        SpannableString spannabl = new SpannableString(strOfResidue);
                        spannabl.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.recharge_btn)), 5, 5 + numOfResidue.length(), 0);
                        mRewardResidueTv.setText(spannabl);
                    }
                    break;
            }
        } else {
            Toaster.showShort(ResultDataUtils.getMessage(jsonObject));
            // A message about an insufficient balance that does not mention month tickets offers
            // recharge instead of the usual handling.
            if (ResultDataUtils.getMessage(jsonObject).contains("余额不足") && !ResultDataUtils.getMessage(jsonObject).contains("月票")) {
                showUpMoneyDialog();
            } else {
                // A 401 reply to the auto-login request (id 98) logs the user out.
                if ("401".equals(ResultDataUtils.getErrorCode(jsonObject))) {
                    if (i == 98) {
                        LoginUtils.outLogin(headers, this);
                    }
                }
                if (!TextUtils.isEmpty(ResultDataUtils.getMessage(jsonObject))) {
                    Toaster.showShort(ResultDataUtils.getMessage(jsonObject));
                }
            }
        }

    }

    private AlertDialog dialog = null;

    /**
     * The dialog is built once and reused. It is not shown again while it is already on screen.
     */
    private void showUpMoneyDialog() {
        if (dialog == null) {
            dialog = new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("您的火星币余额不足，是否充值？")
                    .setNegativeButton("算了吧", null)
                    .setPositiveButton("去充值", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Its positive button opens the recharge screen.
                            initRechargeFragment();
                        }
                    }).create();
        }
        if (!dialog.isShowing()) {
            dialog.show();
            // Button colours are set after show, because an AlertDialog creates its buttons only
            // when it is shown.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.recharge_btn));
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.recharge_btn));
        }
    }

    @Override
    protected void onFail(int i) {
        super.onFail(i);
    }

    /**
     * Picks the list from the request id of the reply, so switching tabs mid-request still
     * stores it under the tab that asked for it.
     */
    private void getTicketOrProp(JSONObject jsonObject, int type) {
        String data = ResultDataUtils.getArrayData(jsonObject);
        switch (type) {
            case monthTicketIndex:
                mTicketList = ParseUtils.getGoodsList(data);

                // The grid is rebuilt only when parsing gives a non-empty list. Otherwise the
                // earlier grid, if any, stays.
                if (mTicketList != null && !mTicketList.isEmpty()) {
                    initTickeGridLayoutView();
                }
                break;
            case recommedIndex:
                break;
            case rewardIndex:
                Logger.i(jsonObject.toString());
                mPropList = ParseUtils.getGoodsList(data);
                if (mPropList != null && !mPropList.isEmpty()) {
                    initRewardGridLayoutView();
                }
                break;
        }

    }

    private void initTickeGridLayoutView() {

    }

    @Override
    public void onClick(View v) {
        // Handles taps on the tab titles, vote and reward buttons, rule links, remark texts and
        // the close button. Every branch except the early returns ends by closing the keyboard.
        switch (v.getId()) {
            case R.id.mNovelVoteCloseImg:
                finish();
                overridePendingTransition(0, R.anim.activity_bottom_out);
                break;
            case R.id.mTicketEdTxt:
                // Scrolls so that list position 2 sits dp_300 below the top of the list. It
                // returns before the keyboard is closed.
                mNovelActionPtlV.getRefreshableView().setSelectionFromTop(2, getResources().getDimensionPixelSize(R.dimen.dp_300));
                return;
            case R.id.mActionTicketTv:
                // Tabs need the network. Offline, the tab stays as it was and the rest of this
                // method is skipped.
                if (!NetUtils.isConnected(this)) {
                    Toaster.showLong("此功能需要连接网络");
                    return;
                }
                // currIndex is set before titleColorAndViewChange and the requests, because both
                // read it to pick the tab.
                currIndex = 0;
                titleColorAndViewChange();
                if (voteAdapter != null) {
                    voteAdapter.clear();
                }
                curVotePager = 1;
                requestMonthlyTicket();
                requestMTCanvassInfo();
                adapterChange();
                // On the first visit the title is selected here, because titleColorAndViewChange
                // skips the case where the tab index does not change, as when the screen starts on
                // tab 0. The goods are also requested once here.
                if (isFirstTicket) {
                    textViews[currIndex].setSelected(true);
                    initGridLayoutData();
                    isFirstTicket = false;
                }

                break;
            case R.id.mActionRecommendTv:
                if (!NetUtils.isConnected(this)) {
                    Toaster.showLong("此功能需要连接网络");
                    return;
                }
                currIndex = 1;
                titleColorAndViewChange();
                // The recommend tab has stats but no goods or records. Only its stats are
                // requested and the list stays without refresh.
                requestNovelRecommendTicket();
                if (isFirstRecommend) {
                    textViews[currIndex].setSelected(true);
                    isFirstRecommend = false;
                }
                adapterChange();
                mNovelActionPtlV.setMode(PullToRefreshBase.Mode.DISABLED);
                break;
            case R.id.mActionRewardTv:
                if (!NetUtils.isConnected(this)) {
                    Toaster.showLong("此功能需要连接网络");
                    return;
                }
                currIndex = 2;
                titleColorAndViewChange();
                if (voteAdapter != null) {
                    voteAdapter.clear();
                }
                curRewardPager = 1;
                // Redraws the gold balance and shows the reward button before the records load.
                initRewardData();
                adapterChange();

                if (isFirstReward) {
                    initGridLayoutData();
                    isFirstReward = false;
                }
                break;
            case R.id.mMonthticketRule:
                GiveExplainActivity.newInstance(this, "https://mobile.example/event/app/rule?type=3", "获得月票规则");
                break;
            case R.id.mRecommendRule:
                GiveExplainActivity.newInstance(this, "https://mobile.example/event/app/rule?type=2", "推荐票说明");
                break;
            case R.id.mGiveMonthTicketTv:
                // currIndex picks both the request built in rquestToVoteOrReward and the branch
                // getAction takes for its reply.
                currIndex = 0;
                rquestToVoteOrReward();
                break;
            case R.id.mGiveRecommendTv:
                // The recommend vote is handed to the state object from LocalitionState with the
                // chosen count. This activity is passed as the IVote callback, whose
                // recommendVote, showVoteDialog and getUserAccount are implemented below.
                LocalitionState.getInstance().getmState().recommendVote(NovelVActivity.this, selectRecommendVoteIndex);
                break;
            case R.id.mGiveRewardTv:
                // Fills the gift banner with the user's avatar, the phrases for the selected prop
                // and its image before the request. getAction shows the banner only after the
                // reward succeeds.
                if (mUserEntity != null && !TextUtils.isEmpty(mUserEntity.getFacePic())) {
                    GlideUtils.loadUserImage(this, mUserEntity.getFacePic(), mMyUserFaceImg);
                }
                if (mStoryInfoEntity != null && !TextUtils.isEmpty(mStoryInfoEntity.getAuthorName())) {
                    // Prop 0 ends the name line with its own word and hides the second phrase.
                    // Every other prop shows rewardsStringTwo in the gift text.
                    if (selectPropIndex == 0) {
                        mUserNameTv.setText(rewardsStringOne[selectPropIndex] + mStoryInfoEntity.getAuthorName() + "一下");
                        mGiftTv.setVisibility(View.GONE);
                    } else {
                        mUserNameTv.setText(rewardsStringOne[selectPropIndex] + mStoryInfoEntity.getAuthorName());
                        mGiftTv.setText(rewardsStringTwo[selectPropIndex]);
                        mGiftTv.setVisibility(View.VISIBLE);
                    }
                }
                mGiftImg.setImageResource(rewardsImgIds[selectPropIndex]);
                currIndex = 2;
                rquestToVoteOrReward();
                break;
            case R.id.mMonthTicketRemarkTv:
                // Opens the remark editor with type 1, 2 or 3 and the current text. The edited
                // text comes back through the EventRemark handler.
                WriteRemarkActivity.newInstance(this, 1, mMonthTicketRemarkTv.getText().toString());
                break;
            case R.id.mRecommendRemarkTv:
                WriteRemarkActivity.newInstance(this, 2, mRecommendRemarkTv.getText().toString());
                break;
            case R.id.mRewardRemarkTv:
                WriteRemarkActivity.newInstance(this, 3, mRewardRemarkTv.getText().toString());
                break;
            // Same steps as the reward tab title, reached from the month tab's go-to-reward link.
            case R.id.mToRewardTv:
                if (!NetUtils.isConnected(this)) {
                    Toaster.showLong("此功能需要连接网络");
                    return;
                }
                currIndex = 2;
                titleColorAndViewChange();
                if (voteAdapter != null) {
                    voteAdapter.clear();
                }
                curRewardPager = 1;
                initRewardData();
                adapterChange();

                if (isFirstReward) {
                    initGridLayoutData();
                    isFirstReward = false;
                }
                break;
            default:
                // Any other id routed here opens the recharge screen.
                initRechargeFragment();
                break;
        }
        KeyBoardUtils.closeKeybord(this);
    }

    /**
     * Replaces the story entity passed in the intent with the server copy. Later EventVoteComplete
     * posts carry this new object.
     */
    private void getStoryInfoData(JSONObject jsonObject) {
        String jsonIndexData = ResultDataUtils.getData(jsonObject);
        mStoryInfoEntity = ParseUtils.getPerson(jsonIndexData, StoryVoEntity.class);
    }

    /**
     * Posts the month vote or the reward for the current tab as id 4. Nothing is sent until that
     * tab's goods list has loaded, and the recommend tab builds no request here.
     */
    private void rquestToVoteOrReward() {
        String url = null;
        RequestParams params = new RequestParams();
        switch (currIndex) {
            case 0:
                if (mTicketList == null) {
                    return;
                }
                url = "https://api.example/m1/monthOrder/add";
                // Sends the count chosen among the options, which for option 4 is the whole
                // balance, along with the remark shown on screen.
                params.put("voteNum", selectMonthVoteIndex + "");
                params.put("remark", mMonthTicketRemarkTv.getText().toString());

                break;
            case 1:
                break;
            case 2:
                if (mPropList == null) {
                    return;
                }
                url = "https://api.example/m1/reward/add";
                // The prop id comes from the grid selection, so selectPropIndex has to be a valid
                // position in mPropList.
                params.put("pid", mPropList.get(selectPropIndex).id + "");
                params.put("number", currRewardNum + "");
                params.put("remark", mRewardRemarkTv.getText().toString());

                break;
        }
        // The story id is added for every tab.
        params.put("storyId", novelId);

        postData(4, url, params);
    }

    /**
     * 投月票或打赏成功后的处理，打赏时播放道具赠送动画
     */
    private void getAction(JSONObject jsonObject) {

        // Posts EventComment and asks for the account again (id 97) so the balances refresh. It
        // then handles the current tab and reloads page 1 of its records.
        EventBus.getDefault().post(new EventComment());
        getUserAccount(MyApp.getInstance().getUserEntity().getUserId());
        Logger.i(jsonObject.toString());
        switch (currIndex) {
            case monthTicketIndex://月票
                Toaster.showShort(ResultDataUtils.getMessage(jsonObject));
                requestMonthlyTicket();
                // The page counter is reset before the records request at the end of this method,
                // so that request asks for page 1.
                curVotePager = 1;
                SensorsDataUtil.trackVotesAndReward(mStoryInfoEntity, "MonthVotes", source);
                break;
            case recommedIndex://推荐票

                break;
            case rewardIndex:
                Toaster.showShort(ResultDataUtils.getMessage(jsonObject));
                mGiftRL.setVisibility(View.VISIBLE);
                // A reward made while the banner is still moving cancels the earlier animation
                // before the new one starts.
                lastSet.cancel();
                AnimatorSet set = new AnimatorSet();
                lastSet = set;
                ObjectAnimator anim1 = ObjectAnimator.ofFloat(mGiftRL, "X", AndroidUtils.px2dp(this, -280f), 0);
                ObjectAnimator anim2 = ObjectAnimator.ofFloat(mGiftRL, "X", 0, AndroidUtils.px2dp(this, -280f));
                anim1.setInterpolator(new DecelerateInterpolator());
                anim2.setInterpolator(new DecelerateInterpolator());
                anim1.setDuration(1000);
                anim2.setDuration(3000);
                // anim1 slides the banner in over the first second. anim2 waits for both the 2500
                // ms delay and the end of anim1, so it starts at 2.5 s and slides the banner out
                // by 5.5 s.
                set.play(anim2).after(2500).after(anim1);
                set.start();
                // Id 9 fetches the new reward total for the story, handled by getReward.
                requestRewardData();
                curRewardPager = 1;
                SensorsDataUtil.trackVotesAndReward(mStoryInfoEntity, "RewardBook", source);

                break;
        }
        requestVoteOrRewardData();
    }

    private void requestRewardData() {
        RequestParams params = new RequestParams();
        params.put("storyId", novelId);
        getData(9, "https://api.example/m1/reward/get", params);
    }

    /**
     * 解析投票或打赏的记录并刷新列表
     */
    private void getTicketData(JSONObject jsonObject) {
        // Adds one page of records to the list. Month records are told apart from reward records
        // by the pname of the first entry, and only that kind's page counter moves on.
        String data = ResultDataUtils.getArrayData(jsonObject);
        ArrayList<TicketEntity> tickes = ParseUtils.getTicketList(data);
        // An empty page, or no adapter yet, adds nothing. The no-more-data toast appears only when
        // the list already has rows; with a fresh adapter the count is 1 and the header shows the
        // empty hint.
        if (AndroidUtils.getCollectionSize(tickes) == 0 || voteAdapter == null) {
            if (voteAdapter != null && voteAdapter.getCount() != 1) {
                Toaster.showShort("没有更多数据了");
            }
        } else {
            if ("月票".equals(tickes.get(0).pname)) {
                if (curVotePager == 1) {
                    // Page 1 replaces the list and later pages are appended. The counter is then
                    // raised so the next onRefresh asks for the following page.
                    voteAdapter.setList(tickes);
                } else {
                    voteAdapter.addList(tickes);
                }
                curVotePager++;
            } else {
                if (curRewardPager == 1) {
                    voteAdapter.setList(tickes);
                } else {
                    voteAdapter.addList(tickes);
                }
                curRewardPager++;
            }


        }
        // Ends the pull-to-refresh state in every case, including empty pages.
        mNovelActionPtlV.onRefreshComplete();
    }

    @Override
    public void recommendVote(int ticketNum) {
        currVotenum = ticketNum;
        String url = "https://api.example/m1/recommend/add";
        RequestParams params = new RequestParams();
        params.put("storyId", novelId);
        params.put("voteNum", currVotenum + "");
        params.put("remark", mRecommendRemarkTv.getText().toString());
        postData(6, url, params);
    }

    @Override
    public void showVoteDialog() {
        voteDiaLog.show();
    }

    @Override
    public void getUserAccount(String userId) {
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        getData(97, "https://api.example/m1/account/get", params);
    }

    /**
     * After a recommend vote, posts EventComment, shows the server message and refreshes both the
     * account and the recommend stats so the balance and totals update.
     */
    private void getRecommendVote(JSONObject jsonObject) {
        EventBus.getDefault().post(new EventComment());
        String message = null;
        message = ResultDataUtils.getMessage(jsonObject);

        Toaster.showShort(new SpannableString(message));
        getUserAccount(MyApp.getInstance().getUserEntity().getUserId());
        requestNovelRecommendTicket();
        SensorsDataUtil.trackVotesAndReward(mStoryInfoEntity, "RecommendedVotes", source);
    }

    private void initRechargeFragment() {
        RechargeActivity.newInstance(this, "充值", "小说详情页-打赏");
    }

    /**
     * Closes the keyboard on any touch of the list and returns false so the list still scrolls.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        KeyBoardUtils.closeKeybord(this);
        return false;
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        requestVoteOrRewardData();
    }


    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.activity_bottom_out);
    }

    @Override
    public void onDestroy() {
        if (mBack != null) {
            mBack.brighten();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Hides the bottom navigation again each time the screen comes back.
        super.onResume();
        ScreenUtils.hideBottomUIMenu(this);
    }

    /**
     * Lists the records with a header row at position 0 (a title, or an empty-state hint) followed
     * by one row per record. It reads currIndex to choose the texts for the month or reward tab.
     */
    class VoteAdapter extends BaseAdapter {
        private int title = 0;
        private int item = 1;
        private ArrayList<TicketEntity> list;

        @Override
        public int getCount() {
            // One more than the records, for the header row, so an empty or missing list still
            // shows the header.
            return AndroidUtils.getCollectionSize(list) + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return title;
            }
            return item;
        }

        /**
         * Empties the list in place, so the list passed to setList is emptied as well.
         */
        public void clear() {
            if (list != null) {
                list.clear();
            }
            notifyDataSetChanged();
        }


        public void setList(ArrayList<TicketEntity> list) {
            // Keeps the caller's list itself, not a copy.
            this.list = list;
            notifyDataSetChanged();
        }

        public void addList(ArrayList<TicketEntity> list) {
            // Creates the list when the first page arrives through addList rather than setList.
            if (this.list == null) {
                this.list = new ArrayList<TicketEntity>();
            }
            this.list.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The header row shows the record title when any records exist, otherwise the empty
            // hints. On the recommend tab neither switch sets any text.
            if (getItemViewType(position) == title) {
                ViewHolder viewHolder = null;
                if (convertView == null) {
                    viewHolder = new ViewHolder();
                    convertView = LayoutInflater.from(NovelVActivity.this).inflate(R.layout.item_vote_title, parent, false);
                    viewHolder.mVoteRecordTv = (TextView) convertView.findViewById(R.id.mVoteRecordTv);
                    viewHolder.mEmptyVoteLlyt = (LinearLayout) convertView.findViewById(R.id.mEmptyVoteLlyt);
                    viewHolder.mEmptyMainTv = (TextView) convertView.findViewById(R.id.mEmptyMainTv);
                    viewHolder.mEmptySubTv = (TextView) convertView.findViewById(R.id.mEmptySubTv);
                    convertView.setTag(viewHolder);
                }
                viewHolder = (ViewHolder) convertView.getTag();
                if (getCount() > 1) {
                    viewHolder.mEmptyVoteLlyt.setVisibility(View.GONE);
                    switch (currIndex) {
                        case monthTicketIndex://月票
                            viewHolder.mVoteRecordTv.setText(getString(R.string.vote_record));
                            break;
                        case rewardIndex:
                            viewHolder.mVoteRecordTv.setText(getString(R.string.reward_record));
                            break;
                    }
                } else {
                    viewHolder.mEmptyVoteLlyt.setVisibility(View.VISIBLE);
                    switch (currIndex) {
                        case monthTicketIndex:
                            viewHolder.mEmptyMainTv.setText(getString(R.string.ticket_list_is_empty));
                            viewHolder.mEmptySubTv.setText(getString(R.string.sub_hint_vote));
                            break;
                        case rewardIndex:
                            viewHolder.mEmptyMainTv.setText(getString(R.string.recordt_list_is_empty));
                            viewHolder.mEmptySubTv.setText(getString(R.string.sub_hint_reward));
                            break;
                    }

                }


            } else {
                ViewHolder viewHolder = null;
                if (convertView == null) {
                    viewHolder = new ViewHolder();
                    convertView = LayoutInflater.from(NovelVActivity.this).inflate(R.layout.item_vote, parent, false);
                    viewHolder.mVoteUserfaceImg = (ImageView) convertView.findViewById(R.id.mVoteUserfaceImg);
                    viewHolder.mVoteUsernameTv = (TextView) convertView.findViewById(R.id.mVoteUsernameTv);
                    viewHolder.mVoteCommentTv = (TextView) convertView.findViewById(R.id.mVoteCommentTv);
                    viewHolder.mVoteTimeTv = (TextView) convertView.findViewById(R.id.mVoteTimeTv);
                    viewHolder.mVoteWhatTv = (TextView) convertView.findViewById(R.id.mVoteWhatTv);
                    convertView.setTag(viewHolder);
                }
                viewHolder = (ViewHolder) convertView.getTag();
                // Positions are shifted by one because position 0 is the header row.
                final TicketEntity entity = list.get(position - 1);
                GlideUtils.loadUserImage(NovelVActivity.this, entity.imageurl, viewHolder.mVoteUserfaceImg);
                viewHolder.mVoteUsernameTv.setText(entity.username);
                // The comment line is hidden for records without a message.
                if (TextUtils.isEmpty(entity.message)) {
                    viewHolder.mVoteCommentTv.setVisibility(View.GONE);
                } else {
                    viewHolder.mVoteCommentTv.setVisibility(View.VISIBLE);
                    viewHolder.mVoteCommentTv.setText(entity.message);
                }
                viewHolder.mVoteTimeTv.setText(DateUtils.time2Tip(entity.time));
                switch (currIndex) {
                    case monthTicketIndex://月票
                        viewHolder.mVoteWhatTv.setText(getString(R.string.ticket_what, entity.num + ""));
                        break;
                    case rewardIndex:
                        viewHolder.mVoteWhatTv.setText(getString(R.string.reward_what, entity.num + "", entity.pname));
                        break;
                }
            }
            return convertView;
        }

        @Override
        public int getViewTypeCount() {

            // Two view types, header and record, so a recycled view is only reused for a row of
            // the same kind.
            return 2;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Holds the views of both row layouts. A header row fills only the title and empty-state
         * fields, and a record row only the others.
         */
        class ViewHolder {
            ImageView mVoteUserfaceImg;//头像
            TextView mVoteUsernameTv;//名字
            TextView mVoteCommentTv;//评论内容
            TextView mVoteTimeTv;//时间
            TextView mVoteWhatTv;//干了什么
            TextView mVoteRecordTv; //投票记录
            LinearLayout mEmptyVoteLlyt; //空投票的布局
            TextView mEmptyMainTv; //空投票的提示
            TextView mEmptySubTv; //赶紧去打赏吧
        }
    }

    private void getMTCanvassInfo(JSONObject jsonObject) {
    }
}
