/*
 * Shows a paged list of topic entries, each a cover image and a title, in a pull-to-refresh
 * RecyclerView backed by a DelegateAdapter. The data comes from the topic list endpoint under
 * request code 1. When there is no network at start, it comes instead from a cached copy of the
 * first page. The fields isChoicenessRefresh and pageNoStaggered are the shared state that decides
 * whether a response builds a new SubjectLinearLayoutItemAdapter or appends to the current one.
 * Tapping an entry opens a SubJectFragment over the content view, and EventBus events keyed by
 * currentIndex scroll this list to the top and report its scroll direction.
 */
package com.aldevio.poisonnovelgirl.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.MyApp;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.http.ResultDataUtils;
import com.aldevio.poisonnovelgirl.model.SubjectEntity;
import com.aldevio.poisonnovelgirl.model.SubjectListEntity;
import com.aldevio.poisonnovelgirl.observer.EventChangeHotTitle;
import com.aldevio.poisonnovelgirl.observer.EventScrollToStartHotSub;
import com.aldevio.poisonnovelgirl.util.FileUtils;
import com.aldevio.poisonnovelgirl.util.FragmentUtils;
import com.aldevio.poisonnovelgirl.util.GlideUtils;
import com.aldevio.poisonnovelgirl.util.Logger;
import com.aldevio.poisonnovelgirl.util.NetUtils;
import com.aldevio.poisonnovelgirl.util.ParseUtils;
import com.aldevio.poisonnovelgirl.util.SensorsDataUtil;
import com.aldevio.poisonnovelgirl.util.Toaster;
import com.aldevio.poisonnovelgirl.view.pullrecyclerview.SimpleLoadView;
import com.aldevio.poisonnovelgirl.view.pullrecyclerview.SimpleRefreshLayout;
import com.aldevio.poisonnovelgirl.view.pullrecyclerview.SimpleRefreshView;
import com.aldevio.poisonnovelgirl.view.vlayout.DelegateAdapter;
import com.aldevio.poisonnovelgirl.view.vlayout.LayoutHelper;
import com.aldevio.poisonnovelgirl.view.vlayout.VirtualLayoutManager;
import com.aldevio.poisonnovelgirl.view.vlayout.layout.LinearLayoutHelper;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class ChoicenessSubjectFragment extends BaseFragment implements View.OnClickListener {

    private RecyclerView recyclerView;
    private SimpleRefreshLayout mSimpleRefreshLayout;
    private SubjectEntity subjectEntity;
    /**
     * Page number sent with each request; 1 is the first page, and only a page-1 response is
     * written to the cache file.
     */
    private int pageNoStaggered = 1;
    private int pageSize = 10;
    /**
     * Starts true so the first response builds a new adapter. It is set false after each
     * response or failure, which turns later pages into appends. Pull-down refresh is ignored
     * while it is still true, so a second refresh cannot start before the first one has answered.
     */
    private boolean isChoicenessRefresh = true;
    private static final int TITLE_SUBJECT = 12;
    private String module = "书城";
    private String click_heading = "官推书单";  //记录顶栏的类目，点击专题和书单要加上专题和书单字样，像这样 “官推书单”、“编辑推荐”、“专题”

    private VirtualLayoutManager layoutManager;
    /**
     * Position of this page among its sibling pages, read from the arguments; EventBus events
     * carry it so each fragment reacts only to events with its own index.
     */
    private int currentIndex;
    private DelegateAdapter delegateAdapter;
    /**
     * The adapters handed to delegateAdapter. onLoadMore requires subjectAdapter to be in this
     * list, so after a refresh replaces the list, loading more is refused until the page-1
     * response has built and added a new adapter.
     */
    private List<DelegateAdapter.Adapter>  adapters;
    private SubjectLinearLayoutItemAdapter subjectAdapter;


    @Subscribe(threadMode = ThreadMode.MAIN)  //把列表滑动到顶部
    public void onMainEventBus(EventScrollToStartHotSub event) {
        // Several pages may be registered at once, so only the one whose index matches the event
        // scrolls back to the first item.
        if (event.currentIndex == currentIndex) {
            if (recyclerView != null) {
                recyclerView.scrollToPosition(0);
            }
        }
    }

    /**
     * The index is stored in the arguments rather than a field so onCreate can read it back,
     * including when the system recreates the fragment from its arguments.
     */
    public static ChoicenessSubjectFragment newInstance(int currentIndex) {
        ChoicenessSubjectFragment hotSubCategoryFragment = new ChoicenessSubjectFragment();
        Bundle args = new Bundle();
        args.putInt("currentIndex", currentIndex);
        hotSubCategoryFragment.setArguments(args);
        return hotSubCategoryFragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister call in onDestroyView.
        EventBus.getDefault().register(this);
        if (getArguments() != null) {
            currentIndex = getArguments().getInt("currentIndex");
        } else {
            // Without arguments the page behaves as index 0.
            currentIndex = 0;
        }
    }

    @Override
    protected void initializeView() {

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);

        layoutManager = new VirtualLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        delegateAdapter = new DelegateAdapter(layoutManager, false);

        adapters =  new LinkedList<>();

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
                // A refresh runs only when online and no earlier first-page request is still
                // waiting; otherwise the header is simply closed. It throws away the adapter list,
                // layout manager and DelegateAdapter and builds new ones, so the page-1 response
                // starts from an empty list instead of appending to the old rows.
                if (NetUtils.isConnected(activity) && !isChoicenessRefresh) {
                    isChoicenessRefresh = true;
                    pageNoStaggered = 1;
                    adapters =  new LinkedList<>();

                    // 初始化VirtualLayoutManager
                    layoutManager = new VirtualLayoutManager(getActivity());
                    recyclerView.setLayoutManager(layoutManager);
                    delegateAdapter = new DelegateAdapter(layoutManager, false);
                    recyclerView.setAdapter(delegateAdapter);

                    requestSubjectData();
                }else {
                    mSimpleRefreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            mSimpleRefreshLayout.onRefreshComplete();
                        }
                    });

                }
            }

            @Override
            public void onLoadMore() {
                // Loading more needs a connection and a subjectAdapter that belongs to the active
                // adapter list; in any other case the footer is just closed.
                if (NetUtils.isConnected(activity) &&adapters.indexOf(subjectAdapter) != -1 ) {
                    if(subjectAdapter != null) {
                        // The page number is raised before the request is sent, so the request
                        // asks for the next page. A request that fails to connect rolls it back.
                        pageNoStaggered++;
                        requestSubjectData();
                    }
                }else {
                    mSimpleRefreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            mSimpleRefreshLayout.onLoadMoreComplete();
                        }
                    });

                }
            }
        });
        // Posts EventChangeHotTitle with true or false from the scroll position and step size. It
        // reads the layoutManager field, so it follows the new manager that a refresh installs.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Starting a drag while the first item is visible posts true.
                if (layoutManager.findFirstVisibleItemPosition() == 0 && newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    EventBus.getDefault().post(new EventChangeHotTitle(currentIndex,true));
                    return;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Checks run in order: an upward step of more than 1 pixel with item 0 visible
                // posts true, a downward step above 50 posts false, and an upward step below -80
                // posts true anywhere. For example, dy 60 posts false, dy -30 away from the top
                // posts nothing, and dy -90 posts true.
                if (layoutManager.findFirstVisibleItemPosition() == 0 && dy < -1) {
                    EventBus.getDefault().post(new EventChangeHotTitle(currentIndex,true));
                } else if (dy > 50) {
                    EventBus.getDefault().post(new EventChangeHotTitle(currentIndex,false));
                } else if (dy < -80) {
                    EventBus.getDefault().post(new EventChangeHotTitle(currentIndex,true));
                }
            }
        });

    }

    @Override
    protected void initializeData() {
        // Offline, the cached first page is shown and the flag is cleared here, since no response
        // will clear it. Online, the flag stays true until the page-1 response arrives and builds
        // the adapter.
        if(!NetUtils.isConnected(activity))
        {
            getSubjectData(null, true);
            isChoicenessRefresh = false;
        }
        else {
            requestSubjectData();
        }
    }

    /**
     * Adds the fragment over the activity content view with slide animations for enter, exit and
     * back, and puts it on the back stack so Back removes it.
     */
    private void initFragment(Fragment fragment){
        activity.getSupportFragmentManager()
                .beginTransaction().setCustomAnimations(
                R.anim.slide_right_in,
                R.anim.slide_right_out,
                R.anim.slide_right_in,
                R.anim.slide_right_out).add(android.R.id.content, fragment).addToBackStack(null)
                .show( fragment).commit();
    }


    /**
     * Request code 1 routes the response to case 1 in onJSONObjectSuccess. The page comes from
     * pageNoStaggered, so callers set it before calling.
     */
    private void requestSubjectData() {
        RequestParams params = new RequestParams();
        params.put("channel", "2");
        params.put("page", pageNoStaggered);
        params.put("pageSize", pageSize);
        getData(1, "https://api.bookservice.example/m1/topic/listnew", params);
    }

    /**
     * With b true, the entity is read from the cache file, and an empty file ends the call with
     * nothing shown. With b false, it is parsed from the response data, and a first-page response
     * also overwrites the cache.
     */
    private void getSubjectData(JSONObject jsonObject, boolean b) {
        if (b) {
            File file = FileUtils.getChoicenessCacheFile("boutique_subject");
            String str = FileUtils.readFileData(file.getAbsolutePath());
            if (TextUtils.isEmpty(str)) {
                return;
            }
            subjectEntity = ParseUtils.getPerson(str, SubjectEntity.class);
        } else {
            String data = ResultDataUtils.getData(jsonObject);
            subjectEntity = ParseUtils.getPerson(data, SubjectEntity.class);
            if (pageNoStaggered == 1) {
                File file = FileUtils.getChoicenessCacheFile("boutique_subject");
                FileUtils.writeTextFile(file, data.toString());
            }
        }
        // A missing or empty list on a later page means the end was reached, so a toast is shown
        // and the footer closed. On page 1 the call returns without building an adapter.
        if (subjectEntity == null || subjectEntity.getList() == null || subjectEntity.getList().size() <= 0) {
            if(pageNoStaggered > 1) {
                Toaster.showShort("已加载全部数据");
                mSimpleRefreshLayout.onLoadMoreComplete();
            }
            return;
        }
        addSubjectItem();
    }

    /**
     * The flag picks the path. When it is false and an adapter exists, the page is appended and
     * the footer closed. Otherwise a new adapter with a new LinearLayoutHelper is added to
     * adapters, set on delegateAdapter, and the header is closed.
     */
    private void addSubjectItem() {
        if(!isChoicenessRefresh && subjectAdapter != null) {
            subjectAdapter.addData(subjectEntity.getList());
            mSimpleRefreshLayout.onLoadMoreComplete();
        }else {

            LinearLayoutHelper linearLayoutHelper = new LinearLayoutHelper();
            subjectAdapter = new SubjectLinearLayoutItemAdapter(activity, linearLayoutHelper, subjectEntity.getList());
            adapters.add(subjectAdapter);
            delegateAdapter.setAdapters(adapters);
            mSimpleRefreshLayout.onRefreshComplete();
        }
    }

    @Override
    protected void onJSONObjectSuccess(int requestCode, Header[] headers, JSONObject response) {

        // Only error code "0" counts as success. Any other code shows the server's message, and
        // the flag is cleared so a later refresh can start.
        if ("0".equals(ResultDataUtils.getErrorCode(response))) {
            switch (requestCode) {
                case 1:
                    Logger.i("专题"+response.toString());
                    // getSubjectData runs before the flag is cleared, so a page-1 response still
                    // sees true and builds a new adapter; clearing it afterwards makes the next
                    // page append.
                    getSubjectData(response, false);
                    isChoicenessRefresh = false;
                    break;
            }
        } else {
            Toaster.showShort(ResultDataUtils.getMessage(response));
            isChoicenessRefresh = false;
            mSimpleRefreshLayout.onRefreshComplete();
            mSimpleRefreshLayout.onLoadMoreComplete();
        }
    }

    @Override
    protected void onFail(int requestCode) {
        super.onFail(requestCode);
        // Only a failed load-more is rolled back, because while a refresh is pending the flag is
        // true and the page is already 1. Example: the page is raised from 2 to 3, the request
        // fails, and the page returns to 2 for the next try.
        if (!isChoicenessRefresh && pageNoStaggered > 1) {
            pageNoStaggered--;
        }
        isChoicenessRefresh = false;
        mSimpleRefreshLayout.onRefreshComplete();
        mSimpleRefreshLayout.onLoadMoreComplete();
        Toaster.showShort(activity.getString(R.string.data_fail));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_choiceness_child;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }

    /**
     * Renders one row per SubjectListEntity through the given layout helper. The list passed in is
     * kept as is, so addData grows the same list the parsed entity holds.
     */
    class SubjectLinearLayoutItemAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

        private Context context;
        private LayoutHelper mLayoutHelper;
        private ArrayList<SubjectListEntity> list;

        public SubjectLinearLayoutItemAdapter(Context mcontext, LayoutHelper mLayoutHelper, ArrayList<SubjectListEntity> list) {
            this.context = mcontext;
            this.mLayoutHelper = mLayoutHelper;
            this.list = list;
        }

        @Override
        public LayoutHelper onCreateLayoutHelper() {
            return mLayoutHelper;
        }


        @Override
        public int getItemCount() {
            return list.size();
        }

        public void addData(ArrayList<SubjectListEntity> list) {
            if (null == list || list.isEmpty()) {
                Toaster.showShort("已加载全部数据");
                return;
            }
            // Appends and redraws every row; a null or empty page only shows the end-of-data
            // toast.
            this.list.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(int position) {
            // Each position is its own view type, so RecyclerView does not rebind a holder created
            // for one position at a different position.
            return position;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SubjectItemViewHolder(LayoutInflater.from(context).inflate(R.layout.item_subject_layout, null));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            // The cover height keeps a 116:335 ratio to MyApp.width less 40, in integer math; for
            // a width of 1080, 1040 * 116 / 335 = 360.
            int imgHeight = (MyApp.width - 40) * 116 / 335;
            RelativeLayout.LayoutParams gp2 = new RelativeLayout.LayoutParams(android.widget.RelativeLayout.LayoutParams.MATCH_PARENT, imgHeight);
            SubjectItemViewHolder viewHolder = (SubjectItemViewHolder) holder;
            viewHolder.mHotListItemCoverImg.setLayoutParams(gp2);

            final SubjectListEntity entity = list.get(position);
            // An empty cover or title leaves that view as it already is.
            if (!TextUtils.isEmpty(entity.getCover())) {
                GlideUtils.loadSubjectCover(context, entity.getCover(), viewHolder.mHotListItemCoverImg);  //专题
            }
            if (!TextUtils.isEmpty(entity.getTitle())) {
                viewHolder.mHotListItemBriefTv.setText(entity.getTitle());
            }


            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The id is passed as a string. The transaction from
                    // FragmentUtils.hideFragment adds the new fragment over the content view and
                    // puts it on the back stack, and the click is then tracked with this
                    // fragment's module and heading.
                    SubJectFragment fragment =  SubJectFragment.newInstance("" + entity.getId(), entity.getTitle());
                    FragmentUtils.hideFragment(activity.getSupportFragmentManager()).add(android.R.id.content,fragment).addToBackStack(null).commit();

                    SensorsDataUtil.trackBannerAndListPage(module, click_heading, "专题", entity.getTitle(), 2);
                }
            });

        }
    }

    /**
     * Holds the cover image and title views inflated from item_subject_layout.
     */
    class SubjectItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView mHotListItemCoverImg;
        private TextView mHotListItemBriefTv;  //专题的名称

        public SubjectItemViewHolder(View itemView) {
            super(itemView);
            mHotListItemCoverImg = (ImageView) itemView.findViewById(R.id.mHotListItemCoverImg);
            mHotListItemBriefTv = (TextView) itemView.findViewById(R.id.mHotListItemBriefTv);
        }

    }
}
