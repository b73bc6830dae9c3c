/*
 * Shows the signed-in user's month-ticket balance with its number enlarged, and a list of
 * month-ticket records fetched once when the screen starts. initialize finds the views, sets a
 * vertical layout manager and sends the request. A successful response turns the returned array
 * into key/value maps and installs a new adapter over them. The rule link opens an explanation
 * page; every other registered click closes the screen.
 */
package com.aldevio.poisonnovelgirl.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.MyApp;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.http.ResultDataUtils;
import com.aldevio.poisonnovelgirl.util.Logger;
import com.aldevio.poisonnovelgirl.util.ParseUtils;
import com.aldevio.poisonnovelgirl.util.Toaster;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONObject;

public class MyMonthTicketActivity extends BaseActivity  implements View.OnClickListener {

    private ImageView _back;
    private TextView mMyMonthTicketTv, _title,ruleTv;
    private RecyclerView mMonthticketRv;
    private ArrayList<HashMap<String, String>> recordDatas;
    /**
     * Shown as the balance when no user account is available.
     */
    private String num = "0";

    public static void newInstance(Context context) {
        Intent intent = new Intent(context, MyMonthTicketActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @Override
    protected void setUpData() {
        setContentView(R.layout.activity_my_monthticket);
    }

    @Override
    protected void initialize() {
        initView();
        initLayoutMananger();
        requestRcordData();
    }

    private void initView() {
        _back = (ImageView) findViewById(R.id._back);
        _title = (TextView) findViewById(R.id._title);
        mMonthticketRv = (RecyclerView) findViewById(R.id.mMonthticketRv);
        mMyMonthTicketTv = (TextView) findViewById(R.id.mMyMonthTicketTv);
        ruleTv = (TextView) findViewById(R.id.rule_tv);

        ruleTv.setOnClickListener(this);
        if (MyApp.getInstance().getUserAccount() != null) {
            num = "" + MyApp.getInstance().getUserAccount().getMonthTicket();
        }
        String s = getString(R.string.monthticket_num, num);
        SpannableString spannableString = new SpannableString(s);
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(4);
        // The span covers every character but the last, so the trailing character keeps normal
        // size while the rest is four times larger. For a 3-character string it covers indexes 0
        // and 1. The formatted string needs at least one character, or the end index becomes -1.
        spannableString.setSpan(sizeSpan, 0, s.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mMyMonthTicketTv.setText(spannableString);
        _title.setText("我的月票");
        _back.setOnClickListener(this);
    }

    private void initLayoutMananger() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mMonthticketRv.setLayoutManager(layoutManager);
    }

    private void requestRcordData() {
        // Request type 0 with no parameters; the response is handled in onJSONObjectSuccess.
        getData(0, "https://api2.m.reader.example/m1/monthRecord/get", null);
    }

    @Override
    protected void onJSONObjectSuccess(int requestType, Header[] headers, JSONObject jsonObject) {
        super.onJSONObjectSuccess(requestType, headers, jsonObject);
        if ("0".equals(ResultDataUtils.getErrorCode(jsonObject))) {
            Logger.i(jsonObject.toString());
            // Each map holds a "key" description and a "value" amount, which the adapter reads by
            // those names.
            recordDatas = ParseUtils.getRecordEntity(ResultDataUtils.getArrayData(jsonObject));
            // A new adapter is set on every successful response instead of notifying an existing
            // one.
            mMonthticketRv.setAdapter(new MonthTicketAdapter());
        } else {
            Toaster.showShort(ResultDataUtils.getMessage(jsonObject));
        }
    }

    class MonthTicketAdapter extends RecyclerView.Adapter<MonthTicketViewHolder> {

        @Override
        public MonthTicketViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View root = LayoutInflater.from(MyMonthTicketActivity.this).inflate(R.layout.item_my_monthticket_record, null);
            MonthTicketViewHolder holder = new MonthTicketViewHolder(root);
            return holder;
        }

        @Override
        public void onBindViewHolder(MonthTicketViewHolder holder, int position) {
            holder.recordDescnTv.setText(recordDatas.get(position).get("key"));
            String s = recordDatas.get(position).get("value");
            SpannableString spannableString = new SpannableString(s);
            RelativeSizeSpan sizeSpan = new RelativeSizeSpan(1.5f);
            // As with the balance, every character of the value except the last is enlarged 1.5
            // times; the value must not be empty.
            spannableString.setSpan(sizeSpan, 0, s.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            holder.recordNumTv.setText(spannableString);
        }

        @Override
        public int getItemCount() {
            // Before the first successful response recordDatas is still null, so the list shows no
            // rows.
            return (recordDatas != null) ? recordDatas.size() : 0;
        }
    }


    class MonthTicketViewHolder extends RecyclerView.ViewHolder {
        TextView recordDescnTv, recordNumTv;

        public MonthTicketViewHolder(View itemView) {
            super(itemView);
            recordDescnTv = ((TextView) itemView.findViewById(R.id.record_descn_tv));
            recordNumTv = ((TextView) itemView.findViewById(R.id.record_num_tv));
        }
    }

    @Override
    public void onClick(View v) {
        // Only the rule text and the back image are registered with this listener, so the default
        // branch is the back button.
        switch (v.getId()) {
            case R.id.rule_tv:
                GiveExplainActivity.newInstance(this, "https://mobile.reader.example/event/app/rule/girl?type=3", "获得月票规则");
                break;
            default:
                finish();
        }
    }
}
