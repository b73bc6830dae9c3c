/*
 * Hosts three ranking lists for day, week and month (timeType 1, 2, 3) in a ViewPager under three
 * tab headers, passing columnId, channel and type through to each. The title bar text is built
 * from type or channel plus a suffix chosen by columnId. Tab clicks move the pager; each page
 * selection restyles the tabs and, after a 500 ms delay, calls the selected child's
 * initializeData, which reloads its list. The adapter writes the fragments it actually shows back
 * into the shared array so those delayed calls reach the visible instances.
 */
package com.aldevio.poisonnovelgirl.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.R;

/**
 * 新书榜、人气榜
 */

public class NewOrTopRankingFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * Index of the highlighted tab, 0 day, 1 week, 2 month; written only by changTitleStyle.
     */
    private int currSelectIndex = 0;
    /**
     * 渠道分类 1--男频 其他--女频
     */
    private String channel;
    private String columnId;//透传参数
    private String type;//透传参数

    private ViewPager mRankingVp;

    private NewOrTopRankingChildFragment mDayRanking;
    private NewOrTopRankingChildFragment mWeekRanking;
    private NewOrTopRankingChildFragment mMonthRanking;

    /**
     * Indexed by pager position; entries are replaced in instantiateItem, so they may differ from
     * the three fields above after re-creation.
     */
    private NewOrTopRankingChildFragment[] fragments;
    private RelativeLayout dayRL;
    private RelativeLayout weekRL;
    private RelativeLayout monthRL;
    private TextView tv_day;
    private TextView tv_week;
    private TextView tv_month;
    private TextView tv_day_line;
    private TextView tv_week_line;
    private TextView tv_month_line;

    /**
     * @param channel       渠道分类 1--男频 其他--女频
     */
    public static NewOrTopRankingFragment newInstance(Context context,String columnId, String channel,String type) {
        // Only the three strings are stored; onCreate reads them back from the arguments.
        NewOrTopRankingFragment fragment = new NewOrTopRankingFragment();
        Bundle bundle = new Bundle();
        bundle.putString("channel", channel);
        bundle.putString("columnId", columnId);
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments leave all three values null, and they are passed unchanged to every
        // child list.
        channel = getArguments() != null ? getArguments().getString("channel") : null;
        columnId = getArguments() != null ? getArguments().getString("columnId") : null;
        type = getArguments() != null ? getArguments().getString("type") : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();

        String title="";
        String categoryName;

        // A non-empty type is the prefix; otherwise channel "1" gives 男频, any other non-empty
        // channel gives 女频, and an empty channel gives no prefix. Example: type empty, channel
        // "2", columnId "9002" gives "女频新书榜".
        if(TextUtils.isEmpty(type)){//type为空时根据渠道决定标题前缀
            if(!TextUtils.isEmpty(channel)){
                switch (channel){
                    case "1":
                        categoryName="男频";
                        break;
                    default:
                        categoryName="女频";
                        break;
                }
            }else{
                categoryName="";
            }
        }else{
            categoryName=type;
        }

        // Column id "9002" gives the 新书榜 suffix; any other value gives 人气榜.
        if(columnId.equals("9002")){
            title=categoryName+"新书榜";
        }else{
            title=categoryName+"人气榜";
        }
        mTitleTv.setText(title);
        mBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back pops the back stack of the manager that holds this fragment.
                FragmentManager manager = NewOrTopRankingFragment.this.getFragmentManager();
                manager.popBackStack();
            }
        });
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_new_top_ranking;
    }

    @Override
    protected void initializeView() {
        initView();
    }

    @Override
    protected void initializeData() {
        // Only highlights the current tab; the children load their own data.
        changTitleStyle(currSelectIndex);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    private void initView() {
        dayRL = (RelativeLayout) findViewById(R.id.dayRL);
        weekRL = (RelativeLayout) findViewById(R.id.weekRL);
        monthRL = (RelativeLayout) findViewById(R.id.monthRL);

        tv_day= (TextView) findViewById(R.id.tv_day);
        tv_week= (TextView) findViewById(R.id.tv_week);
        tv_month= (TextView) findViewById(R.id.tv_month);

        tv_day_line= (TextView) findViewById(R.id.tv_day_line);
        tv_week_line= (TextView) findViewById(R.id.tv_week_line);
        tv_month_line= (TextView) findViewById(R.id.tv_month_line);

        mRankingVp = (ViewPager) findViewById(R.id.mRankingVp);

        mRankingVp.addOnPageChangeListener(this);


        // All three children get the same pass-through values and differ only in timeType.
        mDayRanking = NewOrTopRankingChildFragment.newInstance(columnId, channel,type,1);
        mWeekRanking = NewOrTopRankingChildFragment.newInstance(columnId, channel,type,2);
        mMonthRanking = NewOrTopRankingChildFragment.newInstance(columnId, channel,type,3);
         fragments = new NewOrTopRankingChildFragment[]{mDayRanking, mWeekRanking, mMonthRanking};

        // The child fragment manager nests the three lists under this fragment.
        RankingFragmentAdapter mRankingFragmentAdapter = new RankingFragmentAdapter(getChildFragmentManager());
        mRankingVp.setAdapter(mRankingFragmentAdapter);


        dayRL.setOnClickListener(this);
        weekRL.setOnClickListener(this);
        monthRL.setOnClickListener(this);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onPageSelected(final int position) {
        changTitleStyle(position);

        // After a 500 ms delay the selected child reloads, even if it was loaded before; the array
        // is read when the delay ends, so it sees instances written back by instantiateItem.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                fragments[position].initializeData();
            }
        }, 500);

    }


    /**
     * The selected tab gets theme_red text and a visible underline; the others get edit_name text
     * and INVISIBLE underlines that keep their space. An index outside 0 to 2 only updates
     * currSelectIndex.
     */
    private void changTitleStyle(int index) {
        currSelectIndex = index;
        switch (index) {
            case 0:
                tv_day.setTextColor(activity.getResources().getColor(R.color.theme_red));
                tv_week.setTextColor(activity.getResources().getColor(R.color.edit_name));
                tv_month.setTextColor(activity.getResources().getColor(R.color.edit_name));

                tv_day_line.setVisibility(View.VISIBLE);
                tv_week_line.setVisibility(View.INVISIBLE);
                tv_month_line.setVisibility(View.INVISIBLE);

                break;
            case 1:
                tv_day.setTextColor(activity.getResources().getColor(R.color.edit_name));
                tv_week.setTextColor(activity.getResources().getColor(R.color.theme_red));
                tv_month.setTextColor(activity.getResources().getColor(R.color.edit_name));

                tv_day_line.setVisibility(View.INVISIBLE);
                tv_week_line.setVisibility(View.VISIBLE);
                tv_month_line.setVisibility(View.INVISIBLE);

                break;
            case 2:
                tv_day.setTextColor(activity.getResources().getColor(R.color.edit_name));
                tv_week.setTextColor(activity.getResources().getColor(R.color.edit_name));
                tv_month.setTextColor(activity.getResources().getColor(R.color.theme_red));

                tv_day_line.setVisibility(View.INVISIBLE);
                tv_week_line.setVisibility(View.INVISIBLE);
                tv_month_line.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {

        // Setting the pager item leads to onPageSelected only when the position changes, so
        // tapping the current tab triggers no reload.
        switch(v.getId()){
            case R.id.dayRL:
                mRankingVp.setCurrentItem(0);
                break;
            case R.id.weekRL:
                mRankingVp.setCurrentItem(1);
                break;
            case R.id.monthRL:
                mRankingVp.setCurrentItem(2);
                break;

        }
    }

    class RankingFragmentAdapter extends FragmentPagerAdapter {

        public RankingFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return NewOrTopRankingFragment.this.fragments[position];
        }

        @Override
        public int getCount() {
            // Fixed at three, matching the length of the fragments array.
            return 3;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // After re-creation the manager can return restored fragments instead of calling
            // getItem; storing them keeps the array pointing at the instances on screen.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            NewOrTopRankingFragment.this.fragments[position] = (NewOrTopRankingChildFragment) fragment;
            return fragment;
        }
    }
}
