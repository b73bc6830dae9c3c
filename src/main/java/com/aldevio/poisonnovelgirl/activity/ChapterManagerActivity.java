/*
 * Chapter management for one story, passed in as a serializable extra. Three tabs, for published,
 * rejected and draft chapters, are ChapterManagerFragments built with indexes 0, 1 and 2 and shown
 * in a ViewPager. The tab text views and the selected page are kept in step through changeTitle.
 * Fragments are rebuilt on every onResume and on EventRefreshChapterManager. The adapter then
 * removes the fragments it instantiated earlier by their tags and reports every page as changed,
 * so the pager builds new pages from the new array. The add icon opens CreateChapterActivity for
 * this story.
 */
package com.aldevio.poisonnovelgirl.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.fragment.ChapterManagerFragment;
import com.aldevio.poisonnovelgirl.model.StoryEntity;
import com.aldevio.poisonnovelgirl.observer.EventRefreshChapterManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 章节管理页
 */
public class ChapterManagerActivity extends BaseActivity implements View.OnClickListener {

    private TextView mPublishedTv, mRejectTv, mDraftTv;
    private ViewPager mChapterViewPager;
    private ChapterManagerFragment publishedChapterFragment, rejectChapterFragment, draftChapterFragment;
    private StoryEntity storyEntity;
    private Fragment fragments[];
    private TextView[] mTitles;
    /**
     * selectIndex is the tab currently highlighted and currSelectIndex the one last requested;
     * both start at 0, matching the tab highlighted in initView.
     */
    private int selectIndex, currSelectIndex = 0;
    private ChapterManagerAdapter chapterManagerAdapter;

    public static void newInstance(Context context, StoryEntity storyEntity) {
        Intent intent = new Intent(context, ChapterManagerActivity.class);
        intent.putExtra("storyEntity", storyEntity);
        context.startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventBus(EventRefreshChapterManager eventRefreshChapterManager) {
        initViewPager();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setUpData() {
        // Read here, before initialize builds the fragments that need it.
        storyEntity = (StoryEntity) getIntent().getSerializableExtra("storyEntity");
        setContentView(R.layout.activity_charpter_manager);
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        mTitleTv.setText(getString(R.string.chapter_manager));
        mRightImg.setImageResource(R.drawable.icon_add);
        mBackImg.setOnClickListener(this);
        mRightImg.setOnClickListener(this);
    }

    @Override
    protected void initialize() {
        initView();
        initData();
    }

    private void initView() {
        mPublishedTv = (TextView) findViewById(R.id.mPublishedTv);
        mRejectTv = (TextView) findViewById(R.id.mRejectTv);
        mDraftTv = (TextView) findViewById(R.id.mDraftTv);
        mChapterViewPager = (ViewPager) findViewById(R.id.mChapterViewPager);

        mTitles = new TextView[]{mPublishedTv, mRejectTv, mDraftTv};
        // Highlights the first tab so the view state matches selectIndex 0, which changeTitle
        // relies on when it clears the old tab.
        mTitles[currSelectIndex].setSelected(true);
        mPublishedTv.setOnClickListener(this);
        mRejectTv.setOnClickListener(this);
        mDraftTv.setOnClickListener(this);
        initViewPager();
        mChapterViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Both swipes and tab taps end here, because setCurrentItem fires onPageSelected
                // when the page changes.
                changeTitle(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initViewPager() {
        // New fragment instances are built on each call, so each call reloads all three lists.
        publishedChapterFragment = ChapterManagerFragment.newInstance(0, storyEntity);
        rejectChapterFragment = ChapterManagerFragment.newInstance(1, storyEntity);
        draftChapterFragment = ChapterManagerFragment.newInstance(2, storyEntity);
        fragments = new Fragment[]{publishedChapterFragment, rejectChapterFragment, draftChapterFragment};
        // The first call creates and sets the adapter; later calls hand the new array to setData,
        // which clears the old fragments.
        if (chapterManagerAdapter == null) {
            chapterManagerAdapter = new ChapterManagerAdapter(getSupportFragmentManager(), fragments);
            mChapterViewPager.setAdapter(chapterManagerAdapter);
        } else {
            chapterManagerAdapter.setData(fragments);
        }
    }

    private void initData() {
        changeTitle(currSelectIndex);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id._back:
                finish();
                break;
            case R.id.mPublishedTv:
                mChapterViewPager.setCurrentItem(0);
                currSelectIndex = 0;
                break;
            case R.id.mRejectTv:
                mChapterViewPager.setCurrentItem(1);
                currSelectIndex = 1;
                break;
            case R.id.mDraftTv:
                mChapterViewPager.setCurrentItem(2);
                currSelectIndex = 2;
                break;
            case R.id._rightImg:
                Intent intent = new Intent(ChapterManagerActivity.this, CreateChapterActivity.class);
                intent.putExtra("CREATEORUPDATE", 0);
                // The story id is held as a string and parsed to a long here; a non-numeric id
                // throws NumberFormatException.
                intent.putExtra("storyId", Long.parseLong(storyEntity.getId()));
                startActivity(intent);
                break;
        }
    }

    class ChapterManagerAdapter extends FragmentPagerAdapter {
        private Fragment[] fragments;
        private FragmentManager fragmentManager;
        private List<String> tags;

        /**
         * Removes every fragment recorded in tags, commits allowing state loss and executes at
         * once, so the old fragments are gone before notifyDataSetChanged makes the pager
         * instantiate the new ones. Example: after three pages load, tags holds three names, all
         * three are removed and the list is emptied.
         */
        public void setData(Fragment[] fragments) {
            if (tags != null) {
                FragmentTransaction ft = fragmentManager.beginTransaction();
                for (int i = 0; i < tags.size(); i++) {
                    ft.remove(fragmentManager.findFragmentByTag(tags.get(i)));
                }
                ft.commitAllowingStateLoss();
                fragmentManager.executePendingTransactions();
                tags.clear();
            }
            this.fragments = fragments;
            notifyDataSetChanged();
        }

        public ChapterManagerAdapter(FragmentManager fm, Fragment[] fragments) {
            super(fm);
            fragmentManager = fm;
            this.fragments = fragments;
            tags = new ArrayList<>();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Records the tag FragmentPagerAdapter gives this page, built the same way by
            // makeFragmentName, so setData can find the fragment later.
            tags.add(makeFragmentName(container.getId(), getItemId(position)));
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            // Explicitly shows the fragment returned for this page.
            fragmentManager.beginTransaction().show(fragment).commitAllowingStateLoss();
            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting POSITION_NONE for every page makes the pager destroy and re-instantiate
            // all pages on notifyDataSetChanged.
            return POSITION_NONE;
        }
    }

    /**
     * Builds the same tag format FragmentPagerAdapter uses with the default getItemId, which is
     * the position. Example: container id X at position 2 gives "android:switcher:X:2".
     */
    private static String makeFragmentName(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }

    /**
     * 改变头部状态
     */
    private void changeTitle(int position) {
        // Example: moving from 0 to 2 selects tab 2, deselects tab 0 and sets selectIndex to 2.
        // The same position toggles nothing.
        currSelectIndex = position;
        if (position != selectIndex) {
            mTitles[position].setSelected(true);
            mTitles[selectIndex].setSelected(false);
        }
        selectIndex = currSelectIndex;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume replaces all three fragments, so returning from CreateChapterActivity shows
        // freshly loaded lists.
        initViewPager();
    }
}
