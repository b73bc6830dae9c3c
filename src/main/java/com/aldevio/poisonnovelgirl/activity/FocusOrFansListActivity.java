/*
 * Shows a paged list of the users someone follows (type 1) or of their followers (any other type),
 * with a horizontal strip of recommended users in a list header. Startup reads the user id and
 * type from the Intent, then fires GET requests for the recommendations and the first page and,
 * for the follow list only, the batch-follow list. Every request carries a numeric id that
 * onJSONObjectSuccess uses to route its JSON to a parser. Row buttons change an entity's state
 * locally, post a follow, unfollow or voucher request, and redraw the rows when it succeeds.
 * Pull-down and pull-up change pageNo, so the list reloads page 1 or fetches the next page.
 */
package com.aldevio.poisonnovelgirl.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.MyApp;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.adapter.UniversalAdapter;
import com.aldevio.poisonnovelgirl.http.ResultDataUtils;
import com.aldevio.poisonnovelgirl.model.BatchFocusListEntity;
import com.aldevio.poisonnovelgirl.model.FocusOrFansEntity;
import com.aldevio.poisonnovelgirl.model.FocusOrFansListEntity;
import com.aldevio.poisonnovelgirl.model.StoryUserListEntity;
import com.aldevio.poisonnovelgirl.observer.EventFocusOrFansChange;
import com.aldevio.poisonnovelgirl.util.GlideUtils;
import com.aldevio.poisonnovelgirl.util.Logger;
import com.aldevio.poisonnovelgirl.util.ParseUtils;
import com.aldevio.poisonnovelgirl.util.Toaster;
import com.aldevio.poisonnovelgirl.util.UserLevelUtils;
import com.aldevio.poisonnovelgirl.viewholder.UniversalViewHolder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class FocusOrFansListActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>{
    private PullToRefreshListView mListView;
    private FocusOrFansAdapter adapter;
    /**
     * Compared with localUserId in setUpData to decide isMine; it is also sent as the uid
     * parameter when another user's list is viewed.
     */
    private String userId;//传递过来的用户id
    private String localUserId;//本地用户ID
    private TextView mNameTv;
    /**
     * Defaults to 1 when the Intent carries no "type" extra. Titles, header text, the batch-follow
     * request and which voucher button a row shows all depend on it.
     */
    private int type;//1-关注列表，否则粉丝列表
    private AlertDialog mDialog;
    private TextView mRankTv;
    private TextView mReadTimeTv;

    /**
     * Any follow or fan change on the bus reloads from the first page. The rows are then replaced
     * rather than appended.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventBus(EventFocusOrFansChange event) {
        pageNo=1;
        requestFocusOrFanslist();
    }

    /**
     * One-based page index. Pull-down resets it to 1 and pull-up adds one before requesting, so
     * setData reads it to choose between replacing and appending rows.
     */
    private int pageNo=1;
    /**
     * Fixed page size sent with every list request; pull-up simply asks for pageNo + 1 at this
     * size.
     */
    private int pageSize=10;
    /**
     * Holds only the most recently parsed page, not the whole list; the adapter keeps the rows it
     * has accumulated.
     */
    private FocusOrFansListEntity focusOrFansLists;
    private View headview;
    private LinearLayout recommendFacadeLL;
    private TextView mFocusOrFansTv;
    private boolean isMine;//是否查看自己的信息
    /**
     * Kept after request 0 is parsed so setData can put the strip back into the header it
     * rebuilds. Without this, a list response arriving after the recommendations would lose the
     * strip.
     */
    private List<FocusOrFansEntity> recommendFacadeList;
    private RecyclerView horzontal_recyclerview;
    private RelativeLayout emptyFocusOrFansRL;
    private TextView emptyFocusOrFansTv;
    private List<StoryUserListEntity> storyUserList;
    private BatchFocusListEntity batchFocusListEntity;

    /**
     * Packs the target user id and list type as the "userId" and "type" extras that setUpData
     * reads back.
     */
    public static void newInstance(Context context, String userId, int type) {
        Intent intent = new Intent(context, FocusOrFansListActivity.class);
        intent.putExtra("userId",userId);
        intent.putExtra("type",type);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_focus_fans);
    }

    @Override
    protected void setUpData() {
        // With no Intent, userId becomes "" and type becomes 1 (a follow list). isMine is set only
        // when the passed id equals the locally stored id.
        userId = getIntent() == null ? "" : getIntent().getStringExtra("userId");
        type = getIntent() == null ? 1 : getIntent().getIntExtra("type",1);
        localUserId = MyApp.getInstance().getLocalId();
        if (userId.equals(localUserId)){
            isMine = true;
        }
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        mBackImg.setOnClickListener(this);
        String title = "";
        // The four titles come from two independent choices: own or other's list, and follow (type
        // 1) or fan list. This relies on isMine having been set by setUpData beforehand.
        if (isMine){
            if (type==1){
                title = "我的关注";
            }else {
                title = "我的粉丝";
            }
        }else {
            if (type==1){
                title = "他的关注";
            }else {
                title = "他的粉丝";
            }
        }
        mTitleTv.setText(title);
    }

    @Override
    protected void initialize() {
        // The header has to exist before any response arrives, because the parsers write into its
        // views. The three requests are independent and may complete in any order.
        initView();
        requestRecommendFacadeList();
        requestFocusOrFanslist();
        if (type==1){//关注页面加载批量关注信息
            requestShowBatchFocusList();
        }
    }

    private void initView() {
        initHeaderView();
        mListView = (PullToRefreshListView) findViewById(R.id.mListView);
        mListView.setOnRefreshListener(this);
        // The header is attached before the adapter is set, since ListView on older platform
        // versions accepts header views only before setAdapter. The adapter starts with no data
        // until request 1 answers.
        mListView.getRefreshableView().addHeaderView(headview);
        adapter = new FocusOrFansAdapter(this,null,R.layout.item_focus_or_fans);
        mListView.setAdapter(adapter);
    }

    //初始化头部数据
    private void initHeaderView() {
        // Each call inflates a fresh header and reassigns every header field, so later
        // setVisibility or setText calls target the newest header.
        headview = View.inflate(this, R.layout.header_focus_or_fans, null);
        recommendFacadeLL = (LinearLayout) headview.findViewById(R.id.recommendFacadeLL);
        mFocusOrFansTv = (TextView) headview.findViewById(R.id.mFocusOrFansTv);
        emptyFocusOrFansRL = (RelativeLayout) headview.findViewById(R.id.emptyFocusOrFansRL);
        emptyFocusOrFansTv = (TextView) headview.findViewById(R.id.emptyFocusOrFansTv);
        horzontal_recyclerview = (RecyclerView) headview.findViewById(R.id.horzontal_recyclerview);

        // The recommendations scroll horizontally, and SpaceItemDecoration pads each card by 30
        // px.
        horzontal_recyclerview.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        SpaceItemDecoration decor = new SpaceItemDecoration(30);//分割线
        horzontal_recyclerview.addItemDecoration(decor);

        //我的关注 or 我的粉丝
        if (type==1) {
            mFocusOrFansTv.setText("关注列表");
        } else {
            mFocusOrFansTv.setText("粉丝列表");
        }

    }

    /**
     * Request id 0 carries no parameters; its response is handled by getRecommendFacadeList.
     */
    public void requestRecommendFacadeList(){
        String url = "https://api.novel.example/m1/focus/recommendFacadeList";
        getData(0,url,null);
    }
    /**
     * Request id 1. The list endpoint gets type, pageNo and pageSize, for example type=1,
     * pageNo=2, pageSize=10 for the second page of follows.
     */
    public void requestFocusOrFanslist(){
        String url = "https://api.novel.example/m1/focus/focusOrFanslist";
        RequestParams requestParams = new RequestParams();
        // uid is left out for the viewer's own lists, so the request relies on the server
        // identifying the local user.
        if (!isMine)//查看他人信息
            requestParams.put("uid",userId);
        requestParams.put("type",type);
        requestParams.put("pageNo",pageNo);
        requestParams.put("pageSize",pageSize);
        getData(1,url,requestParams);
    }

    /**
     * Request id 2, sent as a POST. The row click handlers pass action 1 to follow and 2 to
     * unfollow.
     */
    public void requestFocusOrCancleFocus(String focusUid,int action){
        String url = "https://api.novel.example/m1/focus/focusOrCancelFocus";
        RequestParams requestParams = new RequestParams();
        requestParams.put("focusUid",focusUid);
        requestParams.put("action",action);
        postData(2,url,requestParams);
    }
    /**
     * Request id 3, a GET with empty parameters; initialize issues it only for the follow list.
     */
    public void requestShowBatchFocusList(){
        String url = "https://api.novel.example/m1/focus/showBatchFocusList";
        RequestParams requestParams = new RequestParams();
        getData(3,url,requestParams);
    }

    /**
     * Request id 4 gives a voucher to the fan whose id is passed; the id goes out as "fansUid".
     */
    public void requestGiveVouche(long FocusUid){
        String url = "https://api.novel.example/m1/focus/giveVoucher";
        RequestParams requestParams = new RequestParams();
        requestParams.put("fansUid",FocusUid);
        postData(4,url,requestParams);
    }
    /**
     * Request id 5 collects a voucher from a followed user; the same kind of id goes out as
     * "focusUid".
     */
    public void requestReceiveVoucher(long FocusUid){
        String url = "https://api.novel.example/m1/focus/receiveVoucher";
        RequestParams requestParams = new RequestParams();
        requestParams.put("focusUid",FocusUid);
        postData(5,url,requestParams);
    }

    @Override
    protected void onJSONObjectSuccess(int requestId, Header[] headers, JSONObject jsonObject) {
        // Responses with a non-"0" error code are dropped silently; for request 1 the refresh
        // indicator is still stopped.
        if ("0".equals(ResultDataUtils.getErrorCode(jsonObject))) {
            // The ids match the request methods above: 0 recommendations, 1 list page, 2 follow
            // change, 3 batch list, 4 give voucher, 5 receive voucher.
            switch (requestId){
                case 0:
                    Logger.i("关注推荐",jsonObject.toString());
                    getRecommendFacadeList(jsonObject);
                    break;
                case 1:
                    Logger.i("关注粉丝",jsonObject.toString());
                    getFocusOrFanslist(jsonObject);
                    break;
                case 2:
                    Logger.i("关注取关",jsonObject.toString());
                    // The entity's focusStatus was already changed in the click handler, so
                    // redrawing the rows is enough to show the new button state.
                    adapter.notifyDataSetChanged();
                    break;
                case 3:
                    Logger.i("返回批量关注用户列表",jsonObject.toString());
                    getShowBatchFocusList(jsonObject);
                    break;
                case 4:
                    Logger.i("赠送粉丝火星券",jsonObject.toString());
                    // As with case 2, isGive was already set to 1 before the request, and the
                    // redraw turns the button into "已赠送".
                    adapter.notifyDataSetChanged();
                    break;
                case 5:
                    Logger.i("关注中领取赠送的火星券",jsonObject.toString());
                    adapter.notifyDataSetChanged();
                    break;
            }
        } else if (requestId == 1) {
            // Only the list request drives the pull-to-refresh indicator, so only its failure
            // needs to stop the spinner.
            mListView.onRefreshComplete();
        }

    }

    //解析关注推荐数据
    public void getRecommendFacadeList(JSONObject jsonObject) {
        // An empty or null result hides the whole recommendation block. Otherwise a new adapter is
        // built over the fresh list, and that list is also cached for setData.
        recommendFacadeList = ParseUtils.getRecommendFacadeList(ResultDataUtils.getArrayData(jsonObject));
        if (recommendFacadeList == null || recommendFacadeList.size() == 0) {
            recommendFacadeLL.setVisibility(View.GONE);
        } else {
            recommendFacadeLL.setVisibility(View.VISIBLE);
            HorizontalInItemAdapter mAdapter = new HorizontalInItemAdapter(this, recommendFacadeList);
            horzontal_recyclerview.setAdapter(mAdapter);
        }
    }
    //解析关注粉丝数据
    public void getFocusOrFanslist(JSONObject jsonObject) {
        // The data payload is taken as a string and parsed into one page object, and setData then
        // decides between showing rows, the empty state or a "no more" toast.
        String jsonObject1 = ResultDataUtils.getData(jsonObject);
        focusOrFansLists = ParseUtils.getPerson(jsonObject1, FocusOrFansListEntity.class);
        setData();
    }

    public void getShowBatchFocusList(JSONObject jsonObject){
        String jsonObject1 = ResultDataUtils.getData(jsonObject);
        batchFocusListEntity=ParseUtils.getPerson(jsonObject1,BatchFocusListEntity.class);
        // FocusRecommendActivity opens only when a non-null entity carries at least one story
        // user. An empty or missing list leaves the screen as it is.
        if (batchFocusListEntity!=null){
            //有推荐用户时打开批量关注页面
            storyUserList = batchFocusListEntity.getStoryUserList();
            if (storyUserList!=null&&storyUserList.size()>0){
                FocusRecommendActivity.newInstance(this,batchFocusListEntity);
            }
        }
    }

    private void setData() {
        //列表有数据
        if (focusOrFansLists != null && focusOrFansLists.getList() != null && focusOrFansLists.getList().size() != 0) {
            // The header is removed, re-inflated and re-added, which also throws away any
            // empty-state view shown before. The cached recommendations are re-applied because the
            // new header starts without an adapter.
            mListView.getRefreshableView().removeHeaderView(headview);
            initHeaderView();

            //关注推荐
            if (recommendFacadeList == null || recommendFacadeList.size() == 0) {
                recommendFacadeLL.setVisibility(View.GONE);
            } else {
                recommendFacadeLL.setVisibility(View.VISIBLE);
                HorizontalInItemAdapter mAdapter = new HorizontalInItemAdapter(this, recommendFacadeList);
                horzontal_recyclerview.setAdapter(mAdapter);
            }

            mListView.getRefreshableView().addHeaderView(headview);
            if (adapter != null) {
                // Page 1 replaces the adapter's rows, for a first load, pull-down or event
                // refresh. Later pages are appended, so pull-up to page 3 adds ten more rows after
                // the twenty already shown.
                if (pageNo==1){
                    adapter.setListToNotify(focusOrFansLists.getList());
                }else {
                    adapter.setListToAdd(focusOrFansLists.getList());//加载更多
                }
            }else {
                adapter = new FocusOrFansAdapter(this,focusOrFansLists.getList(),R.layout.item_focus_or_fans);
                mListView.setAdapter(adapter);
            }
        }else if (pageNo == 1) {
            emptyFocusOrFansRL.setVisibility(View.VISIBLE);//只有列表没数据才显示
            //我的关注 or 我的粉丝 没有关注与粉丝时显示的
            if (isMine) {
                if (type == 1) {
                    emptyFocusOrFansTv.setText("您目前还没有关注任何人，快去关注吧~");
                } else {
                    emptyFocusOrFansTv.setText("您目前还没有任何粉丝~");
                }
            } else {
                if (type == 1) {
                    emptyFocusOrFansTv.setText("TA目前还没有任何关注~");
                } else {
                    emptyFocusOrFansTv.setText("TA目前还没有任何粉丝~");
                }
            }
            if (adapter != null) {
                // Passing the list, or null when the page object is null, clears any rows left
                // from an earlier load.
                adapter.setListToNotify(focusOrFansLists == null ? null : focusOrFansLists.getList());
            }else {
                adapter = new FocusOrFansAdapter(this,null,R.layout.item_focus_or_fans);
            }
            // With no data, pulling is turned off, so neither pull-down nor pull-up can fire again
            // on this screen.
            mListView.setMode(PullToRefreshBase.Mode.DISABLED);
        }else {
            // pageNo has already been raised by onPullUpToRefresh and is not lowered here, so a
            // further pull asks for the page after it.
            Toaster.showShort("没有更多数据了");
        }
        // Reached in all three branches, so the refresh indicator stops whatever the page
        // contained.
        mListView.onRefreshComplete();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        pageNo = 1;
        requestFocusOrFanslist();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The page number is raised before the request, and setData reads the new value to decide
        // that the rows are appended.
        pageNo++;
        requestFocusOrFanslist();
    }

    @Override
    public void onClick(View v) {
        // Only the back image registers this listener, so every click closes the screen.
        switch (v.getId()) {
            default:
                finish();
                break;
        }
    }
    //适配器
    class FocusOrFansAdapter extends UniversalAdapter<FocusOrFansEntity> {

        private Context context;

        public FocusOrFansAdapter(Context context, List<FocusOrFansEntity> listData, int layoutId) {
            super(context, listData, layoutId);
            this.context = context;
        }

        @Override
        public void convert(UniversalViewHolder holder, final FocusOrFansEntity entity) {
            // With no face address, the row falls back to the default avatar drawable instead of
            // keeping a recycled row's image.
            if (!TextUtils.isEmpty(entity.getFaceAddress())) {
                holder.setImageUser(R.id.mCommentUserfaceImg, entity.getFaceAddress());
            } else {
                holder.setImageDrawable(R.id.mCommentUserfaceImg, R.drawable.userface_notmine);
            }

            if (!TextUtils.isEmpty(entity.getNickName())) {
                holder.setText(R.id.mCommentUsernameTv, entity.getNickName());
            }
            // A null level hides the level badge and leaves the name color untouched. Any level is
            // mapped to a badge by UserLevelUtils.
            if (entity.getLevel() != null) {
                //用户等级
                int userlevel = entity.getLevel();
                //头像上面的等级图片
                holder.setImageDrawable(R.id.mMyUserLevelImg, UserLevelUtils.getLevelImg(userlevel));
                holder.setVisibility(R.id.mMyUserLevelImg, View.VISIBLE);
                //14级以上用户名红色字体
                if (userlevel > 14) {
                    holder.setTextColor(R.id.mCommentUsernameTv, getResources().getColor(R.color.high_level_red));
                } else {
                    holder.setTextColor(R.id.mCommentUsernameTv, getResources().getColor(R.color.comment_name));
                }
            } else {
                holder.setVisibility(R.id.mMyUserLevelImg, View.GONE);
            }
            // With a story name, readTogether 0 shows "recently reading" and any other value shows
            // "reading together with you". The author line appears only when an author is present.
            if (!TextUtils.isEmpty(entity.getStoryName())) {
                if(entity.getReadTogether()==0){
                    holder.setText(R.id.mReadHistoryTv, "最近在读");
                }else {
                    holder.setText(R.id.mReadHistoryTv, "与你共同在读");
                }
                holder.setText(R.id.mReadNameTv, "《" + entity.getStoryName() + "》");
                holder.setVisibility(R.id.mReadNameTv, View.VISIBLE);
                if (!TextUtils.isEmpty(entity.getStoryAuthor())) {
                    holder.setText(R.id.mAuthorNameTv, entity.getStoryAuthor());
                    holder.setVisibility(R.id.mAuthorNameTv, View.VISIBLE);
                } else {
                    holder.setVisibility(R.id.mAuthorNameTv, View.GONE);
                }
            } else {
                holder.setText(R.id.mReadHistoryTv, "这家伙什么也没读");
                holder.setVisibility(R.id.mReadNameTv, View.GONE);
                holder.setVisibility(R.id.mAuthorNameTv, View.GONE);
            }

            //是不是自己
            if (!(entity.getUserId()+"").equals(localUserId)&&entity.getFocusStatus() != null) {
                holder.setVisibility(R.id.mFoucsTv, View.VISIBLE);
                // Statuses 0 and 2 show "+关注", 1 shows "已关注" and 3 shows "互相关注". Any other
                // non-null value keeps the button visible with whatever text the recycled view
                // held.
                if (entity.getFocusStatus() == 0 || entity.getFocusStatus() == 2) {
                    holder.setText(R.id.mFoucsTv, "+关注");
                    holder.setTextColor(R.id.mFoucsTv, getResources().getColor(R.color.recharge_btn));
                    holder.setBackgroundResource(R.id.mFoucsTv, R.drawable.shape_unfoucs);
                } else if (entity.getFocusStatus() == 1) {
                    holder.setText(R.id.mFoucsTv, "已关注");
                    holder.setTextColor(R.id.mFoucsTv, getResources().getColor(R.color.foucs_blue));
                    holder.setBackgroundResource(R.id.mFoucsTv, R.drawable.shape_foucs);
                } else if (entity.getFocusStatus() == 3) {
                    holder.setText(R.id.mFoucsTv, "互相关注");
                    holder.setTextColor(R.id.mFoucsTv, getResources().getColor(R.color.foucs_blue));
                    holder.setBackgroundResource(R.id.mFoucsTv, R.drawable.shape_foucs);
                }
            } else {
                holder.setVisibility(R.id.mFoucsTv, View.INVISIBLE);
            }
            // Voucher buttons are configured only on the viewer's own lists. On follow lists,
            // isReceive of -1, 0 and 1 means hidden, collectable and already collected.
            if (isMine){//查看自己的关注与粉丝列表
                if (type==1){//关注列表
                    if (entity.getIsReceive()==-1){//不可领取
                        holder.setVisibility(R.id.mGiveVoucheTv,View.GONE);
                    }else if (entity.getIsReceive()==0){//0=非；1=是（是否可以领取赠送的火星券）
                        holder.setVisibility(R.id.mGiveVoucheTv,View.VISIBLE);
                        holder.setBackgroundResource(R.id.mGiveVoucheTv, R.drawable.shape_unfoucs);
                        holder.setTextColor(R.id.mGiveVoucheTv, getResources().getColor(R.color.recharge_btn));
                        holder.setText(R.id.mGiveVoucheTv, "领券");
                    }else if (entity.getIsReceive()==1){
                        holder.setVisibility(R.id.mGiveVoucheTv,View.VISIBLE);
                        holder.setBackgroundResource(R.id.mGiveVoucheTv, R.drawable.shape_tag_back);
                        holder.setTextColor(R.id.mGiveVoucheTv, getResources().getColor(R.color.more_recommend));
                        holder.setText(R.id.mGiveVoucheTv, "已领取");
                    }
                }else {//粉丝列表
                    // On the viewer's own fan list, isGive 0 offers "赠券" and 1 shows "已赠送".
                    if (entity.getIsGive()==0){//0=非；1=是（是否已赠送粉丝一张火星券）
                        holder.setVisibility(R.id.mGiveVoucheTv,View.VISIBLE);
                        holder.setBackgroundResource(R.id.mGiveVoucheTv, R.drawable.shape_unfoucs);
                        holder.setTextColor(R.id.mGiveVoucheTv, getResources().getColor(R.color.recharge_btn));
                        holder.setText(R.id.mGiveVoucheTv, "赠券");
                    }else if (entity.getIsGive()==1){//显示已赠送
                        holder.setVisibility(R.id.mGiveVoucheTv,View.VISIBLE);
                        holder.setBackgroundResource(R.id.mGiveVoucheTv, R.drawable.shape_tag_back);
                        holder.setTextColor(R.id.mGiveVoucheTv, getResources().getColor(R.color.more_recommend));
                        holder.setText(R.id.mGiveVoucheTv, "已赠送");
                    }
                }
            }

            holder.setClick(R.id.mFoucsTv, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The status changes locally before the request: 0 or 2 becomes 3 with action
                    // 1; 3 becomes 2 and 1 becomes 0, both with action 2. The redraw after a
                    // successful response then shows the new label.
                    if (entity.getFocusStatus() == 0 || entity.getFocusStatus() == 2) {
                        entity.setFocusStatus(3);
                        requestFocusOrCancleFocus(entity.getUserId()+"", 1);
                    } else if (entity.getFocusStatus() == 3) {
                        entity.setFocusStatus(2);
                        requestFocusOrCancleFocus(entity.getUserId()+"", 2);
                    } else if (entity.getFocusStatus() == 1) {
                        entity.setFocusStatus(0);
                        requestFocusOrCancleFocus(entity.getUserId()+"", 2);
                    }
                }
            });

            holder.setClick(R.id.mGiveVoucheTv, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A voucher is requested only from the unclaimed state, 0, and the flag is set
                    // to 1 first. A second tap before the response therefore sends nothing.
                    if (type==1){//领取关注赠送的火星券
                        if (entity.getIsReceive()==0){
                            entity.setIsReceive(1);
                            requestReceiveVoucher(entity.getUserId());
                        }
                    }else {//赠送粉丝火星券
                        if (entity.getIsGive()==0){
                            entity.setIsGive(1);
                            requestGiveVouche(entity.getUserId());
                        }
                    }
                }
            });

            //进入小说详情
            holder.setClick(R.id.storyRL, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isDown 1 shows a "content under review" toast instead of opening the novel
                    // details page.
                    if (entity.getIsDown() == 1) {
                        Toaster.showShort("小说内容审核中");
                    } else {
                        NovelDetailsActivity.newInstance(context, entity.getStoryId() + "", "粉丝关注列表");
                    }
                }
            });
            //点击用户头像以及名字进入用户主页
            holder.setClick(R.id.mCommentUserfaceImg, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both the avatar and the whole user area open the same profile page, with the
                    // user id passed as a string.
                    ReaderPersonActivity.newInstance(context, entity.getUserId() + "");
                }
            });
            holder.setClick(R.id.userRL, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReaderPersonActivity.newInstance(context, entity.getUserId() + "");
                }
            });
        }
    }

    class HorizontalInItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
        private Context context;
        private List<FocusOrFansEntity> mList;

        public HorizontalInItemAdapter(Context context, List<FocusOrFansEntity> mList) {
            this.context = context;
            this.mList = mList;
        }

        @Override
        public int getItemCount() {
            // Only built by getRecommendFacadeList and setData after they have checked the list is
            // non-null and non-empty.
            return mList.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Each card shows a nickname when there is one and an avatar, with the default
            // drawable when no face address exists; tapping the card opens that user's profile.
            final FocusOrFansEntity entity = mList.get(position);

            if (!TextUtils.isEmpty(entity.getNickName())) {
                ((HorizontalItemHolder) holder).mUsernameTv.setText(entity.getNickName());
            }

            if (!TextUtils.isEmpty(entity.getFaceAddress())) {
                GlideUtils.loadUserImage(context, entity.getFaceAddress(), ((HorizontalItemHolder) holder).mUserfaceImg);
            }else {
                ((HorizontalItemHolder) holder).mUserfaceImg.setImageResource(R.drawable.userface_notmine);
            }

            //点击用户头像、名字，进入用户主页
            ((HorizontalItemHolder)holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ReaderPersonActivity.newInstance(context,entity.getUserId()+"");
                }
            });
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The item is inflated without a parent, so its layout params come from the
            // RecyclerView's layout manager rather than from the layout file's root.
            View headView = LayoutInflater.from(context).inflate(R.layout.item_recommend_facade,null);
            return new HorizontalItemHolder(headView);
        }

    }

    //关注推荐的RecyclerView布局中的item
    static class HorizontalItemHolder extends RecyclerView.ViewHolder {
        private ImageView mUserfaceImg;
        private TextView mUsernameTv;

        public HorizontalItemHolder(View itemView) {
            super(itemView);

            // Looks up the two views once so onBindViewHolder can bind each card without calling
            // findViewById again.
            mUserfaceImg = (ImageView) itemView.findViewById(R.id.mUserfaceImg);
            mUsernameTv = (TextView) itemView.findViewById(R.id.mUsernameTv);
        }
    }

    //关注推荐的RecyclerView的间隔
    class SpaceItemDecoration extends RecyclerView.ItemDecoration{
        /**
         * Padding in pixels applied on every side of each recommendation card.
         */
        int mSpace;//添加x个像素的间隔

        public SpaceItemDecoration(int mSpace) {
            this.mSpace = mSpace;
        }

        //item的左右上下间距
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            //四周的间隔
            outRect.left = mSpace;
            outRect.right = mSpace;
            outRect.bottom = mSpace;
            outRect.top = mSpace;

            // The first card's left padding is doubled to 60 px, so the strip starts with the same
            // gap that separates two cards.
            if(parent.getChildAdapterPosition(view)==0){//第一个item
                outRect.left = mSpace * 2;
            }
        }
    }
}
