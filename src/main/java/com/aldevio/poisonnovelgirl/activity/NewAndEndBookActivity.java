/*
 * Shows a paged list of new or completed novels that the user can narrow with rows of tag filters,
 * above a grid of up to four recommended books. newIntance passes serialized menu, category and
 * recommendation entities plus an option type; setUpData reads them, and initialize builds the
 * filter rows into the header of a NestedScrollLinearLayout and requests page one. Each filter row
 * writes its selected id and name into the params fields, which requestScreen reads on every
 * request. Replies come back through onJSONObjectSuccess or onFail, and TagScreenAdapter either
 * replaces or appends its list depending on pageNo.
 */
package com.aldevio.poisonnovelgirl.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.MyApp;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.callback.ITagCallBack;
import com.aldevio.poisonnovelgirl.fragment.SearchTypeFragment;
import com.aldevio.poisonnovelgirl.http.ResultDataUtils;
import com.aldevio.poisonnovelgirl.model.MenuListEntity;
import com.aldevio.poisonnovelgirl.model.RankEntity;
import com.aldevio.poisonnovelgirl.model.StoryNovelEntity;
import com.aldevio.poisonnovelgirl.model.StoryScreenEntity;
import com.aldevio.poisonnovelgirl.model.StorySearchVoEntity;
import com.aldevio.poisonnovelgirl.model.TagEntity;
import com.aldevio.poisonnovelgirl.model.TypeNEntity;
import com.aldevio.poisonnovelgirl.util.AndroidUtils;
import com.aldevio.poisonnovelgirl.util.GlideUtils;
import com.aldevio.poisonnovelgirl.util.Logger;
import com.aldevio.poisonnovelgirl.util.NetUtils;
import com.aldevio.poisonnovelgirl.util.ParseUtils;
import com.aldevio.poisonnovelgirl.util.SensorsDataUtil;
import com.aldevio.poisonnovelgirl.util.Toaster;
import com.aldevio.poisonnovelgirl.view.NestedScrollLinearLayout;
import com.aldevio.poisonnovelgirl.view.SingleTagLayout;
import com.aldevio.poisonnovelgirl.view.TagLayoutUtils;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 新书完本
 */
public class NewAndEndBookActivity extends BaseActivity implements NestedScrollLinearLayout.OnRefreshLoadMore {
    private String channel; // 频道
    /**
     * One-based page sent with each request; a tag tap resets it to 1, onLoadMore increments it,
     * and onFail decrements it when it is above 1.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    /**
     * Sent as the "model" parameter; setUpData defaults it to 2 when the extra is absent, and 2
     * selects the completed-books title.
     */
    private int optionType; // 完本&&新书，2完本
    /**
     * Fixed channel value sent with every request; it is never changed here.
     */
    private String paramsChannel = "2"; //频道，2女生
    private String paramsChannelName = "女生";
    /**
     * The type, tag, option and sort id fields stay null until setParamsData runs for their row;
     * the matching name fields feed the condition text.
     */
    private String paramsType; //类型
    private String paramsTypeName = "";
    private String paramsTag; //标签
    private String paramsTagName = "";
    private String paramsOption; //字数/连载
    private String paramsOptionName = "";
    private String paramsSort; //排序方式
    private String paramsSortName = "";
    private String paramsWordNumberName = "";
    private String paramsUpdateTimeName = "";
    private String optionName; //字数/连载
    /**
     * typeName and tagName come from the menu entity and decide which tag is preselected in rows 0
     * and 1; typeName is also passed on to the details screen.
     */
    private String typeName; //类型
    private String tagName; //标签
    private String wordNumber;
    private String updateTime;
    /**
     * Names of the selected filters joined with "、", leaving out any name containing "全部".
     */
    private String condition; //筛选的标签
    private String titleName;
    private MenuListEntity menuListEntity;
    private TypeNEntity typeMaleEntity;
    private RankEntity recommendEntity;
    /**
     * Four lists in fixed order: categories, tags, free list, sort list; the index equals the
     * filter row's dataIndex and its header child index minus one.
     */
    private ArrayList<List<TagEntity>> datas = new ArrayList<>();
    private NestedScrollLinearLayout nestedView;
    private boolean isChangeChannel = false;
    private RecyclerView recyclerView;
    private ViewGroup headerView;
    private TagScreenAdapter adapter;
    /**
     * Makes sure the delayed showAllType message is posted only on the first initView.
     */
    private boolean isFirst = true;
    private HashMap<String, String> map;
    private TextView tv_footer;
    private int position1;
    /**
     * Pixel offset to which the tag row is scrolled so that the preselected tag is in view; it is
     * built up in initTagLayout.
     */
    private int position2;
    /**
     * Set once the preselected tag in row 1 is found, which stops position2 from growing for the
     * tags after it.
     */
    private boolean end2 = false;
    // recyclerView的item的类型
    public static final int TYPE_EMPTY = 0;
    public static final int TYPE_ITEM = 1;

    // 启动新书完本当前的Activity
    public static void newIntance(Context context, MenuListEntity menuListEntity, TypeNEntity typeMaleEntity, RankEntity recommendEntity, int optionType) {
        // The extra keys must match the ones setUpData reads back.
        Intent intent = new Intent(context, NewAndEndBookActivity.class);
        intent.putExtra("menuListEntity", menuListEntity);
        intent.putExtra("optionType", optionType);
        intent.putExtra("typeMaleEntity", typeMaleEntity);
        intent.putExtra("recommendEntity", recommendEntity);
        context.startActivity(intent);
    }

    /**
     * A message with what == 1, sent 30 ms after the first initView, makes the nested view show
     * all filter rows.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                nestedView.showAllType();
            }
        }
    };

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        // Option type 2 also sets optionName to the completed label; any other value only changes
        // the title.
        if (optionType == 2) {
            optionName = "完本";
            mTitleTv.setText(getString(R.string.found_over));
        } else {
            mTitleTv.setText(R.string.found_new);
        }
        mBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void setUpData() {
        // The three entities are read back as serializable extras; any of them may be null if the
        // caller passed null.
        menuListEntity = (MenuListEntity) getIntent().getSerializableExtra("menuListEntity");
        typeMaleEntity = (TypeNEntity) getIntent().getSerializableExtra("typeMaleEntity");
        recommendEntity = (RankEntity) getIntent().getSerializableExtra("recommendEntity");
        optionType = getIntent().getIntExtra("optionType", 2);
        // Empty strings from the menu entity are ignored, so typeName, tagName and titleName stay
        // null and no row gets a name-based preselection.
        if (menuListEntity != null) {
            if (!TextUtils.isEmpty(menuListEntity.getType())) {
                typeName = menuListEntity.getType();
            }
            if (!TextUtils.isEmpty(menuListEntity.getTag())) {
                tagName = menuListEntity.getTag();
            }
            if (!TextUtils.isEmpty(menuListEntity.getTitle())) {
                titleName = menuListEntity.getTitle();
            }
        }
        setContentView(R.layout.fragment_tagscreen_layou);
    }

    @Override
    protected void initialize() {
        // initData must fill datas before initView builds rows from it; setConditionTxt then shows
        // the condition that the preselection in initTagLayout produced, and requestScreen sends
        // those same filters.
        initData();
        initView();
        setConditionTxt();
        requestScreen();
    }

    private void initData() {
        // 判断网络
        if (!NetUtils.isConnected(MyApp.getInstance())) {
            Toaster.showLong(getString(R.string.net_connect));
            return;
        }
        datas = new ArrayList<>();
        // This order must match the cases in setParamsData: 0 type, 1 tag, 2 option, 3 sort.
        datas.add(typeMaleEntity.getCategorys());//类型的数据
        datas.add(typeMaleEntity.getTags());//标签的数据
        datas.add(typeMaleEntity.getFreeList());// 字数/连载的数据
        datas.add(typeMaleEntity.getSortList());// 排序的数据

    }

    private void initView() {
        tv_footer = findViewById(R.id.tv_footer);
        nestedView = findViewById(R.id.nested_view);
        recyclerView = nestedView.getRecyclerView();
        headerView = nestedView.getHeaderView();
        // Header child 0 holds the recommendation grid; each later child up to the second-to-last
        // is a HorizontalScrollView filled with the row for datas[i - 1].
        if (datas != null && datas.size() != 0) {
            for (int i = 0; i < headerView.getChildCount() - 1; i++) {
                if (i == 0) { //用GridView 把推荐的书添加进去
                    // With no recommended books the grid section is hidden instead of being bound.
                    if (recommendEntity == null || recommendEntity.getList() == null || recommendEntity.getList().size() == 0) {
                        nestedView.hideRecommendLayout();
                    } else {
                        LinearLayout view = (LinearLayout) headerView.getChildAt(i);
                        GridView mGridView = view.findViewById(R.id.mGridView);
                        RecommendAdapter recommendAdapter = new RecommendAdapter(this, recommendEntity.getList());
                        mGridView.setAdapter(recommendAdapter);
                    }
                } else { //用LinearLayout 把标签添加进去
                    final int dataIndex = i - 1;
                    final HorizontalScrollView hView = (HorizontalScrollView) headerView.getChildAt(i);
                    // The scroll view is cleared first so that it holds exactly one child, the row
                    // that changeTextSelector later reads as child 0.
                    hView.removeAllViews();
                    hView.addView(initTagLayout(dataIndex));
                    // Child 2 is the tag row; the scroll waits 100 ms so that the row has been
                    // laid out before it moves to position2.
                    if (i == 2) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hView.scrollTo(position2, 0);
                            }
                        }, 100);
                    }
                }
            }
            nestedView.setRefreshListener(this);
            if (isFirst) {
                isFirst = false;
                Message message = new Message();
                message.what = 1;
                handler.sendMessageDelayed(message, 30);
            }
        }


    }

    // 初始化标签布局
    private LinearLayout initTagLayout(final int dataIndex) {
        // Each tag TextView takes its index j in the data list as its view id, so setParamsData
        // and changeTextSelector can map a view back to its entry. Entries named "完本" get no view,
        // but the indices of the others do not shift; for example, if entry 1 is skipped, the ids
        // are 0, 2, 3.
        int dp10 = AndroidUtils.dp2px(this, 10);
        int dp5 = AndroidUtils.dp2px(this, 5);
        LinearLayout linearLayout = new LinearLayout(this);
        LinearLayout.LayoutParams linearParms = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (datas != null && datas.size() > 0 && datas.get(dataIndex) != null) {
            for (int j = 0; j < datas.get(dataIndex).size(); j++) {
                if (!datas.get(dataIndex).get(j).getName().equals("完本")) { //完本不显示
                    final TextView textView = new TextView(this);
                    textView.setId(j);
                    textView.setBackgroundResource(R.drawable.selector_tag_screen);
                    textView.setPadding(dp10, dp5, dp10, dp5);
                    textView.setText(datas.get(dataIndex).get(j).getName());
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_13));
                    textView.setTextColor(getResources().getColor(R.color.tag_name));
                    // Preselection rule: row 0 selects the entry equal to typeName, row 1 the
                    // entry equal to tagName, and every other row (or a row whose name is empty)
                    // selects entry 0. If entry 0 is the skipped "完本", that row starts with
                    // nothing selected.
                    if (!TextUtils.isEmpty(typeName) && dataIndex == 0) {
                        if (datas.get(dataIndex).get(j).getName().equals(typeName)) {
                            textView.setSelected(true);
                            setParamsData(dataIndex, textView);
                            textView.setTextColor(getResources().getColor(R.color.recharge_btn));
                        } else {
                            position1 += textView.getWidth();
                        }
                    } else if (!TextUtils.isEmpty(tagName) && dataIndex == 1) {
                        if (datas.get(dataIndex).get(j).getName().equals(tagName)) {
                            textView.setSelected(true);
                            setParamsData(dataIndex, textView);
                            textView.setTextColor(getResources().getColor(R.color.recharge_btn));
                            end2 = true;
                        }
                        if (!end2) {
                            // Measuring with UNSPECIFIED specs gives the tag's natural width
                            // before layout; for example, tags of 60, 80 and 70 px before the
                            // match add up to position2 = 210.
                            int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                            int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                            textView.measure(widthMeasureSpec, heightMeasureSpec);
                            int measuredWidth = textView.getMeasuredWidth();
                            position2 += measuredWidth;
                        }
                    } else {
                        if (j == 0) {
                            textView.setSelected(true);
                            setParamsData(dataIndex, textView);
                            textView.setTextColor(getResources().getColor(R.color.recharge_btn));
                        }
                    }
                    // On tap the steps run in this order: reset to page 1, store the new filter,
                    // refresh the condition text, request, then restyle the row and scroll it.
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            pageNo = 1;
                            setParamsData(dataIndex, v);
                            setConditionTxt();
                            requestScreen();
                            changeTextSelector(dataIndex, v.getId());
                        }
                    });
                    linearLayout.addView(textView, linearParms);
                }
            }
        }
        return linearLayout;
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

    /**
     * 设置请求的筛选条件
     */
    private void setParamsData(int dataIndex, View view) {
        // view.getId() is the entry index set in initTagLayout, so the id and name come from
        // datas[dataIndex] at that index.
        switch (dataIndex) {
            case 0:
                paramsType = datas.get(dataIndex).get(view.getId()).getId();
                paramsTypeName = datas.get(dataIndex).get(view.getId()).getName();
                break;
            case 1:
                paramsTag = datas.get(dataIndex).get(view.getId()).getId();
                paramsTagName = datas.get(dataIndex).get(view.getId()).getName();
                break;
            case 2:
                paramsOption = datas.get(dataIndex).get(view.getId()).getId();
                paramsOptionName = datas.get(dataIndex).get(view.getId()).getName();
                break;
            case 3:
                paramsSort = datas.get(dataIndex).get(view.getId()).getId();
                paramsSortName = datas.get(dataIndex).get(view.getId()).getName();
                break;
            default:
                break;
        }
        // The condition string is rebuilt from all four names at once, so it always reflects the
        // current selection in every row.
        condition = paramsTypeName + "、" + paramsTagName + "、" + paramsOptionName + "、" + paramsSortName;

        ArrayList<String> arrayList = new ArrayList<>();
        // String.split drops trailing empty strings, so when only a type name such as "言情" is set,
        // "言情、、、" becomes just "言情". Empty names before a non-empty one remain as empty segments.
        // A name like "全部" is dropped, so "言情、全部、连载、最热" becomes "言情、连载、最热".
        List<String> asList = Arrays.asList(condition.split("、"));
        for (int i = 0; i < asList.size(); i++) {
            if (!asList.get(i).contains("全部")) {
                arrayList.add(asList.get(i));
            }
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < arrayList.size(); i++) {
            if (i == arrayList.size() - 1) {
                stringBuilder.append(arrayList.get(i));
            } else {
                stringBuilder.append(arrayList.get(i) + "、");
            }
        }
        condition = stringBuilder.toString();
    }

    // 筛选值改变效果
    private void changeTextSelector(int dataIndex, int id) {
        // The row is header child dataIndex + 1, and its only child is the LinearLayout built by
        // initTagLayout.
        final HorizontalScrollView hView = (HorizontalScrollView) headerView.getChildAt(dataIndex + 1);
        LinearLayout linearLayout = (LinearLayout) hView.getChildAt(0);
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            TextView textView = (TextView) linearLayout.getChildAt(i);
            if (textView.getId() == id) {
                textView.setSelected(true);
                textView.setTextColor(getResources().getColor(R.color.recharge_btn));
                int measuredWidth = hView.getWidth();
                float tX = textView.getX();
                int tW = textView.getWidth();
                // Centers the tapped tag in the viewport: with x = 400, width = 80 and a viewport
                // of 720, it scrolls to 400 + 40 − 360 = 80. HorizontalScrollView clamps values
                // that fall outside its content.
                hView.scrollTo((int) tX + tW / 2 - measuredWidth / 2, 0);
                // Records the tapped tag's text as a filter event for analytics.
                SensorsDataUtil.trackScreening(textView.getText().toString());
            } else {
                textView.setSelected(false);
                textView.setTextColor(getResources().getColor(R.color.mThemeTextColor));
            }
        }
    }

    // 设置筛选的内容
    private void setConditionTxt() {
        nestedView.setConditionTxt(condition);
    }

    // 请求接口
    private void requestScreen() {
        // Sends every filter field, including ones that are still null, with request flag 0; the
        // reply arrives in onJSONObjectSuccess or onFail.
        RequestParams params = new RequestParams();
        params.put("channel", paramsChannel);
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        params.put("model", optionType);
        params.put("type", paramsType);
        params.put("tag", paramsTag);
        params.put("option", paramsOption);
        params.put("sort", paramsSort);
        Logger.i(params.toString());
        postData(0, "https://api2.reader.example/m1/story/listpageNew", params);
    }

    @Override
    protected void onJSONObjectSuccess(int flag, Header[] headers, JSONObject jsonObject) {
        super.onJSONObjectSuccess(flag, headers, jsonObject);
        Logger.i(jsonObject.toString());
        String errorCode = ResultDataUtils.getErrorCode(jsonObject);
        // Only error code "0" is treated as success; any other code shows the server's message and
        // leaves the list unchanged.
        if ("0".equals(errorCode)) {
            getScreenData(jsonObject);
        } else {
            Toaster.showShort(ResultDataUtils.getMessage(jsonObject));
        }
        // The footer is hidden and the refresh ended on both success and error, so the pull-up
        // state never stays stuck.
        tv_footer.setVisibility(View.GONE);
        nestedView.setRefreshComplete();
    }

    // 得到筛选的数据
    private void getScreenData(JSONObject jsonObject) {
        // The first reply creates the adapter whatever pageNo is; after that, page 1 replaces the
        // list and scrolls to the top, and any other page appends to it.
        StoryScreenEntity data = ParseUtils.getPerson(ResultDataUtils.getData(jsonObject), StoryScreenEntity.class);
        if (adapter == null) {
            adapter = new TagScreenAdapter(data.getList());
            recyclerView.setAdapter(adapter);
        } else {
            if (pageNo != 1) { //添加数据
                adapter.addNotifyList(data.getList());
            } else { //刷新
                recyclerView.scrollToPosition(0);
                adapter.setNotifyList(data.getList());
            }
        }
    }

    @Override
    protected void onFail(int flag) {
        super.onFail(flag);
        // Keeps the page from dropping below 1, so a failed first-page request does not leave
        // pageNo at 0.
        if (pageNo > 1) {
            pageNo--;
        }
        tv_footer.setVisibility(View.GONE);
        nestedView.setRefreshComplete();
    }

    @Override
    public void onLoadMore() { // 上拉加载更多
        // The footer stays visible until onJSONObjectSuccess or onFail hides it.
        tv_footer.setVisibility(View.VISIBLE);
        // pageNo advances before the request and is rolled back in onFail, so a failed
        // load-more retries that page next time.
        pageNo++;
        requestScreen();
    }

    // TagScreenAdapter 的Viewholder  没有数据时的Holder
    static class EmptyItemViewHolder extends RecyclerView.ViewHolder {

        /**
         * Holder for the placeholder row shown when the list is empty.
         */
        public EmptyItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    // TagScreenAdapter 的Viewholder
    static class EditorItemHolder extends RecyclerView.ViewHolder {

        private TextView mHotListItemNameTv;
        private TextView mHotListItemActorTv;
        private TextView mHotListItemBriefTv;
        private TextView mHotListItemFireValueTv;
        private ImageView mHotListItemCoverImg;
        private ImageView mDefaultCoverImg;
        private TextView mHotListItemFireValueTitleTv;
        private SingleTagLayout mTagTalt;
        private RelativeLayout mNovelItemRylt;
        private ImageView mShaowImg;

        public EditorItemHolder(View itemView) {
            super(itemView);
            mNovelItemRylt = itemView.findViewById(R.id.mNovelItemRylt);
            mHotListItemCoverImg = itemView.findViewById(R.id.mHotListItemCoverImg);
            mDefaultCoverImg = itemView.findViewById(R.id.mDefaultCoverImg);
            mShaowImg = itemView.findViewById(R.id.mShaowImg);
            mHotListItemBriefTv = itemView.findViewById(R.id.mHotListItemBriefTv);
            mHotListItemFireValueTv = itemView.findViewById(R.id.mHotListItemFireValueTv);
            mHotListItemFireValueTitleTv = itemView.findViewById(R.id.mHotListItemFireValueTitleTv);
            mHotListItemNameTv = itemView.findViewById(R.id.mHotListItemNameTv);
            mHotListItemActorTv = itemView.findViewById(R.id.mHotListItemActorTv);
            mTagTalt = itemView.findViewById(R.id.mTagTalt);
        }
    }

    // TagScreenAdapter 的Viewholder
    static class TagScreenViewHolder extends RecyclerView.ViewHolder {

        private TextView mHotListItemNameTv;
        private TextView mHotListItemActorTv;
        private TextView mHotListItemBriefTv;
        private TextView mHotListItemFireValueTv;
        private ImageView mHotListItemCoverImg;
        private ImageView mDefaultCoverImg;

        public TagScreenViewHolder(View itemView) {
            super(itemView);
            mHotListItemCoverImg = itemView.findViewById(R.id.mHotListItemCoverImg);
            mDefaultCoverImg = itemView.findViewById(R.id.mDefaultCoverImg);
            mHotListItemBriefTv = itemView.findViewById(R.id.mHotListItemBriefTv);
            mHotListItemFireValueTv = itemView.findViewById(R.id.mHotListItemFireValueTv);
            mHotListItemNameTv = itemView.findViewById(R.id.mHotListItemNameTv);
            mHotListItemActorTv = itemView.findViewById(R.id.mHotListItemActorTv);
        }
    }

    // 筛选的Adapter
    class TagScreenAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  implements ITagCallBack {

        /**
         * datas is what the adapter shows; the constructor copies the first page into a new list,
         * so appending does not change the list it was given.
         */
        private ArrayList<StorySearchVoEntity> datas;
        private ArrayList<StorySearchVoEntity> list;

        public TagScreenAdapter(ArrayList<StorySearchVoEntity> list) {
            this.list = list;
            this.datas = new ArrayList<>();
            datas.addAll(this.list);
        }

         /**
         * 上拉加载更多后调用
         * @param list 新加载的数据
         */
        public void addNotifyList(ArrayList<StorySearchVoEntity> list){
            // An empty page only shows the all-loaded toast. Otherwise the page is appended whole,
            // but only when at least one of its items is not already present by equals, which
            // guards against the same page arriving twice.
            if (list.isEmpty()) {
                Toaster.showShort("已经加载全部数据");
                return;
            }
            if (!datas.containsAll(list)){
                datas.addAll(list);
                notifyDataSetChanged();
            }
        }

        /**
         * 点击筛选条件重新请求接口之后调用（刷新）
         * @param datas 新的数据
         */
        public void setNotifyList(ArrayList<StorySearchVoEntity> datas){
            // The passed list is used directly rather than copied, so later appends grow that same
            // list.
            this.datas = datas;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // An empty list still reports one item so that the placeholder row can be shown.
            return datas.isEmpty() ? 1 : datas.size();
        }

        @Override
        public int getItemViewType(int position) {
            // A count of 1 together with an empty list can only mean the placeholder, so only that
            // case gets TYPE_EMPTY.
            return getItemCount() == 1 && datas.isEmpty() ? TYPE_EMPTY : TYPE_ITEM;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (getItemViewType(position) != TYPE_EMPTY) {
                EditorItemHolder viewHolder = (EditorItemHolder) holder;
                // Cover width is a third of the screen minus 82 dp, and height keeps a 92:120
                // ratio. For example, with a 1080 px screen at 3 px/dp: (1080 − 246) / 3 = 278
                // wide, 278 × 360 / 276 = 362 high, row height 392 and bottom margin 30.
                int leftP = (MyApp.width-AndroidUtils.dp2px(NewAndEndBookActivity.this,82))/3;
                int bookHeight = (leftP * AndroidUtils.dp2px(NewAndEndBookActivity.this,120)) / AndroidUtils.dp2px(NewAndEndBookActivity.this,92);
                RelativeLayout.LayoutParams novelParms = new RelativeLayout.LayoutParams(MyApp.width, bookHeight+AndroidUtils.dp2px(NewAndEndBookActivity.this,10));
                novelParms.bottomMargin = AndroidUtils.dp2px(NewAndEndBookActivity.this,10);
                RelativeLayout.LayoutParams bookParms = new RelativeLayout.LayoutParams(leftP, bookHeight);
                RelativeLayout.LayoutParams shaoParms = new RelativeLayout.LayoutParams(leftP, AndroidUtils.dp2px(NewAndEndBookActivity.this,10));
                viewHolder.mNovelItemRylt.setLayoutParams(novelParms);
                viewHolder.mHotListItemCoverImg.setLayoutParams(bookParms);
                // The shadow strip is as wide as the cover and 10 dp high, placed below the cover
                // container.
                shaoParms.addRule(RelativeLayout.BELOW,R.id.mCoverRlyt);
                viewHolder.mShaowImg.setLayoutParams(shaoParms);
                final StorySearchVoEntity item = datas.get(position);
                // Without a cover URL the default cover is shown and no image load starts.
                if (TextUtils.isEmpty(item.getCover())) {
                    viewHolder.mDefaultCoverImg.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.mDefaultCoverImg.setVisibility(View.GONE);
                    GlideUtils.loadNovelCover(NewAndEndBookActivity.this, item.getCover(), viewHolder.mHotListItemCoverImg);
                }
                // 热度值
                viewHolder.mHotListItemFireValueTv.setText(AndroidUtils.getValue(item.getFireValue()+""));
                if (!TextUtils.isEmpty(item.getName())) {
                    viewHolder.mHotListItemNameTv.setText(item.getName());
                }
                // Produces e.g. "作者  |  言情"; if the author is empty, the text begins with the
                // separator.
                String writerAndType = "";
                if (!TextUtils.isEmpty(item.getAuthorName())) {
                    writerAndType += item.getAuthorName();
                }
                if (!TextUtils.isEmpty(item.getType())) {
                    writerAndType += "  |  " + item.getType();
                }
                viewHolder.mHotListItemActorTv.setText(writerAndType);
                if (!TextUtils.isEmpty(item.getIntroduce())) {
                    // The pattern removes all whitespace, including spaces and line breaks inside
                    // the introduction, not only at its ends.
                    viewHolder.mHotListItemBriefTv.setText(item.getIntroduce().trim().replaceAll("\\s*",""));
                }
                // The tag string is split on commas and each part is added as a tag view; the
                // adapter is passed to TagLayoutUtils as the ITagCallBack for those tags.
                if (!TextUtils.isEmpty(item.getTag())) {
                    viewHolder.mTagTalt.removeAllViews();
                    TagLayoutUtils utils = new TagLayoutUtils(NewAndEndBookActivity.this, this);
                    String tag = item.getTag();
                    String[] split = tag.split(",");
                    for (int i = 0; i < split.length; i++) {
                        utils.addToSingleTagLayout2(split[i], viewHolder.mTagTalt);
                    }
                } else {
                    viewHolder.mTagTalt.removeAllViews();
                }
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Books with isDown == 1 show an under-review toast instead of opening the
                        // details screen.
                        if (item.getIsDown() == 1){
                            Toaster.showShort("小说内容审核中");
                        }else {
                            NovelDetailsActivity.newInstance(NewAndEndBookActivity.this,item.getId()+"",typeName);
                        }
                    }
                });
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The view type from getItemViewType picks the layout; rows are inflated with a null
            // parent.
            if (viewType == TYPE_EMPTY) {
                // 创建没有数据时的布局
                return new EmptyItemViewHolder(LayoutInflater.from(NewAndEndBookActivity.this).inflate(R.layout.item_empty_tag_layout, null));
            } else {
                // 创建存放书籍主要内容的布局
                return new EditorItemHolder(LayoutInflater.from(NewAndEndBookActivity.this).inflate(R.layout.item_editor_new_layout, null));
            }
        }

        @Override
        public String getClickTxt(String name) {
            SearchTypeFragment fragment = SearchTypeFragment.newInstance(name, "tags");
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, fragment)
                    .addToBackStack(null)
                    .show(fragment)
                    .commit();
            return name;
        }
    }

    //GridView的适配器写在此处(RecommendAdapter)
    class RecommendAdapter extends BaseAdapter {

        private ArrayList<StoryNovelEntity> datas;
        private Context context;

        public RecommendAdapter(Context context, ArrayList<StoryNovelEntity> data) {
            this.context = context;
            this.datas = data;
        }

        @Override
        public int getCount() {
            // Shows at most four recommended books, and none when the list is null.
            if (datas != null) {
                if (datas.size() <= 4) {
                    return datas.size();
                } else {
                    return 4;
                }
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // New views get a GridItemHolder stored with setTag; recycled views reuse that holder
            // through getTag.
            GridItemHolder viewHolder = null;
            if (view == null) {
                viewHolder = new GridItemHolder();
                view = LayoutInflater.from(context).inflate(R.layout.item_grid_four_layout, parent, false);
                viewHolder.mHotGridItemNameTv = view.findViewById(R.id.mHotGridItemNameTv);
                viewHolder.mHotGridItemAuthorTv = view.findViewById(R.id.mHotGridItemAuthorTv);
                viewHolder.mRankTv = view.findViewById(R.id.mRankTv);
                viewHolder.mHotGridItemCoverImg = view.findViewById(R.id.mHotGridItemCoverImg);
                viewHolder.mDefaultCoverImg = view.findViewById(R.id.mDefaultCoverImg);
                viewHolder.mRecommendImg = view.findViewById(R.id.mRecommendImg);
                viewHolder.mDefaultNameTv = view.findViewById(R.id.mDefaultNameTv);
                viewHolder.mDefaultAuthorTv = view.findViewById(R.id.mDefaultAuthorTv);
                view.setTag(viewHolder);
            }
            viewHolder = (GridItemHolder) view.getTag();
            final StoryNovelEntity novelEntity = datas.get(position);
            viewHolder.mHotGridItemNameTv.setText(novelEntity.getStory().getName());
            // Cover width is a quarter of the screen minus 70 dp, with the same 92:120 ratio; for
            // example, with 1080 px at 3 px/dp: (1080 − 210) / 4 = 217 wide and 217 × 360 / 276 =
            // 283 high.
            int leftP = (MyApp.width-AndroidUtils.dp2px(NewAndEndBookActivity.this,70))/4;
            int bookHeight = (leftP * AndroidUtils.dp2px(NewAndEndBookActivity.this,120)) / AndroidUtils.dp2px(NewAndEndBookActivity.this,92);
            RelativeLayout.LayoutParams novelParms = new RelativeLayout.LayoutParams(leftP, bookHeight);
            viewHolder.mHotGridItemCoverImg.setLayoutParams(novelParms);
            GlideUtils.loadNovelCover(context, novelEntity.getStory().getCover(), viewHolder.mHotGridItemCoverImg);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same under-review rule as the list rows; otherwise the details screen opens
                    // with the story id and a fixed source label.
                    if (novelEntity.getIsDown() == 1){
                        Toaster.showShort("小说内容审核中");
                    }else {
                        NovelDetailsActivity.newInstance(context, novelEntity.getStoryId()+"","书籍详情页");
                    }
                }
            });
            return view;
        }
    }

    /**
     * Caches the views of one grid cell so that getView does not search for them again on recycled
     * views.
     */
    class GridItemHolder {
        private TextView mHotGridItemNameTv;
        private TextView mHotGridItemAuthorTv;
        private TextView mRankTv;
        private ImageView mHotGridItemCoverImg;
        private ImageView mDefaultCoverImg;
        private ImageView mRecommendImg;
        private TextView mDefaultNameTv;
        private TextView mDefaultAuthorTv;
    }



}
