/*
 * Builds the hot tab screen: a tab strip over a pager of child pages, built from a menu list and a
 * type entity. Online, initializeData requests the menu (task 0), and on success
 * onJSONObjectSuccess caches it, builds the titles and the indicator, then requests the type data
 * (task 1), which caches and builds the pages in initViewPager. Offline, both are read back from
 * the cache files in the same order. EventBus subscribers, registered in onCreate and unregistered
 * in onDestroy, refresh the data, jump to a tab, forward scroll-to-start requests to the current
 * page, and slide the title bar in or out.
 */
package com.aldevio.poisonnovelgirl.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.aldevio.poisonnovelgirl.MyApp;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.activity.SearchActivity;
import com.aldevio.poisonnovelgirl.http.ResultDataUtils;
import com.aldevio.poisonnovelgirl.model.MenuListEntity;
import com.aldevio.poisonnovelgirl.model.TypeNEntity;
import com.aldevio.poisonnovelgirl.observer.EventChangeHotTitle;
import com.aldevio.poisonnovelgirl.observer.EventRefreshTab;
import com.aldevio.poisonnovelgirl.observer.EventScrollToStartHot;
import com.aldevio.poisonnovelgirl.observer.EventScrollToStartHotSub;
import com.aldevio.poisonnovelgirl.observer.EventToSelectedType;
import com.aldevio.poisonnovelgirl.util.AndroidUtils;
import com.aldevio.poisonnovelgirl.util.FileUtils;
import com.aldevio.poisonnovelgirl.util.NetUtils;
import com.aldevio.poisonnovelgirl.util.ParseUtils;
import com.aldevio.poisonnovelgirl.util.SensorsDataUtil;
import com.aldevio.poisonnovelgirl.util.SystemUtils;
import com.aldevio.poisonnovelgirl.util.Toaster;
import com.aldevio.poisonnovelgirl.util.view.CustomViewPager;
import com.aldevio.poisonnovelgirl.view.magicindicator.MagicIndicator;
import com.aldevio.poisonnovelgirl.view.magicindicator.UIUtil;
import com.aldevio.poisonnovelgirl.view.magicindicator.ViewPagerHelper;
import com.aldevio.poisonnovelgirl.view.magicindicator.commonnavigator.CommonNavigator;
import com.aldevio.poisonnovelgirl.view.magicindicator.commonnavigator.abs.CommonNavigatorAdapter;
import com.aldevio.poisonnovelgirl.view.magicindicator.commonnavigator.abs.IPagerIndicator;
import com.aldevio.poisonnovelgirl.view.magicindicator.commonnavigator.abs.IPagerTitleView;
import com.aldevio.poisonnovelgirl.view.magicindicator.commonnavigator.indicators.LinePagerIndicator;
import com.aldevio.poisonnovelgirl.view.magicindicator.commonnavigator.titles.ClipPagerTitleView;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class NewHotFragment extends BaseFragment {

    private MagicIndicator mMagicIndicator;
    private CustomViewPager mViewPager;

    /**
     * Stays null until a menu list has been parsed; the refresh handler uses that null to choose
     * between the full request chain and a type-data reload.
     */
    private ArrayList<MenuListEntity> menuLists;
    /**
     * Shared by the featured, type and short-story pages built in initViewPager.
     */
    private TypeNEntity typeNFemaleEntity;
    private List<Fragment> fragments = new ArrayList<>();
    private NewHotPagerAdapter adapter;
    /**
     * Holds the fixed first title, one title per menu entry and two fixed trailing titles, so its
     * size equals the page count in initViewPager.
     */
    private List<String> titleNames;
    private HashMap<String, String> map;

    private EditText mSearchEdtTxt;

    /**
     * Set in onPageSelected and forwarded in the scroll-to-start events, so those events reach the
     * page now on screen.
     */
    private int currentIndex = 0;
    private RelativeLayout mSearchRL;
    private LinearLayout title_bar;

    /**
     * Starts true because the title bar begins in its shown position; MyAnimatorListener reads it
     * when a slide ends.
     */
    private boolean isShowSearch = true;

    /**
     * Moves the pager once the title bar has finished sliding, so the pages follow the bar: a 70dp
     * top margin when hidden and 110dp when shown, a 40dp gap that matches the 40dp slide.
     */
    class MyAnimatorListener implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animator) {

        }

        @Override
        public void onAnimationEnd(Animator animator) {
            if (!isShowSearch) {
                // New MATCH_PARENT params replace the pager's existing layout params as a whole,
                // with only the top margin set.
                RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                mParams.topMargin = AndroidUtils.dp2px(activity, 70);
                mViewPager.setLayoutParams(mParams);
            } else {
                RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                mParams.topMargin = AndroidUtils.dp2px(activity, 110);
                mViewPager.setLayoutParams(mParams);
            }
        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    }


    /**
     * Asks the current child page to scroll to its start, and posts a show request that the
     * EventChangeHotTitle handler in this class picks up.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventBus(EventScrollToStartHot eventBus) {
        EventBus.getDefault().post(new EventScrollToStartHotSub(currentIndex));
        EventBus.getDefault().post(new EventChangeHotTitle(currentIndex, true));
    }

    /**
     * If no menu has ever loaded, the whole chain reruns from the menu request; otherwise only the
     * type data is fetched again, which rebuilds the pages but keeps the existing titles and
     * indicator.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventBus(EventRefreshTab eventBus) {
        if (menuLists == null) {
            requestMenuList();
        } else {
            requestTypeNFemale();
        }
    }

    /**
     * The 350 ms delay runs on the main thread, since the handler is created inside a MAIN-mode
     * subscriber; event.index must be a valid page position when it fires.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventBus(final EventToSelectedType eventBus) {
        //we scroll to the position of selected type with a delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mViewPager.setCurrentItem(eventBus.index);
            }
        }, 350);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventBus(EventChangeHotTitle event) {

        // Acts only when the requested state differs from the current one, the fast-click guard
        // passes, and initTitleBar has already found the bar. Setting the flag before animating
        // means repeated events with the same state are ignored.
        if (event.isShow != isShowSearch && !SystemUtils.isFastDoubleClick() && title_bar != null) {

            isShowSearch = event.isShow;

            if (isShowSearch) {

                setInAnimation();

            } else {
                setOutAnimation();
            }
        }
    }

    /**
     * Fades the search row in over 100 ms and slides the title bar down from -40dp to 0 over 200
     * ms. The listener on the slide then restores the 110dp pager margin.
     */
    private void setInAnimation() {

        ObjectAnimator alpha = ObjectAnimator.ofFloat(mSearchRL, "alpha", 0f, 1f);
        alpha.setDuration(100).start();

        ObjectAnimator animator = ObjectAnimator.ofFloat(title_bar, "translationY", -AndroidUtils.dp2px(activity, 40), 0);

        animator.setDuration(200).start();
        animator.addListener(new MyAnimatorListener());

    }

    /**
     * Reverse of setInAnimation: slides the bar up to -40dp and fades the search row out, then the
     * listener sets the 70dp margin.
     */
    private void setOutAnimation() {

        ObjectAnimator animator = ObjectAnimator.ofFloat(title_bar, "translationY", 0, -AndroidUtils.dp2px(activity, 40));
        animator.setDuration(200).start();

        ObjectAnimator alpha = ObjectAnimator.ofFloat(mSearchRL, "alpha", 1f, 0f);
        alpha.setDuration(100).start();

        animator.addListener(new MyAnimatorListener());


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with the unregister in onDestroy, so events can arrive
        // before the views exist; the title handler guards against this by checking title_bar for
        // null.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = super.onCreateView(inflater, container, savedInstanceState);
        return contentView;
    }

    @Override
    public void initTitleBar() {
        // The search field behaves as a button. On gaining focus it drops that focus right away,
        // so the next tap can gain focus and open SearchActivity again, passing the hint loaded
        // from the menu response.
        title_bar = (LinearLayout) findViewById(R.id.title_bar);
        mSearchRL = (RelativeLayout) findViewById(R.id.mSearchRL);
        mSearchEdtTxt = (EditText) findViewById(R.id.mSearchEdtTxt);

        mSearchEdtTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mSearchEdtTxt.clearFocus();
                    SearchActivity.newInstance(activity, searchTitle);
                }
            }
        });

    }

    /**
     * Empty until a live menu response supplies it; the cache path always leaves it empty.
     */
    private String searchTitle = "";

    @Override
    protected void initializeView() {

        // Finds the pager and indicator and attaches the page listener. The tab content itself is
        // attached later, once the data has loaded.
        mViewPager = (CustomViewPager) findViewById(R.id.view_pager);
        mViewPager.setOffscreenPageLimit(0);
        mMagicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);

        mViewPager.setScanScroll(false);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The tracked names for indexes 0 to 4 line up with the pages only when the menu
                // has two entries. Positions above 4 are not tracked.
                currentIndex = position;

                switch (currentIndex) {
                    case 0:
                        SensorsDataUtil.trackSelect("精选", "", "");
                        break;
                    case 1:
                        SensorsDataUtil.trackSelect("现言", "", "");
                        break;
                    case 2:
                        SensorsDataUtil.trackSelect("古言", "", "");
                        break;
                    case 3:
                        SensorsDataUtil.trackSelect("中短篇", "", "");
                        break;
                    case 4:
                        SensorsDataUtil.trackSelect("圈子", "", "");
                        break;

                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    /**
     * Needs titleNames to be filled first, which getMenuList does before calling it. Each title is
     * a clipped text view that selects its page on click, and ViewPagerHelper.bind keeps the strip
     * in step with pager scrolling.
     */
    private void initMagicIndicator() {
        CommonNavigator commonNavigator = new CommonNavigator(activity);

        commonNavigator.setAdjustMode(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Read at call time, so the count follows the list that getMenuList last assigned.
                return titleNames.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ClipPagerTitleView clipPagerTitleView = new ClipPagerTitleView(context);
                clipPagerTitleView.setText(titleNames.get(index));
                clipPagerTitleView.setTextSize(AndroidUtils.sp2px(context, 15));
                clipPagerTitleView.setTextColor(Color.parseColor("#40404c"));
                clipPagerTitleView.setClipColor(Color.WHITE);
                clipPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mViewPager.setCurrentItem(index);
                    }
                });
                return clipPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                float navigatorHeight = context.getResources().getDimension(R.dimen.dp_45);
                float borderWidth = UIUtil.dip2px(context, 1);
                // Leaves a border on the top and bottom. For example, a 45px navigator with a 1px
                // border gives lineHeight 43, so the line is 21.5 high with radius 21.5 and y
                // offset 10.75.
                float lineHeight = navigatorHeight - 2 * borderWidth;
                indicator.setLineHeight(lineHeight / 2);
                indicator.setRoundRadius(lineHeight / 2);
                indicator.setYOffset(lineHeight / 4);
                indicator.setColors(Color.parseColor("#FF8BA2"));
                indicator.setLineWidth(AndroidUtils.dp2px(activity, 100));

                return indicator;
            }
        });
        mMagicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(mMagicIndicator, mViewPager);
    }

    @Override
    protected void initializeData() {

        // Records when data loading began on the shared app instance.
        MyApp.getInstance().startTime = System.currentTimeMillis();

        boolean isConnect = NetUtils.isConnected(activity);
        if (!isConnect) {
            // The menu is read before the type data, so the titles exist before the pages. An
            // empty menu cache returns early and builds no titles or indicator.
            getMenuList(null, true);
            getTypeNData(null, "2", true);
        } else {
            requestMenuList();
        }
    }

    private void requestMenuList() {
        // Task id 0 routes the response to the menu branch of onJSONObjectSuccess.
        getData(0, "https://api2.m.reader.example/m1/story/getMenuList2", null);
    }

    private void requestTypeNFemale() {
        RequestParams params = new RequestParams();
        // Channel "2" matches the key "2" that getTypeNData needs before it builds the pages.
        params.put("channel", "2");
        getData(1, "https://api2.m.reader.example/m1/recommendtag/getOne", params);
    }

    @Override
    protected void onJSONObjectSuccess(int taskId, Header[] headers, JSONObject response) {
        String errorCode = ResultDataUtils.getErrorCode(response);

        // Only error code "0" is parsed; any other code shows the server message and stops the
        // chain there.
        if ("0".equals(errorCode)) {
            switch (taskId) {
                case 0:
                    getMenuList(response, false);
                    // The type request starts only after the menu has been parsed, so
                    // initViewPager can count the menu entries.
                    requestTypeNFemale();
                    break;
                case 1:   //typeN数据请求
                    getTypeNData(response, "2", false);
                    break;
                default:
                    break;
            }
        } else {
            Toaster.showShort("" + ResultDataUtils.getMessage(response));
        }
    }

    /**
     * Fills menuLists either from the cache file or from a live response. A live response's array
     * is written back to the same file, and the titles and indicator are then rebuilt.
     */
    private void getMenuList(JSONObject response, boolean isFromCache) {

        if (isFromCache) {
            String template = "newhot_menu_list";
            File file = FileUtils.getChoicenessCacheFile(template);
            String cacheResult = FileUtils.readFileData(file.getAbsolutePath());
            // An empty or missing cache ends here and leaves the earlier titles and indicator as
            // they were.
            if (TextUtils.isEmpty(cacheResult)) return;
            menuLists = ParseUtils.getMenuListEntity(cacheResult);
        } else {
            String data = ResultDataUtils.getArrayData(response);
            menuLists = ParseUtils.getMenuListEntity(data);
            String template = "newhot_menu_list";
            File file = FileUtils.getChoicenessCacheFile(template);
            FileUtils.writeTextFile(file, data.toString());
        }

        // The cache path passes a null response, so the search hint falls back to empty.
        searchTitle = response != null ? ResultDataUtils.getStringData(response, "searchTitle") : "";
        mSearchEdtTxt.setHint(searchTitle);

        // For example, two menu entries give five titles: featured, the two menu titles, short
        // stories and circle.
        titleNames = new ArrayList<>();
        titleNames.add("精选");
        if (menuLists != null && menuLists.size() > 0) {
            for (int i = 0; i < menuLists.size(); i++) {
                titleNames.add(menuLists.get(i).getTitle());
            }
        }

        titleNames.add("中短篇");
        titleNames.add("圈子");

        initMagicIndicator();
    }

    /**
     * 解析数据
     */
    private void getTypeNData(JSONObject response, String key, boolean isFromCache) {
        // The cache file name includes the key, so key "2" reads and writes "newhot_typen2".
        if (isFromCache) {
            String template = "newhot_typen" + key;
            File file = FileUtils.getChoicenessCacheFile(template);
            String cacheResult = FileUtils.readFileData(file.getAbsolutePath());
            if (TextUtils.isEmpty(cacheResult)) return;
            typeNFemaleEntity = ParseUtils.getPerson(cacheResult, TypeNEntity.class);
        } else {
            String data = ResultDataUtils.getData(response);
            typeNFemaleEntity = ParseUtils.getPerson(data, TypeNEntity.class);
            String template = "newhot_typen" + key;
            File file = FileUtils.getChoicenessCacheFile(template);
            FileUtils.writeTextFile(file, data.toString());
        }

        // Both callers pass "2", so every successful parse rebuilds the pages.
        if (key.equals("2")) initViewPager();
    }

    private void initViewPager() {

        fragments = new ArrayList<>();

        // The page order is fixed: 0 featured, then one page per menu entry (1 and 2 for the usual
        // two), then short stories and circle. It must match titleNames and the tracking switch in
        // onPageSelected.
        int menuCount = menuLists == null ? 0 : menuLists.size();
        // Builds menuCount + 3 pages. With no menu entries, page 0 is featured, page 1 short
        // stories and page 2 circle.
        for (int i = 0; i < menuCount + 3; i++) {
            if (i == 0) {
                ChoicenessBoutiqueFragment fragment = ChoicenessBoutiqueFragment.newInstance(typeNFemaleEntity, i);
                fragments.add(fragment);
                // These tracking calls run each time the pages are rebuilt, separate from the ones
                // in onPageSelected.
                SensorsDataUtil.trackSelect("精选", "", "");
            } else {
                if (i == menuCount + 1) {
                    ShortStroiesFragment fragment = ShortStroiesFragment.newInstance(typeNFemaleEntity, i);
                    fragments.add(fragment);
                    SensorsDataUtil.trackSelect("中短篇", "", "");
                } else {
                    if (i == menuCount + 2) {
                        CircleTalkFragment fragment = CircleTalkFragment.newInstance(i);
                        fragments.add(fragment);
                    } else {
                        // Page i takes menu entry i - 1.
                        ChoicenessTypeFragment fragment = ChoicenessTypeFragment.newInstance(menuLists.get(i - 1), typeNFemaleEntity, i);
                        fragments.add(fragment);
                    }
                }

            }
        }

        if (adapter == null) {
            // Leaves without an adapter if the fragment is detached, because
            // getChildFragmentManager needs an attached host.
            if (!isAdded()) return;

            adapter = new NewHotPagerAdapter(getChildFragmentManager(), fragments);
            mViewPager.setAdapter(adapter);
        } else {
            // Later rebuilds reuse the adapter, which drops the old page fragments before showing
            // the new list.
            adapter.setData(fragments);
        }

        // Each rebuild returns the pager to the first page.
        mViewPager.setCurrentItem(0);
    }

    /**
     * 刷新fragments -- notifyDataSetChanged
     */
    class NewHotPagerAdapter extends FragmentPagerAdapter {

        /**
         * The child fragment manager; setData removes the old pages through it.
         */
        private FragmentManager fragmentManager;
        private List<Fragment> fragments;

        /**
         * Records the tag of each page as it is instantiated, so setData can find those fragments
         * and remove them.
         */
        private List<String> tags;

        /**
         * FragmentPagerAdapter reuses any fragment it finds under a page's tag. Removing every
         * recorded fragment first and running the transaction right away means
         * notifyDataSetChanged instantiates the new fragments instead of reattaching the old ones.
         */
        public void setData(List<Fragment> fragments) {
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

        private NewHotPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragmentManager = fm;
            this.fragments = fragments;
            tags = new ArrayList<>();

        }

        @Override
        public Fragment getItem(int position) {
            return this.fragments.get(position);
        }

        @Override
        public int getCount() {
            return this.fragments.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Uses the same tag format FragmentPagerAdapter gives its pages, with the item id
            // defaulting to the position. For example, a container id X at position 2 gives
            // "android:switcher:X:2".
            String tag = makeFragmentName(container.getId(), getItemId(position));
            tags.add(tag);
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragmentManager.beginTransaction().show(fragment).commitAllowingStateLoss();
            return fragment;
        }

        /**
         * Without the superclass call, pages are never detached when they leave the pager's range,
         * so each instantiated page stays in the manager until setData removes it.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        @Override
        public int getItemPosition(Object object) {
            // Marks every page as changed, so notifyDataSetChanged re-instantiates all positions
            // rather than keeping the old pages.
            return POSITION_NONE;
        }
    }

    /**
     * Same format as FragmentPagerAdapter's own page tags, which lets findFragmentByTag in setData
     * locate the pages the superclass added.
     */
    private static String makeFragmentName(int viewId, long index) {
        return "android:switcher:" + viewId + ":" + index;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so no events reach this fragment after it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getContentView() {
        // Supplies the layout that holds the title bar, search row, indicator and pager looked up
        // above.
        return R.layout.new_fragment_hot;
    }

}
