/*
 * Hosts one ranking child page inside a pager with swiping turned off, plus a title-bar label that
 * opens a dropdown of sub-rankings. The child receives this fragment as its IPopMenu hook through
 * mPopMenu, and setPopData supplies the sub-ranking names for a top tab. The fragment remembers
 * the chosen position per top tab in male_map and writes it into the child's titleId. Picking a
 * dropdown entry records it, asks the child to reload by title, updates the label and closes the
 * popup by clicking the label again. A first-selected index from the arguments is passed to the
 * child when it is created.
 */
package com.aldevio.poisonnovelgirl.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.adapter.UniversalAdapter;
import com.aldevio.poisonnovelgirl.callback.IPopMenu;
import com.aldevio.poisonnovelgirl.model.SearchParamsEntity;
import com.aldevio.poisonnovelgirl.view.ViewPagerSlide;
import com.aldevio.poisonnovelgirl.viewholder.UniversalViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 排行榜页
 */
public class RankingFragment extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener, IPopMenu, PopupWindow.OnDismissListener {

    private TextView mRankingTv;


    private ListView mPopMenuLv;
    private ViewPagerSlide mRankingVp;


    /**
     * Index into fragments of the active page; the pager holds one page, so it is 0 here.
     */
    private int currSelectIndex = 0;//当前选中的父标题
    /**
     * Stays "2" in this code, so initView always hands firstSelectedIndex to the child.
     */
    private String channel = "2";//男2
    private RankingChildFragment mRankingMale;//男
    private RankingChildFragment[] fragments;

    private PopupWindow pop;

    /**
     * Maps a top-tab index to the dropdown position chosen for it, so returning to that tab
     * restores the earlier choice.
     */
    private HashMap<Integer, Integer> male_map;//存放男的排行榜类型

    private PopAdapter adapter;

    private int topTitleIndex;
    private int rightTitleIndex;

    /**
     * -1 means that no entry is preselected on the child page.
     */
    private int firstSelectedIndex = -1;

    public static RankingFragment newInstance(String channel) {
        RankingFragment fragment = new RankingFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * @param firstSelectedIndex 男生页排行榜默认选中项
     */
    public static RankingFragment newInstance(String channel, int firstSelectedIndex) {
        RankingFragment fragment = new RankingFragment();
        Bundle args = new Bundle();
        args.putInt("firstSelectedIndex", firstSelectedIndex);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The one-argument newInstance stores an empty bundle, and getInt returns its default
            // of 0 for the missing key, so in that case the field becomes 0 rather than -1.
            firstSelectedIndex = getArguments().getInt("firstSelectedIndex");
        } else {
            firstSelectedIndex = -1;
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_ranking;
    }

    @Override
    public void initTitleBar() {
        // The back and label views come from this fragment's own layout, not from the base title
        // bar.
        mBackImg = (ImageView) findViewById(R.id._back);
        mRankingTv = (TextView) findViewById(R.id._ranking);
        mBackImg.setOnClickListener(this);
        mRankingTv.setOnClickListener(this);
    }

    @Override
    protected void initializeView() {
        initView();
        initPopView();
    }

    @Override
    protected void initializeData() {


    }

    /**
     * 实例化布局
     */
    private void initView() {
        mRankingVp = (ViewPagerSlide) findViewById(R.id.mRankingVp);
        if (channel.equals("2")) {
            mRankingMale = RankingChildFragment.newInstance("4", firstSelectedIndex);
        } else {
            mRankingMale = RankingChildFragment.newInstance("4", -1);
        }
        fragments = new RankingChildFragment[]{mRankingMale};
        // Hands the child this fragment as its IPopMenu, the route by which setPopData is reached.
        mRankingMale.mPopMenu = this;
        male_map = new HashMap<>();
        RankingFragmentAdapter adapter = new RankingFragmentAdapter(getChildFragmentManager());
        mRankingVp.setAdapter(adapter);
        mRankingVp.setCurrentItem(currSelectIndex);
        // Swiping is disabled, so the page changes only through setCurrentItem.
        mRankingVp.setSlide(false);//设置viewpager不可滑动
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        // The back icon pops this fragment; any other registered view, which here is only the
        // ranking label, toggles the dropdown.
        switch (v.getId()) {
            case R.id._back:
                getFragmentManager().popBackStack();
                break;
            default:
                dispalyPopView(v);
                break;
        }
    }


    /**
     * 显示popwindow
     */
    private void dispalyPopView(View v) {
        // A popup that is already showing is dismissed; otherwise it drops down below the label's
        // parent and the label is marked selected until onDismiss clears that.
        if (pop == null || pop.isShowing()) {
            pop.dismiss();
        } else {
            pop.showAsDropDown((View) v.getParent());
            mRankingTv.setSelected(true);
        }
    }

    /**
     * popwindow初始化
     */
    private void initPopView() {
        View view = LayoutInflater.from(activity).inflate(
                R.layout.layout_popmenu, null);
        mPopMenuLv = (ListView) view.findViewById(R.id.mPopMenuLv);
        pop = new PopupWindow(view);
        // A focusable popup takes input focus while it is shown.
        pop.setFocusable(true);
        pop.setAnimationStyle(R.style.ActionPopupWindowAlpha);

        pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pop.setOnDismissListener(this);

        mPopMenuLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SearchParamsEntity searchParamsEntity = (SearchParamsEntity) parent.getItemAtPosition(position);
                // Saves the picked position under the current top tab, so a later setPopData call
                // for that tab restores it.
                if (currSelectIndex == 0) {
                    male_map.put(topTitleIndex, position);
                }
                if (adapter != null) {
                    adapter.setCurShowItem(searchParamsEntity.getName());
                }
                // titleId must be set before the reload, because requestRankingDataByTitle runs
                // right after with the new value.
                fragments[currSelectIndex].titleId = position;
                fragments[currSelectIndex].requestRankingDataByTitle();
                adapter.notifyDataSetChanged();
                mRankingTv.setText(searchParamsEntity.getName());
                // Goes through onClick to dispalyPopView, which dismisses the popup that is still
                // showing.
                mRankingTv.performClick();
            }
        });
    }


    @Override
    public synchronized void setPopData(final ArrayList<SearchParamsEntity> searchParamsEntityList, int topTitleIndex, int rightTitleIndex) {
        this.topTitleIndex = topTitleIndex;

        // The label is shown only when there is more than one sub-ranking to choose from.
        if (searchParamsEntityList != null && searchParamsEntityList.size() > 1) {//不为空并且父标题内容不止一个时，显示右部标题
            mRankingTv.setVisibility(View.VISIBLE);
            if (currSelectIndex == 0) {
                //如果没有该项
                if (!male_map.containsKey(topTitleIndex)) {
                    // A top tab seen for the first time defaults to position 0; e.g. tab 2 first
                    // gets (2, 0), and after position 3 is picked there, a later call for tab 2
                    // restores 3.
                    male_map.put(topTitleIndex, 0);
                }
                this.rightTitleIndex = male_map.get(topTitleIndex);
            }
            if (adapter == null) {
                adapter = new PopAdapter(activity, searchParamsEntityList, R.layout.item_popmenu_text);
            } else {
                // The first call leaves curShowItem null, so convert highlights row 0; later calls
                // set the highlight by name before swapping in the new list.
                adapter.setCurShowItem(searchParamsEntityList.get(this.rightTitleIndex).getName());
                adapter.setListToNotify(searchParamsEntityList);
            }
            fragments[currSelectIndex].titleId = this.rightTitleIndex;
            mPopMenuLv.setAdapter(adapter);
            mRankingTv.setText(searchParamsEntityList.get(this.rightTitleIndex).getName());
        } else {
            mRankingTv.setVisibility(View.GONE);
            // With no list or a single entry the child falls back to title 0.
            fragments[currSelectIndex].titleId = 0;
        }


    }

    @Override
    public void onDismiss() {
        mRankingTv.setSelected(false);
    }

    class PopAdapter extends UniversalAdapter<SearchParamsEntity> {
        private String curShowItem;

        void setCurShowItem(String curShowItem) {
            this.curShowItem = curShowItem;
        }

        public PopAdapter(Context context, List<SearchParamsEntity> list, int layoutId) {
            super(context, list, layoutId);
        }

        @Override
        public void convert(UniversalViewHolder holder, SearchParamsEntity searchParamsEntity) {
            holder.setText(R.id.mPopMenuTv, searchParamsEntity.getName());
            // Without a chosen name the first row is highlighted; otherwise each row whose name
            // equals the chosen one is highlighted.
            if (curShowItem == null) {
                if (holder.getCurrentPosition() == 0) {
                    holder.setTextColor(R.id.mPopMenuTv, getResources().getColor(R.color.recharge_btn));
                } else {
                    holder.setTextColor(R.id.mPopMenuTv, getResources().getColor(R.color.hot_title));
                }
            } else {
                if (searchParamsEntity.getName().equals(curShowItem)) {
                    holder.setTextColor(R.id.mPopMenuTv, getResources().getColor(R.color.recharge_btn));
                } else {
                    holder.setTextColor(R.id.mPopMenuTv, getResources().getColor(R.color.hot_title));
                }
            }
        }
    }

    class RankingFragmentAdapter extends FragmentPagerAdapter {

        public RankingFragmentAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            // Both methods serve the one child page, so position is always 0.
            return fragments[position];
        }

        @Override
        public int getCount() {
            return 1;
        }
    }

}
