/*
 * Shows the user's voucher balance: today's received and remaining counts, plus a paged list of
 * vouchers drawn by GiveAdapter. initialize loads page 1, and each pull on the refresh list raises
 * page and loads the next one. Replies go through onJSONObjectSuccess into getGiveData, which
 * updates the counters and then creates the adapter, replaces its rows or appends to them. On an
 * error code or a failed request, page is stepped back by one so the next pull asks for the same
 * page again. The right title button opens an explanation page, and page views are reported to
 * MobclickAgent in onResume and onPause.
 */
package com.aldevio.poisonnovelgirl.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.MyApp;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.adapter.UniversalAdapter;
import com.aldevio.poisonnovelgirl.http.ResultDataUtils;
import com.aldevio.poisonnovelgirl.model.VoucherEntity;
import com.aldevio.poisonnovelgirl.model.VoucherListEntity;
import com.aldevio.poisonnovelgirl.util.DateUtils;
import com.aldevio.poisonnovelgirl.util.ParseUtils;
import com.aldevio.poisonnovelgirl.util.Toaster;
import com.aldevio.poisonnovelgirl.viewholder.UniversalViewHolder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 火星券余额界面
 */
public class VoucherActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView>, View.OnClickListener {
    private PullToRefreshListView mConversionLv;
    private GiveAdapter adapter;
    /**
     * One-based number of the last page requested; it is raised before a pull request and lowered
     * again when that request fails.
     */
    private int page = 1;
    private ArrayList<VoucherEntity> mGiveList;
    private TextView mTodayOverCountTv;
    private TextView mTodayGetCountTv;

    public static void newInstance(Context context) {
        // The caller must be a FragmentActivity, or the cast below throws ClassCastException.
        Intent intent = new Intent(context, VoucherActivity.class);
        ((FragmentActivity) context).startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setUpData() {
        // Only the layout is set here; the views are looked up later in initView.
        setContentView(R.layout.activity_conversion);
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        mTitleTv.setText("火星券余额");
        mRightTv.setText("说明");
        mRightTv.setOnClickListener(this);
        mBackImg.setOnClickListener(this);
    }

    @Override
    protected void initialize() {
        initView();
        requestGiveData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same simple class name, so each visible
        // period is recorded as one page view.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    private void initView() {
        mTodayOverCountTv = (TextView) findViewById(R.id.mTodayOverCountTv);
        mTodayGetCountTv = (TextView) findViewById(R.id.mTodayGetCountTv);
        mConversionLv = (PullToRefreshListView) findViewById(R.id.mConversionLv);
        mConversionLv.setOnRefreshListener(this);
    }

    //请求赠礼数据
    private void requestGiveData() {
        RequestParams params = new RequestParams();
        // getUserEntity must return a user here, since its id is read without a check.
        params.put("userId", MyApp.getInstance().getUserEntity().getUserId());
        params.put("pageNo", "" + page);
        getData(0, "https://api2.m.reader.example/m1/account/allvoucher", params);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // A pull always requests the next page, never a reload of page 1. That makes the page == 1
        // replace branch reachable only on the first load, or on the pull that retries it after it
        // failed.
        page = page + 1;
        requestGiveData();
    }

    private void getGiveData(JSONObject response) {
        // The data object carries both the day's counters and a nested page of vouchers.
        VoucherListEntity listEntity = ParseUtils.getPerson(ResultDataUtils.getData(response), VoucherListEntity.class);
        mTodayGetCountTv.setText("" + listEntity.getTodayGetCount());
        mTodayOverCountTv.setText("" + listEntity.getTodayOverCount());
        mGiveList = listEntity.getReaderVoucherPage().getList();
        // An empty first page leaves the list untouched and returns before onRefreshComplete; an
        // empty later page only shows the no-more-data toast.
        if (mGiveList.isEmpty()) {
            if (page == 1) {
                return;
            } else {
                Toaster.showShort("没有更多数据了");
            }
        } else {
            // The first non-empty reply creates the adapter whatever the page number; after that,
            // page 1 replaces the rows and later pages append to them.
            if (adapter == null) {
                adapter = new GiveAdapter(this, mGiveList, R.layout.item_give);
                mConversionLv.setAdapter(adapter);
            } else if (page == 1) {
                adapter.setListToNotify(mGiveList);
            } else {
                adapter.setListToAdd(mGiveList);
            }
        }
        // Stops the pull indicator once the rows are updated.
        mConversionLv.onRefreshComplete();
    }

    @Override
    protected void onJSONObjectSuccess(int requestCode, Header[] headers, JSONObject response) {
        super.onJSONObjectSuccess(requestCode, headers, response);
        String errorCode = ResultDataUtils.getErrorCode(response);
        if ("0".equals(errorCode)) {
            if (requestCode == 0) {
                getGiveData(response);
            }
        } else {
            Toaster.showShort(ResultDataUtils.getMessage(response));
            if (requestCode == 0) {
                // Undoes the increment from onRefresh; for example, if page 2 fails, page returns
                // to 1 and the next pull requests 2 again.
                page = page - 1;
            }
            mConversionLv.onRefreshComplete();
        }
    }

    @Override
    protected void onFail(int requestCode) {
        super.onFail(requestCode);
        if (requestCode == 0) {
            // Applies the same rollback for a failed request as for an error code, so both paths
            // leave page at the last page that loaded.
            page = page - 1;
        }
        mConversionLv.onRefreshComplete();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id._back:
                finish();
                break;
            case R.id._right:
                GiveExplainActivity.newInstance(VoucherActivity.this, "http://mobile.reader.example/event/app/giveGoldHelp", "火星券说明");
                break;
        }
    }

    class GiveAdapter extends UniversalAdapter<VoucherEntity> {

        public GiveAdapter(Context context, List<VoucherEntity> list, int layoutId) {
            super(context, list, layoutId);
        }

        @Override
        public void convert(UniversalViewHolder holder, VoucherEntity item) {
            holder.setText(R.id.mTotalTv, "" + item.getTotal());
            if (!TextUtils.isEmpty(item.getRewardTypeDes())) {
                holder.setText(R.id.mRewardTypeDesTv, "" + item.getRewardTypeDes());
            }
            holder.setText(R.id.mBalanceTv, "剩余券数：" + item.getBalance());
            // States 1 and 2 get the active colors and the in-time badge; any other state gets the
            // expired colors and the out-of-time badge.
            if (item.getState() == 1 || item.getState() == 2) {
                holder.setTextColor2(R.id.mTotalTv, R.color.recharge_btn);
                holder.setTextColor2(R.id.mDesTv, R.color.edit_brief);
                holder.setTextColor2(R.id.mRewardTypeDesTv, R.color.edit_brief);
                holder.setTextColor2(R.id.mBalanceTv, R.color.edit_brief);
                holder.setTextColor2(R.id.mOvertimeTv, R.color.edit_brief);
                holder.setTextColor2(R.id.mStateTv, R.color.recharge_btn);
                if (!TextUtils.isEmpty(item.getStateDes())) {
                    holder.setVisibility(R.id.mStateTv, View.VISIBLE);
                    holder.setText(R.id.mStateTv, item.getStateDes());
                    holder.setBackGroundDrawable(R.id.mStateTv, R.drawable.shape_in_time);
                } else {
                    // INVISIBLE rather than GONE keeps the badge's space in the row layout.
                    holder.setVisibility(R.id.mStateTv, View.INVISIBLE);
                }
            } else {
                holder.setTextColor2(R.id.mTotalTv, R.color.voucher_time_out);
                holder.setTextColor2(R.id.mDesTv, R.color.voucher_time_out);
                holder.setTextColor2(R.id.mRewardTypeDesTv, R.color.voucher_time_out);
                holder.setTextColor2(R.id.mBalanceTv, R.color.voucher_time_out);
                holder.setTextColor2(R.id.mOvertimeTv, R.color.voucher_time_out);
                holder.setTextColor2(R.id.mStateTv, R.color.voucher_time_out);
                if (!TextUtils.isEmpty(item.getStateDes())) {
                    holder.setVisibility(R.id.mStateTv, View.VISIBLE);
                    holder.setText(R.id.mStateTv, item.getStateDes());
                    holder.setBackGroundDrawable(R.id.mStateTv, R.drawable.shape_out_time);
                } else {
                    holder.setVisibility(R.id.mStateTv, View.INVISIBLE);
                }
            }
            holder.setText(R.id.mOvertimeTv, "有效期至：" + DateUtils.unixTimestampToDate2(item.getOverTime()));
        }
    }

    /**
     * 防止快速点击的工具类
     */
    public abstract class NoDoubleClickListener implements View.OnClickListener {
        /**
         * Milliseconds that must pass after the last accepted click; the comparison is strict, so
         * a click exactly 500 ms later is ignored.
         */
        public static final int MIN_CLICK_DELAY_TIME = 500;
        /**
         * Time of the last accepted click; starting at 0 lets the first click through.
         */
        private long lastClickTime = 0;

        @Override
        public void onClick(View v) {
            long currentTime = Calendar.getInstance().getTimeInMillis();
            // Only accepted clicks update lastClickTime; for example, clicks at 1000, 1300 and
            // 1600 ms run, are skipped and run, since a 300 ms gap is not over 500 and a 600 ms
            // gap is.
            if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                lastClickTime = currentTime;
                onNoDoubleClick(v);
            }
        }

        protected abstract void onNoDoubleClick(View v);
    }

}
