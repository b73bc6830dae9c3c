/*
 * Shows the user's account balances and sends taps to the recharge, voucher, ticket and history
 * screens. setData reads the UserAccountEntity cached on MyApp and fills in the gold, voucher,
 * month-ticket, recommend-ticket and support-ticket counts, showing "0" for each when no account
 * is cached; the bonus-gold row appears only for a non-zero bonus. initialize wires the views and
 * then fills them, and after the first pause each resume fills them again from the cache. Response
 * 97 stores fresh account JSON on MyApp but does not redraw the views until the next setData.
 */
package com.aldevio.poisonnovelgirl.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.MyApp;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.activity.match.HlepTicketActivity;
import com.aldevio.poisonnovelgirl.activity.match.HlepTicketLogActivity;
import com.aldevio.poisonnovelgirl.fragment.RecordFragment;
import com.aldevio.poisonnovelgirl.http.ResultDataUtils;
import com.aldevio.poisonnovelgirl.model.UserAccountEntity;
import com.aldevio.poisonnovelgirl.util.FragmentUtils;
import com.aldevio.poisonnovelgirl.util.Logger;
import com.aldevio.poisonnovelgirl.util.Toaster;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * <p/>
 * 我的账户页面
 * <p/>
 */
public class AccountActivity extends BaseActivity implements View.OnClickListener {

    private TextView mMyGoldTv;
    private ImageView mMyRechargeImg;
    private TextView mGoldQuanTv;
    private TextView mTicketTv;
    private TextView mRecommendTv;
    private TextView reTicketesTv;
    private RelativeLayout rescueTicketes;
    private RelativeLayout mGiveGoldRL;
    private TextView mGiveGoldTv;
    private TextView mDesTv;
    private RelativeLayout rechargeHistoryRL;
    private RelativeLayout buyHistoryRL;
    private RelativeLayout goldQuanRL;
    private RelativeLayout ticketHistoryRL;
    private RelativeLayout ticketRL;//月票
    private RelativeLayout recommendRL;
    private RelativeLayout rewardHistoryRL;
    private RelativeLayout rewardReTicketes;
    /**
     * Snapshot read from MyApp at each setData call; null means no account is cached, and every
     * count then shows "0".
     */
    private UserAccountEntity mUserAccount;
    /**
     * Stays true until the first onPause, so the first onResume skips setData and the initial fill
     * is left to initialize.
     */
    private boolean isFirst = true;

    public static void newInstance(Context context) {
        Intent intent = new Intent(context, AccountActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void setUpData() {
        setContentView(R.layout.activity_accout);
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        mTitleTv.setText("我的账户");
        // The back image shares this listener; its id matches no case, so it falls to the default
        // branch, which finishes the activity.
        mBackImg.setOnClickListener(this);
    }

    @Override
    protected void initialize() {
        initView();
        setData();
    }

    private void initView() {
        mMyGoldTv = (TextView) findViewById(R.id.mMyGoldTv);
        mMyRechargeImg = (ImageView) findViewById(R.id.mMyRechargeImg);
        mGoldQuanTv = (TextView) findViewById(R.id.mGoldQuanTv);
        mTicketTv = (TextView) findViewById(R.id.mTicketTv);
        mRecommendTv = (TextView) findViewById(R.id.mRecommendTv);
        reTicketesTv = (TextView) findViewById(R.id.reTicketesTv);

        mGiveGoldRL = (RelativeLayout) findViewById(R.id.mGiveGoldRL);
        mGiveGoldTv = (TextView) findViewById(R.id.mGiveGoldTv);
        mDesTv = (TextView) findViewById(R.id.mDesTv);
        goldQuanRL = (RelativeLayout) findViewById(R.id.goldQuanRL);
        ticketRL = (RelativeLayout) findViewById(R.id.ticketRL);
        recommendRL = (RelativeLayout) findViewById(R.id.recommendRL);
        rescueTicketes = (RelativeLayout) findViewById(R.id.rescueTicketes);
        rechargeHistoryRL = (RelativeLayout) findViewById(R.id.rechargeHistoryRL);
        buyHistoryRL = (RelativeLayout) findViewById(R.id.buyHistoryRL);
        ticketHistoryRL = (RelativeLayout) findViewById(R.id.ticketHistoryRL);
        rewardHistoryRL = (RelativeLayout) findViewById(R.id.rewardHistoryRL);

        rewardReTicketes = (RelativeLayout) findViewById(R.id.rewardReTicketes);

        // mGiveGoldRL is only shown or hidden and never gets this listener, so taps on it do
        // nothing here.
        mMyRechargeImg.setOnClickListener(this);
        goldQuanRL.setOnClickListener(this);
        ticketRL.setOnClickListener(this);
        recommendRL.setOnClickListener(this);
        rescueTicketes.setOnClickListener(this);

        rechargeHistoryRL.setOnClickListener(this);
        buyHistoryRL.setOnClickListener(this);
        ticketHistoryRL.setOnClickListener(this);
        rewardHistoryRL.setOnClickListener(this);

        rewardReTicketes.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isFirst) {
            setData();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Set on every pause, not just the first, so each later resume rereads the cached account
        // and redraws balances that changed while another screen was on top.
        isFirst = false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mMyRechargeImg:
                initRechargeFragment();
                break;
            case R.id.rechargeHistoryRL:
                // Each history row passes RecordFragment its title and a type code: recharge "1",
                // purchases "2", reward "3", month tickets "4"; the cases are not in numeric
                // order.
                initRecordFragment(getString(R.string.my_recharge), "1");
                break;
            case R.id.buyHistoryRL:
                initRecordFragment(getString(R.string.my_buy), "2");
                break;
            case R.id.ticketHistoryRL:
                initRecordFragment(getString(R.string.my_monthlyticket), "4");
                break;
            case R.id.rewardHistoryRL:
                initRecordFragment(getString(R.string.my_reward), "3");
                break;
            case R.id.recommendRL:
                GiveExplainActivity.newInstance(this, "https://mobile.storyhub.example/event/app/rule?type=2", "推荐票说明");
                break;
            case R.id.ticketRL:
                MyMonthTicketActivity.newInstance(this);
                break;
            case R.id.goldQuanRL:
                VoucherActivity.newInstance(this);
                break;
            case R.id.rescueTicketes:
                //救援票
                HlepTicketActivity.newInstance(this);
                break;
            case R.id.rewardReTicketes:
                startActivity(new Intent(this, HlepTicketLogActivity.class));
                break;
            default:
                finish();
                break;
        }
    }

    /**
     * 打开记录界面
     */
    private void initRecordFragment(String title, String type) {
        RecordFragment fragment = RecordFragment.newInstance(title, type);
        // The transaction returned by FragmentUtils.hideFragment adds the record list over
        // android.R.id.content, the window's content root, and the back-stack entry makes Back pop
        // the fragment instead of finishing this activity.
        FragmentUtils.hideFragment(getSupportFragmentManager()).add(android.R.id.content, fragment).addToBackStack(null).commit();
    }

    /**
     * 打开充值界面
     */
    private void initRechargeFragment() {
        RechargeActivity.newInstance(this, "充值", "我的账户");
    }

    @Override
    protected void onJSONObjectSuccess(int requestId, Header[] headers, JSONObject response) {
        // Any response whose error code is not "0" shows its error text as a toast, whatever the
        // request id; a "0" response is acted on only for id 97.
        if ("0".equals(ResultDataUtils.getErrorCode(response))) {
            switch (requestId) {
                case 97:
                    Logger.i("账户信息", response.toString());
                    // Only the cache changes here; the labels pick up the new values at the next
                    // setData, which for this screen runs on a resume after a pause.
                    MyApp.getInstance().setUserAccount(response);
                    break;
            }
        } else {
            Toaster.showShort(ResultDataUtils.getResultError(response));
        }
    }

    private void setData() {
        mUserAccount = MyApp.getInstance().getUserAccount();

        // Each count is turned into text by concatenating an empty string; a missing account gives
        // "0" for all five.
        String myGoldStr = mUserAccount != null ? mUserAccount.getGold() + "" : "0";
        String myDesStr = mUserAccount != null ? mUserAccount.getVoucher() + "" : "0";
        String myRecommendStr = mUserAccount != null ? mUserAccount.getRecommendTicket() + "" : "0";
        String monthTicket = mUserAccount != null ? mUserAccount.getMonthTicket() + "" : "0";
        String reTicketes = mUserAccount != null ? mUserAccount.getSupportTicket() + "" : "0";

        SpannableString myGoldSp = new SpannableString(myGoldStr + "火星币");
        AbsoluteSizeSpan mGoldSpan = new AbsoluteSizeSpan(36, true);
        // Only the number gets the 36dip size (the true flag selects dip units); for example, gold
        // 120 gives "120火星币" with characters 0–2 enlarged and the unit text at the view's own
        // size.
        myGoldSp.setSpan(mGoldSpan, 0, myGoldStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mMyGoldTv.setText(myGoldSp);

        // getBoyGiveGold returns an object that may be null, so it is null-checked before the != 0
        // comparison unboxes it; a null or zero bonus hides the whole row.
        if (mUserAccount != null && mUserAccount.getBoyGiveGold() != null && mUserAccount.getBoyGiveGold() != 0) {
            mGiveGoldRL.setVisibility(View.VISIBLE);
            SpannableString giveGoldSp = new SpannableString(mUserAccount.getBoyGiveGold() + "火星币");
            AbsoluteSizeSpan giveGoldSpan = new AbsoluteSizeSpan(24, true);
            // The span end is recomputed from the same value as a string, so a bonus of 50
            // enlarges characters 0–1 to 24dip.
            giveGoldSp.setSpan(giveGoldSpan, 0, (mUserAccount.getBoyGiveGold() + "").length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mGiveGoldTv.setText(giveGoldSp);

            SpannableString desSp = new SpannableString("限火星小说APP使用");
            // Indexes 1 to 8 (end exclusive) color characters 1 through 7, leaving the first
            // character and the last two in the default color; editing this literal means
            // recomputing both indexes.
            desSp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.quan)), 1, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mDesTv.setText(desSp);
        } else {
            mGiveGoldRL.setVisibility(View.GONE);
        }

        // These four labels are set on every call, whether or not an account is cached.
        mGoldQuanTv.setText(myDesStr + "火星券");
        mTicketTv.setText(monthTicket + "张");
        mRecommendTv.setText(myRecommendStr + "张");
        reTicketesTv.setText(reTicketes + "张");
    }

}
