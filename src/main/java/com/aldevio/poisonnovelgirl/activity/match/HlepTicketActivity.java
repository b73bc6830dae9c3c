/*
 * Exchanges a typed ticket count through a POST and shows a paged log of past exchanges below the
 * balances. initialize finds the views, shows balances from the app's cached account and asks for
 * page 1 of the log. Both replies come back through onJSONObjectSuccess keyed by request code, 0
 * for the exchange and 1 for the log. A successful exchange resets the page to 1 and reloads the
 * log, so the list is replaced rather than appended. pageNoStaggered is shared by pull-to-refresh,
 * that reset and the rollback in onFail. isFirst makes onResume re-read balances only after the
 * screen has been paused once.
 */
package com.aldevio.poisonnovelgirl.activity.match;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.MyApp;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.activity.BaseActivity;
import com.aldevio.poisonnovelgirl.adapter.UniversalAdapter;
import com.aldevio.poisonnovelgirl.http.ResultDataUtils;
import com.aldevio.poisonnovelgirl.model.UserAccountEntity;
import com.aldevio.poisonnovelgirl.model.match.RechangeDataEntity;
import com.aldevio.poisonnovelgirl.model.match.RechangeLogEntity;
import com.aldevio.poisonnovelgirl.model.match.RechangeTicketEntity;
import com.aldevio.poisonnovelgirl.util.Logger;
import com.aldevio.poisonnovelgirl.util.ParseUtils;
import com.aldevio.poisonnovelgirl.util.Toaster;
import com.aldevio.poisonnovelgirl.viewholder.UniversalViewHolder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 应援票兑换
 */
public class HlepTicketActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView>, View.OnClickListener {

    private PullToRefreshListView mConversionLv;
    private TextView mHelpTicketes, mHXTicketes;
    private EditText mTicktesEdtTxt;
    private Button mRechargeBtn;
    /**
     * Taken from the app singleton in setData; when it is null both labels show "0" and an
     * exchange result only updates the labels.
     */
    private UserAccountEntity mUserAccount;
    /**
     * Stays true until the first onPause, so onResume calls setData only when the screen comes
     * back after being paused at least once.
     */
    private boolean isFirst = true;
    /**
     * 1-based page of the exchange log last asked for; onRefresh raises it before the request and
     * onFail lowers it again when that page fails.
     */
    private int pageNoStaggered = 1;
    private int pageSize = 20;
    private GiveAdapter adapter;

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        mTitleTv.setText("应援票兑换");
        mBackImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void setUpData() {

        setContentView(R.layout.activity_hlep_ticket);
    }

    @Override
    protected void initialize() {
        initView();
        setData();
        requestDataLog();

    }

    private void initView() {

        mHelpTicketes = (TextView) findViewById(R.id.mHelpTicketes);
        mHXTicketes = (TextView) findViewById(R.id.mHXTicketes);
        mTicktesEdtTxt = (EditText) findViewById(R.id.mTicktesEdtTxt);
        mRechargeBtn = (Button) findViewById(R.id.mRechargeBtn);
        mConversionLv = (PullToRefreshListView) findViewById(R.id.mConversionLv);
        mConversionLv.setOnRefreshListener(this);
        mRechargeBtn.setOnClickListener(this);
    }


    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Every pull asks for the next page; if that request fails, onFail steps the number back
        // so the next pull asks for the same page again.
        pageNoStaggered++;
        requestDataLog();
    }

    //兑换
    private void requestData() {

        RequestParams requestParams = new RequestParams();
        // The field text is sent as typed; onClick has already rejected empty text and the literal
        // "0".
        requestParams.put("ticketNum", mTicktesEdtTxt.getText().toString());
        // Request code 0 routes the reply to the exchange branch of onJSONObjectSuccess.
        postData(0, "https://api2.m.readerapp.example/m1/match/exchangeTicket", requestParams);

    }

    //兑换记录
    private void requestDataLog() {

        RequestParams requestParams = new RequestParams();

        requestParams.put("pageNo", pageNoStaggered);
        requestParams.put("pageSize", pageSize);
        // Request code 1 routes the reply to getGiveData, and onFail uses the same code to decide
        // whether to roll the page back.
        getData(1, "https://api2.m.readerapp.example/m1/match/exchangeLog", requestParams);
    }


    /**
     * The adapter is built on the first non-empty page; after that, page 1 replaces the rows and
     * later pages append. For example, after an exchange resets the page to 1 the reply replaces
     * the list, while a pull to page 3 adds up to 20 more rows.
     */
    private void getGiveData(JSONObject response) {
        ArrayList<RechangeLogEntity> contents = ParseUtils.getPerson(ResultDataUtils.getData(response),
                RechangeDataEntity.class).getList();

        if (!contents.isEmpty()) {
            if (adapter == null) {
                adapter = new GiveAdapter(HlepTicketActivity.this, contents, R.layout.rechange_recy_item);
                mConversionLv.setAdapter(adapter);
            } else {
                if (pageNoStaggered == 1) {
                    adapter.setListToNotify(contents);
                } else {
                    adapter.setListToAdd(contents);
                }
            }
        } else {
            // An empty first page leaves the list as it is and returns early; an empty later page
            // only shows a toast.
            if (pageNoStaggered == 1) {
                return;
            } else {
                Toaster.showShort("没有更多数据了");
            }

        }

        mConversionLv.onRefreshComplete();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mRechargeBtn:

                // The check compares exact text, so only empty input or a lone "0" is stopped
                // here.
                if (mTicktesEdtTxt.getText().toString().equals("0") || mTicktesEdtTxt.getText().toString().isEmpty()) {
                    Toaster.showShort("请输入兑换的张数");
                } else {

                    requestData();
                }
                break;
            default:
                finish();
                break;
        }
    }

    /**
     * Starts the screen from any Context with no extras.
     */
    public static void newInstance(Context context) {
        Intent intent = new Intent(context, HlepTicketActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onJSONObjectSuccess(int requestCode, Header[] headers, JSONObject response) {
        super.onJSONObjectSuccess(requestCode, headers, response);
        // A non-"0" error code stops the refresh spinner, and a rejected exchange shows a message.
        if ("0".equals(ResultDataUtils.getErrorCode(response))) {

            switch (requestCode) {
                // Request code 0 is the exchange. The server returns the new ticket and coin
                // balances, which are shown right away and kept in the cached account that
                // setData shows on return.
                case 0: {
                    Logger.i(response.toString());

                    RechangeTicketEntity rechangeTicketEntity = ParseUtils.getPerson(ResultDataUtils.getData(response),
                            RechangeTicketEntity.class);
                    if (mUserAccount != null) {
                        mUserAccount.setSupportTicket(rechangeTicketEntity.getSupportTicket());
                        mUserAccount.setGold(rechangeTicketEntity.getGold());
                    }
                    mHelpTicketes.setText(rechangeTicketEntity.getSupportTicket() + "");
                    mHXTicketes.setText(rechangeTicketEntity.getGold() + "");
                    mTicktesEdtTxt.setText("");
                    Toaster.showShort("兑换成功");
                    // The log is reloaded from page 1, so the fresh result replaces the list.
                    pageNoStaggered = 1;
                    requestDataLog();

                }
                break;
                case 1: {

                    getGiveData(response);

                }
                break;
            }
        } else {
            // Only a rejected exchange shows the server's message; a rejected log request only
            // stops the refresh spinner.
            if (requestCode == 0) {
                Toaster.showShort(ResultDataUtils.getMessage(response));
            }
            mConversionLv.onRefreshComplete();
        }
    }

    /**
     * Reads the account again from the app singleton on each call, so the labels follow whatever
     * is cached now, and falls back to "0" for both values when it is null.
     */
    private void setData() {

        String mSupportTicket = "0";
        String mGold = "0";
        mUserAccount = MyApp.getInstance().getUserAccount();
        if (mUserAccount != null) {
            mSupportTicket = mUserAccount.getSupportTicket() + "";
        } else {
            mSupportTicket = "0";
        }
        if (mUserAccount != null) {
            mGold = mUserAccount.getGold() + "";
        } else {
            mGold = "0";
        }

        mHelpTicketes.setText(mSupportTicket + "");
        mHXTicketes.setText(mGold + "");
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
        // Marks that the screen has left the foreground, so the next onResume re-reads the
        // balances.
        isFirst = false;
    }

    @Override
    protected void onFail(int requestCode) {
        super.onFail(requestCode);
        // Undoes the increment from onRefresh. For example, if page 3 fails the number goes back
        // to 2, so the next pull asks for 3 again. Page 1 is never lowered, and a failed exchange
        // does not touch the page.
        if (requestCode == 1 && pageNoStaggered > 1) {
            pageNoStaggered--;
        }
        mConversionLv.onRefreshComplete();
    }

    /**
     * Each row shows the tickets gained with a plus sign, the coins spent and the exchange time.
     */
    class GiveAdapter extends UniversalAdapter<RechangeLogEntity> {

        public GiveAdapter(Context context, List<RechangeLogEntity> data, int layoutId) {
            super(context, data, layoutId);
        }

        @Override
        public void convert(UniversalViewHolder holder, RechangeLogEntity item) {
            holder.setText(R.id.tvRechange, "+" + item.getTicket() + "应援票");
            holder.setText(R.id.tvNovel, item.getGoldCost() + "火星币");
            holder.setText(R.id.tvTime, item.getExchangeTime());

        }
    }
}
