/*
 * Shows a filterable, paged list of novels for one tag screen. Five header rows of tag buttons are
 * built from the category, tag, free, finished and sort lists of the passed TypeNEntity. Clicking
 * a button stores its id and name in the matching params fields, rebuilds the condition text and
 * requests page 1. A successful response is parsed, written to a per-tag cache file and handed to
 * the inner adapter, which replaces or extends its list depending on pageNo; without a network the
 * cached response is shown instead. An EventBus event whose index matches this fragment's own
 * scrolls the list back to the top.
 */
package com.aldevio.poisonnovelgirl.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.activity.NovelDetailsActivity;
import com.aldevio.poisonnovelgirl.http.ResultDataUtils;
import com.aldevio.poisonnovelgirl.model.StoryScreenEntity;
import com.aldevio.poisonnovelgirl.model.StorySearchVoEntity;
import com.aldevio.poisonnovelgirl.model.TagEntity;
import com.aldevio.poisonnovelgirl.model.TypeNEntity;
import com.aldevio.poisonnovelgirl.observer.EventScrollToStartHotSub;
import com.aldevio.poisonnovelgirl.util.AndroidUtils;
import com.aldevio.poisonnovelgirl.util.FileUtils;
import com.aldevio.poisonnovelgirl.util.GlideUtils;
import com.aldevio.poisonnovelgirl.util.Logger;
import com.aldevio.poisonnovelgirl.util.NetUtils;
import com.aldevio.poisonnovelgirl.util.ParseUtils;
import com.aldevio.poisonnovelgirl.util.Toaster;
import com.aldevio.poisonnovelgirl.view.NestedScrollLinearLayout;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Set as the NestedScrollLinearLayout's refresh listener in initView, so its load-more callbacks
 * arrive in onLoadMore.
 */
public class TagScreenFragment extends BaseFragment implements NestedScrollLinearLayout.OnRefreshLoadMore {

    private TextView tv_footer;
    private NestedScrollLinearLayout nestedView;
    private RecyclerView recyclerView;
    private ViewGroup headerView;
    /**
     * View types for the adapter: TYPE_EMPTY is used for the single placeholder row shown while
     * its list is empty, TYPE_ITEM for every novel row.
     */
    public static final int TYPE_EMPTY = 0;
    public static final int TYPE_ITEM = 1;
    private TypeNEntity typeNEntity;
    /**
     * Holds the five tag lists in a fixed order; index i is also the header row index and the case
     * number used by setParamsData.
     */
    private ArrayList<List<TagEntity>> datas;
    private String tagName;
    private String channel;
    /**
     * Ids of the current selection in each row, sent as request parameters; initTagLayout selects
     * the first button of every non-empty row, so these are set before the first request.
     */
    private String paramsType, paramsUpdateState, paramsOption, paramsTag, paramsSort;
    /**
     * Names of the current selections, joined into condition; starting from "" keeps an unselected
     * row from adding the text "null".
     */
    private String paramsTypeName = "", paramsTagName = "", paramsOptionName = "", paramsUpdateStateName = "", paramsSortName = "";
    /**
     * One-based page number: reset to 1 on a filter click, raised by onLoadMore and stepped back
     * in onFail.
     */
    private int pageNo = 1;
    private String condition;
    /**
     * Position given by the creator; only events carrying the same index are handled by this
     * instance.
     */
    private int currentIndex;
    private HashMap<String, String> map;
    private TagScreenAdapter adapter;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventBus(EventScrollToStartHotSub eventScrollToStartHot) {
        // Several instances can be registered at once, so the index check keeps them from all
        // scrolling on one event.
        if (eventScrollToStartHot.currentIndex == currentIndex) {
            if (recyclerView != null) {
                recyclerView.scrollToPosition(0);
            }
        }
    }

    /**
     * The argument keys written here are the ones read back in onCreate.
     */
    public static TagScreenFragment newIntance(String tag, TypeNEntity typeEntity, String channel, int currentIndex) {
        TagScreenFragment tagScreenFragment = new TagScreenFragment();
        Bundle bundle = new Bundle();
        bundle.putString("channel", channel);
        bundle.putString("TAG", tag);
        bundle.putSerializable("TYPE", typeEntity);
        bundle.putInt("currentIndex", currentIndex);
        tagScreenFragment.setArguments(bundle);
        return tagScreenFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with the unregister call in onDestroyView.
        EventBus.getDefault().register(this);
        // Each argument falls back to null, or 0 for the index, when no arguments bundle was set.
        channel = getArguments() != null ? getArguments().getString("channel") : null;
        typeNEntity = (TypeNEntity) (getArguments() != null ? getArguments().getSerializable("TYPE") : null);
        tagName = getArguments() != null ? getArguments().getString("TAG") : null;
        currentIndex = getArguments() != null ? getArguments().getInt("currentIndex") : 0;
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_tagscreen_layout;
    }

    @Override
    protected void initializeData() {

    }

    @Override
    protected void initializeView() {
        // Order matters: initData must fill datas before initView builds the rows from it, and
        // building the rows sets the default selections and condition that setConditionTxt shows
        // and requestScreen sends.
        initData();
        initView();
        setConditionTxt();
        // Offline, only the cached response is shown and no request is made.
        if (!NetUtils.isConnected(activity)) {
            getScreenData(null, true);
        } else {
            requestScreen();
        }
    }


    /**
     * 初始化全部标签数据
     */
    private void initData() {
        // The add order fixes the row index of each list, which setParamsData's switch depends on.
        datas = new ArrayList<>();
        datas.add(typeNEntity.getCategorys());//分类标签
        datas.add(typeNEntity.getTags());//全部标签
        datas.add(typeNEntity.getFreeList());//是否免费
        datas.add(typeNEntity.getOverList());//是否完结
        datas.add(typeNEntity.getSortList());//排序
    }

    /**
     * 初始化标签view
     */
    private void initView() {
        tv_footer = (TextView) findViewById(R.id.tv_footer);
        nestedView = (NestedScrollLinearLayout) findViewById(R.id.nested_view);
        recyclerView = nestedView.getRecyclerView();
        headerView = nestedView.getHeaderView();
        // The last two header children are skipped; each earlier child is cast to a
        // HorizontalScrollView and gets the row for datas.get(i). With seven children, rows 0 to 4
        // are filled.
        for (int i = 0; i < headerView.getChildCount() - 2; i++) {
            HorizontalScrollView horizontalScrollView = (HorizontalScrollView) headerView.getChildAt(i);
            horizontalScrollView.addView(initTagLayout(i));
        }
        nestedView.setRefreshListener(this);
    }

    @Override
    public void onLoadMore() {
        // The footer stays visible until the response or failure handler hides it.
        tv_footer.setVisibility(View.VISIBLE);
        // pageNo is raised before the request so requestScreen asks for the next page.
        pageNo = pageNo + 1;
        requestScreen();
    }


    /**
     * Builds one row of tag buttons for list i and selects its default entry.
     */
    private LinearLayout initTagLayout(int i) {
        int padding = AndroidUtils.dp2px(activity, 10);
        int verticalPadding = AndroidUtils.dp2px(activity, 5);
        LinearLayout linearLayout = new LinearLayout(activity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        for (int j = 0; j < datas.get(i).size(); j++) {
            final TextView textView = new TextView(activity);
            // The id is the button's position j, so v.getId() indexes back into datas.get(i) in
            // setParamsData and matches the child index in changeTextSelector.
            textView.setId(j);
            textView.setBackgroundResource(R.drawable.selector_tag_screen);
            textView.setPadding(padding, verticalPadding, padding, verticalPadding);
            textView.setText(datas.get(i).get(j).getName());
            textView.setTextColor(getResources().getColor(R.color.mThemeTextColor));
            // Captures the row index for the listener; it shadows the field of the same name.
            final int currentIndex = i;
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A filter change starts again at page 1, so getScreenData replaces the list
                    // instead of appending.
                    pageNo = 1;
                    setParamsData(currentIndex, v);
                    setConditionTxt();
                    requestScreen();
                    changeTextSelector(currentIndex, v.getId());
                }
            });
            linearLayout.addView(textView, layoutParams);
            // The first button is selected by default. If a later button's name equals tagName, it
            // takes the selection and the first is cleared; with names "全部", "A", "B" and tagName
            // "B", the params end up holding entry 2.
            if (j == 0) {
                textView.setSelected(true);
                setParamsData(i, textView);
                textView.setTextColor(getResources().getColor(R.color.theme_red));
            }
            if (tagName.equals(datas.get(i).get(j).getName())) {
                textView.setSelected(true);
                setParamsData(i, textView);
                textView.setTextColor(getResources().getColor(R.color.theme_red));
                ((TextView) linearLayout.getChildAt(0)).setSelected(false);
                ((TextView) linearLayout.getChildAt(0)).setTextColor(getResources().getColor(R.color.mThemeTextColor));
            }
        }
        return linearLayout;
    }

    /**
     * Maps the row index to its id and name fields, then rebuilds condition from all five names.
     */
    private void setParamsData(int currentIndex, View v) {
        switch (currentIndex) {
            case 0:
                paramsType = datas.get(currentIndex).get(v.getId()).getId();
                paramsTypeName = datas.get(currentIndex).get(v.getId()).getName();
                break;
            case 1:
                paramsTag = datas.get(currentIndex).get(v.getId()).getId();
                paramsTagName = datas.get(currentIndex).get(v.getId()).getName();
                break;
            case 2:
                paramsOption = datas.get(currentIndex).get(v.getId()).getId();
                paramsOptionName = datas.get(currentIndex).get(v.getId()).getName();
                break;
            case 3:
                paramsUpdateState = datas.get(currentIndex).get(v.getId()).getId();
                paramsUpdateStateName = datas.get(currentIndex).get(v.getId()).getName();
                break;
            case 4:
                paramsSort = datas.get(currentIndex).get(v.getId()).getId();
                paramsSortName = datas.get(currentIndex).get(v.getId()).getName();
                break;
        }
        // Names are joined with "、", split again, and any part containing "全部" is dropped. For
        // names "全部", "A", "全部", "B", "C" the result is "A、B、C".
        condition = paramsTypeName + "、" + paramsTagName + "、" + paramsOptionName + "、" + paramsUpdateStateName + "、" + paramsSortName;
        ArrayList<String> sSr = new ArrayList<>();
        List<String> s = Arrays.asList(condition.split("、"));
        for (int i = 0; i < s.size(); i++) {
            if (!s.get(i).contains("全部")) {
                sSr.add(s.get(i));
            }
        }
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < sSr.size(); i++) {
            // Only the last kept part is written without a trailing separator.
            if (i == sSr.size() - 1) {
                sb.append(sSr.get(i));
            } else {
                sb.append(sSr.get(i) + "、");
            }
        }
        condition = sb.toString();
    }

    /**
     * Marks button id as the only selected one in row currentIndex and scrolls that row to it.
     */
    private void changeTextSelector(int currentIndex, int id) {
        HorizontalScrollView horizontalScrollView = (HorizontalScrollView) headerView.getChildAt(currentIndex);
        // The row's first child is the LinearLayout that initTagLayout added.
        LinearLayout linearLayout = (LinearLayout) horizontalScrollView.getChildAt(0);
        for (int j = 0; j < linearLayout.getChildCount(); j++) {
            TextView childAt = (TextView) linearLayout.getChildAt(j);
            if (j == id) {
                childAt.setSelected(true);
                childAt.setTextColor(getResources().getColor(R.color.theme_red));
                int screenWidth = horizontalScrollView.getWidth();
                // Centers the button: button left plus half its width minus half the view width.
                // With x 400, width 100 and view width 600, the row scrolls to 150.
                horizontalScrollView.scrollTo((int) childAt.getX() + childAt.getWidth() / 2 - screenWidth / 2, 0);
            } else {
                childAt.setSelected(false);
                childAt.setTextColor(getResources().getColor(R.color.mThemeTextColor));
            }
        }
    }

    private void setConditionTxt() {
        nestedView.setConditionTxt(condition);
    }

    /**
     * Sends the current page and all five selection ids; pages hold 10 items and the request is
     * tagged with code 0.
     */
    private void requestScreen() {
        RequestParams params = new RequestParams();
        params.put("channel", channel);
        params.put("pageNo", pageNo);
        params.put("pageSize", 10);
        params.put("type", paramsType);
        params.put("tag", paramsTag);
        params.put("option", paramsOption);
        params.put("updateState", paramsUpdateState);
        params.put("sort", paramsSort);
        params.put("source", 1);
        Logger.i(params.toString());
        postData(0, "https://api.novel.example/m1/recommendtag/search", params);
    }

    @Override
    protected void onJSONObjectSuccess(int what, Header[] headers, JSONObject response) {
        super.onJSONObjectSuccess(what, headers, response);
        Logger.i(response.toString());
        // Error code "0" marks success; otherwise the server message is shown and the list is left
        // unchanged.
        if ("0".equals(ResultDataUtils.getErrorCode(response))) {
            getScreenData(response, false);
        } else {
            Toaster.showShort(ResultDataUtils.getMessage(response));
        }
        // In both cases the footer is hidden and the refresh indicator ended.
        tv_footer.setVisibility(View.GONE);
        nestedView.setRefreshComplete();
    }

    /**
     * Loads a StoryScreenEntity from the cache file or from a response and pushes its list into
     * the adapter.
     */
    private void getScreenData(JSONObject response, boolean isFromCache) {
        String path;
        String content;
        StoryScreenEntity recommendEntity;
        if (isFromCache) {
            // The cache file is keyed by tagName plus "screen" only, so each successful response
            // overwrites it regardless of filter or page.
            path = FileUtils.getChoicenessCacheFile(tagName + "screen").getAbsolutePath();
            content = FileUtils.readFileData(path);
            // A missing or empty cache returns early, leaving the list without an adapter.
            if (TextUtils.isEmpty(content)) {
                return;
            }
            recommendEntity = ParseUtils.getPerson(content, StoryScreenEntity.class);
        } else {
            content = ResultDataUtils.getData(response);
            recommendEntity = ParseUtils.getPerson(content, StoryScreenEntity.class);
            // The raw data string is written so an offline start can parse it the same way.
            FileUtils.writeTextFile(FileUtils.getChoicenessCacheFile(tagName + "screen"), content.toString());
        }
        // The first data creates the adapter; later data is appended for pages after 1 and
        // replaces the list on page 1, as in the cache path.
        if (adapter == null) {
            adapter = new TagScreenAdapter(recommendEntity.getList());
            recyclerView.setAdapter(adapter);
        } else {
            if (pageNo != 1) {
                adapter.addNotifyList(recommendEntity.getList());
            } else {
                adapter.setNotifyList(recommendEntity.getList());
            }
        }
    }

    @Override
    protected void onFail(int what) {
        super.onFail(what);
        // Failure ends the refresh indicator and hides the footer. The list stays as it was, and a
        // failed later page steps pageNo back so the same page is requested again.
        if (pageNo > 1) {
            pageNo = pageNo - 1;
        }
        tv_footer.setVisibility(View.GONE);
        nestedView.setRefreshComplete();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Balances the registration made in onCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Keeps datas as the displayed list; list is the one passed to the constructor.
     */
    class TagScreenAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ArrayList<StorySearchVoEntity> list;
        private ArrayList<StorySearchVoEntity> datas;

        public TagScreenAdapter(ArrayList<StorySearchVoEntity> list) {
            this.list = list;
            datas = new ArrayList<>();
            // Copying into a new list keeps later appends out of the caller's list.
            datas.addAll(this.list);
        }

        public void addNotifyList(ArrayList<StorySearchVoEntity> list) {
            // An empty page is taken to mean everything is loaded: a toast is shown and the list
            // is kept.
            if (list.isEmpty()) {
                Toaster.showShort("已经加载全部数据");
                return;
            }
            // A page whose items are all already present, as judged by equals, is ignored.
            if (!datas.containsAll(list)) {
                datas.addAll(list);
                notifyDataSetChanged();
            }
        }

        public void setNotifyList(ArrayList<StorySearchVoEntity> list) {
            // Replaces the displayed list with the given list object itself, without copying.
            this.datas = list;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // Reports one row while empty so the placeholder can be shown.
            return !datas.isEmpty() ? datas.size() : 1;
        }

        @Override
        public int getItemViewType(int position) {
            // The empty type is only used when datas has no items.
            if (getItemCount() == 1 && datas.isEmpty()) {
                return TYPE_EMPTY;
            }
            return TYPE_ITEM;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Placeholder rows have nothing to bind.
            if (getItemViewType(position) != TYPE_EMPTY) {
                final StorySearchVoEntity entity = datas.get(position);
                // Without a cover, a default cover with the name and author is shown; with one,
                // those views are hidden and cleared because holders are reused.
                if (TextUtils.isEmpty(entity.getCover())) {
                    ((TagScreenViewHolder) holder).mDefaultCoverImg.setVisibility(View.VISIBLE);
                    ((TagScreenViewHolder) holder).mDefaultNameTv.setText(entity.getName());
                    ((TagScreenViewHolder) holder).mDefaultAuthorTv.setText(entity.getAuthor());
                } else {
                    ((TagScreenViewHolder) holder).mDefaultCoverImg.setVisibility(View.GONE);
                    ((TagScreenViewHolder) holder).mDefaultNameTv.setText("");
                    ((TagScreenViewHolder) holder).mDefaultAuthorTv.setText("");
                }
                // The cover loads in both branches, whatever its value.
                GlideUtils.loadNovelCover(activity, entity.getCover(), ((TagScreenViewHolder) holder).mHotListItemCoverImg);
                ((TagScreenViewHolder) holder).mHotListItemFireValueTv.setText(AndroidUtils.getValue(entity.getFireValue() + ""));
                ((TagScreenViewHolder) holder).mHotListItemNameTv.setText(entity.getName());
                ((TagScreenViewHolder) holder).mHotListItemActorTv.setText(entity.getAuthor());
                ((TagScreenViewHolder) holder).mHotListItemBriefTv.setText(entity.getIntroduce().trim().replaceAll("\\s*", ""));

                ((TagScreenViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A novel with isDown 1 is not opened; a toast is shown instead.
                        if (entity.getIsDown() == 1) {
                            Toaster.showShort("小说内容审核中");
                            return;
                        }
                        // Opens the details screen with the id as a string and a source label
                        // built from tagName.
                        NovelDetailsActivity.newInstance(activity, entity.getId() + "", "书城-" + tagName);
                    }
                });
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_EMPTY) {
                // Both row layouts are inflated without a parent.
                return new EmptyItemViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_empty_tag_layout, null));
            }
            return new TagScreenViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_linear_firevalue_layout, null));
        }
    }

    /**
     * Holds the placeholder row, which has no views to bind.
     */
    static class EmptyItemViewHolder extends RecyclerView.ViewHolder {
        public EmptyItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Looks up each row's views once, when the row is created, so binding can reuse them.
     */
    static class TagScreenViewHolder extends RecyclerView.ViewHolder {
        private ImageView mHotListItemCoverImg;
        private ImageView mDefaultCoverImg;
        private TextView mDefaultNameTv;
        private TextView mDefaultAuthorTv;
        private TextView mHotListItemBriefTv;
        private TextView mHotListItemFireValueTv;
        private TextView mHotListItemNameTv;
        private TextView mHotListItemActorTv;

        public TagScreenViewHolder(View itemView) {
            super(itemView);
            mHotListItemCoverImg = (ImageView) itemView.findViewById(R.id.mHotListItemCoverImg);
            mDefaultCoverImg = (ImageView) itemView.findViewById(R.id.mDefaultCoverImg);
            mDefaultNameTv = (TextView) itemView.findViewById(R.id.mDefaultNameTv);
            mDefaultAuthorTv = (TextView) itemView.findViewById(R.id.mDefaultAuthorTv);
            mHotListItemBriefTv = (TextView) itemView.findViewById(R.id.mHotListItemBriefTv);
            mHotListItemFireValueTv = (TextView) itemView.findViewById(R.id.mHotListItemFireValueTv);
            mHotListItemNameTv = (TextView) itemView.findViewById(R.id.mHotListItemNameTv);
            mHotListItemActorTv = (TextView) itemView.findViewById(R.id.mHotListItemActorTv);
        }
    }

}
