/*
 * Shows the single circle board as a pull-to-refresh ListView: a header with the board's name,
 * introduction and active users' avatars, then its posts. Three requests with codes 0, 1 and 2
 * fill the header text, the avatar row and the post list independently. Pull-down repeats all
 * three from page 1, and pull-up asks only for the next page of posts. Rows are bound by
 * CircleCommentHolder, which calls back through ICircleCommented to change likes, remove posts and
 * send the like and delete requests (codes 102 and 104). EventBus events from other screens reload
 * the list, update a post's likes or scroll back to the top.
 */
package com.aldevio.poisonnovelgirl.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.activity.BindMobileActivity;
import com.aldevio.poisonnovelgirl.activity.circle.CircleWriteCommentActivity;
import com.aldevio.poisonnovelgirl.callback.ICircleCommented;
import com.aldevio.poisonnovelgirl.http.ResultDataUtils;
import com.aldevio.poisonnovelgirl.http.Url;
import com.aldevio.poisonnovelgirl.model.circle.CircleActiveslistEntity;
import com.aldevio.poisonnovelgirl.model.circle.CircleCommentInfoEntity;
import com.aldevio.poisonnovelgirl.observer.EventScrollToStartHotSub;
import com.aldevio.poisonnovelgirl.observer.circle.EventCircleComment;
import com.aldevio.poisonnovelgirl.observer.circle.EventCircleLiked;
import com.aldevio.poisonnovelgirl.state.LocalitionState;
import com.aldevio.poisonnovelgirl.state.TouristState;
import com.aldevio.poisonnovelgirl.util.AndroidUtils;
import com.aldevio.poisonnovelgirl.util.GlideUtils;
import com.aldevio.poisonnovelgirl.util.Logger;
import com.aldevio.poisonnovelgirl.util.ParseUtils;
import com.aldevio.poisonnovelgirl.util.SharedPreferencesUtils;
import com.aldevio.poisonnovelgirl.util.Toaster;
import com.aldevio.poisonnovelgirl.viewholder.CircleCommentHolder;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 圈子: the circle page of the library tab. A header shows the circle and its most active users,
 * then its posts follow, ten a page. Each row is bound by a CircleCommentHolder, which reports
 * likes, deletes and replies back here.
 */
public class CircleTalkFragment extends BaseFragment implements View.OnClickListener, ICircleCommented,
        PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * The app has one circle; CircleWriteCommentActivity posts to board 1 as well.
     */
    private static final int BOARD_ID = 1;
    /**
     * Request code for the post writer; onActivityResult reloads on it whatever the result code
     * is.
     */
    private static final int REQUEST_WRITE = 1;

    private int currentIndex; // 当前fragment的索引，用于列表回到顶部
    /**
     * The page of posts last requested; every full reload sets it back to 1 before asking.
     */
    private int pageNo = 1;

    private PullToRefreshListView mCircleLv;
    private TextView mCircleNameTv, mCircleIntroduceTv;
    private LinearLayout mActiveLlyt;
    private CircleAdapter mAdapter;
    /**
     * Backs CircleAdapter. Page 1 replaces its contents, later pages append, and like events and
     * deletes change it in place.
     */
    private ArrayList<CircleCommentInfoEntity> mAllCommentList = new ArrayList<>();

    public static CircleTalkFragment newInstance(int currentIndex) {
        CircleTalkFragment fragment = new CircleTalkFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("currentIndex", currentIndex);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // Without arguments, the index defaults to 0.
        currentIndex = getArguments() != null ? getArguments().getInt("currentIndex") : 0;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_circle_talk;
    }

    @Override
    protected void initializeView() {
        mCircleLv = (PullToRefreshListView) findViewById(R.id.mCircleLv);
        // BOTH turns on pull-down and pull-up, which arrive in onPullDownToRefresh and
        // onPullUpToRefresh.
        mCircleLv.setMode(PullToRefreshBase.Mode.BOTH);
        mCircleLv.setOnRefreshListener(this);

        View headView = LayoutInflater.from(activity).inflate(R.layout.header_circle_talk, null);
        mCircleNameTv = (TextView) headView.findViewById(R.id.mCircleNameTv);
        mCircleIntroduceTv = (TextView) headView.findViewById(R.id.mCircleIntroduceTv);
        mActiveLlyt = (LinearLayout) headView.findViewById(R.id.mActiveLlyt);
        // The header is added before setAdapter, as older platform ListViews require.
        mCircleLv.getRefreshableView().addHeaderView(headView);

        mAdapter = new CircleAdapter();
        mCircleLv.setAdapter(mAdapter);

        findViewById(R.id.mWriteImg).setOnClickListener(this);
    }

    @Override
    protected void initializeData() {
        // Each of the three replies fills only its own part, so the order in which they arrive
        // does not matter.
        requestCircleDetail();
        requestActiveUsers();
        requestCommentList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventBus(EventScrollToStartHotSub subToStart) {
        // Only the page whose index matches, and only once its views exist, jumps to the first
        // row.
        if (subToStart.currentIndex == currentIndex && mCircleLv != null) {
            mCircleLv.getRefreshableView().setSelection(0);
        }
    }

    /**
     * A post was deleted on its detail screen: the list is loaded again from page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventBus(EventCircleComment event) {
        pageNo = 1;
        requestCommentList();
    }

    /**
     * A post was liked or unliked on its detail screen; the event carries its new state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventBus(EventCircleLiked event) {
        if (event.mResourceInfo == null) return;
        // Every post with the event's id takes its like flag and count, so the list matches the
        // detail screen without a reload.
        for (CircleCommentInfoEntity entity : mAllCommentList) {
            if (entity.getId().equals(event.mResourceInfo.getId())) {
                entity.setIsLike(event.mResourceInfo.getIsLike());
                entity.setLikesCount(event.mResourceInfo.getLikesCount());
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 圈子详情
     */
    private void requestCircleDetail() {
        RequestParams params = new RequestParams();
        params.put("boardId", BOARD_ID);
        getData(0, Url.NEW_API + Url.CIRCLE_DETAIL, params);
    }

    /**
     * 圈子活跃用户
     */
    private void requestActiveUsers() {
        RequestParams params = new RequestParams();
        params.put("boardId", BOARD_ID);
        getData(1, Url.NEW_API + Url.CIRCLE_ACTIVE, params);
    }

    /**
     * 帖子列表
     */
    private void requestCommentList() {
        RequestParams params = new RequestParams();
        params.put("boardId", BOARD_ID);
        params.put("pageNo", pageNo);
        params.put("pageSize", 10);
        getData(2, Url.NEW_API + Url.CIRCLE_COMMENT, params);
    }

    @Override
    protected void onJSONObjectSuccess(int requestCode, Header[] headers, JSONObject response) {
        super.onJSONObjectSuccess(requestCode, headers, response);
        // On an error code, only the pull spinner is closed; a failing header, like or delete
        // request closes it as well.
        if (!"0".equals(ResultDataUtils.getErrorCode(response))) {
            Toaster.showShort(ResultDataUtils.getMessage(response));
            mCircleLv.onRefreshComplete();
            return;
        }
        switch (requestCode) {
            case 0://圈子详情
                mCircleNameTv.setText(ResultDataUtils.getString(response, "name"));
                mCircleIntroduceTv.setText(ResultDataUtils.getString(response, "introduce"));
                break;
            case 1://活跃用户
                setActiveUsers(ParseUtils.getCircleActivesList(ResultDataUtils.getArrayData(response)));
                break;
            case 2://帖子列表
                getCommentList(response);
                break;
            // onLiked has already changed the row's like state locally, so this reply is only
            // logged.
            case 102://帖子点赞
                Logger.i(response.toString());
                break;
            case 104://删除帖子
                // delete() has already removed the row; this only shows the server's message.
                Toaster.showShort(ResultDataUtils.getMessage(response));
                break;
        }
    }

    @Override
    protected void onFail(int requestCode) {
        super.onFail(requestCode);
        mCircleLv.onRefreshComplete();
        Toaster.showShort(getString(R.string.data_fail));
    }

    private void setActiveUsers(ArrayList<CircleActiveslistEntity> activeList) {
        // Cleared first so a pull-down does not add the avatars a second time.
        mActiveLlyt.removeAllViews();
        if (activeList == null) return;
        // Each avatar is a 36 dp square with a 10 dp gap on its right, in the order the server
        // listed the users.
        int size = AndroidUtils.dp2px(activity, 36);
        for (CircleActiveslistEntity entity : activeList) {
            ImageView faceImg = new ImageView(activity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.rightMargin = AndroidUtils.dp2px(activity, 10);
            GlideUtils.loadCirclePicture(activity, entity.getFacePic(), faceImg);
            mActiveLlyt.addView(faceImg, params);
        }
    }

    /**
     * Page 1 replaces the posts, later pages are appended; an empty later page ends paging.
     */
    private void getCommentList(JSONObject response) {
        ArrayList<CircleCommentInfoEntity> list = new Gson().fromJson(ResultDataUtils.getArrayData(response),
                new TypeToken<ArrayList<CircleCommentInfoEntity>>() {
                }.getType());
        // Page 1 clears the list even when the reply has no posts, so an empty board shows an
        // empty list. On a later page, an empty reply only shows the end toast; for example, an
        // empty page 3 leaves the posts that pages 1 and 2 loaded.
        if (pageNo == 1) {
            mAllCommentList.clear();
        } else if (list == null || list.isEmpty()) {
            Toaster.showShort(getString(R.string.no_more_content));
        }
        if (list != null) {
            mAllCommentList.addAll(list);
        }
        mAdapter.notifyDataSetChanged();
        // On success only the post-list reply closes the spinner, so a pull-down ends once the
        // posts are in.
        mCircleLv.onRefreshComplete();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        pageNo = 1;
        requestCircleDetail();
        requestActiveUsers();
        requestCommentList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Raised before the request, so the reply's pageNo is not 1 and goes to the append branch.
        pageNo++;
        requestCommentList();
    }

    /**
     * Back from the post writer, which sets no result: the list is loaded again from page 1, so a
     * post just sent shows.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_WRITE) {
            pageNo = 1;
            requestCommentList();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mWriteImg://发帖
                // A tourist, or a user marked logged out in preferences, is sent to bind a phone
                // number instead of writing a post.
                if ((LocalitionState.getInstance().getmState() instanceof TouristState)
                        || (Boolean) SharedPreferencesUtils.getParam(activity, "IS_OUT_LOGIN", false)) {
                    startActivity(new Intent(activity, BindMobileActivity.class));
                } else {
                    startActivityForResult(new Intent(activity, CircleWriteCommentActivity.class), REQUEST_WRITE);
                }
                break;
        }
    }

    @Override
    public void onLiked(CircleCommentInfoEntity liked, CircleCommentHolder holder, boolean isCancel) {
        // Any non-zero isLike counts as liked: liked with 5 likes becomes 0 with 4, and unliked
        // with 5 becomes 1 with 6. The holder is then bound again so the row shows the change at
        // once.
        if (liked.getIsLike() != 0) {
            liked.setIsLike(0);
            liked.setLikesCount(liked.getLikesCount() - 1);
        } else {
            liked.setIsLike(1);
            liked.setLikesCount(liked.getLikesCount() + 1);
        }
        holder.initData(liked, isCancel, this);
    }

    @Override
    public void requestLiked(String... ids) {
        RequestParams params = new RequestParams();
        // ids are positional: post id, new like flag, then commentUserId. Fewer than three values
        // throws ArrayIndexOutOfBoundsException.
        params.put("id", ids[0]);
        params.put("isLike", ids[1]);
        params.put("commentUserId", ids[2]);
        postData(102, Url.NEW_API + Url.CIRCLE_LIKE, params);
    }

    @Override
    public void onCommented(CircleCommentInfoEntity commented) {
        // Only redraws the list; no request is sent from here.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void delete(CircleCommentInfoEntity commented) {
        // ArrayList.remove drops the first post equal to the given one; the server request is sent
        // separately through requestDelete.
        mAllCommentList.remove(commented);
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void requestDelete(Long aLong) {
        RequestParams params = new RequestParams();
        params.put("id", aLong);
        postData(104, Url.NEW_API + Url.CIRCLE_DELETE, params);
    }

    /**
     * One row per post; each row keeps its CircleCommentHolder in the view tag.
     */
    class CircleAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mAllCommentList.size();
        }

        @Override
        public Object getItem(int i) {
            return mAllCommentList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position serves as the id.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            CircleCommentHolder holder;
            // A new row creates its holder and sets this fragment as its callback once; a recycled
            // row takes its holder back from the tag.
            if (view == null) {
                holder = new CircleCommentHolder(activity);
                view = LayoutInflater.from(activity).inflate(R.layout.item_circle_comment, viewGroup, false);
                holder.initView(view);
                holder.setSuccess(CircleTalkFragment.this);
                view.setTag(holder);
            } else {
                holder = (CircleCommentHolder) view.getTag();
            }
            // Bound again on every call, with false for isCancel, because a recycled view may have
            // shown another post.
            holder.initData(mAllCommentList.get(i), false, CircleTalkFragment.this);
            holder.initLinstener(false);
            return view;
        }
    }
}
