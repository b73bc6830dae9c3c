/*
 * Shows the chapters bought in one batch order, each row with the chapter name and a formatted pay
 * time, loaded ten at a time as the user pulls up. initialize reads orderId from the intent, wires
 * the list and requests page 1. Each successful response either creates the adapter with that page
 * or appends to it, and an empty page turns pulling off. onFail steps page back, so the counter
 * stays on the last page that loaded.
 */
package com.aldevio.poisonnovelgirl.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.adapter.UniversalAdapter;
import com.aldevio.poisonnovelgirl.http.ResultDataUtils;
import com.aldevio.poisonnovelgirl.model.RecordDetialEntity;
import com.aldevio.poisonnovelgirl.util.DateUtils;
import com.aldevio.poisonnovelgirl.util.ParseUtils;
import com.aldevio.poisonnovelgirl.viewholder.UniversalViewHolder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class RecordDetialActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>{
    private PullToRefreshListView mRecordDetialLv;
    private RecordDetialAdapter adapter;
    /**
     * Order whose chapters are listed; 0 when the launching intent carries no value.
     */
    private long orderId;
    private int page = 1;

    public static void newInstance(Context context, long orderId) {
        Intent intent = new Intent(context, RecordDetialActivity.class);
        intent.putExtra("orderId",orderId);
        context.startActivity(intent);
    }

    /**
     * Only sets the layout; the views are looked up later in initView.
     */
    @Override protected void setUpData() {
        setContentView(R.layout.activity_record_detials);
    }

    /**
     * Page analytics start on resume and end on pause, both keyed by the class simple name.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    @Override protected void initialize() {
        getIntenExtra();
        initView();
        requestData();
    }

    @Override public void initTitleBar() {
        super.initTitleBar();
        mTitleTv.setText("批量购买详情");
        mBackImg.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                finish();
            }
        });
    }

    private void getIntenExtra() {
        orderId = getIntent() != null ? getIntent().getLongExtra("orderId", 0) : 0;
    }

    private void initView() {
        mRecordDetialLv = (PullToRefreshListView) findViewById(R.id.mRecordDetialLv);
        mRecordDetialLv.setOnRefreshListener(this); // 刷新事件监听
    }

    /**
     * Requests the current page of 10 rows for orderId; the answer arrives in onJSONObjectSuccess
     * as what 0.
     */
    private void requestData() {
        RequestParams params = new RequestParams();
        params.put("pageNo", page);
        params.put("pageSize", 10);
        params.put("orderId", orderId);
        getData(0, "https://api2.m.novel-reader.example/m1/storyChapter/myDetail", params);
    }

    @Override protected void onJSONObjectSuccess(int what, Header[] headers, JSONObject response) {
        super.onJSONObjectSuccess(what, headers, response);
        if ("0".equals(ResultDataUtils.getErrorCode(response))) {
            List<RecordDetialEntity> recordDetials = ParseUtils.getRecordDetial(ResultDataUtils.getArrayData(response));
            // An empty page stops the indicator and disables pulling; the empty list still goes
            // through the adapter step below.
            if (recordDetials.isEmpty()) {
                mRecordDetialLv.onRefreshComplete();
                mRecordDetialLv.setMode(PullToRefreshBase.Mode.DISABLED);
            }

            // The first response creates the adapter with its page, and later responses append
            // through setListToAdd.
            if (adapter == null) {
                adapter = new RecordDetialAdapter(this, recordDetials, R.layout.item_record);
                mRecordDetialLv.setAdapter(adapter);
            } else {
                adapter.setListToAdd(recordDetials);
            }
        }
        mRecordDetialLv.onRefreshComplete();
    }

    /**
     * Page 1 is the floor, so a failed first request leaves page at 1.
     */
    @Override protected void onFail(int what) {
        super.onFail(what);
        if (page > 1) {
            page--;
        }
        mRecordDetialLv.onRefreshComplete();
    }

    class RecordDetialAdapter extends UniversalAdapter<RecordDetialEntity> {

        public RecordDetialAdapter(Context context, List<RecordDetialEntity> list, int layoutId) {
            super(context, list, layoutId);
        }

        @Override public void convert(UniversalViewHolder holder, RecordDetialEntity entity) {
            holder.setText(R.id.mRecordTv, entity.getChapterName());
            holder.setText(R.id.mRecordTimeTv, DateUtils.time2DateStr(entity.getPayTime()));
        }
    }


    /**
     * Pull-down does nothing; paging only moves forward by pulling up.
     */
    @Override public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

    }

    @Override public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // page is stepped back in onFail, so a failed page is requested again on the next pull.
        page++;
        requestData();
    }

}
