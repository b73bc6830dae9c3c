/*
 * Searches stories by seven rows of filter options and shows the results page by page. The options
 * come from a TypeNEntity passed in the intent. Each row becomes a horizontal strip of tappable
 * labels, where a label's index in its strip is also its view id and its index in datas. Picking a
 * label stores that option's id and name, rebuilds the condition text, resets to page 1 and sends
 * the search; loading more sends the next page. Every response hides the footer and ends the
 * refresh, and the adapter then starts, replaces or extends the result list depending on pageNo.
 */
package com.aldevio.poisonnovelgirl.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.http.ResultDataUtils;
import com.aldevio.poisonnovelgirl.model.StoryScreenEntity;
import com.aldevio.poisonnovelgirl.model.StorySearchVoEntity;
import com.aldevio.poisonnovelgirl.model.TagEntity;
import com.aldevio.poisonnovelgirl.model.TypeNEntity;
import com.aldevio.poisonnovelgirl.util.AndroidUtils;
import com.aldevio.poisonnovelgirl.util.GlideUtils;
import com.aldevio.poisonnovelgirl.util.Logger;
import com.aldevio.poisonnovelgirl.util.ParseUtils;
import com.aldevio.poisonnovelgirl.util.Toaster;
import com.aldevio.poisonnovelgirl.view.NestedScrollLinearLayout;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class TagScreenActivity extends BaseActivity implements NestedScrollLinearLayout.OnRefreshLoadMore {
    private TextView tv_footer;
    private NestedScrollLinearLayout nestedView;
    private ViewGroup headerView;
    private RecyclerView recyclerView;
    /**
     * Option lists per filter row in a fixed order: categories, tags, free, over, word number,
     * update time, sort. This order must match the cases in setParamsData and the order of rows in
     * the header.
     */
    private ArrayList<List<TagEntity>> datas;
    /**
     * Channel from the intent, sent unchanged with every search.
     */
    private String channel;
    private TagScreenAdapter adapter;
    private TypeNEntity typeNEntity;
    /**
     * Label name from the intent; an option with this name is preselected in whichever row it
     * appears.
     */
    private String tagName;
    /**
     * Names of the chosen options joined with 、, leaving out every option whose name contains 全部;
     * it is shown above the results.
     */
    private String condition;

    /**
     * Option ids sent with the search, one per row, each set by setParamsData.
     */
    private String paramsType, paramsTag, paramsOption, paramsUpdateState, paramsSort, wordNumber, updateTime;

    /**
     * The entity goes in as a Serializable extra. initialize reads it back under the same TYPE
     * key, together with the TAG and channel extras.
     */
    public static void newIntance(Context context, String tag, TypeNEntity entity, String channel) {
        Intent intent = new Intent(context, TagScreenActivity.class);
        intent.putExtra("channel", channel);
        intent.putExtra("TAG", tag);
        intent.putExtra("TYPE", entity);
        context.startActivity(intent);
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        mTitleTv.setText("火星基地");
        mBackImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void setUpData() {
        setContentView(R.layout.fragment_tagscreen_layou);
    }

    @Override
    protected void initialize() {
        // Extras are read first because initData needs the entity and initTagLayout compares each
        // option against the tag name.
        channel = getIntent().getStringExtra("channel");
        typeNEntity = (TypeNEntity) getIntent().getSerializableExtra("TYPE");
        tagName = getIntent().getStringExtra("TAG");
        initData();
        // Building the rows stores a default option for each one, so the condition text and the
        // first search already carry the preselected filters.
        initView();
        setConditionTxt();
        requestScreen();
    }

    private void initData() {
        datas = new ArrayList<>();
        // One list per row, in the order that setParamsData maps to request fields.
        datas.add(typeNEntity.getCategorys());
        datas.add(typeNEntity.getTags());
        datas.add(typeNEntity.getFreeList());
        datas.add(typeNEntity.getOverList());
        datas.add(typeNEntity.getWordNumber());
        datas.add(typeNEntity.getUpdateTime());
        datas.add(typeNEntity.getSortList());
    }

    private void initView() {
        tv_footer = (TextView) findViewById(R.id.tv_footer);
        nestedView = (NestedScrollLinearLayout) findViewById(R.id.nested_view);
        recyclerView = nestedView.getRecyclerView();
        headerView = nestedView.getHeaderView();

        // Every header child except the last two is a HorizontalScrollView, and each is filled
        // with the row of the same index. With nine children, for example, rows 0 to 6 are built,
        // one per list in datas.
        for (int i = 0; i < headerView.getChildCount() - 2; i++) {
            HorizontalScrollView child = (HorizontalScrollView) headerView.getChildAt(i);
            LinearLayout layout = initTagLayout(i);
            child.addView(layout);
        }
        nestedView.setRefreshListener(this);
    }

    /**
     * Names start as empty strings rather than null, so joining them before every row is built
     * gives empty pieces instead of the text null.
     */
    private String paramsTypeName = "", paramsTagName = "", paramsOptionName = "", paramsUpdateStateName = "",
            paramsSortName = "", paramsWordNumberName = "", paramsUpdateTimeName = "";

    /**
     * 找到所有需要添加标签的布局，并添加内容，设置全部为选中
     *
     * @param tabIndex
     * @return
     */
    private LinearLayout initTagLayout(final int tabIndex) {
        // Padding in pixels: 10dp horizontally and 5dp vertically around each label.
        int padding = AndroidUtils.dp2px(this, 10);
        int paddingtab = AndroidUtils.dp2px(this, 5);
        final LinearLayout layout = new LinearLayout(this);
        LinearLayout.LayoutParams spPara = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        for (int i = 0; i < datas.get(tabIndex).size(); i++) {
            final TextView textView = new TextView(this);
            // The label's id is its index in the row. Click handling uses it both as an index into
            // datas and as the index of the child to highlight.
            textView.setId(i);
            textView.setBackgroundResource(R.drawable.selector_tag_screen);
            textView.setPadding(padding, paddingtab, padding, paddingtab);
            textView.setText(datas.get(tabIndex).get(i).getName());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_13));
            textView.setTextColor(getResources().getColor(R.color.tag_name));
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new filter starts again from page 1, so the response replaces the list
                    // instead of extending it. The highlight moves only after the request is sent.
                    pageNo = 1;
                    setParamsData(tabIndex, v);
                    setConditionTxt();
                    requestScreen();
                    changeTextSelector(tabIndex, v.getId());
                }
            });

            layout.addView(textView, spPara);
            // The first option is the default and its values are stored. A later option matching
            // tagName overwrites those values and takes the highlight from the first option. For
            // example, if the fourth tag option carries that name, the tag row ends with the
            // fourth option's id and name stored and only that label selected.
            if (i == 0) {
                textView.setSelected(true);// 初始化时选中全部
                setParamsData(tabIndex, textView);
                textView.setTextColor(getResources().getColor(R.color.foucs_red));
            }

            if (tagName.equals(datas.get(tabIndex).get(i).getName())) {
                textView.setSelected(true);
                setParamsData(tabIndex, textView);
                textView.setTextColor(getResources().getColor(R.color.theme_red));
                ((TextView) layout.getChildAt(0)).setSelected(false);
                ((TextView) layout.getChildAt(0)).setTextColor(getResources().getColor(R.color.mThemeTextColor));
            }
        }

        return layout;
    }

    private void setParamsData(int tabIndex, View v) {
        // Each case stores one row's option id and name, looked up using the label's id as the
        // index.
        switch (tabIndex) {
            case 0:
                paramsType = datas.get(tabIndex).get(v.getId()).getId();
                paramsTypeName = datas.get(tabIndex).get(v.getId()).getName();
                break;
            case 1:
                paramsTag = datas.get(tabIndex).get(v.getId()).getId();
                paramsTagName = datas.get(tabIndex).get(v.getId()).getName();
                break;
            case 2:
                paramsOption = datas.get(tabIndex).get(v.getId()).getId();
                paramsOptionName = datas.get(tabIndex).get(v.getId()).getName();
                break;
            case 3:
                paramsUpdateState = datas.get(tabIndex).get(v.getId()).getId();
                paramsUpdateStateName = datas.get(tabIndex).get(v.getId()).getName();
                break;
            case 4:
                wordNumber = datas.get(tabIndex).get(v.getId()).getId();
                paramsWordNumberName = datas.get(tabIndex).get(v.getId()).getName();
                break;
            case 5:
                updateTime = datas.get(tabIndex).get(v.getId()).getId();
                paramsUpdateTimeName = datas.get(tabIndex).get(v.getId()).getName();
                break;
            case 6:
                paramsSort = datas.get(tabIndex).get(v.getId()).getId();
                paramsSortName = datas.get(tabIndex).get(v.getId()).getName();
                break;
        }
        // All seven names are joined, then split again so that pieces containing 全部 can be
        // dropped; for example, names 全部, X, 全部 and so on end as just X. String.split drops
        // trailing empty pieces, so rows still unset during construction vanish as well.
        condition = paramsTypeName + "、" + paramsTagName + "、" + paramsOptionName + "、" + paramsUpdateStateName
                + "、" + paramsWordNumberName + "、" + paramsUpdateTimeName + "、" + paramsSortName;
        List<String> conditionList = new ArrayList<>();
        List<String> temp = Arrays.asList(condition.split("、"));
        for (int i = 0; i < temp.size(); i++) {
            if (!temp.get(i).contains("全部")) {
                conditionList.add(temp.get(i));
            }
        }
        // Pieces are rejoined with 、 between them and none after the last; an empty list gives an
        // empty condition.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < conditionList.size(); i++) {
            if (i != conditionList.size() - 1) {
                builder.append(conditionList.get(i) + "、");
            } else {
                builder.append(conditionList.get(i));
            }
        }
        condition = builder.toString();
    }

    /**
     * 切换TextView选中颜色和居中
     *
     * @param tabIndex
     * @param id
     */
    private void changeTextSelector(int tabIndex, int id) {
        // Rows are found by their position in the header, so the header's child order must match
        // datas.
        HorizontalScrollView horizontalScrollView = (HorizontalScrollView) headerView.getChildAt(tabIndex);
        LinearLayout layout = (LinearLayout) horizontalScrollView.getChildAt(0);
        for (int i = 0; i < layout.getChildCount(); i++) {
            TextView textView = (TextView) layout.getChildAt(i);
            // Only the picked label is selected and shown in red; every other label in the row is
            // reset.
            if (i == id) {
                textView.setSelected(true);
                textView.setTextColor(getResources().getColor(R.color.theme_red));
                // Here center holds the strip's width. Scrolling to the label's midpoint minus
                // half that width centres the label: with width 1000 and a label at x 1200 that is
                // 200 wide, the midpoint is 1300 and the scroll goes to 800. HorizontalScrollView
                // clamps targets outside its range, so labels near either end stop at the edge.
                int center = horizontalScrollView.getWidth();
                int tagCenter = (int) textView.getX() + textView.getWidth() / 2;
                int scrollRange = tagCenter - center / 2;
                horizontalScrollView.scrollTo(scrollRange, 0);
            } else {
                textView.setSelected(false);
                textView.setTextColor(getResources().getColor(R.color.mThemeTextColor));
            }
        }
    }

    private void setConditionTxt() {
        nestedView.setConditionTxt(condition);
    }

    /**
     * Sends every row's option id with page pageNo, a page size of 10 and source 1, as request
     * type 0; the response goes to onJSONObjectSuccess.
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
        params.put("wordNumber", wordNumber);
        params.put("updateTime", updateTime);
        Logger.i(params.toString());
        postData(0, "https://api.novel.example/m1/recommendtag/search", params);
    }

    private void getScreenData(JSONObject data) {
        StoryScreenEntity entity = ParseUtils.getPerson(ResultDataUtils.getData(data), StoryScreenEntity.class);
        // The first response creates the adapter whatever the page. After that, page 1 scrolls to
        // the top and replaces the list, and later pages are appended.
        if (adapter == null) {
            adapter = new TagScreenAdapter(entity.getList());
            recyclerView.setAdapter(adapter);
        } else {
            if (pageNo != 1) {
                adapter.addNotifyList(entity.getList());
            } else {
                recyclerView.scrollToPosition(0);
                adapter.setNotifyList(entity.getList());
            }
        }
    }

    @Override
    protected void onJSONObjectSuccess(int requestType, Header[] headers, JSONObject jsonObject) {
        super.onJSONObjectSuccess(requestType, headers, jsonObject);
        Logger.i(jsonObject.toString());
        // On an error code the page number steps back, so the next load more asks for the same
        // page again; page 1 is never lowered.
        if ("0".equals(ResultDataUtils.getErrorCode(jsonObject))) {
            getScreenData(jsonObject);
        } else {
            Toaster.showShort(ResultDataUtils.getMessage(jsonObject));
            if (pageNo > 1) {
                pageNo--;
            }
        }
        // Whether the response succeeded or not, the footer is hidden and the refresh indicator
        // ended.
        tv_footer.setVisibility(View.GONE);
        nestedView.setRefreshComplete();
    }

    @Override
    protected void onFail(int requestType) {
        super.onFail(requestType);
        // A failed request rolls back a page increment in the same way as an error code does.
        if (pageNo > 1) {
            pageNo--;
        }
        tv_footer.setVisibility(View.GONE);
        nestedView.setRefreshComplete();
    }

    /**
     * Number of the page most recently requested; it starts at 1 and every filter change resets it
     * to 1.
     */
    private int pageNo = 1;

    @Override
    public void onLoadMore() {
        tv_footer.setVisibility(View.VISIBLE);
        // The page number goes up before the request is sent; a failed load moves it back.
        pageNo++;
        requestScreen();
    }

    /**
     * Holds the views of one result row from item_linear_firevalue_layout.
     */
    static class TagScreenViewHolder extends RecyclerView.ViewHolder {
        // 小说封面
        private ImageView mHotListItemCoverImg, mDefaultCoverImg;
        // 小说导读
        private TextView mHotListItemBriefTv;
        // 小说的火星值
        private TextView mHotListItemFireValueTv;
        // 小说的名字
        private TextView mHotListItemNameTv;
        // 小说的作者
        private TextView mHotListItemActorTv;

        public TagScreenViewHolder(View mView) {
            super(mView);
            mHotListItemCoverImg = (ImageView) mView.findViewById(R.id.mHotListItemCoverImg);
            mDefaultCoverImg = (ImageView) mView.findViewById(R.id.mDefaultCoverImg);
            mHotListItemBriefTv = (TextView) mView.findViewById(R.id.mHotListItemBriefTv);
            mHotListItemFireValueTv = (TextView) mView.findViewById(R.id.mHotListItemFireValueTv);
            mHotListItemNameTv = (TextView) mView.findViewById(R.id.mHotListItemNameTv);
            mHotListItemActorTv = (TextView) mView.findViewById(R.id.mHotListItemActorTv);
        }
    }

    /**
     * Holder for the single placeholder row shown when there are no results; it binds nothing.
     */
    static class EmptyItemViewHolder extends RecyclerView.ViewHolder {

        public EmptyItemViewHolder(View mView) {
            super(mView);
        }
    }

    /**
     * View types: TYPE_EMPTY for the placeholder row, TYPE_ITEM for a story.
     */
    final public static int TYPE_EMPTY = 0;
    final public static int TYPE_ITEM = 1;

    /**
     * Inner class that uses the activity as the context for inflating rows, loading covers and
     * opening details.
     */
    class TagScreenAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ArrayList<StorySearchVoEntity> list, datas;

        /**
         * The first page is copied into datas; later pages are added to datas or replace it.
         */
        public TagScreenAdapter(ArrayList<StorySearchVoEntity> list) {
            this.list = list;
            datas = new ArrayList<>();
            datas.addAll(this.list);
        }

        public void addNotifyList(ArrayList<StorySearchVoEntity> list) {
            // An empty page means there is nothing more to load; a toast says so and the list
            // stays as it is.
            if (list.isEmpty()) {
                Toaster.showShort("已经加载全部数据");
                return;
            }
            // A page is appended only if not all of its entries are already present, judged by the
            // entities' equals; a page that only partly overlaps is appended whole.
            if (!datas.containsAll(list)) {
                datas.addAll(list);
                notifyDataSetChanged();
            }
        }

        public void setNotifyList(ArrayList<StorySearchVoEntity> datas) {
            // Keeps the passed list itself as datas instead of copying it.
            this.datas = datas;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // An empty list still reports one item so that the placeholder row appears.
            return datas.isEmpty() ? 1 : datas.size();
        }

        @Override
        public int getItemViewType(int position) {
            // The position is ignored: the type depends only on whether the list is empty.
            return (getItemCount() == 1 && datas.isEmpty()) ? TYPE_EMPTY : TYPE_ITEM;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            if (getItemViewType(position) == TYPE_EMPTY)
                return;
            // Only story rows get this far, so holder is a TagScreenViewHolder.
            final StorySearchVoEntity entity = datas.get(position);
            // Both branches set the default image's visibility, because a holder can be reused
            // between a row with a cover and one without.
            if (TextUtils.isEmpty(entity.getCover())) {
                ((TagScreenViewHolder) holder).mDefaultCoverImg.setVisibility(View.VISIBLE);
            } else {
                ((TagScreenViewHolder) holder).mDefaultCoverImg.setVisibility(View.GONE);
                GlideUtils.loadNovelCover(TagScreenActivity.this, entity.getCover(),
                        ((TagScreenViewHolder) holder).mHotListItemCoverImg);
            }
            ((TagScreenViewHolder) holder).mHotListItemFireValueTv.setText(AndroidUtils.getValue(entity.getFireValue() + "", 0, false));
            ((TagScreenViewHolder) holder).mHotListItemNameTv.setText(entity.getName());
            ((TagScreenViewHolder) holder).mHotListItemActorTv.setText(entity.getAuthor());
            // 导读
            ((TagScreenViewHolder) holder).mHotListItemBriefTv.setText(entity.getIntroduce().trim().replaceAll("\\s*", ""));

            ((TagScreenViewHolder) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stories with isDown equal to 1 only show a review notice. Others open the
                    // detail page, passing the id as a string and this page's title as the label.
                    if (entity.getIsDown() == 1) {
                        Toaster.showShort("小说内容审核中");
                    } else {
                        NovelDetailsActivity.newInstance(TagScreenActivity.this, "" + entity.getId(), "火星基地");
                    }
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_EMPTY) {
                // Inflating with a null parent means layout attributes on the row layout's root
                // that need a parent are not applied.
                View view = LayoutInflater.from(TagScreenActivity.this).inflate(R.layout.item_empty_tag_layout, null);
                return new EmptyItemViewHolder(view);
            }
            View view = LayoutInflater.from(TagScreenActivity.this).inflate(
                    R.layout.item_linear_firevalue_layout, null);
            return new TagScreenViewHolder(view);
        }
    }

}
