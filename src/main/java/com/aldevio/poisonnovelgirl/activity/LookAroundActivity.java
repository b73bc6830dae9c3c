/*
 * Shows a horizontally paged strip of banner cards for one channel, loads neighbouring pages as
 * the user reaches either end, and batches per-card view and click counts into a statistics post.
 * initialize reads the channel and requests the first page. Each successful response of request
 * type 0 is merged into lookAroundData by getLookAroundData, which creates the adapter on first
 * use. Page selections and the read button call startup, which updates shared counters and keeps
 * one entry per card in startupList. onPause copies those entries into data and posts them as
 * request type 1.
 */
package com.aldevio.poisonnovelgirl.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.MyApp;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.http.ResultDataUtils;
import com.aldevio.poisonnovelgirl.model.StartupEntity;
import com.aldevio.poisonnovelgirl.model.entity.BannerEntity;
import com.aldevio.poisonnovelgirl.model.entity.LookAroundEntity;
import com.aldevio.poisonnovelgirl.util.AndroidUtils;
import com.aldevio.poisonnovelgirl.util.Logger;
import com.aldevio.poisonnovelgirl.util.ParseUtils;
import com.aldevio.poisonnovelgirl.util.SharedPreferencesUtils;
import com.aldevio.poisonnovelgirl.util.Toaster;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LookAroundActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private ImageView mCloseImg;
    private ViewPager mLookAroundVp;
    private TextView mReadStoryTv;
    private String channel;
    private JSONArray data;
    private long createTime;
    /**
     * Cards in display order; ViewPager positions index this list directly, so prepending a page
     * shifts every existing index by the size of that page.
     */
    private ArrayList<BannerEntity> lookAroundData = new ArrayList<>();
    private LookAroundEntity entity;
    /**
     * pageNo is the page about to be requested, while firstPageNo and lastPageNo bound the run of
     * pages already loaded; all three start at page 1.
     */
    private int pageNo = 1;
    private int firstPageNo = 1;
    private int lastPageNo = 1;
    /**
     * Set by onPageSelected before each load so getLookAroundData knows whether the arriving page
     * goes before or after the loaded cards.
     */
    private boolean isAddToFirst;
    private ArrayList<StartupEntity> startupList;
    /**
     * Cumulative view and click counts keyed by card id; getLookAroundData seeds each new id with
     * 0, so startup can unbox them without a null check.
     */
    private Map<Long, Integer> pvMap = new HashMap<>();
    private Map<Long, Integer> clickMap = new HashMap<>();

    //随便看看
    public static void newIntance(Context context, String channel) {
        Intent intent = new Intent(context, LookAroundActivity.class);
        intent.putExtra("channel", channel);
        context.startActivity(intent);
    }

    @Override
    protected void setUpData() {
        setContentView(R.layout.activity_lookaround_layout);
    }

    @Override
    protected void initialize() {
        channel = getIntent().getStringExtra("channel");
        createTime = System.currentTimeMillis();
        data = new JSONArray();
        startupList = new ArrayList<>();
        initView();
        requestLookAroundData();
    }

    private ViewPagerAdapter adapter;

    /**
     * Runs on every successful load but builds the adapter only once; later loads rely on
     * notifyDataSetChanged in getLookAroundData.
     */
    private void initAdapter() {
        if (adapter == null) {
            adapter = new ViewPagerAdapter();
            mLookAroundVp.setAdapter(adapter);
            // The listener is attached after setCurrentItem, so the jump to card 1 loads no page
            // and records no view.
            mLookAroundVp.setCurrentItem(1);
            mLookAroundVp.addOnPageChangeListener(this);
        }
    }

    private void initView() {
        mCloseImg = (ImageView) findViewById(R.id.img_lookaround_close);
        mLookAroundVp = (ViewPager) findViewById(R.id.vp_lookaround);
        mReadStoryTv = (TextView) findViewById(R.id.tv_read_story);

        // The pager takes 75% of the screen width and a 12.5% left margin, which centres it; on a
        // 1080 px wide screen that is 810 px wide with 135 px on each side.
        RelativeLayout.LayoutParams pagerLp = new RelativeLayout.LayoutParams((int) (MyApp.width * 0.75), (int) (MyApp.height * 0.7));
        // Keeps two cards on each side of the current one attached, so the neighbouring cards peek
        // in beside the centred pager.
        mLookAroundVp.setOffscreenPageLimit(2);
        mLookAroundVp.setPageMargin(AndroidUtils.dp2px(this, 15));
        pagerLp.setMargins((int) (MyApp.width * 0.125), 0, 0, 0);
        mLookAroundVp.setLayoutParams(pagerLp);

        mCloseImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mReadStoryTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current pager index is also the index into lookAroundData; the click is
                // recorded before the details screen opens and this screen closes.
                int selItem = mLookAroundVp.getCurrentItem();
                startup(selItem,
                        false);
                NovelDetailsActivity.newInstance(LookAroundActivity.this, lookAroundData.get(selItem).getTargetId() + "", "随便看看");
                finish();
            }
        });
    }

    private void requestLookAroundData() {
        RequestParams params = new RequestParams();
        // Channel "1" selects one column id; "2" and any other value share the second.
        switch (channel) {
            case "1":
                params.put("columnId", "8106");
                break;
            case "2":
                params.put("columnId", "8206");
                break;
            default:
                params.put("columnId", "8206");
                break;
        }
        params.put("pageNo", pageNo);
        params.put("pageSize", 10);
        Logger.i("随便看看" + params.toString());
        // Tagged as request type 0, which onJSONObjectSuccess sends to getLookAroundData.
        getData(0, "https://api2.m.reader.example/m1/banner/listpage", params);
    }

    class ViewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return lookAroundData.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A fresh view is inflated for each position, added to the container, and returned as
            // the key that isViewFromObject compares by identity.
            View root = LayoutInflater.from(LookAroundActivity.this).inflate(R.layout.adapter_item_lookaround_layout, null);
            TextView contentTv = ((TextView) root.findViewById(R.id.tv_content));
            contentTv.setText(lookAroundData.get(position).getContent());
            container.addView(root);
            return root;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
        
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    private void getLookAroundData(JSONObject object) {
        entity = ParseUtils.getPerson(ResultDataUtils.getData(object), LookAroundEntity.class);
        ArrayList<BannerEntity> list = entity.getList();
        // An empty page, or one whose entries all already exist by BannerEntity equality, changes
        // nothing and leaves the adapter untouched.
        if (list.isEmpty() || lookAroundData.containsAll(list)) {
            return;
        }
        if (isAddToFirst) {
            lookAroundData.addAll(0, list);
        } else {
            lookAroundData.addAll(list);
        }
        // Only ids not seen before are seeded, so counts survive reloads: with ids 5 and 6 loaded
        // and 6 viewed once, loading id 7 gives {5:0, 6:1, 7:0}.
        for (int i = 0; i < lookAroundData.size(); i++) {
            if (!pvMap.containsKey(lookAroundData.get(i).getId())) {
                pvMap.put(lookAroundData.get(i).getId(), 0);
            }
            if (!clickMap.containsKey(lookAroundData.get(i).getId())) {
                clickMap.put(lookAroundData.get(i).getId(), 0);
            }
        }
        initAdapter();
        adapter.notifyDataSetChanged();
    }

    /**
     * 有关统计代码
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The last requested page number is stored under "LOOKAROUND" on every pause.
        SharedPreferencesUtils.setParam(LookAroundActivity.this, "LOOKAROUND", pageNo);
        if (startupList == null) {
            return;
        }
        // Appends every current entry to data; data is emptied only after a statistics post
        // succeeds, so entries from earlier pauses stay until then.
        for (int i = 0; i < startupList.size(); i++) {
            data.put(startupList.get(i).getJsonObject());
        }
        RequestParams params = new RequestParams();
        params.put("flag", 4);
        params.put("data", data);
        // Request type 1 marks this as the statistics post in onJSONObjectSuccess.
        postData(1, "https://api2.m.reader.example/m1/statistics/startup", params);
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    /**
     * 有关统计代码
     */
    @Override
    protected void onJSONObjectSuccess(int requestType, Header[] headers, JSONObject jsonObject) {
        // Error code "0" is success for both request types; any other code shows the server
        // message whichever request it answers.
        if ("0".equals(ResultDataUtils.getErrorCode(jsonObject))) {
            if (requestType == 0) {
                getLookAroundData(jsonObject);
            } else {
                Logger.i("埋点" + jsonObject.toString());
                // Starts a new array so entries already accepted by the server are not included in
                // the next post.
                data = new JSONArray();
            }
        } else {
            Toaster.showShort(ResultDataUtils.getMessage(jsonObject));
        }
    }

    @Override
    protected void onFail(int requestType) {
        super.onFail(requestType);
        Toaster.showShort(getString(R.string.data_fail));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Reaching the last card loads the next page while more remain. Reaching card 0 loads
        // the previous page while the first loaded page is above 1.
        if (position == lookAroundData.size() - 1 && lastPageNo < entity.getTotalPages()) {
            pageNo = ++lastPageNo;
            isAddToFirst = false;
            requestLookAroundData();
        } else if (position == 0 && firstPageNo > 1) {
            pageNo = --firstPageNo;
            isAddToFirst = true;
            requestLookAroundData();
        }
        // Every selection counts as a view, including the one that triggered a page load.
        startup(position, true);
    }

    /**
     * Builds one stats record for the card at position: b true counts a view only, b false counts
     * a click plus a view. A card viewed twice then clicked yields pv 1, pv 2, then clickNum 1
     * with pv 3. createTime is the activity's start time for every record.
     */
    private void startup(int position, boolean b) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", lookAroundData.get(position).getId());
            if (!b) {
                int num = clickMap.get(lookAroundData.get(position).getId());
                jsonObject.put("clickNum", ++num);
                clickMap.put(lookAroundData.get(position).getId(), num);
            } else {
                jsonObject.put("clickNum", clickMap.get(lookAroundData.get(position).getId()));
            }
            int num = pvMap.get(lookAroundData.get(position).getId());
            jsonObject.put("pv", ++num);
            pvMap.put(lookAroundData.get(position).getId(), num);
            jsonObject.put("createTime", createTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StartupEntity startupEntity = new StartupEntity(jsonObject);
        // A record equal to an existing entry under StartupEntity's equals replaces it; since the
        // counts are cumulative, the list keeps the latest totals.
        int index = startupList.indexOf(startupEntity);
        if (index != -1) {
            startupList.set(index, startupEntity);
        } else {
            startupList.add(startupEntity);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
