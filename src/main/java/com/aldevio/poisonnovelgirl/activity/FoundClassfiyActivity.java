/*
 * Shows a filter page for novels: a header with up to four recommended books and four rows of
 * selectable tags (category, tag, free option, sort) taken from the TypeNEntity passed in the
 * intent, above a paged result list. setUpData reads the extras, and initialize then builds the
 * rows in initData and initView. While the rows are built, the matching or first tag in each row
 * is preselected through setParamsData. The condition text is shown and the first search is
 * posted. Each later tag click or load-more reuses the shared params fields, pageNo and condition
 * to post a new request. The reply goes to TagScreenAdapter, which either replaces or extends the
 * list.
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
 * Registered as nestedView's refresh listener in initView, so the layout's load-more gesture comes
 * back into onLoadMore here.
 */
public class FoundClassfiyActivity extends BaseActivity implements NestedScrollLinearLayout.OnRefreshLoadMore {
    /**
     * View types returned by TagScreenAdapter.getItemViewType: TYPE_EMPTY for the single
     * placeholder row when there are no results, TYPE_ITEM for a novel row.
     */
    public static final int TYPE_EMPTY = 0;
    public static final int TYPE_ITEM = 1;
    /**
     * Outer index 0..3 holds categories, tags, free list and sort list, in the order initData adds
     * them. That index is the list_I used by initTagLayout, setParamsData and changeTextSelector,
     * and it is one less than the header child index.
     */
    private ArrayList<List<TagEntity>> datas = new ArrayList<List<TagEntity>>();
    private TextView tv_footer;
    private ViewGroup headerView;
    private NestedScrollLinearLayout nestedView;
    private RecyclerView recyclerView;
    private int position1 ;
    /**
     * Pixel offset summed in initTagLayout from the widths of the tags before the preselected one
     * in the tag row (list_I 1). initView scrolls header child 2 to it.
     */
    private int position2 ;
    /**
     * Fixed channel value sent with every search.
     */
    private String paramsChannel="2";
    /**
     * Display names of the current choice in each row, joined by setParamsData into condition;
     * they stay empty until that row gets a selection.
     */
    private String paramsTypeName="";
    private String paramsTagName="";  //标签
    private String paramsOptionName="";
    private String paramsSortName="";
    /**
     * Ids sent to the server. paramsType and paramsTag start as the raw names from the intent and
     * are replaced by ids once a tag in their row is selected.
     */
    private String paramsType;
    private String paramsTag;
    private String paramsOption;
    private String paramsSort;
    /**
     * Human-readable summary of the chosen filters, shown by setConditionTxt; it stays null if no
     * tag row was ever built.
     */
    private String condition;
    /**
     * 1-based page number: reset to 1 on every tag click, raised by onLoadMore, lowered again by
     * onFail.
     */
    private int pageNo = 1;
    private HashMap<String, String> map;
    private String titleName;
    private String typeName;
    private String tagName;
    private String freeName;
    private TypeNEntity typeMaleEntity;
    private TagScreenAdapter adapter;
    /**
     * Makes sure the delayed showAllType message is posted only once.
     */
    private boolean isFirst=true;
    /**
     * Becomes true when the tag named tagName is reached in row 1, which stops the width sum so
     * position2 covers only the tags before it.
     */
    private boolean end2=false;
    private RankEntity recommendEntity ;
    /**
     * Receives the what==1 message that initView posts 30 ms after building the header, and
     * expands all tag rows in nestedView.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what==1) {
                nestedView.showAllType();
            }
        }
    };

    /**
     * Packs the arguments as extras under keys that setUpData reads back; both entities travel as
     * Serializable extras and are cast back there.
     */
    public static void newIntance(Context context, String titleName, String typeName, String tagName,String freeName,
                                  TypeNEntity TypeNEntity,RankEntity recommendEntity) {
        Intent intent = new Intent(context, FoundClassfiyActivity.class);
        intent.putExtra("titleName", titleName);
        intent.putExtra("typeName", typeName);
        intent.putExtra("tagName", tagName);
        intent.putExtra("freeName", freeName);
        intent.putExtra("typeMaleEntity", TypeNEntity);
        intent.putExtra("recommendEntity", recommendEntity);
        context.startActivity(intent);
    }


    /**
     * Keeps the default title when titleName is empty; the back icon simply finishes the activity.
     */
    @Override
    public void initTitleBar() {
        super.initTitleBar();
        if (!TextUtils.isEmpty(titleName)){
            mTitleTv.setText(titleName);
        }
        mBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Reads every extra and sets the layout. If no tag in rows 0 or 1 matches typeName or tagName,
     * the first request still sends the raw name as type or tag.
     */
    @Override
    protected void setUpData() {
        titleName = getIntent().getStringExtra("titleName");
        typeName = getIntent().getStringExtra("typeName");
        tagName = getIntent().getStringExtra("tagName");
        freeName = getIntent().getStringExtra("freeName");
        typeMaleEntity = (TypeNEntity)getIntent().getSerializableExtra("typeMaleEntity");
        recommendEntity = (RankEntity)getIntent().getSerializableExtra("recommendEntity");
        paramsType = typeName;
        paramsTag = tagName;
        setContentView(R.layout.fragment_tagscreen_layou);
    }

    /**
     * Order matters. initData must fill datas before initView builds rows from it, and initView's
     * preselection sets condition and the params through setParamsData, so setConditionTxt and
     * requestScreen must follow.
     */
    @Override
    protected void initialize() {
        initData();
        initView();
        setConditionTxt();
        requestScreen();
    }
    /**
     * When offline it returns after a toast, leaving datas empty, so initView builds no tag rows;
     * initialize still shows the condition and sends requestScreen.
     */
    private void  initData(){
        if (!NetUtils.isConnected(MyApp.getInstance())){
            Toaster.showLong(getString(R.string.net_connect));
            return;
        }

            // The order of the four adds fixes what each list_I means elsewhere (0 type, 1 tag, 2
            // option, 3 sort).
            this.datas = new ArrayList<List<TagEntity>>();
            this.datas.add(typeMaleEntity.getCategorys());
            this.datas.add(typeMaleEntity.getTags());
            this.datas.add(typeMaleEntity.getFreeList());
            this.datas.add(typeMaleEntity.getSortList());

    }
    private void initView() {
        tv_footer = (TextView) findViewById(R.id.tv_footer);
        nestedView = (NestedScrollLinearLayout)findViewById(R.id.nested_view);
        recyclerView = nestedView.getRecyclerView();
        headerView = nestedView.getHeaderView();
        // Walks every header child except the last. Child 0 is the recommend grid, and each later
        // child i is a HorizontalScrollView filled with row i-1.
        if (datas!=null&&datas.size()!=0) {
            for (int i = 0; i < headerView.getChildCount() - 1; i++) {
                if (i==0){
                    // The grid is filled only when the recommend list has items; otherwise the
                    // recommend block is hidden through nestedView.
                    if (recommendEntity!=null&&recommendEntity.getList()!=null&&recommendEntity.getList().size()!=0){
                        LinearLayout layout = (LinearLayout) headerView.getChildAt(i);
                        GridView girdView = (GridView) layout.findViewById(R.id.mGridView);
                        RecommendAdapter adapter = new RecommendAdapter(this,recommendEntity.getList());

                        girdView.setAdapter(adapter);
                    } else {
                        nestedView.hideRecommendLayout();
                    }
                }else{
                    final HorizontalScrollView hView = (HorizontalScrollView) headerView.getChildAt(i);

                    /*《《《《《《《《《《《 每个Tag数量不固定所以要调用LinearLayout方法对布局初始化 》》》》》》》》》》》
                     HorizontalScrollView中有且仅能有一个LinearLayout来存放一部分的数据 */
                    hView.removeAllViews();
                    hView.addView(initTagLayout(i-1));  //i-1：条件布局必须从第0位开始，第0位是推荐内容
                    // Only child 2, the tag row, gets the delayed scroll. It is posted after 100
                    // ms because before layout the scroll view has no content width, and
                    // HorizontalScrollView clamps scrollTo to that range.
                    if (i!=1) {
                        if (i==2){
                            // 延迟滚动到选中的标签
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    hView.scrollTo(position2, 0);
                                }
                            },100);
                        }
                    }
                }
            }

            // From here on, load-more gestures call onLoadMore.
            nestedView.setRefreshListener(this);
            if (isFirst){
                isFirst = false;
                Message message = new Message();
                message.what = 1;
                handler.sendMessageDelayed(message,30);
            }
        }

    }
    /**
     * 使用LinearLayout生成一行可选的Tag
     */
    private LinearLayout initTagLayout(final int list_I) {
        // 10dp horizontal and 5dp vertical padding around each tag's text, converted to pixels.
        int px_10dp = AndroidUtils.dp2px(this, 10);
        int px_5dp = AndroidUtils.dp2px(this, 5);
        LinearLayout layout = new LinearLayout(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        //这里的取值datas.get(list_I)，不能取list_I来固定值，因为条件布局不固定，Tag中有的是3条，有的是4条，每个都不一样
       if (datas!=null&&datas.size()>0&&datas.get(list_I)!=null) {
           for (int i = 0; i < datas.get(list_I).size(); i++) {

               final TextView tagTV = new TextView(this);
               // TagLayout中不同的子TextView间可以使用参数关联，而LinearLayout内则不可以，所以这里设置id，便于查找子View及其对应的数据
               tagTV.setId(i);
               tagTV.setBackgroundResource(R.drawable.selector_tag_screen);
               tagTV.setPadding(px_10dp, px_5dp, px_10dp, px_5dp);
               tagTV.setText(datas.get(list_I).get(i).getName());
               tagTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_13));
               tagTV.setTextColor(getResources().getColor(R.color.tag_name));
               tagTV.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       // A click restarts at page 1, stores the chosen id and name, refreshes the
                       // condition text, sends a new search and restyles the row. The new results
                       // then replace the list in getScreenData because pageNo is 1.
                       pageNo = 1;
                       setParamsData(list_I, v);
                       setConditionTxt();
                       requestScreen();
                       changeTextSelector(list_I,v.getId());
                   }
               });
               layout.addView(tagTV, layoutParams);
                // This else-if chain picks the branch by row. When a name is given but matches
                // nothing in its row, that row ends with no selection.
                if (!TextUtils.isEmpty(typeName)&&list_I==0){
                    if(datas.get(list_I).get(i).getName().equals(typeName)){
                        tagTV.setSelected(true);
                        setParamsData(list_I, tagTV);
                        tagTV.setTextColor(getResources().getColor(R.color.recharge_btn));
                    }
                }else if (!TextUtils.isEmpty(tagName)&&list_I==1){
                    if(datas.get(list_I).get(i).getName().equals(tagName)){
                        tagTV.setSelected(true);
                        setParamsData(list_I, tagTV);
                        tagTV.setTextColor(getResources().getColor(R.color.recharge_btn));
                        end2 = true;
                    }
                    if (!end2){
                        //累加选中tag之前各tag的宽度，作为滚动偏移量
                        int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                        int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                        // An unmeasured view has width 0, so it is measured with UNSPECIFIED specs
                        // to get its natural width. For example, tags of 60 px and 80 px before
                        // the match leave position2 at 140.
                        tagTV.measure(w, h);
                        int width = tagTV.getMeasuredWidth();
                        position2 +=width;
                    }

                }else if(!TextUtils.isEmpty(freeName)&&list_I==2){
                    if(datas.get(list_I).get(i).getName().equals(freeName)){
                        tagTV.setSelected(true);
                        setParamsData(list_I, tagTV);
                        tagTV.setTextColor(getResources().getColor(R.color.recharge_btn));
                    }
                }else {  //默认选中第一个
                    if (i==0){
                        tagTV.setSelected(true);
                        setParamsData(list_I, tagTV);
                        tagTV.setTextColor(getResources().getColor(R.color.recharge_btn));
                    }
                }
           }
       }
        return layout;
    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }



    /**
     * Uses v.getId() as the index into the row, so v must be one of the TextViews built by
     * initTagLayout. It then rebuilds condition from all four names, dropping every piece that
     * contains "全部". For example, "玄幻、全部、免费、最热" becomes "玄幻、免费、最热".
     */
    private void  setParamsData(final int list_I,View v){

        // Maps the row to its field pair: 0 is type, 1 is tag, 2 is option and 3 is sort; any
        // other value changes no field but still rebuilds condition.
        switch (list_I) {
            case 0:
                paramsType = datas.get(list_I).get(v.getId()).getId();
                paramsTypeName = datas.get(list_I).get(v.getId()).getName();
                break;
            case 1:
                paramsTag = datas.get(list_I).get(v.getId()).getId();
                paramsTagName = datas.get(list_I).get(v.getId()).getName();
                break;
            case 2:
                paramsOption = datas.get(list_I).get(v.getId()).getId();
                paramsOptionName = datas.get(list_I).get(v.getId()).getName();
                break;
            case 3:
                paramsSort = datas.get(list_I).get(v.getId()).getId();
                paramsSortName = datas.get(list_I).get(v.getId()).getName();
                break;
            default:
                break;
        }
        condition = paramsTypeName+"、"+paramsTagName+"、"+paramsOptionName+"、"+paramsSortName;

        //过滤掉 “、”之间的“全部”
        ArrayList list=new ArrayList();
        String[] all = condition.split("、");
        List<String> allList = Arrays.asList(all);
        for (int i = 0; i < allList.size(); i++) {
            if(!allList.get(i).contains("全部")){
                list.add(allList.get(i));
            }
        }
        // Joins the kept pieces with "、" between them and none after the last.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < list.size() ; i++) {
            if (i == list.size()-1){
                builder.append(list.get(i));
            }else{
                builder.append(list.get(i) + "、");
            }
        }
        condition=builder.toString();
    }
    /**
     * 改变选择Text
     */
    private void changeTextSelector(int list_I,int id) {
        HorizontalScrollView hscrollView = (HorizontalScrollView) headerView.getChildAt(list_I+1);
        LinearLayout layout = (LinearLayout) hscrollView.getChildAt(0);
        for (int i = 0; i < layout.getChildCount(); i++) {
            TextView tv = (TextView) layout.getChildAt(i);
            if (i == id) {
                //选择中的文本框
                tv.setSelected(true);
                tv.setTextColor(getResources().getColor(R.color.recharge_btn));
                //选择哪个页面就会选中并滚到该页面字符串的中间
                int width = hscrollView.getWidth();
                // Centres the tag: its left edge plus half its width minus half the visible width.
                // For example, x=300, tag width 80 and view width 720 give 300+40-360=-20, which
                // HorizontalScrollView clamps to 0.
                int scrollX = (int) tv.getX() + (tv.getWidth() / 2) - (width / 2);
                hscrollView.scrollTo(scrollX, 0);
                // Reports the chosen tag's text to analytics only when the tag is clicked, since
                // preselection in initTagLayout does not go through this method.
                SensorsDataUtil.trackScreening(tv.getText().toString());
            } else {
                // 未选择中的文本框
                tv.setSelected(false);
                tv.setTextColor(getResources().getColor(R.color.mThemeTextColor));
            }
        }
    }

    private void setConditionTxt() {

        nestedView.setConditionTxt(condition);
    }

    /**
     * Sends all four filter values with a page of 10 under request code 0; the reply is handled by
     * the onJSONObjectSuccess and onFail overrides below.
     */
    private void requestScreen() {
        RequestParams params = new RequestParams();
        params.put("channel", paramsChannel);
        params.put("pageNo", pageNo);
        params.put("pageSize", 10);
        params.put("type", paramsType);
        params.put("tag", paramsTag);
        params.put("option", paramsOption);
        params.put("sort", paramsSort);
        params.put("source",1);
        Logger.i(params.toString());
        postData(0, "https://api.novel.example/m1/recommendtag/search", params);
    }
    /**
     * The first successful reply creates the adapter. After that, page 1 scrolls to the top and
     * replaces the list, while any higher page is appended.
     */
    private void getScreenData(JSONObject json) {

        StoryScreenEntity person = ParseUtils.getPerson(ResultDataUtils.getData(json), StoryScreenEntity.class);

        if (adapter==null) {
            adapter = new TagScreenAdapter(person.getList());
            recyclerView.setAdapter(adapter);
        }else {
            if (pageNo!=1) {
                adapter.addNotifyList(person.getList());
            }else{
                recyclerView.scrollToPosition(0);
                adapter.setNotifyList(person.getList());
            }
        }
    }

    /**
     * An error code of "0" means the data is used; otherwise the server message is shown. In both
     * cases the footer is hidden and the refresh state ends.
     */
    @Override
    protected void onJSONObjectSuccess(int requestCode, Header[] headers, JSONObject json) {
        super.onJSONObjectSuccess(requestCode, headers, json);
        Logger.i(json.toString());
        if ("0".equals(ResultDataUtils.getErrorCode(json))) {
            getScreenData(json);
        } else {
            Toaster.showShort(ResultDataUtils.getMessage(json));
        }
        tv_footer.setVisibility(View.GONE);
        nestedView.setRefreshComplete();
    }

    /**
     * Rolls pageNo back so the next load-more asks for the same page again; the guard keeps it at
     * 1 or more.
     */
    @Override
    protected void onFail(int requestCode) {
        super.onFail(requestCode);
        if (pageNo > 1) {
            pageNo--;
        }
        tv_footer.setVisibility(View.GONE);
        nestedView.setRefreshComplete();
    }
    /**
     * The footer stays visible until onJSONObjectSuccess or onFail hides it.
     */
    @Override
    public void onLoadMore() {

        tv_footer.setVisibility(View.VISIBLE);
        // pageNo is stepped back in onFail if the request fails.
        pageNo++;
        requestScreen();

    }
    //推荐
    class RecommendAdapter extends BaseAdapter{
        private Context context;
        private ArrayList<StoryNovelEntity> datas;
        public RecommendAdapter(Context context , ArrayList<StoryNovelEntity> datas){
            this.context = context;
            this.datas = datas;
        }
        @Override
        public int getCount() {

            // Caps the grid at four cells, so a list of 7 still shows 4, and a null list shows
            // none.
            if (datas!=null)
            return datas.size()>4?4:datas.size();
            else return 0;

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
        public View getView(int position, View convertView, ViewGroup parent) {
            GridItemHolder holder;
            // Inflates and caches the cell views only for a new cell; a recycled cell takes its
            // holder from the tag.
            if (convertView==null){
                holder = new GridItemHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_grid_four_layout,parent,false);
                holder.mHotGridItemNameTv = (TextView) convertView.findViewById(R.id.mHotGridItemNameTv);
                holder.mHotGridItemAuthorTv = (TextView) convertView.findViewById(R.id.mHotGridItemAuthorTv);
                holder.mRankTv = (TextView) convertView.findViewById(R.id.mRankTv);
                holder.mHotGridItemCoverImg = (ImageView) convertView.findViewById(R.id.mHotGridItemCoverImg);
                holder.mRecommendImg = (ImageView) convertView.findViewById(R.id.mRecommendImg);
                holder.mDefaultCoverImg = (ImageView) convertView.findViewById(R.id.mDefaultCoverImg);
                holder.mDefaultNameTv = (TextView) convertView.findViewById(R.id.mDefaultNameTv);
                holder.mDefaultAuthorTv = (TextView) convertView.findViewById(R.id.mDefaultAuthorTv);

                convertView.setTag(holder);
            }else{
                holder = (GridItemHolder) convertView.getTag();
            }
            // Four covers share the screen width minus 70dp, and the height keeps a 92:120 ratio.
            // For example, 1080 px at 3x density gives (1080-210)/4=217 wide and 360*217/276=283
            // high after integer division.
            int itemWidth = (MyApp.width - AndroidUtils.dp2px(FoundClassfiyActivity.this, 70)) / 4;
            int itemHeight = AndroidUtils.dp2px(FoundClassfiyActivity.this,120) * itemWidth / AndroidUtils.dp2px(FoundClassfiyActivity.this,92);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemWidth,itemHeight);
            holder.mHotGridItemCoverImg.setLayoutParams(params);
            final StoryNovelEntity entity = datas.get(position);

            holder.mHotGridItemNameTv.setText(entity.getStory().getName());
            GlideUtils.loadNovelCover(context, entity.getStory().getCover(),holder.mHotGridItemCoverImg);


            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An isDown value of 1 shows a toast instead of opening the detail page.
                    if (entity.getIsDown() == 1) {
                        Toaster.showShort("小说内容审核中");
                    } else {
                        NovelDetailsActivity.newInstance(context, "" + entity.getStoryId(), "书籍详情页");
                    }
                }
            });
            return convertView;
        }
    }
    /**
     * Caches the views of one grid cell, stored as the cell's tag.
     */
    class GridItemHolder {
        private ImageView mHotGridItemCoverImg;
        private ImageView mDefaultCoverImg;
        private ImageView mRecommendImg;
        private TextView mDefaultNameTv;
        private TextView mDefaultAuthorTv;
        private TextView mHotGridItemNameTv;
        private TextView mHotGridItemAuthorTv;
        private TextView mRankTv;

    }
    /**
     * datas is the list on screen, while list keeps the first page as passed in. As ITagCallBack
     * it receives clicks on the tag chips built in onBindViewHolder.
     */
    class TagScreenAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ITagCallBack {
        private ArrayList<StorySearchVoEntity> list;
        private ArrayList<StorySearchVoEntity> datas;

        public TagScreenAdapter(ArrayList<StorySearchVoEntity> list) {
            this.list = list;
            this.datas = new ArrayList<>();
            // Copies the first page into a new list, so later appends grow datas without touching
            // the list passed in.
            datas.addAll(this.list);
        }
        /**
         * An empty page shows a toast and changes nothing. A page is appended only when datas does
         * not already contain all of its items, as judged by equals.
         */
        public void addNotifyList(ArrayList<StorySearchVoEntity> newDatas) {
            if (newDatas.isEmpty()){
                Toaster.showShort("已经加载全部数据");
            }else{
                if (!datas.containsAll(newDatas)){
                    datas.addAll(newDatas);
                    notifyDataSetChanged();
                }
            }

        }
        /**
         * Adopts the caller's list itself rather than a copy, so later appends go into that same
         * list.
         */
        public void setNotifyList(ArrayList<StorySearchVoEntity> newDatas) {
            datas = newDatas;
            notifyDataSetChanged();
        }

        /**
         * An empty result still yields one row, so the placeholder view can be shown.
         */
        @Override
        public int getItemCount() {
            return !datas.isEmpty()?datas.size():1;
        }
        @Override
        public int getItemViewType(int position) {
            // TYPE_EMPTY only for that single placeholder; every row of a non-empty list is
            // TYPE_ITEM.
            if (getItemCount()==1&&datas.isEmpty()){
                return TYPE_EMPTY;
            }else{
                return TYPE_ITEM;
            }
        }
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (getItemViewType(position)!=TYPE_EMPTY) {
                // Covers take a third of the screen width minus 82dp with the same 92:120 ratio.
                // The row is 10dp taller than the cover with a 10dp bottom margin, and a 10dp
                // strip sits below mCoverRlyt.
                final int itemWidth = (MyApp.width - AndroidUtils.dp2px(FoundClassfiyActivity.this, 82)) / 3;
                int itemHeight = AndroidUtils.dp2px(FoundClassfiyActivity.this, 120) * itemWidth / AndroidUtils.dp2px(FoundClassfiyActivity.this, 92);

                RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(MyApp.width, AndroidUtils.dp2px(FoundClassfiyActivity.this, 10) + itemHeight);
                rllp.bottomMargin = AndroidUtils.dp2px(FoundClassfiyActivity.this, 10);
                RelativeLayout.LayoutParams rllp1 = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
                RelativeLayout.LayoutParams rllp2 = new RelativeLayout.LayoutParams(itemWidth, AndroidUtils.dp2px(FoundClassfiyActivity.this, 10));

                EditorItemHolder itemHolder = (EditorItemHolder) holder;

                itemHolder.mNovelItemRylt.setLayoutParams(rllp);
                itemHolder.mHotListItemCoverImg.setLayoutParams(rllp1);
                rllp2.addRule(RelativeLayout.BELOW, R.id.mCoverRlyt);
                itemHolder.mShaowImg.setLayoutParams(rllp2);

                final StorySearchVoEntity entity = datas.get(position);
                if (TextUtils.isEmpty(entity.getCover())){
                    itemHolder.mDefaultCoverImg.setVisibility(View.VISIBLE);
                }else{
                    itemHolder.mDefaultCoverImg.setVisibility(View.GONE);
                    GlideUtils.loadNovelCover(FoundClassfiyActivity.this, entity.getCover(), itemHolder.mHotListItemCoverImg);
                }
                itemHolder.mHotListItemFireValueTv.setText(AndroidUtils.getValue(""+entity.getFireValue()));



            /*《《《《《《《小说名称布局》》》》》》*/
                if (!TextUtils.isEmpty(entity.getName())) {
                    itemHolder.mHotListItemNameTv.setText(entity.getName());
                }

                /*《《《《《《《作者 标签布局》》》》》》*/
                String authorTxt="";
                if (!TextUtils.isEmpty(entity.getAuthor())) {
                    authorTxt = entity.getAuthor();
                }

                if (!TextUtils.isEmpty(entity.getType())) {
                    authorTxt += "  |  " + entity.getType();
                }
                itemHolder.mHotListItemActorTv.setText(authorTxt);


                if (!TextUtils.isEmpty(entity.getIntroduce())) {
                    // The \\s* pattern removes every whitespace character, including line breaks
                    // inside the blurb.
                    itemHolder.mHotListItemBriefTv.setText(entity.getIntroduce().trim().replaceAll("\\s*", ""));
                }

                /*《《《《《《《小说 标签布局》》》》》》*/
                if (!TextUtils.isEmpty(entity.getTag())) {
                    // Holders are recycled, so old chips are cleared before this item's
                    // comma-separated tags are added. This adapter is passed as the callback for
                    // the chips.
                    itemHolder.mTagTalt.removeAllViews();
                    TagLayoutUtils util = new TagLayoutUtils(FoundClassfiyActivity.this, this);
                    String[] tagChilds = entity.getTag().split(",");
                    for (int k = 0; k < tagChilds.length; k++) {
                        util.addToSingleTagLayout2(tagChilds[k], itemHolder.mTagTalt);
                    }
                } else {
                    itemHolder.mTagTalt.removeAllViews();
                }



                itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // isDown为1：审核中
                        if (entity.getIsDown() == 1) {
                            Toaster.showShort("小说内容审核中");
                        } else {
                            // The detail page gets the novel id and typeName from the intent as
                            // its third argument.
                            NovelDetailsActivity.newInstance(FoundClassfiyActivity.this, "" + entity.getId(), typeName);
                        }
                    }
                });
            }
        }



        /**
         * Chooses the layout by the type from getItemViewType: an item row for TYPE_ITEM, the
         * empty placeholder otherwise.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType==TYPE_ITEM) {
                return new EditorItemHolder(LayoutInflater.from(FoundClassfiyActivity.this).inflate(R.layout.item_editor_new_layout, null));
            }
            return new EmptyItemViewHolder(LayoutInflater.from(FoundClassfiyActivity.this).inflate(R.layout.item_empty_tag_layout,null));
        }

        /**
         * Opens SearchTypeFragment for the clicked tag over the whole content area, adding it to
         * the back stack so Back returns here; the text is returned unchanged.
         */
        @Override
        public String getClickTxt(String txt) {
            SearchTypeFragment fragment = SearchTypeFragment.newInstance(txt, "tags");
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(android.R.id.content, fragment)
                    .addToBackStack(null)
                    .show(fragment)
                    .commit();
            return txt;
        }
    }
    /**
     * Caches the views of one result row that onBindViewHolder sizes and fills.
     */
    static class EditorItemHolder extends RecyclerView.ViewHolder {
        private ImageView mHotListItemCoverImg;
        private ImageView mDefaultCoverImg;
        private ImageView mShaowImg;
        private RelativeLayout mNovelItemRylt;
        private TextView mHotListItemNameTv;
        private TextView mHotListItemFireValueTv;
        private TextView mHotListItemFireValueTitleTv;
        private TextView mHotListItemActorTv;
        private TextView mHotListItemBriefTv;
        private SingleTagLayout mTagTalt;
        public EditorItemHolder(View itemView) {
            super(itemView);
            mNovelItemRylt = (RelativeLayout)itemView.findViewById(R.id.mNovelItemRylt);
            mHotListItemCoverImg = (ImageView) itemView.findViewById(R.id.mHotListItemCoverImg);
            mDefaultCoverImg = (ImageView) itemView.findViewById(R.id.mDefaultCoverImg);
            mShaowImg = (ImageView) itemView.findViewById(R.id.mShaowImg);
            mHotListItemBriefTv = (TextView) itemView.findViewById(R.id.mHotListItemBriefTv);
            mHotListItemFireValueTv = (TextView) itemView.findViewById(R.id.mHotListItemFireValueTv);
            mHotListItemFireValueTitleTv = (TextView) itemView.findViewById(R.id.mHotListItemFireValueTitleTv);
            mHotListItemNameTv = (TextView) itemView.findViewById(R.id.mHotListItemNameTv);
            mHotListItemActorTv = (TextView) itemView.findViewById(R.id.mHotListItemActorTv);
            mTagTalt = (SingleTagLayout) itemView.findViewById(R.id.mTagTalt);
        }
    }
    /**
     * Caches the name, author, brief, fire value and cover views of a result row layout.
     */
    static class TagScreenViewHolder extends RecyclerView.ViewHolder {
        private TextView mHotListItemBriefTv;
        private TextView mHotListItemFireValueTv;
        private TextView mHotListItemNameTv;
        private TextView mHotListItemActorTv;
        private ImageView mHotListItemCoverImg;
        private ImageView mDefaultCoverImg;
        public TagScreenViewHolder(View itemView) {
            super(itemView);
            mHotListItemCoverImg = (ImageView) itemView.findViewById(R.id.mHotListItemCoverImg);
            mDefaultCoverImg = (ImageView) itemView.findViewById(R.id.mDefaultCoverImg);
            mHotListItemBriefTv = (TextView) itemView.findViewById(R.id.mHotListItemBriefTv);
            mHotListItemFireValueTv = (TextView) itemView.findViewById(R.id.mHotListItemFireValueTv);
            mHotListItemNameTv = (TextView) itemView.findViewById(R.id.mHotListItemNameTv);
            mHotListItemActorTv = (TextView) itemView.findViewById(R.id.mHotListItemActorTv);
        }
    }
    /**
     * The placeholder row; onBindViewHolder binds nothing for it.
     */
    static class EmptyItemViewHolder extends RecyclerView.ViewHolder {
        public EmptyItemViewHolder(View itemView) {
            super(itemView);
        }
    }
}
