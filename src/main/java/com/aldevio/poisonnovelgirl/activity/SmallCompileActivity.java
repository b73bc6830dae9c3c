/*
 * Shows a paged, pull-to-refresh list of editor recommendations, filtered by the user id from the
 * launch intent when one is given. Pulling down resets to page 1 and pulling up moves the page
 * forward, then request id 0 is sent. The reply replaces the rows on page 1 and appends them on
 * later pages. A server error moves the page back and ends the refresh. Tapping a row opens the
 * novel and, when the row has a recommendation id, posts a click statistic.
 */
package com.aldevio.poisonnovelgirl.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.adapter.UniversalAdapter;
import com.aldevio.poisonnovelgirl.http.ResultDataUtils;
import com.aldevio.poisonnovelgirl.model.EditorRecommendEntity;
import com.aldevio.poisonnovelgirl.model.UsedClick;
import com.aldevio.poisonnovelgirl.util.AndroidUtils;
import com.aldevio.poisonnovelgirl.util.ParseUtils;
import com.aldevio.poisonnovelgirl.util.Toaster;
import com.aldevio.poisonnovelgirl.viewholder.UniversalViewHolder;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class SmallCompileActivity extends BaseActivity implements View.OnClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {
    private PullToRefreshListView mListView;
    private ListPageAdapter adapter;
    private String title;
    private String userId;
    /**
     * One-based page number, changed before each request.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    private ArrayList<EditorRecommendEntity> editorRecommendList;

    /**
     * setUpData reads these extras back; a null or empty userId sends no user filter.
     */
    public static void newInstance(Context context, String title,String userId) {
        Intent starter = new Intent(context, SmallCompileActivity.class);
        starter.putExtra("title", title);
        starter.putExtra("userId", userId);
        context.startActivity(starter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_page);
    }

    @Override
    protected void setUpData() {
        // A missing extra gives null, which isEmpty treats the same as an empty string.
        title = (getIntent() == null) ? "" : getIntent().getStringExtra("title");
        userId = (getIntent() == null) ? "" : getIntent().getStringExtra("userId");
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        // The title replaces the bar text only when it is non-empty.
        if (!TextUtils.isEmpty(title)) {
            mTitleTv.setText(title);
        }
        mBackImg.setOnClickListener(this);
    }

    @Override
    protected void initialize() {
        initView();
        requestSmallCompileData();
    }

    private void initView() {
        mListView = (PullToRefreshListView) findViewById(R.id.mListView);
        mListView.setOnRefreshListener(this);

        // Starts empty with the item_small_compile row layout; setData fills it once the first
        // reply arrives.
        adapter = new ListPageAdapter(this, null, R.layout.item_small_compile);
        mListView.setAdapter(adapter);
    }

    /**
     * 请求小编推荐列表
     */
    private void requestSmallCompileData() {
        RequestParams params = new RequestParams();
        if (!TextUtils.isEmpty(userId)){
            params.put("userId",userId);
        }
        params.put("pageNo",pageNo);
        params.put("pageSize",pageSize);
        getData(0, "https://api.storybook.example/m1/recommend/smallCompileList", params);
    }

    @Override
    protected void onJSONObjectSuccess(int what, Header[] headers, JSONObject result) {
        String errorCode = ResultDataUtils.getErrorCode(result);
        if ("0".equals(errorCode)) {
            switch (what) {
                case 0:
                    getSmallCompileData(result);
                    break;
            }
        } else {
            Toaster.showShort(ResultDataUtils.getResultError(result));
            // The page is stepped back only above 1, so it never goes below 1; example: pulling up
            // moves 2 to 3, and an error puts it back to 2.
            if (what == 0) {
                if (pageNo > 1) {
                    pageNo--;
                }
                mListView.onRefreshComplete();
            }
        }
    }

    /**
     * 小编推荐
     */
    private void getSmallCompileData(JSONObject result) {
        String jsonArray = ResultDataUtils.getArrayData(result);
        editorRecommendList = ParseUtils.getSmallCompileEntity(jsonArray);

        setData();
    }

    /**
     * 设置数据 到控件
     */
    private void setData() {
        if (editorRecommendList != null && editorRecommendList.size() != 0) {
            if (adapter != null) {
                // Page 1 replaces the rows, while later pages append to them.
                if (pageNo==1){
                    adapter.setListToNotify(editorRecommendList);
                }else {
                    adapter.setListToAdd(editorRecommendList);
                }
            } else {
                adapter = new ListPageAdapter(this, editorRecommendList, R.layout.item_editor_recommend_layout);
                mListView.setAdapter(adapter);
            }

        } else {
            // An empty first page clears the list and turns off pulling; an empty later page only
            // shows a "no more data" toast.
            if (pageNo == 1) {  //当前第一页且无数据
                if (adapter != null) {
                    adapter.setListToNotify(editorRecommendList);
                } else {
                    adapter = new ListPageAdapter(this, null, R.layout.item_editor_recommend_layout);
                }
                mListView.setMode(PullToRefreshBase.Mode.DISABLED);
            } else {
                Toaster.showShort("没有更多数据了");
            }
        }
        // Ends the refresh indicator whichever branch ran.
        mListView.onRefreshComplete();
    }



    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        pageNo = 1;
        requestSmallCompileData();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Advanced before the request; rolled back if the server answers with an error code.
        pageNo++;
        requestSmallCompileData();
    }

    @Override
    public void onClick(View v) {
        // Only the back image uses this listener, so any click here finishes.
        finish();
    }

    class ListPageAdapter extends UniversalAdapter<EditorRecommendEntity> {
        private Context context;

        public ListPageAdapter(Context context, List<EditorRecommendEntity> list, int layoutId) {
            super(context, list, layoutId);
            this.context = context;
        }

        @Override
        public void convert(UniversalViewHolder holder, EditorRecommendEntity entity) {
            // An empty field leaves its view untouched instead of clearing it.
            if (!TextUtils.isEmpty(entity.getFacePic())) {
                holder.setImageUser(R.id.mCommentUserfaceImg, entity.getFacePic());
            }
            if (!TextUtils.isEmpty(entity.getNickName())) {
                holder.setText(R.id.mCommentUsernameTv, entity.getNickName());
            }
            if (!TextUtils.isEmpty(entity.getStoryComment())) {
                holder.setText(R.id.mCommentContentTv, "编辑点评：" + entity.getStoryComment());
            }
            if (!TextUtils.isEmpty(entity.getCover())) {
                holder.setImageCover(R.id.mCoverImg, entity.getCover());
            }
            if (!TextUtils.isEmpty(entity.getStoryName())) {
                holder.setText(R.id.mNameTv, entity.getStoryName());
            }

            // The author line is built only when the story name is set; example: author "A" and
            // type "B" give "A  |  B", and no author gives "  |  B".
            if (!TextUtils.isEmpty(entity.getStoryName())) {
                String actor = "";
                if (!TextUtils.isEmpty(entity.getAuthorName())) {
                    actor = entity.getAuthorName();
                }

                if (!TextUtils.isEmpty(entity.getStoryType())) {
                    actor = actor + "  |  " + entity.getStoryType();
                }
                holder.setText(R.id.mActorTv, actor);
            }
            // The fire value is always written, with no empty check.
            holder.setText(R.id.mHuolizhiTv, AndroidUtils.getValue(entity.getFireValue()+"",0,false));

            holder.setClick(R.id.mCommentUserfaceRL, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReaderPersonActivity.newInstance(context, "" + entity.getUserId());
                }
            });
            holder.setClick(R.id.containerLL, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NovelDetailsActivity.newInstance(context, entity.getStoryId() + "", "小编推荐");

                    //上报推荐位点击
                    if (entity.getRecommendId() != null) {
                        // Rows with no recommendation id open the novel without reporting a click.
                        uploadUsedClick(entity.getRecommendId());
                    }
                }
            });
        }
    }


    /**
     * 上报用户点击推荐位
     * @param recommendId 推荐位id
     */
    private void uploadUsedClick(Long recommendId) {
        // Sends a one-item JSON list with a click count of 1 under flag 10, as request id 17's
        // neighbour id 18; onJSONObjectSuccess has no case for 18, so the reply only shows a toast
        // when its code isn't "0".
        List<UsedClick> list=new ArrayList<>();
        UsedClick entity=new UsedClick();
        entity.setRecommendId(recommendId);
        entity.setClickNum(1);
        list.add(entity);
        String data=new Gson().toJson(list);
        RequestParams params=new RequestParams();
        params.put("flag",10);
        params.put("data",data);
        postData(18,"https://api.storybook.example/m1/statistics/startup",params);
    }



}
