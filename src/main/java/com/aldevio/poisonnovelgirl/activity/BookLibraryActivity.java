/*
 * Shows a filterable, paged list of novels under a sort drop-down and a filter panel for category,
 * price, status and tags. Startup fetches the filter options (request tag 0). setData then marks
 * the starting choices, from the launch extras or the first entry of each group, and its
 * setSortData call sends the first search (request tag 1). The panel edits tempEntity, a copy of
 * the committed option model typeNEntity: Submit swaps the copy in and rebuilds the search ids,
 * while closing without Submit discards it. currentIndex records which popup is open, and pageNo
 * drives pull-to-refresh paging.
 */
package com.aldevio.poisonnovelgirl.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.callback.ITagCallBack;
import com.aldevio.poisonnovelgirl.fragment.SearchTypeFragment;
import com.aldevio.poisonnovelgirl.http.ResultDataUtils;
import com.aldevio.poisonnovelgirl.model.StoryScreenEntity;
import com.aldevio.poisonnovelgirl.model.StorySearchVoEntity;
import com.aldevio.poisonnovelgirl.model.TagEntity;
import com.aldevio.poisonnovelgirl.model.TypeNEntity;
import com.aldevio.poisonnovelgirl.util.AndroidUtils;
import com.aldevio.poisonnovelgirl.util.GlideUtils;
import com.aldevio.poisonnovelgirl.util.ParseUtils;
import com.aldevio.poisonnovelgirl.util.Toaster;
import com.aldevio.poisonnovelgirl.view.GetHeightGridView;
import com.aldevio.poisonnovelgirl.view.SingleTagLayout;
import com.aldevio.poisonnovelgirl.view.TagLayoutUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 *
 * 书库列表
 */

public class BookLibraryActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {


    private LinearLayout mSortLL;       //排序
    private LinearLayout mParamsLL;     //参数
    private TextView mSortTv;           //排序名字
    private TextView mParamsTv;         //参数名字
    private ImageView mSortImg;         //指示箭头
    private ImageView mParamsImg;       //指示箭头
    private PullToRefreshListView mListView;

    private PopupWindow sortPopupWindow;    //排序
    private PopupWindow paramsPopWindow;    //参数

    /**
     * -1 means no popup is open, 0 means the sort popup and 1 the filter panel; onClick branches
     * on it to decide what to close and what to open.
     */
    private int currentIndex = -1;  //当前点击的tv的下标

    /**
     * Committed option model. The selected flags on its entries are what initRequestTypeSearchData
     * turns into search ids, so they must reflect what was last applied.
     */
    private TypeNEntity typeNEntity;
    /**
     * Working copy shown in the filter panel. changeStyle rebuilds it from typeNEntity unless the
     * panel is closing after Submit, and Submit makes it the new typeNEntity.
     */
    private TypeNEntity tempEntity;
    private TypeSeachAdapter mAdapter;
    private SortAdapter sortAdapter;
    private CategoryAdapter categoryAdapter;//分类适配器
    private CategoryAdapter priceAdapter;   //价格适配器
    private CategoryAdapter optionAdapter;  //更新适配器
    private TagAdapter tagAdapter;          //标签适配器
    private String titleName;

    /**
     * Ids sent with each search request; the matching name fields below hold display names and are
     * also used to match launch extras against option names.
     */
    private String paramsSort;          //排序 id
    private String paramsCategory;      //分类 id
    private String paramsFree;          //价格 id
    private String paramsOver;          //状态 id
    private String paramsTag;           //标签 id
    private String paramsSortName = "";         //排序 name
    private String paramsCategoryName = "";     //分类 name
    private String paramsFreeName = "";         //价格 name
    private String paramsOverName = "";         //状态 name
    private String paramsTagName = "";          //标签 name

    /**
     * Chooses between the two behaviours of getTypeNData and setData: the first response builds
     * the whole model, while later responses (after a category tap in the panel) only replace the
     * tag list.
     */
    private boolean isFirst = true;             //第一次请求初始数据时标志位

    private GetHeightGridView mCatagoryGridView;    //分类
    private GetHeightGridView mFreeGridView;        //价格
    private GetHeightGridView mOverGridView;        //状态
    private GetHeightGridView mTagGridView;         //标签
    private LinearLayout mFreeLL;
    private LinearLayout mOverLL;


    /**
     * Set by the Submit button just before changeStyle runs, so that changeStyle commits the tag
     * count instead of discarding the panel's edits.
     */
    private boolean isSubmit;           //是否点击提交
    /**
     * Committed number of selected tags, restored into tempTagCount whenever the panel opens or is
     * cancelled. It starts at 1 because setData selects the first tag.
     */
    private int tagCount = 1;           //选中标签的数量
    /**
     * Running count while tags are toggled in the panel; TagAdapter uses it to cap the choice at
     * three tags.
     */
    private int tempTagCount = 1;       //临时的

    /**
     * True when no price name was passed at launch, so the price section is shown; otherwise
     * showParamsPopupWindow hides it. isShowOver does the same for the status section.
     */
    private boolean isShowFree;         //是否显示付费选择
    private boolean isShowOver;         //是否显示状态选择

    /**
     * One-based page number for the search request. It is reset to 1 on every new filter or
     * pull-down and stepped back when a search fails.
     */
    private int pageNo = 1;

    /**
     * Starts the screen with an optional title and preset names. The params argument is stored as
     * the category name, and setUpData also copies it into the category id field.
     */
    public static void newIntance(Context context, String titleName,
                                  String params, String free, String over, String paramsTagName) {
        Intent intent = new Intent(context, BookLibraryActivity.class);
        intent.putExtra("titleName", titleName);
        intent.putExtra("paramsCategoryName", params);
        intent.putExtra("paramsFreeName", free);
        intent.putExtra("paramsOverName", over);
        intent.putExtra("paramsTagName", paramsTagName);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_library);
    }

    @Override
    protected void setUpData() {
        // Missing extras come back as null, which TextUtils.isEmpty in setData treats like an
        // empty name.
        titleName = getIntent().getStringExtra("titleName");
        paramsCategoryName = getIntent().getStringExtra("paramsCategoryName");
        paramsFreeName = getIntent().getStringExtra("paramsFreeName");
        paramsOverName = getIntent().getStringExtra("paramsOverName");
        paramsTagName = getIntent().getStringExtra("paramsTagName");

        // Until the options arrive no category id is known, so the name itself is what
        // requestTypeN sends as "type" on the first request.
        paramsCategory = paramsCategoryName;
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        if (!TextUtils.isEmpty(titleName)) {
            mTitleTv.setText(titleName);
        }
        mBackImg.setOnClickListener(this);
    }

    @Override
    protected void initialize() {
        // The views are looked up first because the responses started by initData write to
        // mListView and mSortTv.
        initView();
        initData();
    }

    private void initData() {
        requestTypeN();
    }

    private void initView() {
        mSortLL = (LinearLayout) findViewById(R.id.mSortLL);
        mParamsLL = (LinearLayout) findViewById(R.id.mParamsLL);
        mSortTv = (TextView) findViewById(R.id.mSortTv);
        mParamsTv = (TextView) findViewById(R.id.mParamsTv);
        mSortImg = (ImageView) findViewById(R.id.mSortImg);
        mParamsImg = (ImageView) findViewById(R.id.mParamsImg);
        mListView = (PullToRefreshListView) findViewById(R.id.mListView);
        mListView.setOnRefreshListener(this);

        mSortLL.setOnClickListener(this);
        mParamsLL.setOnClickListener(this);
    }

    /**
     * 请求用户选中的分类
     */
    private void requestTypeN() {
        // Sent as request tag 0. "type" is added only when a category is set. CategoryAdapter also
        // calls this method to reload the tags of a newly tapped category.
        String url = "https://api.novel.example/m1/recommendtag/getOne";
        RequestParams params = new RequestParams();
        params.put("channel", "2");
        if (!TextUtils.isEmpty(paramsCategory)) {
            params.put("type", paramsCategory);
        }
        getData(0, url, params);
    }

    /**
     * 请求筛选接口
     */
    private void requestTypeSearch() {
        String API = "https://api.novel.example/m1/recommendtag/search";
        String OT = "https://api.novel.example/m1/story/listpageNew";
        String url;
        RequestParams params = new RequestParams();
        params.put("channel", "2");
        // These fields are filled in by setData before the first call, because setSortData runs
        // last there.
        params.put("sort", paramsSort);
        params.put("type", paramsCategory);
        params.put("option", paramsFree);
        // Status ids map to a model value: "1" sends 4, "2" sends 2, and any other id sends no
        // model parameter.
        if (paramsOver.equals("1")) {
            params.put("model", 4);
        } else if (paramsOver.equals("2")) {
            params.put("model", 2);
        }
        params.put("tag", paramsTag);
        params.put("pageNo", pageNo);
        params.put("pageSize", 10);
        // The search endpoint is used only when the status chosen is the one named "全部". Every
        // other status goes to the story list endpoint.
        if (paramsOverName.equals("全部")) {
            url = API;
        } else {
            url = OT;
        }
        // Sent as request tag 1, which onJSONObjectSuccess routes to getTypeSeachData.
        postData(1, url, params);
    }

    @Override
    protected void onJSONObjectSuccess(int requestTag, Header[] headers, JSONObject jsonObj) {
        // An error code of "0" counts as success; the request tag then picks the parser.
        if ("0".equals(ResultDataUtils.getErrorCode(jsonObj))) {
            switch (requestTag) {
                case 0:
                    getTypeNData(jsonObj);
                    break;
                case 1:
                    getTypeSeachData(jsonObj);
                    break;
            }
        } else {
            // A failed search steps pageNo back so the next pull-up asks for the same page again.
            // For example, a failed page 3 leaves pageNo at 2, and the next pull-up requests 3
            // again. onRefreshComplete stops the pull spinner in either case.
            if (requestTag == 1) {
                if (pageNo > 1) {
                    pageNo--;
                }
                mListView.onRefreshComplete();
            }
            Toaster.showShort("" + ResultDataUtils.getMessage(jsonObj));
        }
    }

    /**
     * 分类：包括 分类 价格 状态 标签
     * @param jsonObj
     */
    private void getTypeNData(JSONObject jsonObj) {
        String data = ResultDataUtils.getData(jsonObj);
        // The first response builds the full model. Later ones come from a category tap in the
        // panel, and copying only their tags into tempEntity keeps the panel's other pending
        // choices.
        if (isFirst) {
            typeNEntity = ParseUtils.getPerson(data, TypeNEntity.class);
        } else {
            TypeNEntity entiity = ParseUtils.getPerson(data, TypeNEntity.class);
            tempEntity.setTags(entiity.getTags());
        }
        setData();
    }

    /**
     * 筛选接口
     * @param jsonObj
     */
    private void getTypeSeachData(JSONObject jsonObj) {
        // The first result creates the adapter. After that, page 1 replaces the rows and scrolls
        // to the top, and any later page is appended.
        String data = ResultDataUtils.getData(jsonObj);
        StoryScreenEntity entity = ParseUtils.getPerson(data, StoryScreenEntity.class);
        if (mAdapter == null) {
            mAdapter = new TypeSeachAdapter(this, entity.getList());
            mListView.setAdapter(mAdapter);
        } else {
            if (pageNo != 1) {
                mAdapter.addNotifyList(entity.getList());
            } else {
                mListView.getRefreshableView().smoothScrollToPosition(0);
                mAdapter.setNotifyList(entity.getList());
            }
        }
        mListView.onRefreshComplete();
    }

    /**
     * 设置分类 价格 状态 标签 初始的数据
     */
    private void setData() {
        // On the first pass each group picks the entry whose name equals the launch extra, or
        // index 0 when no name was passed. If a name matches no entry, nothing in that group is
        // marked and its id keeps its earlier value; for category that is the name copied in
        // setUpData.
        if (isFirst) {
            isFirst = false;
            //分类
            if (TextUtils.isEmpty(paramsCategoryName)) {
                setCategoryData(0);
            } else {
                for (int i = 0; i < typeNEntity.getCategorys().size(); i++) {
                    if (paramsCategoryName.equals(typeNEntity.getCategorys().get(i).getName())) {
                        setCategoryData(i);
                    }
                }
            }
            //价格
            if (TextUtils.isEmpty(paramsFreeName)) {
                isShowFree = true;
                setFreeData(0);
            } else {
                isShowFree = false;
                for (int i = 0; i < typeNEntity.getFreeList().size(); i++) {
                    if (paramsFreeName.equals(typeNEntity.getFreeList().get(i).getName())) {
                        setFreeData(i);
                    }
                }
            }
            //状态
            if (TextUtils.isEmpty(paramsOverName)) {
                isShowOver = true;
                setOverData(0);
            } else {
                isShowOver = false;
                for (int i = 0; i < typeNEntity.getOverList().size(); i++) {
                    if (paramsOverName.equals(typeNEntity.getOverList().get(i).getName())) {
                        setOverData(i);
                    }
                }
            }
            //标签
            if (TextUtils.isEmpty(paramsTagName)) {
                setTagData(0);
            }
            //排序
            if (TextUtils.isEmpty(paramsSortName)) {
                setSortData(0);
            }

            //保存一份临时数据
            tempEntity = new TypeNEntity(typeNEntity);
        } else {
            //若不是第一次选中，则只是清空了标签的选中，所以只需要重新适配标签的数据；
            tempTagCount = 1;
            // The new tag list from the reloaded category gets its first tag selected, and the
            // count is reset to 1 to match, keeping TagAdapter's count consistent with the flags.
            tempEntity.getTags().get(0).setSelected(true);
            tagAdapter = new TagAdapter(this, tempEntity.getTags());
            mTagGridView.setAdapter(tagAdapter);
        }
    }

    /**
     * 设置排序
     * @param position
     */
    private void setSortData(int position) {
        // A new sort restarts the list, so the page goes back to 1 before the search is sent. This
        // method does not clear other selected entries; the sort popup's click handler does that
        // before calling it.
        pageNo = 1;
        typeNEntity.getSortList().get(position).setSelected(true);
        paramsSort = typeNEntity.getSortList().get(position).getId();
        paramsSortName = typeNEntity.getSortList().get(position).getName();
        mSortTv.setText(paramsSortName);
        requestTypeSearch();
    }

    /**
     * 设置分类
     * @param position
     */
    private void setCategoryData(int position) {
        // Only updates the model and fields without sending a request; setFreeData, setOverData
        // and setTagData follow the same pattern.
        typeNEntity.getCategorys().get(position).setSelected(true);
        paramsCategory = typeNEntity.getCategorys().get(position).getId();
        paramsCategoryName = typeNEntity.getCategorys().get(position).getName();
    }

    /**
     * 设置价格
     * @param position
     */
    private void setFreeData(int position) {
        typeNEntity.getFreeList().get(position).setSelected(true);
        paramsFree = typeNEntity.getFreeList().get(position).getId();
        paramsFreeName = typeNEntity.getFreeList().get(position).getName();
    }

    /**
     * 设置状态
     * @param position
     */
    private void setOverData(int position) {
        typeNEntity.getOverList().get(position).setSelected(true);
        paramsOver = typeNEntity.getOverList().get(position).getId();
        paramsOverName = typeNEntity.getOverList().get(position).getName();
    }

    /**
     * 设置标签
     * @param position
     */
    private void setTagData(int position) {
        typeNEntity.getTags().get(position).setSelected(true);
        paramsTag = typeNEntity.getTags().get(position).getId();
        paramsTagName = typeNEntity.getTags().get(position).getName();
    }

    @Override
    public void onClick(View v) {
        // Sort and filter headers act as toggles that share one open slot. Tapping one while the
        // other is open first closes the other; the close step sets currentIndex to -1 before the
        // open step records the new index.
        switch (v.getId()) {
            case R.id._back:
                finish();
                break;
            case R.id.mSortLL:
                if (currentIndex == -1) {
                    changeStyle(0, true);
                } else if (currentIndex == 0) {
                    changeStyle(0, false);
                } else {
                    changeStyle(1, false);
                    changeStyle(0, true);
                }
                break;
            case R.id.mParamsLL:
                if (currentIndex == -1) {
                    changeStyle(1, true);
                } else if (currentIndex == 0) {
                    changeStyle(0, false);
                    changeStyle(1, true);
                } else {
                    changeStyle(1, false);
                }
                break;
        }
    }

    /**
     * 改变样式
     * @param index     当前改变的样式 0 1
     * @param isCheck   是否是选中显示弹框
     */
    private void changeStyle(int index, boolean isCheck) {
        // The popup index is recorded only when opening; any close resets it to -1.
        if (isCheck) {
            currentIndex = index;
        } else {
            currentIndex = -1;
        }
        // After Submit the edited tag count becomes the committed count. On any other open or
        // close, tempEntity is re-copied from typeNEntity and tempTagCount is restored, so panel
        // edits left without Submit are thrown away and each opening starts from the committed
        // state.
        if (isSubmit) {
            isSubmit = false;
            //把选中的tag情况保存起来方便取消之后使用
            tagCount = tempTagCount;
        } else {
            if (typeNEntity != null) {
                tempEntity = new TypeNEntity(typeNEntity);
            }
            //把没选中的情况保存起来，方便使用选中会使用
            tempTagCount = tagCount;
        }
        if (isCheck) {
            if (index == 0) {
                mSortTv.setTextColor(getResources().getColor(R.color.recharge_btn));
                rotateArrow(mSortImg, true);
                // On API level 24 the popup is placed at a fixed 108 dp offset from the top of the
                // window; on other levels it drops down below the header row that contains both
                // headers.
                if (Build.VERSION.SDK_INT == 24) {
                    showSortPopupWindow().showAtLocation(mSortLL, Gravity.NO_GRAVITY, 0, AndroidUtils.dp2px(this, 108));
                } else {
                    showSortPopupWindow().showAsDropDown((View) mSortLL.getParent());
                }
            } else {
                mParamsTv.setTextColor(getResources().getColor(R.color.recharge_btn));
                rotateArrow(mParamsImg, true);
                if (Build.VERSION.SDK_INT == 24) {
                    showParamsPopupWindow().showAtLocation(mSortLL, Gravity.NO_GRAVITY, 0, AndroidUtils.dp2px(this, 108));
                } else {
                    showParamsPopupWindow().showAsDropDown((View) mSortLL.getParent());
                }
            }
        } else {
            // Closing restores the header colour, turns the arrow back and dismisses whichever
            // popup was built.
            if (index == 0) {
                mSortTv.setTextColor(getResources().getColor(R.color.share_name));
                rotateArrow(mSortImg, false);
                if (sortPopupWindow != null) {
                    sortPopupWindow.dismiss();
                }
            } else {
                mParamsTv.setTextColor(getResources().getColor(R.color.share_name));
                rotateArrow(mParamsImg, false);
                if (paramsPopWindow != null) {
                    paramsPopWindow.dismiss();
                }
            }
        }
    }

    /**
     * Rotates the arrow up or down.
     *
     * @param arrowView the arrow to rotate
     * @param expanded  whether the arrow points to the expanded state
     */
    public static void rotateArrow(final ImageView arrowView, final boolean expanded) {
        // Rotates about the view's centre over 100 ms. setFillAfter keeps the final angle, and the
        // end listener then swaps in the matching up or down arrow image.
        final float pivotX = arrowView.getWidth() / 2.0f;
        final float pivotY = arrowView.getHeight() / 2.0f;
        float fromDegrees = 0;
        float toDegrees = 180;
        if (expanded) {
            fromDegrees = 0;
            toDegrees = 180;
        } else {
            fromDegrees = 180;
            toDegrees = 0;
        }

        RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees, pivotX, pivotY);
        animation.setDuration(100);
        animation.setFillAfter(true);
        arrowView.startAnimation(animation);

        // set image after the animation is done
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (expanded) {
                    arrowView.setImageResource(R.drawable.tag_triangle_selected);
                } else {
                    arrowView.setImageResource(R.drawable.tag_triangle_unselected);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * 初始化排序 PopupWindow
     */
    private PopupWindow showSortPopupWindow() {
        // The window is built once and reused. Its adapter wraps typeNEntity's sort list as it is
        // at build time, so selection flags changed later on that same list show up in the popup.
        if (sortPopupWindow == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.layout_library_sort_popwindow, null);
            sortPopupWindow = new PopupWindow(view);
            sortPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);    //设置菜单的宽度
            sortPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT); //菜单的高度
            //设置popWindow背景色为透明色
            sortPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
            //设置可以动画
            sortPopupWindow.setAnimationStyle(R.style.ActionPopupWindowAlpha);
            View alphaView = (View) view.findViewById(R.id.mAlphaView);
            ListView listView = (ListView) view.findViewById(R.id.mListView);
            if (typeNEntity != null) {
                sortAdapter = new SortAdapter(this, typeNEntity.getSortList());
                listView.setAdapter(sortAdapter);
            }
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Clears every other sort entry so that only one shows the check mark.
                    // setSortData then sends the search, and the popup closes.
                    for (int i = 0; i < typeNEntity.getSortList().size(); i++) {
                        if (i == position) {
                            typeNEntity.getSortList().get(i).setSelected(true);
                        } else {
                            typeNEntity.getSortList().get(i).setSelected(false);
                        }
                    }
                    setSortData(position);
                    changeStyle(0, false);
                }
            });
            // Tapping the translucent area below the list closes the popup without changing the
            // sort.
            alphaView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (sortPopupWindow != null) {
                        changeStyle(0, false);
                    }
                }
            });
        }
        return sortPopupWindow;
    }

    /**
     * 初始化参数 PopupWindow
     */
    private PopupWindow showParamsPopupWindow() {
        // Views and the Submit handler are created once. The grid adapters below are rebuilt on
        // every call so that they always show the freshly copied tempEntity.
        if (paramsPopWindow == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.layout_library_params_popwindow, null);
            paramsPopWindow = new PopupWindow(view);
            paramsPopWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);    //设置菜单的宽度
            paramsPopWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT); //菜单的高度
            //设置popWindow背景色为透明色
            paramsPopWindow.setBackgroundDrawable(new ColorDrawable(0));
            //设置可以动画
            paramsPopWindow.setAnimationStyle(R.style.ActionPopupWindowAlpha);
            mFreeLL = (LinearLayout) view.findViewById(R.id.mFreeLL);
            mOverLL = (LinearLayout) view.findViewById(R.id.mOverLL);
            mCatagoryGridView = (GetHeightGridView) view.findViewById(R.id.mCatagoryGridView);
            mFreeGridView = (GetHeightGridView) view.findViewById(R.id.mFreeGridView);
            mOverGridView = (GetHeightGridView) view.findViewById(R.id.mOverGridView);
            mTagGridView = (GetHeightGridView) view.findViewById(R.id.mTagGridView);
            TextView mSubmitTv = (TextView) view.findViewById(R.id.mSubmitTv);
            mSubmitTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isSubmit must be set before changeStyle runs so that the edits are committed
                    // rather than discarded. The copy replaces typeNEntity first, because
                    // initRequestTypeSearchData reads its flags.
                    isSubmit = true;
                    if (tempEntity != null) {
                        typeNEntity = tempEntity;
                    }
                    initRequestTypeSearchData();
                    changeStyle(1, false);
                }
            });
        }
        if (tempEntity != null) {
            categoryAdapter = new CategoryAdapter(this, tempEntity.getCategorys(), true);
            mCatagoryGridView.setAdapter(categoryAdapter);
            // When the price or status was fixed by the launch extras, its section is hidden and
            // the preset id stays in use for searches.
            if (isShowFree) {
                priceAdapter = new CategoryAdapter(this, tempEntity.getFreeList(), false);
                mFreeGridView.setAdapter(priceAdapter);
            } else {
                mFreeLL.setVisibility(View.GONE);
            }
            if (isShowOver) {
                optionAdapter = new CategoryAdapter(this, tempEntity.getOverList(), false);
                mOverGridView.setAdapter(optionAdapter);
            } else {
                mOverLL.setVisibility(View.GONE);
            }
            tagAdapter = new TagAdapter(this, tempEntity.getTags());
            mTagGridView.setAdapter(tagAdapter);
        }
        return paramsPopWindow;
    }

    /**
     * 重新初始化请求筛选所需的各种字段
     */
    protected void initRequestTypeSearchData() {
        // Reads the selected flag of each group; if several were set, the last one in list order
        // wins.
        if (typeNEntity != null) {
            for (int i = 0; i < typeNEntity.getCategorys().size(); i++) {
                if (typeNEntity.getCategorys().get(i).isSelected()) {
                    paramsCategory = typeNEntity.getCategorys().get(i).getId();
                }
            }
            for (int i = 0; i < typeNEntity.getFreeList().size(); i++) {
                if (typeNEntity.getFreeList().get(i).isSelected()) {
                    paramsFree = typeNEntity.getFreeList().get(i).getId();
                }
            }
            for (int i = 0; i < typeNEntity.getOverList().size(); i++) {
                if (typeNEntity.getOverList().get(i).isSelected()) {
                    paramsOver = typeNEntity.getOverList().get(i).getId();
                }
            }
            // Selected tag ids are joined with commas and the trailing comma is cut off; for
            // example, ids 5 and 9 give "5,9," and then "5,9". This relies on at least one tag
            // being selected, and TagAdapter reselects the first tag whenever the count drops to
            // zero.
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < typeNEntity.getTags().size(); i++) {
                if (typeNEntity.getTags().get(i).isSelected()) {
                    builder.append(typeNEntity.getTags().get(i).getId() +",");
                }
            }
            paramsTag = builder.toString().substring(0, builder.toString().length() - 1);

            // A new filter always starts from the first page.
            pageNo = 1;
            requestTypeSearch();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down reloads page 1 with the current filters, and getTypeSeachData replaces the
        // rows.
        pageNo = 1;
        requestTypeSearch();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-up asks for the next page. If the request fails, onJSONObjectSuccess steps the page
        // back.
        pageNo++;
        requestTypeSearch();
    }

    /**
     * 选中排序适配器
     */
    class SortAdapter extends BaseAdapter {

        /**
         * Lists the sort options in the sort popup. The list object is shared with typeNEntity, so
         * selection changes made in the click handler show up here.
         */
        private Context context;
        private List<TagEntity> sortList;

        public SortAdapter(Context context, List<TagEntity> sortList) {
            this.context = context;
            this.sortList = sortList;
        }

        @Override
        public int getCount() {
            return sortList == null? 0 : sortList.size();
        }

        @Override
        public Object getItem(int position) {
            return sortList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses row views through SortHolder. The selected entry gets a visible check image and
         * the highlight colour, and every other entry gets neither.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SortHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_library_sort, null);
                holder = new SortHolder();
                holder.mSortNameTv = (TextView) convertView.findViewById(R.id.mSortNameTv);
                holder.mSelectImg = (ImageView) convertView.findViewById(R.id.mSelectImg);
                convertView.setTag(holder);
            } else {
                holder = (SortHolder) convertView.getTag();
            }
            TagEntity entity = sortList.get(position);
            if (!TextUtils.isEmpty(entity.getName())) {
                holder.mSortNameTv.setText(entity.getName());
            }
            if (entity.isSelected()) {
                holder.mSelectImg.setVisibility(View.VISIBLE);
                holder.mSortNameTv.setTextColor(getResources().getColor(R.color.recharge_btn));
            } else {
                holder.mSelectImg.setVisibility(View.GONE);
                holder.mSortNameTv.setTextColor(getResources().getColor(R.color.library_sort_name));
            }
            return convertView;
        }
    }
    class SortHolder {
        TextView mSortNameTv;
        ImageView mSelectImg;
    }

    /**
     * 选中参数适配器
     */
    class CategoryAdapter extends BaseAdapter {

        /**
         * Single-choice grid used for category, price and status in the filter panel. isCategory
         * is true only for the category grid, whose taps also reload the tag list.
         */
        private Context context;
        private List<TagEntity> list;
        private boolean isCategory;

        public CategoryAdapter(Context context, List<TagEntity> list, boolean isCategory) {
            this.context = context;
            this.list = list;
            this.isCategory = isCategory;
        }

        @Override
        public int getCount() {
            return list == null? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The holder is read back from the view's tag in both cases, so a new row and a
            // recycled row take the same path from here.
            ParmasHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_library_params, null);
                holder = new ParmasHolder();
                holder.mParamsNameTv = (TextView) convertView.findViewById(R.id.mParamsNameTv);
                convertView.setTag(holder);
            }
            holder = (ParmasHolder) convertView.getTag();
            TagEntity entity = list.get(position);
            if (!TextUtils.isEmpty(entity.getName())) {
                holder.mParamsNameTv.setText(entity.getName());
            }
            if (entity.isSelected()) {
                holder.mParamsNameTv.setBackgroundResource(R.drawable.shape_params_selected);
            } else {
                holder.mParamsNameTv.setBackgroundResource(R.drawable.shape_params_unselected);
            }
            // The row's current position is stored on the view so the click handler reads the
            // right entry even after the row has been recycled.
            holder.mParamsNameTv.setTag(position);
            holder.mParamsNameTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (Integer) v.getTag();
                    // Marks the tapped entry and clears the rest, so each group keeps a single
                    // selection.
                    for (int i = 0; i < list.size(); i++) {
                        if (i == position) {
                            list.get(i).setSelected(true);
                        } else {
                            list.get(i).setSelected(false);
                        }
                    }
                    if (isCategory) {
                        // The tapped id is put in place only while requestTypeN builds its
                        // parameters and is then restored. The committed category used by searches
                        // therefore does not change until Submit, while the returned tags go into
                        // tempEntity because isFirst is false by now.
                        String savedCategory = paramsCategory;
                        paramsCategory = list.get(position).getId();
                        requestTypeN();
                        paramsCategory = savedCategory;
                    }
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }
    class ParmasHolder {
        TextView mParamsNameTv;
    }

    /**
     * 选中标签适配器
     */
    class TagAdapter extends BaseAdapter {

        /**
         * Tag grid in the filter panel. The entry at index 0 excludes all the others, and at most
         * three other tags can be selected, with tempTagCount tracking how many flags are set.
         */
        private Context context;
        private List<TagEntity> list;

        public TagAdapter(Context context, List<TagEntity> list) {
            this.context = context;
            this.list = list;
        }

        @Override
        public int getCount() {
            return list == null? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ParmasHolder holder = null;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_library_params, null);
                holder = new ParmasHolder();
                holder.mParamsNameTv = (TextView) convertView.findViewById(R.id.mParamsNameTv);
                convertView.setTag(holder);
            }
            holder = (ParmasHolder) convertView.getTag();
            TagEntity entity = list.get(position);
            if (!TextUtils.isEmpty(entity.getName())) {
                holder.mParamsNameTv.setText(entity.getName());
            }
            if (entity.isSelected()) {
                holder.mParamsNameTv.setBackgroundResource(R.drawable.shape_params_selected);
            } else {
                holder.mParamsNameTv.setBackgroundResource(R.drawable.shape_params_unselected);
            }
            holder.mParamsNameTv.setTag(position);
            holder.mParamsNameTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Here is a trace of the tag rules. Start with count 1 and the first tag
                    // selected. Tapping tag 3 clears the first tag (count 0) and selects tag 3
                    // (count 1). Tapping tags 5 and 7 brings the count to 3, so a tap on tag 8
                    // only shows the limit message. Tapping the first tag selects it and clears
                    // each other tag, subtracting one per tag. Clearing the last remaining other
                    // tag brings the count to 0, so the first tag is reselected.
                    int position = (Integer) v.getTag();
                    if (position == 0) {
                        if (!list.get(0).isSelected()) {
                            list.get(position).setSelected(true);
                            tempTagCount++;
                            for (int i = 0; i < list.size(); i++) {
                                if (i != 0) {
                                    if (list.get(i).isSelected()) {
                                        list.get(i).setSelected(false);
                                        tempTagCount--;
                                    }
                                }
                            }
                        }
                    } else {
                        if (list.get(position).isSelected()) {
                            list.get(position).setSelected(false);
                            tempTagCount--;
                            if (tempTagCount <= 0) {
                                list.get(0).setSelected(true);
                                tempTagCount++;
                            }
                        } else {
                            if (list.get(0).isSelected()) {
                                list.get(0).setSelected(false);
                                tempTagCount--;
                            }
                            if (tempTagCount >= 3) {
                                Toaster.showShort("标签最多可选3个");
                            } else {
                                list.get(position).setSelected(true);
                                tempTagCount++;
                            }
                        }
                    }
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }

    /**
     * 显示内容
     */
    class TypeSeachAdapter extends BaseAdapter implements ITagCallBack {

        /**
         * datas is what the list displays. It starts as a copy of the first page, while list keeps
         * the constructor's reference and is not read after that.
         */
        private ArrayList<StorySearchVoEntity> list;
        private ArrayList<StorySearchVoEntity> datas;
        private Context context;

        public TypeSeachAdapter(Context context, ArrayList<StorySearchVoEntity> list) {
            this.context = context;
            this.list = list;
            datas = new ArrayList<>();
            datas.addAll(list);
        }

        /**
         * An empty page only shows the "everything loaded" message. A page is appended only when
         * at least one of its items is not already in datas, as judged by the entity's equals.
         */
        public void addNotifyList(ArrayList<StorySearchVoEntity> listAdd) {
            if (listAdd.isEmpty()) {
                Toaster.showShort("已经加载全部数据");
            } else {
                if (!datas.containsAll(listAdd)) {
                    datas.addAll(listAdd);
                    notifyDataSetChanged();
                }
            }
        }

        /**
         * Replaces the displayed rows with the given list object; an empty list shows the "no
         * novels for these filters" message and clears the rows.
         */
        public void setNotifyList(ArrayList<StorySearchVoEntity> notifyList) {
            if (notifyList.isEmpty()) {
                Toaster.showShort("该筛选条件下没有小说数据");
            }
            this.datas = notifyList;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return datas.isEmpty() ? 0 : datas.size() ;
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are recycled through EditorItemHolder. Text and images are set only when the entity
         * has a value, apart from the tag row, which is cleared every time.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            EditorItemHolder holder = null;
            if (convertView == null) {
                holder = new EditorItemHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_book_layout, parent, false);

                holder.mNovelItemRylt = (RelativeLayout) convertView.findViewById(R.id.mNovelItemRylt);
                holder.mHotListItemCoverImg = (ImageView) convertView.findViewById(R.id.mHotListItemCoverImg);
                holder.mShaowImg = (ImageView) convertView.findViewById(R.id.mShaowImg);
                holder.mHotListItemBriefTv = (TextView) convertView.findViewById(R.id.mHotListItemBriefTv);
                holder.mHotListItemFireValueTv = (TextView) convertView.findViewById(R.id.mHotListItemFireValueTv);
                holder.mHotListItemFireValueTitleTv = (TextView) convertView.findViewById(R.id.mHotListItemFireValueTitleTv);
                holder.mHotListItemNameTv = (TextView) convertView.findViewById(R.id.mHotListItemNameTv);
                holder.mHotListItemActorTv = (TextView) convertView.findViewById(R.id.mHotListItemActorTv);
                holder.mTagTalt = (SingleTagLayout) convertView.findViewById(R.id.mTagTalt);
                holder.mLineView = convertView.findViewById(R.id.mLineView);
                convertView.setTag(holder);
            } else {
                holder = (EditorItemHolder) convertView.getTag();
            }
            holder.mLineView.setVisibility(View.VISIBLE);
            final StorySearchVoEntity entity = datas.get(position);
            if (!TextUtils.isEmpty(entity.getCover())) {
                GlideUtils.loadNovelCover(context, entity.getCover(), holder.mHotListItemCoverImg);
            }
            holder.mHotListItemFireValueTv.setText(AndroidUtils.getValue(entity.getFireValue() + ""));
            if (!TextUtils.isEmpty(entity.getName())) {
                holder.mHotListItemNameTv.setText(entity.getName());
            }
            // The author field depends on the screen title: the title "书库" reads getAuthor and any
            // other non-empty title reads getAuthorName. With no title the author text stays
            // empty, and the type is appended after a separator.
            String author = "";
            if (!TextUtils.isEmpty(titleName)) {
                if (titleName.equals("书库")) {
                    if (!TextUtils.isEmpty(entity.getAuthor())) {
                        author = entity.getAuthor();
                    }
                } else {
                    if (!TextUtils.isEmpty(entity.getAuthorName())) {
                        author = entity.getAuthorName();
                    }
                }
            }
            if (!TextUtils.isEmpty(entity.getType())) {
                author += "  |  " +entity.getType();
            }
            holder.mHotListItemActorTv.setText(author);
            if (!TextUtils.isEmpty(entity.getIntroduce())) {
                // The pattern \s* removes every whitespace character, not just the ends; for
                // example, "a b\nc" becomes "abc".
                holder.mHotListItemBriefTv.setText(entity.getIntroduce().trim().replaceAll("\\s*", ""));
            }
            if (!TextUtils.isEmpty(entity.getTag())) {
                holder.mTagTalt.removeAllViews();
                // Tags are stored as one comma-separated string, and each piece becomes a tag
                // view. This adapter is passed as the callback, so tapping a tag reaches
                // getClickTxt.
                TagLayoutUtils tagLayoutUtils = new TagLayoutUtils(context, this);
                String[] tagArr = entity.getTag().split(",");
                for (int i = 0; i < tagArr.length; i++) {
                    tagLayoutUtils.addToSingleTagLayout2(tagArr[i], holder.mTagTalt);
                }
            } else {
                holder.mTagTalt.removeAllViews();
            }
            holder.mNovelItemRylt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // An entity with isDown equal to 1 only shows the "under review" message; any
                    // other value opens the detail screen with the novel id and this screen's
                    // title.
                    if (entity.getIsDown() == 1) {
                        Toaster.showShort("小说内容审核中");
                    } else {
                        NovelDetailsActivity.newInstance(context, entity.getId() + "", titleName);
                    }
                }
            });
            return convertView;
        }

        @Override
        public String getClickTxt(String txt) {
            // Opens a tag search fragment over the activity's content view. Because it is added to
            // the back stack, the Back key removes it and returns to this list.
            SearchTypeFragment dialog = SearchTypeFragment.newInstance(txt, "tags");
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, dialog).addToBackStack(null).show(
                    dialog).commit();
            return txt;
        }
    }
    /**
     * Caches the views of one book row so getView can skip repeated findViewById calls on recycled
     * rows.
     */
    class EditorItemHolder {
        private RelativeLayout mNovelItemRylt;
        private ImageView mShaowImg;
        private ImageView mHotListItemCoverImg;
        private TextView mHotListItemNameTv;
        private TextView mHotListItemBriefTv;
        private TextView mHotListItemFireValueTv;
        private TextView mHotListItemFireValueTitleTv;
        private ImageView mDefaultCoverImg;
        private TextView mHotListItemActorTv;
        private SingleTagLayout mTagTalt;
        private View mLineView;
    }
}
