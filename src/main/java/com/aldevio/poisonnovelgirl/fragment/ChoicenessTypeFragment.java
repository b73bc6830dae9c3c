/*
 * Builds a channel page as one RecyclerView, where a VirtualLayoutManager stacks a sub-adapter per
 * section inside a DelegateAdapter. Loading runs as a chain. initializeData asks for the banners,
 * and each successful reply in onJSONObjectSuccess adds its section through addAdapter before it
 * requests the next step. A failed or erroneous step therefore ends the chain and leaves the later
 * sections out. Pull-down rebuilds the adapter stack and restarts the chain, while pull-up pages
 * only the weekly picks, through pageNo and relationAdapter. The page talks to the library tab
 * over EventBus: scrolling posts EventChangeHotTitle, and EventScrollToStartHotSub scrolls the
 * list back to the top.
 */
package com.aldevio.poisonnovelgirl.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.activity.GiveExplainActivity;
import com.aldevio.poisonnovelgirl.activity.ListPageActivity;
import com.aldevio.poisonnovelgirl.activity.LoginActivity;
import com.aldevio.poisonnovelgirl.activity.NovelDetailsActivity;
import com.aldevio.poisonnovelgirl.activity.RechargeActivity;
import com.aldevio.poisonnovelgirl.activity.SubjectActivity;
import com.aldevio.poisonnovelgirl.http.ResultDataUtils;
import com.aldevio.poisonnovelgirl.http.Url;
import com.aldevio.poisonnovelgirl.model.MenuListEntity;
import com.aldevio.poisonnovelgirl.model.RankEntity;
import com.aldevio.poisonnovelgirl.model.StoryNovelEntity;
import com.aldevio.poisonnovelgirl.model.StoryVoEntity;
import com.aldevio.poisonnovelgirl.model.TypeNEntity;
import com.aldevio.poisonnovelgirl.model.entity.BannerEntity;
import com.aldevio.poisonnovelgirl.observer.EventChangeHotTitle;
import com.aldevio.poisonnovelgirl.observer.EventScrollToStartHotSub;
import com.aldevio.poisonnovelgirl.util.AndroidUtils;
import com.aldevio.poisonnovelgirl.util.FragmentUtils;
import com.aldevio.poisonnovelgirl.util.GlideUtils;
import com.aldevio.poisonnovelgirl.util.NetUtils;
import com.aldevio.poisonnovelgirl.util.ParseUtils;
import com.aldevio.poisonnovelgirl.util.SharedPreferencesUtils;
import com.aldevio.poisonnovelgirl.util.Toaster;
import com.aldevio.poisonnovelgirl.view.pullrecyclerview.SimpleLoadView;
import com.aldevio.poisonnovelgirl.view.pullrecyclerview.SimpleRefreshLayout;
import com.aldevio.poisonnovelgirl.view.pullrecyclerview.SimpleRefreshView;
import com.aldevio.poisonnovelgirl.view.vlayout.DelegateAdapter;
import com.aldevio.poisonnovelgirl.view.vlayout.LayoutHelper;
import com.aldevio.poisonnovelgirl.view.vlayout.VirtualLayoutManager;
import com.aldevio.poisonnovelgirl.view.vlayout.layout.LinearLayoutHelper;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * A channel page of the library tab (现言, 古言): the channel's banners, then the sections that
 * ChoicenessTypeActivity shows for a type, from the same endpoints and in the same order: editor
 * picks, new-book ranking, new books, finished works, the weekly top 10 and the weekly picks, which
 * page on pull-up.
 */
public class ChoicenessTypeFragment extends BaseFragment {

    private int currentIndex; // 当前fragment的索引，用于列表回到顶部
    private String channelType; // 类型，如"现代言情"
    /**
     * Sent as the channel for both ranking requests, the weekly picks and the new-book ranking's
     * full list; nothing in this class changes it.
     */
    private String lastReadChannel = "2";

    private RecyclerView recyclerView;
    private SimpleRefreshLayout mSimpleRefreshLayout;
    private VirtualLayoutManager layoutManager;
    private DelegateAdapter delegateAdapter;
    /**
     * Each addAdapter call hands this whole list to delegateAdapter again, so the list order is
     * the order on screen; pull-down swaps in a fresh list.
     */
    private List<DelegateAdapter.Adapter> adapters;

    private ArrayList<BannerEntity> bannerList;
    private SectionAdapter relationAdapter; // 本周强推
    /**
     * Page of the weekly picks; 1 for the first page of a chain, then raised by one on each
     * pull-up.
     */
    private int pageNo = 1;
    /**
     * True while the request chain runs; a pull-down is ignored until the last step returns.
     */
    private boolean isChoicenessRefresh = true;

    /**
     * The arguments go into the Bundle so the platform can rebuild the fragment. onCreate reads
     * menuEntity and currentIndex back, and nothing in this class reads typeNFemaleEntity.
     */
    public static ChoicenessTypeFragment newInstance(MenuListEntity menuEntity, TypeNEntity typeNFemaleEntity, int currentIndex) {
        ChoicenessTypeFragment fragment = new ChoicenessTypeFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("menuEntity", menuEntity);
        bundle.putSerializable("typeNFemaleEntity", typeNFemaleEntity);
        bundle.putInt("currentIndex", currentIndex);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This registration is paired with the unregister in onDestroy, so the page receives
        // scroll-to-top events for its whole life.
        EventBus.getDefault().register(this);
        currentIndex = getArguments().getInt("currentIndex");
        MenuListEntity menuListEntity = (MenuListEntity) getArguments().getSerializable("menuEntity");
        // The menu's type names the channel on the server; the tab title stands in without one.
        channelType = !TextUtils.isEmpty(menuListEntity.getType()) ? menuListEntity.getType() : menuListEntity.getTitle();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_choiceness_child;
    }

    @Override
    protected void initializeView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        layoutManager = new VirtualLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // The DelegateAdapter is built on this layout manager, so the two are always replaced
        // together, as onRefresh does.
        delegateAdapter = new DelegateAdapter(layoutManager, false);
        adapters = new LinkedList<>();
        recyclerView.setAdapter(delegateAdapter);

        mSimpleRefreshLayout = (SimpleRefreshLayout) findViewById(R.id.srv_morelist_refresh);
        mSimpleRefreshLayout.setScrollEnable(true);
        mSimpleRefreshLayout.setPullDownEnable(true);
        mSimpleRefreshLayout.setPullUpEnable(true);
        mSimpleRefreshLayout.setHeaderView(new SimpleRefreshView(activity));
        mSimpleRefreshLayout.setFooterView(new SimpleLoadView(activity));
        mSimpleRefreshLayout.setOnSimpleRefreshListener(new SimpleRefreshLayout.OnSimpleRefreshListener() {
            @Override
            public void onRefresh() {
                // When offline, or while a chain is still running, the pull-down is closed without
                // any request. The completion is posted so it runs after this callback returns
                // rather than inside it.
                if (!NetUtils.isConnected(activity) || isChoicenessRefresh) {
                    mSimpleRefreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            mSimpleRefreshLayout.onRefreshComplete();
                        }
                    });
                    return;
                }
                // The whole page is built again from the banner on.
                isChoicenessRefresh = true;
                pageNo = 1;
                // Clearing relationAdapter makes the next weekly-picks reply count as a first
                // page; until that reply arrives, onLoadMore finds no weekly picks and does
                // nothing.
                relationAdapter = null;
                adapters = new LinkedList<>();
                // A new layout manager and adapter pair takes every old section off the screen at
                // once; the sections come back one by one as the chain's replies arrive.
                layoutManager = new VirtualLayoutManager(getActivity());
                recyclerView.setLayoutManager(layoutManager);
                delegateAdapter = new DelegateAdapter(layoutManager, false);
                recyclerView.setAdapter(delegateAdapter);
                requestBannerData();
            }

            @Override
            public void onLoadMore() {
                // Only the weekly picks page, once they are on the page.
                if (!NetUtils.isConnected(activity) || adapters.indexOf(relationAdapter) == -1) {
                    mSimpleRefreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            mSimpleRefreshLayout.onLoadMoreComplete();
                        }
                    });
                    return;
                }
                // pageNo is raised before the request, so after the first pull-up the reply for
                // page 2 goes through the append branch of getRelationData.
                pageNo++;
                requestRelationData();
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Shows or hides the library's search bar as the other pages of the tab do.
                if (layoutManager.findFirstVisibleItemPosition() == 0 && dy < 0) {
                    EventBus.getDefault().post(new EventChangeHotTitle(currentIndex, true));
                } else if (dy > 60) {
                    EventBus.getDefault().post(new EventChangeHotTitle(currentIndex, false));
                } else if (dy < -80) {
                    EventBus.getDefault().post(new EventChangeHotTitle(currentIndex, true));
                }
            }
        });
    }

    @Override
    protected void initializeData() {
        requestBannerData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventBus(EventScrollToStartHotSub subToStart) {
        // Every page of the tab receives this event; only the page whose index matches scrolls,
        // and only once its views exist.
        if (subToStart.currentIndex == currentIndex && recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * 获取轮播图; the banner column of each type, as in ChoicenessTypeActivity.
     */
    private void requestBannerData() {
        RequestParams params = new RequestParams();
        // An unlisted channel type leaves columnId out of the request entirely.
        switch (channelType) {
            case "现代言情":
                params.put("columnId", "8511");
                break;
            case "古代言情":
                params.put("columnId", "8512");
                break;
            case "仙侠奇幻":
                params.put("columnId", "8513");
                break;
            case "纯爱作品":
                params.put("columnId", "8514");
                break;
            case "现代都市":
                params.put("columnId", "8515");
                break;
            case "悬疑灵异":
                params.put("columnId", "8516");
                break;
            case "玄幻仙侠":
                params.put("columnId", "8517");
                break;
            case "历史军事":
                params.put("columnId", "8518");
                break;
        }
        // Request code 1 is the first step that onJSONObjectSuccess follows.
        getData(1, Url.NEW_API + Url.GET_BANNER, params);
    }

    /**
     * 编辑推荐(3)、新书推荐(5)、完本作品(6)
     */
    private void requestRecommendData(int requestCode, String columnId, int pageSize) {
        RequestParams params = new RequestParams();
        params.put("columnId", columnId);
        // type carries the channel name from the menu, such as 现代言情, and every request in the
        // chain sends it.
        params.put("type", channelType);
        // Only the first page is ever requested, so pageSize caps a section at the 4 or 8 books
        // the chain asks for.
        params.put("pageNo", 1);
        params.put("pageSize", pageSize);
        postData(requestCode, Url.NEW_API + Url.LISTPAGENEW, params);
    }

    /**
     * 新书排行榜(4)、本周人气TOP10(7)
     */
    private void requestRankingList(int requestCode, String columnId) {
        RequestParams params = new RequestParams();
        params.put("columnId", columnId);
        params.put("channel", lastReadChannel);
        params.put("type", channelType);
        params.put("timeType", 2);
        params.put("pageNo", 1);
        // Only the first page of a ranking shows here; the full ranking opens through openMore.
        postData(requestCode, Url.NEW_API + Url.RANKINGLIST, params);
    }

    /**
     * 本周强推(8), ten a page
     */
    private void requestRelationData() {
        RequestParams params = new RequestParams();
        params.put("channel", lastReadChannel);
        params.put("type", channelType);
        // pageNo is the only value that changes between pull-ups; the other parameters stay fixed
        // for this page.
        params.put("pageNo", pageNo);
        params.put("pageSize", 10);
        postData(8, Url.NEW_API + Url.RELATIONNEW, params);
    }

    /**
     * Each reply adds its section and asks for the next one, so the sections keep their order.
     */
    @Override
    protected void onJSONObjectSuccess(int requestCode, Header[] headers, JSONObject response) {
        super.onJSONObjectSuccess(requestCode, headers, response);
        // A reply with an error code ends the chain at this step. The flag is cleared so pull-down
        // works again, and both spinners are closed because the reply may come from a chain step
        // or from a pull-up.
        if (!"0".equals(ResultDataUtils.getErrorCode(response))) {
            Toaster.showShort(ResultDataUtils.getMessage(response));
            isChoicenessRefresh = false;
            mSimpleRefreshLayout.onRefreshComplete();
            mSimpleRefreshLayout.onLoadMoreComplete();
            return;
        }
        // The request code names the step. Each case adds its section and then asks for the next
        // code, going 1, 3, 4, 5, 6, 7, 8, so sections appear in this fixed order.
        switch (requestCode) {
            case 1:
                bannerList = ParseUtils.getBanner(ResultDataUtils.getArrayData(response));
                // An empty or missing banner list adds no row, but the chain still goes on to the
                // editor picks.
                if (bannerList != null && bannerList.size() > 0) {
                    addAdapter(new BannerItemAdapter());
                }
                requestRecommendData(3, "8519", 4);
                break;
            case 3:
                addSection(response, requestCode, getString(R.string.type_editor_recommend));
                requestRankingList(4, "9002");
                break;
            case 4:
                addSection(response, requestCode, getString(R.string.type_new_rank));
                requestRecommendData(5, "8521", 4);
                break;
            case 5:
                addSection(response, requestCode, getString(R.string.type_new_recommend));
                requestRecommendData(6, "8520", 8);
                break;
            case 6:
                addSection(response, requestCode, getString(R.string.type_end));
                requestRankingList(7, "9003");
                break;
            case 7:
                addSection(response, requestCode, getString(R.string.type_top));
                requestRelationData();
                break;
            case 8:
                // Code 8 both ends the chain and answers every pull-up. Clearing the flag here
                // re-enables pull-down only after the whole page has loaded.
                getRelationData(response);
                isChoicenessRefresh = false;
                mSimpleRefreshLayout.onRefreshComplete();
                break;
        }
    }

    @Override
    protected void onFail(int requestCode) {
        super.onFail(requestCode);
        // A failed step also ends the chain, so the flag is cleared here; otherwise pull-down
        // would stay blocked.
        isChoicenessRefresh = false;
        mSimpleRefreshLayout.onRefreshComplete();
        mSimpleRefreshLayout.onLoadMoreComplete();
        Toaster.showShort(getString(R.string.data_fail));
    }

    /**
     * Adds a titled list for a non-empty reply; the server's title wins over the default one.
     */
    private void addSection(JSONObject response, int section, String defaultTitle) {
        RankEntity entity = ParseUtils.getPerson(ResultDataUtils.getData(response), RankEntity.class);
        // A missing or empty list adds nothing. The caller asks for the next step anyway, so an
        // empty section is simply left out.
        if (entity == null || entity.getList() == null || entity.getList().isEmpty()) {
            return;
        }
        String title = !TextUtils.isEmpty(entity.getTitle()) ? entity.getTitle() : defaultTitle;
        // The request code becomes the section id, which later decides the more target and how the
        // rows are bound.
        addAdapter(new SectionAdapter(section, title, entity.getList()));
    }

    /**
     * The full lists behind "more": the rankings open over the page, the finished works in their
     * list screen. The other sections have none.
     */
    private void openMore(int section, String title) {
        switch (section) {
            case 4:
                // Sections 4 and 7 open a ranking fragment over the whole screen. The new-book
                // ranking passes lastReadChannel and the top 10 passes an empty channel; sections
                // 3, 5 and 8 open nothing.
                initFragment(NewOrTopRankingFragment.newInstance(activity, "9002", lastReadChannel, channelType));
                break;
            case 6:
                ListPageActivity.newInstance(activity, title, "8520", "", channelType);
                break;
            case 7:
                initFragment(NewOrTopRankingFragment.newInstance(activity, "9003", "", channelType));
                break;
        }
    }

    /**
     * The first page adds the weekly picks, later pages are appended; an empty later page ends
     * paging.
     */
    private void getRelationData(JSONObject response) {
        RankEntity entity = ParseUtils.getPerson(ResultDataUtils.getData(response), RankEntity.class);
        boolean isEmpty = entity == null || entity.getList() == null || entity.getList().isEmpty();
        // A null relationAdapter means no page has been shown since the chain began, so this reply
        // is page 1. An empty page 1 leaves it null, which keeps pull-up doing nothing.
        if (relationAdapter == null) {
            if (!isEmpty) {
                // The server's title wins; the default weekly-picks string is used only when that
                // title is empty.
                String title = !TextUtils.isEmpty(entity.getTitle()) ? entity.getTitle() : getString(R.string.type_relation);
                relationAdapter = new SectionAdapter(8, title, entity.getList());
                addAdapter(relationAdapter);
            }
        } else if (isEmpty) {
            // An empty later page leaves the rows as they are and only shows the end toast.
            Toaster.showShort(getString(R.string.data_complete));
        } else {
            // Appending to the adapter's own list and notifying that adapter changes only the
            // weekly-picks rows.
            relationAdapter.list.addAll(entity.getList());
            relationAdapter.notifyDataSetChanged();
        }
        // Closed here for both first and later pages; for a first page the caller also calls
        // onRefreshComplete.
        mSimpleRefreshLayout.onLoadMoreComplete();
    }

    private void addAdapter(DelegateAdapter.Adapter adapter) {
        adapters.add(adapter);
        delegateAdapter.setAdapters(adapters);
    }

    private void initFragment(Fragment fragment) {
        // The current fragments are hidden and the new one is added over the activity's content
        // view; the back-stack entry lets Back remove it and return to this page.
        FragmentUtils.hideFragment(activity.getSupportFragmentManager()).add(android.R.id.content, fragment).addToBackStack(null).commit();
    }

    /**
     * 轮播图点击, as in ChoicenessTypeActivity
     */
    private void clickBanner(BannerEntity entity) {
        // Target types not listed here make the banner do nothing. For type 0, a user marked
        // logged out in the IS_OUT_LOGIN preference is sent to the login screen instead of the
        // page.
        switch (entity.getTargetType()) {
            case 0:
                if ((boolean) SharedPreferencesUtils.getParam(activity, "IS_OUT_LOGIN", false)) {
                    startActivity(new Intent(activity, LoginActivity.class));
                } else {
                    // The web page opens at the banner's link url, titled with its target name or,
                    // when that is empty, a default string.
                    String title = !TextUtils.isEmpty(entity.getTargetName()) ? entity.getTargetName() : getString(R.string.type_banner_activity);
                    GiveExplainActivity.newInstance(activity, entity.getLinkUrl(), title);
                }
                break;
            case 1:
                // The source tag has the form 书城-<channelType>-banner, for example 书城-现代言情-banner.
                NovelDetailsActivity.newInstance(activity, entity.getTargetId() + "", "书城-" + channelType + "-banner");
                break;
            case 2:
                // A subject banner without a positive target id does nothing.
                if (entity.getTargetId() > 0) {
                    String title = !TextUtils.isEmpty(entity.getTargetName()) ? entity.getTargetName() : getString(R.string.type_banner_subject);
                    SubjectActivity.newInstance(activity, entity.getTargetId() + "", title);
                }
                break;
            case 6:
                RechargeActivity.newInstance(activity, getString(R.string.type_recharge), "书城-" + channelType + "-banner");
                break;
        }
    }

    /**
     * Holds both banner forms; BannerItemAdapter shows one of them and hides the other.
     */
    static class BannerItemHolder extends RecyclerView.ViewHolder {
        ViewPager mHotItemBannerVp;
        ImageView iv_banner;

        BannerItemHolder(View itemView) {
            super(itemView);
            mHotItemBannerVp = (ViewPager) itemView.findViewById(R.id.mHotItemBannerVp);
            iv_banner = (ImageView) itemView.findViewById(R.id.iv_banner);
        }
    }

    /**
     * One banner shows as an image, several in a pager.
     */
    class BannerItemAdapter extends DelegateAdapter.Adapter<BannerItemHolder> {

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return new LinearLayoutHelper();
        }

        @Override
        public BannerItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BannerItemHolder(LayoutInflater.from(activity).inflate(R.layout.item_hot_header, parent, false));
        }

        @Override
        public void onBindViewHolder(BannerItemHolder holder, int position) {
            // bannerList is read at bind time, and this adapter is only added after the list was
            // found non-empty.
            if (bannerList.size() == 1) {
                holder.iv_banner.setVisibility(View.VISIBLE);
                holder.mHotItemBannerVp.setVisibility(View.GONE);
                // With a single banner, the image itself opens it on click and the pager stays
                // hidden.
                GlideUtils.loadImageView(activity, bannerList.get(0).getPic(), holder.iv_banner);
                holder.iv_banner.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickBanner(bannerList.get(0));
                    }
                });
            } else {
                holder.iv_banner.setVisibility(View.GONE);
                holder.mHotItemBannerVp.setVisibility(View.VISIBLE);
                // A new pager adapter on each bind makes the pager show the current bannerList.
                holder.mHotItemBannerVp.setAdapter(new BannerAdapter());
            }
        }

        @Override
        public int getItemCount() {
            // The whole banner area is a single row.
            return 1;
        }
    }

    class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return bannerList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so each page matches
            // exactly its own view.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(activity);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The final copy lets this page's click listener keep its own banner.
            final BannerEntity entity = bannerList.get(position);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickBanner(entity);
                }
            });
            GlideUtils.loadImageView(activity, entity.getPic(), imageView);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem added, so the pager holds only its live pages.
            container.removeView((View) object);
        }
    }

    static class TitleItemHolder extends RecyclerView.ViewHolder {
        TextView mHotItemTitleTv;
        ImageView mHotItemMoreImg;

        TitleItemHolder(View itemView) {
            super(itemView);
            mHotItemTitleTv = (TextView) itemView.findViewById(R.id.mHotItemTitleTv);
            mHotItemMoreImg = (ImageView) itemView.findViewById(R.id.mHotItemMoreImg);
        }
    }

    static class BookItemHolder extends RecyclerView.ViewHolder {
        ImageView mHotListItemCoverImg;
        ImageView mDefaultCoverImg;
        TextView mHotListItemNameTv;
        TextView mHotListItemActorTv;
        TextView mHotListItemBriefTv;
        TextView mHotListItemFireValueTv;

        BookItemHolder(View itemView) {
            super(itemView);
            mHotListItemCoverImg = (ImageView) itemView.findViewById(R.id.mHotListItemCoverImg);
            mDefaultCoverImg = (ImageView) itemView.findViewById(R.id.mDefaultCoverImg);
            mHotListItemNameTv = (TextView) itemView.findViewById(R.id.mHotListItemNameTv);
            mHotListItemActorTv = (TextView) itemView.findViewById(R.id.mHotListItemActorTv);
            mHotListItemBriefTv = (TextView) itemView.findViewById(R.id.mHotListItemBriefTv);
            mHotListItemFireValueTv = (TextView) itemView.findViewById(R.id.mHotListItemFireValueTv);
        }
    }

    /**
     * A title row, with "more" where the section has a full list, then one row per book. The
     * recommendation and ranking lists carry each book in getStory(); the weekly picks (section 8)
     * are the books themselves.
     */
    class SectionAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
        /**
         * The request code that loaded this section; it decides whether the more icon shows and
         * how book rows are bound.
         */
        private int section;
        private String title;
        /**
         * For section 8, this is the same list that later pages are appended to.
         */
        private ArrayList<StoryNovelEntity> list;

        SectionAdapter(int section, String title, ArrayList<StoryNovelEntity> list) {
            this.section = section;
            this.title = title;
            this.list = list;
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return new LinearLayoutHelper();
        }

        @Override
        public int getItemCount() {
            // One title row plus one row per book: 4 books give 5 rows, and book i sits at
            // position i + 1.
            return list.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 0 is the title row and type 1 a book row. onCreateViewHolder inflates by this
            // type while onBindViewHolder casts by position, so the two must agree.
            return position == 0 ? 0 : 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 0) {
                return new TitleItemHolder(LayoutInflater.from(activity).inflate(R.layout.item_hot_title, parent, false));
            }
            return new BookItemHolder(LayoutInflater.from(activity).inflate(R.layout.item_linear_firevalue_layout, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (position == 0) {
                TitleItemHolder titleHolder = (TitleItemHolder) holder;
                titleHolder.mHotItemTitleTv.setText(title);
                // Only the new-book ranking, the finished works and the top 10 have a full list.
                // For the other sections the icon is hidden, so its listener never fires.
                boolean hasMore = section == 4 || section == 6 || section == 7;
                titleHolder.mHotItemMoreImg.setVisibility(hasMore ? View.VISIBLE : View.GONE);
                titleHolder.mHotItemMoreImg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openMore(section, title);
                    }
                });
                return;
            }
            StoryNovelEntity item = list.get(position - 1);
            // Section 8 items carry their fields directly, while every other section wraps the
            // book in getStory(), whose fire value and id are turned into strings here.
            if (section != 8) {
                StoryVoEntity story = item.getStory();
                bindBook((BookItemHolder) holder, story.getCover(), story.getFireValue() + "", story.getName(), story.getAuthor(),
                        story.getType(), story.getRecommendIntroduce(), story.getIntroduce(), story.getId() + "", story.getIsDown());
            } else {
                bindBook((BookItemHolder) holder, item.getCover(), item.getFireValue(), item.getName(), item.getAuthor(),
                        item.getType(), item.getRecommendIntroduce(), item.getIntroduce(), item.getId(), item.getIsDown());
            }
        }

        private void bindBook(BookItemHolder holder, String cover, String fireValue, String name, String author, String type,
                              String recommendIntroduce, String introduce, final String id, final int isDown) {
            // An empty cover shows the default cover image instead of loading one.
            if (TextUtils.isEmpty(cover)) {
                holder.mDefaultCoverImg.setVisibility(View.VISIBLE);
            } else {
                holder.mDefaultCoverImg.setVisibility(View.GONE);
                GlideUtils.loadNovelCover(activity, cover, holder.mHotListItemCoverImg);
            }
            holder.mHotListItemFireValueTv.setText(AndroidUtils.getValue(fireValue, 0, false));
            holder.mHotListItemNameTv.setText(name);
            // Author and type are joined as author  |  type. Without an author the text starts
            // with the separator, and without a type only the author shows.
            String actor = TextUtils.isEmpty(author) ? "" : author;
            if (!TextUtils.isEmpty(type)) {
                actor = actor + "  |  " + type;
            }
            holder.mHotListItemActorTv.setText(actor);
            // The recommendation text is preferred over the plain introduction. All whitespace is
            // then removed, so a b and c on separate words show as abc.
            String brief = TextUtils.isEmpty(recommendIntroduce) ? introduce : recommendIntroduce;
            holder.mHotListItemBriefTv.setText(brief == null ? "" : brief.trim().replaceAll("\\s*", ""));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isDown 1 blocks opening the book and shows the under-review toast; any other
                    // value opens the details, tagged 书城-<channelType>-<section title>.
                    if (isDown == 1) {
                        Toaster.showShort(R.string.story_under_review);
                    } else {
                        NovelDetailsActivity.newInstance(activity, id, "书城-" + channelType + "-" + title);
                    }
                }
            });
        }
    }
}
