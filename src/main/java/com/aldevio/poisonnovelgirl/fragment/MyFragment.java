/*
 * Builds the personal profile tab: a header with avatar, name, signature, level, sex, badge,
 * reading time and focus and fans counts, plus a ContainerView of menu rows whose taps open the
 * login screen, account pages, web pages or overlay fragments. Each time the tab resumes or is
 * shown again, it runs a chained request: guest registration or auto-login, then the account
 * fetch, then the user-info fetch. The parsed UserInfoEntity from that last step rebuilds the rows
 * and fills the header. The IS_OUT_LOGIN shared preference, the LocalitionState state and the
 * MyApp singleton are read throughout to choose between real data, logged-out placeholders and a
 * redirect to LoginActivity. EventBus events refresh the message badge, the task hint or the whole
 * page, and a ConnectionChangeReceiver is registered in initializeView and released in onDestroy.
 */
package com.aldevio.poisonnovelgirl.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.MyApp;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.activity.AccountActivity;
import com.aldevio.poisonnovelgirl.activity.BindMobileActivity;
import com.aldevio.poisonnovelgirl.activity.ChangeUserInfoActivity;
import com.aldevio.poisonnovelgirl.activity.FocusOrFansListActivity;
import com.aldevio.poisonnovelgirl.activity.GiveExplainActivity;
import com.aldevio.poisonnovelgirl.activity.LevelActivity;
import com.aldevio.poisonnovelgirl.activity.LoginActivity;
import com.aldevio.poisonnovelgirl.activity.PersonalReadRankActivity;
import com.aldevio.poisonnovelgirl.activity.ReaderPersonActivity;
import com.aldevio.poisonnovelgirl.activity.RechargeActivity;
import com.aldevio.poisonnovelgirl.broadcast.ConnectionChangeReceiver;
import com.aldevio.poisonnovelgirl.callback.INetLogin;
import com.aldevio.poisonnovelgirl.http.ResultDataUtils;
import com.aldevio.poisonnovelgirl.model.UserAccountEntity;
import com.aldevio.poisonnovelgirl.model.UserInfoEntity;
import com.aldevio.poisonnovelgirl.observer.EventCutId;
import com.aldevio.poisonnovelgirl.observer.EventMsgNum;
import com.aldevio.poisonnovelgirl.observer.EventTask;
import com.aldevio.poisonnovelgirl.state.BindState;
import com.aldevio.poisonnovelgirl.state.LocalitionState;
import com.aldevio.poisonnovelgirl.state.TouristState;
import com.aldevio.poisonnovelgirl.util.DateUtils;
import com.aldevio.poisonnovelgirl.util.FragmentUtils;
import com.aldevio.poisonnovelgirl.util.GlideUtils;
import com.aldevio.poisonnovelgirl.util.HttpUtils;
import com.aldevio.poisonnovelgirl.util.Logger;
import com.aldevio.poisonnovelgirl.util.LoginUtils;
import com.aldevio.poisonnovelgirl.util.NetUtils;
import com.aldevio.poisonnovelgirl.util.ParseUtils;
import com.aldevio.poisonnovelgirl.util.SensorsDataUtil;
import com.aldevio.poisonnovelgirl.util.SharedPreferencesUtils;
import com.aldevio.poisonnovelgirl.util.Toaster;
import com.aldevio.poisonnovelgirl.util.UserLevelUtils;
import com.aldevio.poisonnovelgirl.view.widget.ContainerView;
import com.aldevio.poisonnovelgirl.view.widget.GroupDescript;
import com.aldevio.poisonnovelgirl.view.widget.OnRowClickListener;
import com.aldevio.poisonnovelgirl.view.widget.RowActionEnum;
import com.aldevio.poisonnovelgirl.view.widget.RowDescript;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Acts as the row listener for the menu container and the click listener for the header views. It
 * also implements INetLogin, whose getUserAccount starts the account-then-user-info part of the
 * request chain; the connectivity receiver is constructed with this fragment.
 */
public class MyFragment extends BaseFragment implements OnRowClickListener,
        View.OnClickListener, INetLogin {

    /**
     * mWidgetRowMoneyTv is not found in the fragment layout but inside the account row that
     * initContainerView creates, so it is looked up again after every rebuild.
     */
    private TextView mMyUserNameTv, mMyUserSignatureTv, mWidgetRowMoneyTv,
            mMyReadTimeTv, mMyFocusTv, mMyFansTv;
    private ImageView mMyUserFaceImg, mMyLevelImg, mMyUserSexImg, mSignInHintImg,
            mFoucsDotImg, mFansDotImg, mBadgeImg, moreImg;
    private RelativeLayout readTimeLL, focusLL, fansLL, containerRL, signInRL;
    private ContainerView mMyContainerView;
    /**
     * Stays null until a user-info request succeeds and parses, so several click paths check it
     * before using the user id.
     */
    private UserInfoEntity mUserInfoEntity;
    /**
     * Refreshed from MyApp on every setData call; it is only read to show the gold balance.
     */
    private UserAccountEntity mUaserAccount;
    /**
     * Cached copy of the IS_OUT_LOGIN preference, refreshed in initializeData and onResume;
     * several branches read the preference directly instead of this field.
     */
    private boolean isOutLogin;
    private RelativeLayout mBadgeRL;
    private TextView mBadgeTv;
    /**
     * Set just before an overlay fragment or activity is opened, and passed to its newInstance as
     * the page title.
     */
    private String title;
    /**
     * Holds the clicked RowActionEnum value as a string for RecordFragment; it is only set in the
     * default row branch.
     */
    private String type;
    private ConnectionChangeReceiver mConnectionChangeReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initializeView() {
        // Paired with the unregister call in onDestroy, so the three @Subscribe handlers receive
        // events for the whole view life of this fragment.
        EventBus.getDefault().register(this);
        mConnectionChangeReceiver = new ConnectionChangeReceiver(this);
        // The receiver is kept in a field so that onDestroy can unregister the same instance from
        // the activity.
        activity.registerReceiver(mConnectionChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // Must run first: initContainerView needs mMyContainerView, and showTaskHint needs
        // mSignInHintImg, and both are found here.
        initView();
        initContainerView();
    }

    @Override
    protected void initializeData() {
        // Reads the preference into the field, because initContainerView and setData branch on
        // isOutLogin afterwards.
        isOutLogin = (boolean) SharedPreferencesUtils.getParam(activity, "IS_OUT_LOGIN", false);
        // Real data is loaded only when the network is up and the user has not logged out; any
        // other case shows the logged-out placeholders.
        if (NetUtils.isConnected(MyApp.getInstance()) && !isOutLogin) {
            // The focus and fans dots come from counts already stored in MyApp, so they show
            // without waiting for a request.
            if (MyApp.getInstance().getNewGetVoucherCount() > 0)
                mFoucsDotImg.setVisibility(View.VISIBLE);
            else
                mFoucsDotImg.setVisibility(View.INVISIBLE);
            if (MyApp.getInstance().getNewFansCount() > 0)
                mFansDotImg.setVisibility(View.VISIBLE);
            else
                mFansDotImg.setVisibility(View.INVISIBLE);
            // Skips the login steps and asks directly for user info; the reply arrives in
            // onJSONObjectSuccess as request code 107.
            requestUserInfo(MyApp.getInstance().getLocalId());
        } else {
            // Also covers the offline case, so a logged-in user with no connection sees the
            // placeholder header.
            setOutLoginData();
        }
    }

    private void initView() {
        containerRL = (RelativeLayout) findViewById(R.id.containerRL);
        signInRL = (RelativeLayout) findViewById(R.id.signInRL);
        mMyUserNameTv = (TextView) findViewById(R.id.mMyUserNameTv);
        mMyUserSignatureTv = (TextView) findViewById(R.id.mMyUserSignatureTv);
        mMyUserFaceImg = (ImageView) findViewById(R.id.mMyUserFaceImg);

        mMyLevelImg = (ImageView) findViewById(R.id.mMyLevelImg);
        mMyUserSexImg = (ImageView) findViewById(R.id.mMyUserSexImg);
        mMyContainerView = (ContainerView) findViewById(R.id.mMyContainerView);
        mMyReadTimeTv = (TextView) findViewById(R.id.mMyReadTimeTv);
        readTimeLL = (RelativeLayout) findViewById(R.id.readTimeLL);
        focusLL = (RelativeLayout) findViewById(R.id.focusLL);
        fansLL = (RelativeLayout) findViewById(R.id.fansLL);
        mMyFocusTv = (TextView) findViewById(R.id.mMyFocusTv);
        mMyFansTv = (TextView) findViewById(R.id.mMyFansTv);
        mSignInHintImg = (ImageView) findViewById(R.id.mSignInHintImg);
        mFoucsDotImg = (ImageView) findViewById(R.id.mFoucsDotImg);
        mFansDotImg = (ImageView) findViewById(R.id.mFansDotImg);
        moreImg = (ImageView) findViewById(R.id.moreImg);
        mBadgeRL = (RelativeLayout) findViewById(R.id.mBadgeRL);
        mBadgeTv = (TextView) findViewById(R.id.mBadgeTv);
        mBadgeImg = (ImageView) findViewById(R.id.mBadgeImg);

        // All header clicks go to onClick, which switches on the view id; the sign-in button is
        // wired below without keeping a field.
        containerRL.setOnClickListener(this);
        mMyUserNameTv.setOnClickListener(this);
        mMyUserFaceImg.setOnClickListener(this);
        mMyLevelImg.setOnClickListener(this);
        readTimeLL.setOnClickListener(this);
        focusLL.setOnClickListener(this);
        fansLL.setOnClickListener(this);
        moreImg.setVisibility(View.VISIBLE);
        findViewById(R.id.mSignInBtn).setOnClickListener(this);
        // Sets the sign-in hint dot once the views exist; the EventTask handler refreshes it
        // later.
        showTaskHint();
    }

    private void initContainerView() {
        // Clears the old rows first, because this method runs again after each user-info load and
        // on logout, and the rows would otherwise pile up.
        mMyContainerView.removeAllViews();
        ArrayList<GroupDescript> groups = new ArrayList<>();
        ArrayList<RowDescript> group1Values = new ArrayList<>();

        // The account row comes first; its money TextView is looked up after the rows are built,
        // and setData or setOutLoginData fill in the balance.
        group1Values.add(new RowDescript(R.drawable.my_account_icon, "我的账户", "0",
                RowActionEnum.MY_RECHARGE, View.GONE, true));
        // The level row appears only for a bound, logged-in user whose info is loaded and whose
        // next-experience value is not -1.
        if (LocalitionState.getInstance().getmState() instanceof BindState && !isOutLogin) {
            if (mUserInfoEntity != null && mUserInfoEntity.getNextExperienceValue() != -1) {
                // Experience still needed to reach the next level. For example, a next value of
                // 500 and a current value of 320 give 180, which is shown inside the row text.
                int level = mUserInfoEntity.getNextExperienceValue() -
                        mUserInfoEntity.getExperienceValue();
                group1Values.add(new RowDescript(R.drawable.my_level, "我的等级",
                        "再有" + level + "经验升级", RowActionEnum.MY_LEVEL, View.VISIBLE, false));
            }
        }
        // These rows pass no value text; any behaviour they need comes from their RowActionEnum in
        // onRowClick.
        group1Values.add(new RowDescript(R.drawable.my_history, "最近阅读", null,
                RowActionEnum.MY_READER));
        group1Values.add(new RowDescript(R.drawable.my_message, "我的消息", null,
                RowActionEnum.MY_MESSAGE));
        group1Values.add(new RowDescript(R.drawable.my_advise, "意见反馈", null,
                RowActionEnum.ADVISE));

        // The first group holds account, optional level, recent reading, messages and feedback, in
        // that display order.
        groups.add(new GroupDescript(group1Values));

        ArrayList<RowDescript> group2Values = new ArrayList<>();

        group2Values.add(new RowDescript(R.drawable.be_author, "作家中心", null,
                RowActionEnum.BE_AUTHOR));
        // The invite row takes a parsed colour where other rows take value text.
        group2Values.add(new RowDescript(R.drawable.my_invite, "邀请有奖", Color.parseColor("#FF8BA2"),
                RowActionEnum.MY_INVITE));
        group2Values.add(new RowDescript(R.drawable.my_question, "常见问题", null,
                RowActionEnum.MY_QUESTION));
        group2Values.add(new RowDescript(R.drawable.setting, "设置", null,
                RowActionEnum.SETTINGS));
        // The second group holds the author centre, invite, FAQ and settings rows.
        groups.add(new GroupDescript(group2Values));

        // initData hands over the groups and this fragment as the row listener; notifyDataChange
        // then builds the row views.
        mMyContainerView.initData(groups, this);
        mMyContainerView.notifyDataChange();
        // Looked up only after the rows exist, so it always points at the current account row
        // rather than one removed by removeAllViews.
        mWidgetRowMoneyTv = (TextView) mMyContainerView.findViewById(R.id.mWidgetRowMoneyTv);

    }

    /**
     * Reads the preference directly instead of isOutLogin, because initView calls it before
     * initializeData has set the field.
     */
    private void showTaskHint() {
        if ((boolean) SharedPreferencesUtils.getParam(activity, "IS_OUT_LOGIN", false)) {
            mSignInHintImg.setVisibility(View.INVISIBLE);
        } else {
            // The hint shows only when MyApp holds at least one task count.
            if (MyApp.getInstance().getTaskAllCount() > 0)
                mSignInHintImg.setVisibility(View.VISIBLE);
            else
                mSignInHintImg.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Delivered on the main thread because notifyBadgeView changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventBus(EventMsgNum eventMsgNum) {
        notifyBadgeView(eventMsgNum.adviceNum, eventMsgNum.commentNum, eventMsgNum.likeNum,
                eventMsgNum.newGetVoucherCount, eventMsgNum.newFansCount);
    }

    /**
     * Reruns the full data load, including the online and logout checks, when this event is
     * posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventBus(EventCutId eventCutId) {
        initializeData();
    }

    /**
     * Only the sign-in hint dot depends on the task count, so nothing else is refreshed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventBus(EventTask eventTask) {
        showTaskHint();
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the tab becomes visible again, the login chain runs again so the header
        // reflects the latest server data.
        if (!hidden) {
            regretOrLogin();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The preference is read again on every resume, because a logout or login on another
        // screen may have changed it.
        isOutLogin = (boolean) SharedPreferencesUtils.getParam(activity, "IS_OUT_LOGIN", false);
        if (isOutLogin) {
            // A logged-out user gets placeholders and no request is sent.
            setOutLoginData();
        } else {
            regretOrLogin();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * Starts the request chain. With no stored tourist id it registers a guest (code 99);
     * otherwise, unless the user has logged out, it auto-logs in (code 98). Both replies continue
     * to the account fetch and then the user-info fetch.
     */
    public void regretOrLogin() {
        String touristId = (String) SharedPreferencesUtils.getParam(activity,
                "TOURIST_ID", "");
        Logger.i("游客ID ：touristId " + touristId);
        RequestParams requestParams = new RequestParams();
        // An empty or missing TOURIST_ID means this device has no identity yet, so a guest account
        // is requested with only the os parameter.
        if (TextUtils.isEmpty(touristId)) {
            requestParams.put("os", "android");
            postData(99, "https://api2.m.reading.example/m1/user/register/guest", requestParams);
        } else {
            // When the user has logged out, nothing is sent and the page keeps its current state.
            if (!(boolean) SharedPreferencesUtils.getParam(activity, "IS_OUT_LOGIN", false)) {
                // Stored user headers are applied first, so the auto-login request carries the
                // saved identity.
                HttpUtils.setUserHeaders(activity);
                postData(98, "https://api2.m.reading.example/m1/user/autoLogin", requestParams);
            }
        }
    }


    /**
     * Sends the account request for the given user id; its reply arrives as code 97, which then
     * triggers the user-info request.
     */
    @Override
    public void getUserAccount(String localId) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("userId", localId);
        getData(97, "https://api2.m.reading.example/m1/account/get", requestParams);
    }

    /**
     * Sends the user-info request; its reply arrives as code 107 and is parsed by getUserInfoData.
     */
    public void requestUserInfo(String localId) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("userId", localId);
        getData(107, "https://api2.m.reading.example/m1/user/get", requestParams);
    }

    /**
     * Dispatches each reply by request code, in the chain order 99 or 98, then 97, then 107. The
     * next request in the chain is sent only when the current one returns error code "0".
     */
    @Override
    protected void onJSONObjectSuccess(int requestCode, Header[] headers,
                                       JSONObject jsonObject) {
        // Only the string "0" counts as success; any other code, or a missing one, goes to the
        // error branch.
        if ("0".equals(ResultDataUtils.getErrorCode(jsonObject))) {
            switch (requestCode) {
                case 97:
                    Logger.i("账户信息", jsonObject.toString());
                    // The account is stored in MyApp first, because setData later reads the gold
                    // balance from there.
                    MyApp.getInstance().setUserAccount(jsonObject);
                    requestUserInfo(MyApp.getInstance().getLocalId());
                    break;
                case 98:
                    Logger.i("登陆", jsonObject.toString());
                    // Response headers are saved before the next request, so the account and
                    // user-info calls use the session from this login.
                    HttpUtils.setHeaders(headers, activity);
                    MyApp.getInstance().setAppUser(jsonObject);
                    getUserAccount(MyApp.getInstance().getLocalId());
                    break;
                case 99:
                    Logger.i("注册", jsonObject.toString());
                    HttpUtils.setHeaders(headers, activity);
                    // Guest registration is handled exactly like auto-login: the headers and the
                    // user are stored, then the account is fetched.
                    MyApp.getInstance().setAppUser(jsonObject);
                    getUserAccount(MyApp.getInstance().getLocalId());
                    break;
                case 107:
                    Logger.i("用户信息" + jsonObject.toString());
                    // Parses the data, rebuilds the rows and fills the header.
                    getUserInfoData(jsonObject);
                    break;
            }
        } else {
            // A 401 logs the user out only when it answers the auto-login request; a 401 from
            // other requests only shows the message.
            if ("401".equals(ResultDataUtils.getErrorCode(jsonObject))) {
                if (requestCode == 98) {
                    LoginUtils.outLogin(headers, activity);
                }
            }
            // Runs for every failed reply, including the 401 case, and shows the server message
            // only when it is non-empty.
            if (!TextUtils.isEmpty(ResultDataUtils.getMessage(jsonObject))) {
                Toaster.showShort(ResultDataUtils.getMessage(jsonObject));
            }
        }
    }

    /**
     * Maps each menu row to its screen. Most paths first check the logout flag or the tourist
     * state and open LoginActivity when the user cannot use that screen.
     */
    @Override
    public void onRowClick(RowActionEnum action) {

        switch (action) {
            case MY_MESSAGE://我的消息
                // Messages need both a logged-in flag and a user entity in MyApp; failing either
                // opens the login screen.
                if (isOutLogin || MyApp.getInstance().getUserEntity() == null) {
                    startActivity(new Intent(activity, LoginActivity.class));
                } else {
                    initMessageFragment();
                }
                break;
            case MY_LEVEL://等级
                if (isOutLogin) {
                    startActivity(new Intent(activity, LoginActivity.class));
                } else {
                    // Passes the current mUserInfoEntity, which the level row only shows once that
                    // entity is loaded.
                    LevelActivity.newInstance(activity, mUserInfoEntity);
                }
                break;
            case MY_READER://最近阅读
                // The row label becomes the title of the recent-reading overlay.
                title = action.getLable();
                initReaderFragment();
                break;
            case ADVISE://意见反馈
                // This branch reads the preference directly rather than the cached isOutLogin
                // field.
                if ((boolean) SharedPreferencesUtils.getParam(activity, "IS_OUT_LOGIN", false)) {
                    startActivity(new Intent(activity, LoginActivity.class));
                } else {
                    // The feedback page is added over android.R.id.content and pushed onto the
                    // back stack, so Back removes it with the slide-out animation.
                    AdviseFragment adviseFragment = new AdviseFragment();
                    activity.getSupportFragmentManager()
                            .beginTransaction()
                            .setCustomAnimations(R.anim.slide_right_in,
                                    R.anim.slide_right_out,
                                    R.anim.slide_right_in,
                                    R.anim.slide_right_out)
                            .add(android.R.id.content, adviseFragment)
                            .addToBackStack(null)
                            .show(adviseFragment)
                            .commit();
                }
                break;
            case MY_QUESTION://常见问题
                // The FAQ page needs no login and opens a web page with a fixed title.
                GiveExplainActivity.newInstance(activity, "https://mobile.reading.example/event/app/faq/girl",
                        "常见问题");
                break;
            case MY_INVITE://邀请有奖
                // The invite page is refused both to tourists and to logged-out users; only other
                // cases open the page and record the tracking event.
                if (LocalitionState.getInstance().getmState() instanceof TouristState
                        || (boolean) SharedPreferencesUtils.getParam(activity, "IS_OUT_LOGIN", false)) {
                    startActivity(new Intent(activity, LoginActivity.class));
                } else {
                    GiveExplainActivity.newInstance(activity,
                            "https://mobile.reading.example/event/activity/girlNew", "邀请有奖");
                    //插入邀请有奖的用户埋点
                    SensorsDataUtil.trackMine();
                }
                break;
            case BE_AUTHOR://作家
                // The author centre uses the same tourist-or-logged-out test as the invite row.
                if (LocalitionState.getInstance().getmState() instanceof TouristState
                        || (boolean) SharedPreferencesUtils.getParam(activity, "IS_OUT_LOGIN", false)) {
                    startActivity(new Intent(activity, LoginActivity.class));
                } else {
                    GiveExplainActivity.newInstance(activity,
                            "https://mobile.reading.example/event/author", "作家中心");
                }
                break;
            case MY_RECHARGE://我的账户
                // The account page needs a bound, logged-in user.
                if (LocalitionState.getInstance().getmState() instanceof BindState
                        && !(boolean) SharedPreferencesUtils.getParam(activity, "IS_OUT_LOGIN", false)) {
                    // Before user info has loaded, the tap does nothing, with no login prompt and
                    // no message.
                    if (mUserInfoEntity == null)
                        break;
                    // Only a phone number of exactly 11 characters counts as bound; an empty or
                    // other-length number leads to BindMobileActivity instead.
                    if (!TextUtils.isEmpty(mUserInfoEntity.getMobilephone())
                            && mUserInfoEntity.getMobilephone().length() == 11) {
                        AccountActivity.newInstance(activity);
                    } else {
                        BindMobileActivity.newInstance(getContext());
                    }
                } else {
                    Intent intent = new Intent(activity, LoginActivity.class);
                    activity.startActivity(intent);
                }
                break;
            case SETTINGS://设置
                // The settings overlay gets the row label as its title.
                title = action.getLable();
                initSettingFragment();
                break;
            // Every row not listed above opens RecordFragment, with the row label as title and its
            // numeric value turned into a string as the type.
            default://记录
                title = action.getLable();
                type = action.getValue() + "";
                initRecordFragment();
                break;
        }
    }

    /**
     * 消息数量改变
     */
    private void notifyBadgeView(int advice, int comment, int like, int newGetVoucherCount,
                                 int newFansCount) {
        // A logged-out user never sees the message badge, whatever counts arrive.
        if ((boolean) SharedPreferencesUtils.getParam(activity, "IS_OUT_LOGIN", false)) {
            MyApp.getInstance().getBadgeView().setVisibility(View.GONE);
        } else {
            // Only advice, comment and like counts go into the badge; voucher and fans counts only
            // switch their own dots.
            int allCount = advice + comment + like;
            if (newGetVoucherCount > 0)
                mFoucsDotImg.setVisibility(View.VISIBLE);
            else
                mFoucsDotImg.setVisibility(View.INVISIBLE);
            if (newFansCount > 0)
                mFansDotImg.setVisibility(View.VISIBLE);
            else
                mFansDotImg.setVisibility(View.INVISIBLE);
            String badgeCount = "" + allCount;
            // Caps the text at three characters. For example, 40 + 50 + 20 = 110 shows "99+",
            // while 5 + 0 + 2 shows "7".
            if (allCount > 99) {
                badgeCount = "99+";
            }
            // A total of zero or less hides the badge instead of showing "0".
            if (allCount > 0) {
                MyApp.getInstance().getBadgeView().setText(badgeCount);
                MyApp.getInstance().getBadgeView().setVisibility(View.VISIBLE);
            } else {
                MyApp.getInstance().getBadgeView().setVisibility(View.GONE);
            }
        }
    }

    /**
     * Launches RechargeActivity with the current title and a fixed source label, rather than
     * adding a fragment.
     */
    private void initRechargeFragment() {
        RechargeActivity.newInstance(activity, title, "我的");
    }

    /**
     * Adds the message list over the whole content area and pushes it onto the back stack, with
     * the same slide animations as the other overlays.
     */
    private void initMessageFragment() {
        MessageFragment messageFragment = new MessageFragment();
        activity.getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.slide_right_in,
                        R.anim.slide_right_out,
                        R.anim.slide_right_in,
                        R.anim.slide_right_out)
                .add(android.R.id.content, messageFragment)
                .addToBackStack(null)
                .show(messageFragment)
                .commit();
    }

    /**
     * Uses the title and type set by the default row branch, so both fields must be assigned
     * before this runs.
     */
    private void initRecordFragment() {
        RecordFragment recordFragment = RecordFragment.newInstance(title, type);
        activity.getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.slide_right_in,
                        R.anim.slide_right_out,
                        R.anim.slide_right_in,
                        R.anim.slide_right_out)
                .add(android.R.id.content, recordFragment)
                .addToBackStack(null)
                .show(recordFragment)
                .commit();
    }

    /**
     * Needs only the title set from the recent-reading row label.
     */
    private void initReaderFragment() {
        ReaderFragment readerFragment = ReaderFragment.newInstance(title);
        activity.getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.slide_right_in,
                        R.anim.slide_right_out,
                        R.anim.slide_right_in,
                        R.anim.slide_right_out)
                .add(android.R.id.content, readerFragment)
                .addToBackStack(null)
                .show(readerFragment)
                .commit();
    }

    /**
     * Unlike the other overlays, it commits with commitAllowingStateLoss, so the transaction goes
     * through even after the activity's state has been saved, at the cost of that change being
     * lost if the state is restored.
     */
    private void initSettingFragment() {
        SettingFragment settingFragment = SettingFragment.newInstance(title);
        activity.getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.slide_right_in,
                        R.anim.slide_right_out,
                        R.anim.slide_right_in,
                        R.anim.slide_right_out)
                .add(android.R.id.content, settingFragment)
                .addToBackStack(null)
                .show(settingFragment)
                .commitAllowingStateLoss();
    }

    /**
     * The last step of the request chain. It parses the data object into mUserInfoEntity, rebuilds
     * the rows so the level row can appear and the money TextView is fresh, then fills the header.
     */
    public void getUserInfoData(JSONObject jsonObject) {
        mUserInfoEntity = ParseUtils.getPerson(ResultDataUtils.getData(jsonObject),
                UserInfoEntity.class);
        // Must come before setData, because setData writes the balance into mWidgetRowMoneyTv,
        // which this rebuild replaces.
        initContainerView();
        setData();
    }

    /**
     * Copies mUserInfoEntity into the header views. Fields that are missing or empty leave their
     * view unchanged or fall back to a placeholder, as each branch shows.
     */
    private void setData() {
        // Returns early if parsing gave no entity, which leaves the header as it was.
        if (mUserInfoEntity == null)
            return;
        mUaserAccount = MyApp.getInstance().getUserAccount();
        if (isOutLogin) {
            mMyUserNameTv.setText("您还没有登录");
        } else {
            mMyUserNameTv.setText(mUserInfoEntity != null ? mUserInfoEntity.getNickName() : "");
        }
        // An empty avatar URL falls back to the bundled default face; otherwise GlideUtils loads
        // the picture as a circle.
        if (!TextUtils.isEmpty(mUserInfoEntity.getFacePic())) {
            GlideUtils.loadCirclePicture(activity,
                    mUserInfoEntity.getFacePic(), mMyUserFaceImg);
        } else {
            mMyUserFaceImg.setImageResource(R.drawable.userface);
        }

        // Without a stored account the balance reads zero.
        if (mUaserAccount != null) {
            mWidgetRowMoneyTv.setText(mUaserAccount.getGold() + "火星币");
        } else {
            mWidgetRowMoneyTv.setText("0" + "火星币");
        }
        // Sex, signature and level are only refreshed for a bound user; in other states those
        // views keep their previous content.
        if (LocalitionState.getInstance().getmState() instanceof BindState) {

            if (!TextUtils.isEmpty(mUserInfoEntity.getSex())) {
                mMyUserSexImg.setVisibility(View.VISIBLE);
                // "0" selects the female icon and "1" the male icon; any other non-empty value
                // shows the view with whatever image it last had.
                if (mUserInfoEntity.getSex().equals("0")) {
                    mMyUserSexImg.setImageResource(R.drawable.sex_female);
                } else if (mUserInfoEntity.getSex().equals("1")) {
                    mMyUserSexImg.setImageResource(R.drawable.sex_male);
                }
            } else mMyUserSexImg.setVisibility(View.GONE);
            if (isOutLogin) {
                mMyUserSignatureTv.setText("登录后获得更好的阅读体验...");
            } else {
                if (mUserInfoEntity != null &&
                        !TextUtils.isEmpty(mUserInfoEntity.getSignature())) {
                    mMyUserSignatureTv.setText(mUserInfoEntity.getSignature());
                } else {
                    mMyUserSignatureTv.setText("您还没有任何签名！");
                }
            }

            // The level is a boxed Integer, so null hides the icon instead of failing on unboxing.
            if (mUserInfoEntity.getLevel() != null) {
                int level = mUserInfoEntity.getLevel();
                mMyLevelImg.setVisibility(View.VISIBLE);
                mMyLevelImg.setImageResource(UserLevelUtils.getLevelImg(level));
            }else
                mMyLevelImg.setVisibility(View.INVISIBLE);
        }
        // Left unchanged when the server sends no reading time.
        if (!TextUtils.isEmpty(mUserInfoEntity.getReadingTime())) {
            String time = DateUtils.timeToMins(mUserInfoEntity.getReadingTime());
            SpannableString readTime = new SpannableString(time);
            AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(12, true);
            // Shrinks the last two characters to 12 dp (the true flag means the size is in dip),
            // so the result of timeToMins must be at least two characters long.
            readTime.setSpan(absoluteSizeSpan, time.length()-2, time.length(), 0);
            mMyReadTimeTv.setText(readTime);
        }
        // The counts are boxed values, and null leaves the previous number on screen.
        if (null != mUserInfoEntity.getFocusCount()) {
            mMyFocusTv.setText("" + mUserInfoEntity.getFocusCount());
        }
        if (null != mUserInfoEntity.getFansCount()) {
            mMyFansTv.setText("" + mUserInfoEntity.getFansCount());
        }

        // The badge block shows only when there is a description to show.
        if (TextUtils.isEmpty(mUserInfoEntity.getBadgeDes())) {
            mBadgeRL.setVisibility(View.GONE);
        } else {
            String badageDes = mUserInfoEntity.getBadgeDes();
            int badageLevel = mUserInfoEntity.getBadgeLevel();
            mBadgeRL.setVisibility(View.VISIBLE);
            mBadgeTv.setText(badageDes);

            // The order is reversed: level 1 uses badge_six and level 6 uses badge_one. Any value
            // outside 1 to 6 keeps the image already set.
            if (badageLevel == 1) {
                mBadgeImg.setImageResource(R.drawable.badge_six);
            } else if (badageLevel == 2) {
                mBadgeImg.setImageResource(R.drawable.badge_five);
            } else if (badageLevel == 3) {
                mBadgeImg.setImageResource(R.drawable.badge_four);
            } else if (badageLevel == 4) {
                mBadgeImg.setImageResource(R.drawable.badge_three);
            } else if (badageLevel == 5) {
                mBadgeImg.setImageResource(R.drawable.badge_two);
            } else if (badageLevel == 6) {
                mBadgeImg.setImageResource(R.drawable.badge_one);
            }

        }

    }

    /**
     * Resets the header to logged-out placeholders. It rebuilds the rows first so that the level
     * row disappears and the money TextView is current before its text is set.
     */
    private void setOutLoginData() {
       showTaskHint();
        initContainerView();
        mMyUserNameTv.setText("您还没有登录");
        mMyUserSignatureTv.setText("登录后获得更好的阅读体验...");
        mMyUserFaceImg.setImageResource(R.drawable.userface);
        mMyLevelImg.setVisibility(View.INVISIBLE);
        mMyUserSexImg.setVisibility(View.GONE);
        // Reading time, focus and fans counts are all reset to plain "0".
        mMyReadTimeTv.setText("0");
        mMyFocusTv.setText("0");
        mMyFansTv.setText("0");
        mWidgetRowMoneyTv.setText("0" + "火星币");
    }

    /**
     * Handles the header taps. Most paths open LoginActivity unless the user is logged in, and the
     * bound state is checked as well where the target needs a bound account.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mMyLevelImg:
                // Opens LevelActivity with the current mUserInfoEntity, which is null until user
                // info has loaded.
                LevelActivity.newInstance(activity, mUserInfoEntity);
                break;
            case R.id.mMyUserNameTv:
            case R.id.mMyUserFaceImg:
                // Editing the name or avatar needs a bound, logged-in user.
                if (LocalitionState.getInstance().getmState() instanceof BindState
                        && !isOutLogin) {
                    startActivity(new Intent(activity, ChangeUserInfoActivity.class));
                } else {
                    Intent intent = new Intent(activity, LoginActivity.class);
                    activity.startActivity(intent);
                }
                break;
            case R.id.mMyGoldTv:
                title = "充值";
                initRechargeFragment();
                break;
            case R.id.containerRL:
                if (LocalitionState.getInstance().getmState() instanceof BindState
                        && !isOutLogin) {
                    // The return has the same effect as break here: the tap is ignored until user
                    // info has loaded.
                    if (mUserInfoEntity == null)
                        return;
                    ReaderPersonActivity.newInstance(activity, mUserInfoEntity.getUserId());
                } else {
                    Intent intent = new Intent(activity, LoginActivity.class);
                    activity.startActivity(intent);
                }
                break;
            case R.id.readTimeLL:
                if (isOutLogin) {
                    Intent intent = new Intent(activity, LoginActivity.class);
                    activity.startActivity(intent);
                } else {
                    if (mUserInfoEntity != null) {
                        // The reading-rank page is keyed by the loaded user's id.
                        PersonalReadRankActivity.newInstance(activity, mUserInfoEntity.getUserId());
                    }
                }
                break;

            case R.id.focusLL:
                if (isOutLogin) {
                    Intent intent = new Intent(activity, LoginActivity.class);
                    activity.startActivity(intent);
                } else {
                    if (mUserInfoEntity != null) {
                        // The third argument picks the list: 1 for the focus list here, 2 for the
                        // fans list below.
                        FocusOrFansListActivity.newInstance(activity, mUserInfoEntity.getUserId(), 1);
                    }
                }
                break;
            case R.id.fansLL:
                if (isOutLogin) {
                    Intent intent = new Intent(activity, LoginActivity.class);
                    activity.startActivity(intent);
                } else {
                    if (mUserInfoEntity != null) {
                        FocusOrFansListActivity.newInstance(activity, mUserInfoEntity.getUserId(), 2);
                    }
                }
                break;

            case R.id.mSignInBtn:
                // Sign-in needs a bound, logged-in user. The fragment is added through the object
                // FragmentUtils.hideFragment returns, and it is pushed onto the back stack.
                if (LocalitionState.getInstance().getmState() instanceof BindState
                        && !isOutLogin) {
                    SignInFragment signInFragment = SignInFragment.newInstance();
                    FragmentUtils.hideFragment(activity.getSupportFragmentManager())
                            .add(android.R.id.content, signInFragment)
                            .addToBackStack(null).commit();
                } else {
                    startActivity(new Intent(activity, LoginActivity.class));
                }
                break;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes both registrations from initializeView; if they were left in place, events and
        // broadcasts would still reach a destroyed fragment.
        EventBus.getDefault().unregister(this);
        activity.unregisterReceiver(mConnectionChangeReceiver);
    }

    @Override
    protected int getContentView() {
        // The layout inflated by the base fragment; it must contain every id looked up in
        // initView.
        return R.layout.fragment_my;
    }
}
