/*
 * Shows a paged log of ticket gifts, with placeholder views for an empty log and for errors.
 * initialize inflates both placeholders; when offline it turns pulling off and shows the error
 * view, otherwise it asks for page 1. Replies come to onJSONObjectSuccess under request code 0. A
 * success sets lastRequestOk, allows pulling from the end and hands the data to getGiveData. A
 * rejected reply or onFail clears lastRequestOk and makes the error view the list's empty view.
 * onRefresh moves to the next page only after a success, and the retry text reloads the current
 * page.
 */
package com.aldevio.poisonnovelgirl.activity.match;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.MyApp;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.activity.BaseActivity;
import com.aldevio.poisonnovelgirl.adapter.UniversalAdapter;
import com.aldevio.poisonnovelgirl.http.ResultDataUtils;
import com.aldevio.poisonnovelgirl.model.match.TicketTouDataEntity;
import com.aldevio.poisonnovelgirl.model.match.TicketTouLogEntity;
import com.aldevio.poisonnovelgirl.util.Logger;
import com.aldevio.poisonnovelgirl.util.NetUtils;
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
 *  应援票赠送记录
 */
public class HlepTicketLogActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView>, View.OnClickListener {


    private PullToRefreshListView mConversionLv;
    private int pageNoStaggered = 1;
    private int pageSize = 20;
    /**
     * True only after the latest request succeeded; onRefresh reads it to decide whether to move
     * to the next page or repeat the current one.
     */
    private boolean lastRequestOk;
    private GiveAdapter adapter;
    /**
     * Each stub is inflated once in initView; the views they produce are then swapped in as the
     * list's empty view.
     */
    private ViewStub mRecordErrorVs, mRecordEmptyVs;
    private View emptyView, errorView;
    private ImageView mRecordEmptyImg;
    private TextView mReLoadTv, mRecordTitleTv;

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
        setContentView(R.layout.activity_hlep_ticketlog);
    }

    @Override
    protected void initialize() {

        initView();
        // With no connection no request is sent. Pulling stays DISABLED until a successful reply
        // sets PULL_FROM_END, which in this case has to come from the retry text.
        if (!NetUtils.isConnected(MyApp.getInstance())) {
            mConversionLv.setMode(PullToRefreshBase.Mode.DISABLED);
            mConversionLv.setEmptyView(errorView);
        } else {
            requestDataLog();
        }
    }

    private void initView() {

        mConversionLv = (PullToRefreshListView) findViewById(R.id.mConversionLv);
        mConversionLv.setOnRefreshListener(this);
        mRecordEmptyVs = (ViewStub) findViewById(R.id.mRecordEmptyVs);
        mRecordErrorVs = (ViewStub) findViewById(R.id.mRecordErrorVs);
        // Both placeholders are inflated here because initialize may set errorView as the empty
        // view right after this returns.
        initEmptyView();
        initErrorNetView();


    }

    //赠送记录
    private void requestDataLog() {

        RequestParams requestParams = new RequestParams();

        requestParams.put("pageNo", pageNoStaggered);
        requestParams.put("pageSize", pageSize);

        // Code 0 is the only request code this screen sends or handles.
        getData(0, "https://api2.m.readerapp.example/m1/match/giveTicketLog", requestParams);
    }


    private void getGiveData(JSONObject response) {
        ArrayList<TicketTouLogEntity> contents = ParseUtils.getPerson(ResultDataUtils.getData(response),
                TicketTouDataEntity.class).getList();

        if (!contents.isEmpty()) {
            if (adapter == null) {
                adapter = new GiveAdapter(HlepTicketLogActivity.this, contents, R.layout.item_record);
                mConversionLv.setAdapter(adapter);
            } else {
                if (pageNoStaggered == 1) {

                    adapter.setListToNotify(contents);
                } else {

                    adapter.setListToAdd(contents);
                }
            }
        } else {

            // The toast appears only when rows are already shown, so an empty first page shows
            // just the empty view.
            if (adapter != null && adapter.getCount() > 0) {
                Toaster.showShort("没有更多数据了");
            }
            // A ListView shows its empty view only while the adapter is absent or has no rows, so
            // after an empty later page the loaded rows stay visible.
            mConversionLv.getRefreshableView().setEmptyView(emptyView);

        }

        mConversionLv.onRefreshComplete();

    }


    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Each pull after a successful load fetches the next page; after a failure it retries the
        // same page. The mode is set to PULL_FROM_END after a success, so pulling here means
        // loading more at the bottom.
        if (lastRequestOk) {
            pageNoStaggered++;
        }
        requestDataLog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.mReLoadTv:
                // Retries the current page number; pageNoStaggered is not changed here.
                requestDataLog();
                break;
            default:

                break;
        }
    }

    public static void newInstance(Context context) {
        Intent intent = new Intent(context, HlepTicketLogActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onJSONObjectSuccess(int requestCode, Header[] headers, JSONObject response) {
        super.onJSONObjectSuccess(requestCode, headers, response);

        if ("0".equals(ResultDataUtils.getErrorCode(response))) {
            if (requestCode == 0) {
                Logger.i(response.toString());
                // Hides the error placeholder that an earlier failure or the offline start may
                // have put up.
                errorView.setVisibility(View.GONE);
                lastRequestOk = true;
                mConversionLv.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                getGiveData(response);
            }
        } else {
            Toaster.showShort(ResultDataUtils.getMessage(response));
            lastRequestOk = false;
            mConversionLv.onRefreshComplete();
            mConversionLv.setEmptyView(errorView);

        }


    }

    /**
     * A ViewStub replaces itself when inflated, so this runs once; the lookups after it find views
     * from the inflated layout.
     */
    private void initEmptyView() {
        if (mRecordEmptyVs != null) {
            emptyView = mRecordEmptyVs.inflate();
            mRecordEmptyImg = (ImageView) findViewById(R.id.mRecordEmptyImg);
            mRecordTitleTv = (TextView) findViewById(R.id.mRecordTitleTv);
            mRecordEmptyImg.setImageResource(R.drawable.ticket_empty_icon);
            mRecordTitleTv.setText("您还没有应援票记录");
        }
    }

    /*异常视图*/
    private void initErrorNetView() {
        // The retry text sends its clicks to onClick, which requests the current page again.
        if (mRecordErrorVs != null) {
            errorView = mRecordErrorVs.inflate();
            mReLoadTv = (TextView) findViewById(R.id.mReLoadTv);
            mReLoadTv.setOnClickListener(this);
        }
    }

    @Override
    protected void onFail(int requestCode) {
        super.onFail(requestCode);
        // The page number is left as it is; with the flag cleared, the next pull requests the same
        // page again.
        lastRequestOk = false;
        mConversionLv.onRefreshComplete();
        Toaster.showShort(getString(R.string.data_fail));
        mConversionLv.setEmptyView(errorView);
    }

    /**
     * Each row shows the log entry's message and its creation time.
     */
    class GiveAdapter extends UniversalAdapter<TicketTouLogEntity> {

        public GiveAdapter(Context context, List<TicketTouLogEntity> data, int layoutId) {
            super(context, data, layoutId);
        }

        @Override
        public void convert(UniversalViewHolder holder, TicketTouLogEntity item) {
            holder.setText(R.id.mRecordTv, item.getMessage());
            holder.setText(R.id.mRecordTimeTv, item.getCreateTime());
        }
    }
}
