/*
 * Shows a paged, pull-to-refresh list of readers' comments on novels, with two tabs that choose
 * the type sent to the server: 2 for the hot tab and 1 for the new tab. requestComment sends the
 * type, pageNo and a page size of 10, and the reply comes back in onJSONObjectSuccess under
 * request code 0. It is parsed and handed to setData, which replaces or appends adapter rows
 * depending on pageNo. Tapping a row's like count stores that row in personalCommentEntity and
 * posts a praise toggle under request code 1; on success changeLikeStaute flips the same stored
 * entity and redraws. Other taps on a row open the comment details, the novel details or the
 * commenter's page.
 */
package com.aldevio.poisonnovelgirl.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.MyApp;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.adapter.UniversalAdapter;
import com.aldevio.poisonnovelgirl.http.ResultDataUtils;
import com.aldevio.poisonnovelgirl.model.CommentInfoEntity;
import com.aldevio.poisonnovelgirl.model.MeassageLikeEntity;
import com.aldevio.poisonnovelgirl.model.MessageLikesEntity;
import com.aldevio.poisonnovelgirl.model.PersonalCommentEntity;
import com.aldevio.poisonnovelgirl.model.PersonalCommentsEntity;
import com.aldevio.poisonnovelgirl.model.UserEntity;
import com.aldevio.poisonnovelgirl.util.AndroidUtils;
import com.aldevio.poisonnovelgirl.util.DateUtils;
import com.aldevio.poisonnovelgirl.util.Logger;
import com.aldevio.poisonnovelgirl.util.NetUtils;
import com.aldevio.poisonnovelgirl.util.ParseUtils;
import com.aldevio.poisonnovelgirl.util.SharedPreferencesUtils;
import com.aldevio.poisonnovelgirl.util.Toaster;
import com.aldevio.poisonnovelgirl.util.UserLevelUtils;
import com.aldevio.poisonnovelgirl.viewholder.UniversalViewHolder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class CommentSquareActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    private Context context;
    /**
     * Read once in setUpData; compared with a comment's author id to stop self-likes, and sent as
     * resUserId in the praise request.
     */
    private String localUserId;//用户id
    private ImageView _back;

    public static void newInstance(Context context) {
        Intent intent = new Intent(context, CommentSquareActivity.class);
        context.startActivity(intent);
    }

    private TextView mHotTv, mNewTv, mCommentTitleTv;
    private TextView mMyNextExpValueTv, mLevelTitleTv, mMyUserLevelTv, mAuthorIndexTv, mrecentReadTitleTv;
    private TextView emptyReadTv, emptyCommentTv;
    private TextView mFocusTv, mMyUserNameTv, mMyUserSignatureTv, mMyLevelTv;

    private PullToRefreshListView mListView;
    private ViewStub viewStub;
    private List<MeassageLikeEntity> mCommentList = new ArrayList<MeassageLikeEntity>();
    /**
     * One-based page sent to the server; pull-down, tab switches and onResume reset it to 1, and
     * only pull-up increments it.
     */
    private int pageNo = 1;
    /**
     * Sent as pageSize, so each list request asks for 10 rows.
     */
    private int pageCount = 10;
    private MessageLikesEntity messageCommentsEntity;
    private PersonalCommentsEntity personalCommentLists;
    private PersonalCommentAdapter adapter;
    /**
     * The row entity last tapped, set by both row click listeners; requestLikeOrCancle and
     * changeLikeStaute read it, so it must be set before either runs.
     */
    private PersonalCommentEntity personalCommentEntity;
    /**
     * 2 selects the hot tab (the default) and 1 the new tab; changTitleStyle and requestComment
     * both read it.
     */
    private int type = 2;
    private int currSelectIndex = 0;//选中的评论index

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setUpData() {
        // Kept so the click listeners and the adapter can start other activities.
        context = this;
        localUserId = MyApp.getInstance().getLocalId();
        // The layout is set here so the findViewById calls in initTitleBar and initView find their
        // views.
        setContentView(R.layout.activity_comment_square);
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        mNewTv = (TextView) findViewById(R.id.mNewTv);
        mHotTv = (TextView) findViewById(R.id.mHotTv);
        mTitleTv.setText("读者推荐");
        mBackImg.setOnClickListener(this);
        mNewTv.setOnClickListener(this);
        mHotTv.setOnClickListener(this);
    }

    @Override
    protected void initialize() {
        // initView must come first because changTitleStyle scrolls mListView and starts the first
        // page 1 request for the default hot tab.
        initView();
        changTitleStyle();
    }

    private void initView() {
        mListView = (PullToRefreshListView) findViewById(R.id.mListView);
        mListView.setOnRefreshListener(this);
        // Starts with no rows; setData fills it once the first page arrives.
        adapter = new PersonalCommentAdapter(this, null, R.layout.item_reader_person_comment);
        mListView.setAdapter(adapter);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Without a network no request is sent and pageNo is left unchanged; the refresh indicator
        // is closed in a posted task, so it runs after this callback returns rather than inside
        // it.
        if (!NetUtils.isConnected(this)) {
            mListView.post(new Runnable() {
                @Override
                public void run() {
                    mListView.onRefreshComplete();
                }
            });
            return;
        }
        pageNo = 1;
        requestComment();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        if (!NetUtils.isConnected(this)) {
            mListView.post(new Runnable() {
                @Override
                public void run() {
                    mListView.onRefreshComplete();
                }
            });
            return;
        }
        // Incremented before the request, so after page 1 and two pull-ups pageNo is 3 and the
        // server is asked for page 3 with pageSize 10.
        pageNo++;
        requestComment();
    }

    public void requestComment() {//请求评论列表
        RequestParams params = new RequestParams();
        params.put("type", type);
        params.put("pageNo", pageNo);
        params.put("pageSize", pageCount);
        // Request code 0 routes the reply to the list branch of onJSONObjectSuccess.
        getData(0, "https://api.novel-app.example/m1/comment/commentSquarePage", params);
    }

    public void requestLikeOrCancle(){//点赞或取消点赞
        RequestParams params = new RequestParams();
        params.put("resourceId", personalCommentEntity.getId());
        // Sends "0" to cancel when the row is already praised (isPraise 1) and "1" to praise
        // otherwise, so the request is based on the state shown before the tap.
        params.put("isUseful", personalCommentEntity.getIsPraise() == 1 ? "0" : "1");
        params.put("resUserId", localUserId);
        Logger.i(params.toString());
        // Request code 1 routes the reply to changeLikeStaute.
        postData(1, "https://api.novel-app.example/m1/comment/praise", params);
    }

    @Override
    protected void onJSONObjectSuccess(int requestCode, Header[] headers, JSONObject response) {
        // An error code of "0" means success; any other code, for either request, shows the
        // server's error text and closes the refresh indicator.
        if ("0".equals(ResultDataUtils.getErrorCode(response))) {
            switch (requestCode) {
                case 0://评论列表
                    Logger.i("评论列表" + response.toString());
                    getCommentData(response);
                    break;
                case 1://点赞或取消点赞
                    Logger.i("点赞取消点赞" + response.toString());
                    // The like state is toggled locally instead of reloading the list.
                    changeLikeStaute();
                    break;
                default:
                    break;
            }
        } else {
            Toaster.showShort(ResultDataUtils.getResultError(response));
            mListView.onRefreshComplete();
        }
    }

    private void changeLikeStaute(){//点赞状态改变
        // The new state is the opposite of the current one: isPraise 1 becomes 0, anything else
        // becomes 1. For example isPraise 0 with upNum 5 becomes 1 with upNum 6, and a second
        // successful tap gives back 0 and 5. This matches the value requestLikeOrCancle sent,
        // because isPraise has not changed in between.
        int status = personalCommentEntity.getIsPraise() == 1?0:1;//点赞
        int likeNum = personalCommentEntity.getUpNum();
        likeNum = status == 0 ?likeNum -1 :likeNum +1;
        personalCommentEntity.setIsPraise(status);
        personalCommentEntity.setUpNum(likeNum);
        // The entity was tagged onto the row's views in convert, so changing it and notifying
        // redraws that row with the new count and selection.
        adapter.notifyDataSetChanged();
    }

    public void getCommentData(JSONObject response) {
        // A null parse result or a missing or empty list is treated by setData as a page with no
        // comments.
        personalCommentLists = ParseUtils.getPerson(ResultDataUtils.getData(response), PersonalCommentsEntity.class);
        setData();
    }

    private void setData() {
        if (personalCommentLists != null && personalCommentLists.getList() != null && personalCommentLists.getList().size() != 0) {
            if (adapter != null) {
                // Page 1 replaces the adapter contents, which covers a pull-down refresh and a tab
                // switch, and turns pulling back on; later pages are appended to what is already
                // shown.
                if (pageNo == 1){
                    mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    adapter.setListToNotify(personalCommentLists.getList());
                }else{
                    adapter.setListToAdd(personalCommentLists.getList());
                }
            }else{
                // Fallback that builds the adapter with this page when none exists.
                adapter = new PersonalCommentAdapter(this, personalCommentLists.getList(), R.layout.item_reader_person_comment);
                mListView.setAdapter(adapter);
            }
        } else {
            // An empty first page clears the list and turns pull-to-refresh off until a first page
            // with comments comes, e.g. after switching tabs.
            if (pageNo == 1) {
                adapter.setListToNotify(new ArrayList<PersonalCommentEntity>());
                mListView.setMode(PullToRefreshBase.Mode.DISABLED);
            } else {
                // A later page with no rows only shows a "no more data" toast; pageNo stays at the
                // value that was asked for.
                Toaster.showShort("没有更多数据了");
            }
        }
        // This runs on every successful list reply, empty or not, so the refresh indicator is
        // always closed; onJSONObjectSuccess closes it on an error code.
        mListView.onRefreshComplete();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id._back:
                finish();
                break;
            case R.id.mHotTv:
                // Each tab tap, even on the tab already selected, reloads page 1 through
                // changTitleStyle.
                type = 2;
                changTitleStyle();
                break;
            case R.id.mNewTv:
                type = 1;
                changTitleStyle();
                break;
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // The list is fetched again from the first page every time the screen resumes, for example
        // when coming back from the comment details screen, so counts changed there are reloaded.
        pageNo = 1;
        requestComment();
    }

    /**
     * Needs mNewTv and mHotTv from initTitleBar and mListView from initView. The selected tab is
     * marked selected with text size 16 and the other gets 12, then the list is reloaded from page
     * 1.
     */
    private void changTitleStyle() {
        if (type == 1) {
            mNewTv.setSelected(true);
            mHotTv.setSelected(false);
            mNewTv.setTextSize(16);
            mHotTv.setTextSize(12);
        } else {
            mHotTv.setSelected(true);
            mNewTv.setSelected(false);
            mHotTv.setTextSize(16);
            mNewTv.setTextSize(12);
        }
        pageNo = 1;
        // Jumps to the first row so the reloaded list is shown from the top.
        mListView.getRefreshableView().setSelection(0);
        requestComment();
    }


    /**
     * Copies the tapped row into a CommentInfoEntity for the details screen, using the comment id
     * both as id and as resourceId. Long.parseLong throws unless that id is numeric text. The user
     * id goes only into userVo, while commentUserVo gets just the face picture and nickname, and
     * createDate fills both date fields.
     */
    View.OnClickListener CommentDetailOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            personalCommentEntity = (PersonalCommentEntity) v.getTag();
            CommentInfoEntity commentEntity = new CommentInfoEntity();
            commentEntity.setCommentable(1);
            commentEntity.setId(personalCommentEntity.getId());
            commentEntity.setReplyNum(personalCommentEntity.getReplayNum());
            commentEntity.setGreatNum(personalCommentEntity.getUpNum());
            commentEntity.setResourceId(Long.parseLong(personalCommentEntity.getId()));
            UserEntity userEntity = new UserEntity();
            userEntity.setUserId(personalCommentEntity.getUserId());
            userEntity.setFacePic(personalCommentEntity.getFaceAddress());
            userEntity.setNickName(personalCommentEntity.getNickname());
            commentEntity.setUserVo(userEntity);
            UserEntity commentEntityUserEntity = new UserEntity();
            commentEntityUserEntity.setFacePic(personalCommentEntity.getFaceAddress());
            commentEntityUserEntity.setNickName(personalCommentEntity.getNickname());
            commentEntity.setCommentUserVo(commentEntityUserEntity);
            commentEntity.setCommentBody(personalCommentEntity.getCommentBody());
            commentEntity.setLevel(personalCommentEntity.getLevel());
            commentEntity.setType(personalCommentEntity.getType());
            commentEntity.setIsPraise(personalCommentEntity.getIsPraise());
            commentEntity.setCreateDate(personalCommentEntity.getCreateDate());
            commentEntity.setCommentDate(personalCommentEntity.getCreateDate());
            CommentDetailsActivity.newInstance(context, commentEntity,true);
        }
    };

    /**
     * Stores the tapped row first so requestLikeOrCancle and, later, changeLikeStaute work on it;
     * the row's user id must not be null, since equals is called on it.
     */
    View.OnClickListener LikeDetailOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            personalCommentEntity = (PersonalCommentEntity) v.getTag();
            if(personalCommentEntity.getUserId().equals(localUserId)){
                Toaster.showShort("不能给自己点赞哦~");
                return;
            }
            requestLikeOrCancle();
        }
    };

    /**
     * Binds one PersonalCommentEntity to one item_reader_person_comment row and wires that row's
     * clicks to the activity's listeners.
     */
    class PersonalCommentAdapter extends UniversalAdapter<PersonalCommentEntity> {
        private Context context;
        public PersonalCommentAdapter(Context context, List<PersonalCommentEntity> dataList, int layoutId) {
            super(context, dataList, layoutId);
            this.context = context;
        }

        @Override
        public void convert(final UniversalViewHolder holder, final PersonalCommentEntity entity) {
            // The avatar, nickname, body, cover and story name are only set when the value is
            // non-empty.
            if (!TextUtils.isEmpty(entity.getFaceAddress())) {
                holder.setImageUser(R.id.mCommentUserfaceImg, entity.getFaceAddress());
            }

            // isDown 1 shows the overlay and also makes a tap on the story area show a toast
            // instead of opening the novel.
            if(entity.getIsDown() == 1){
                holder.setVisibility(R.id.mNovelIsDownRlyt, View.VISIBLE);
            }else{
                holder.setVisibility(R.id.mNovelIsDownRlyt, View.GONE);
            }

            if (!TextUtils.isEmpty(entity.getNickname())) {
                holder.setText(R.id.mCommentUsernameTv, entity.getNickname());
            }
            // A null level hides both the level text and its image; otherwise it shows "LV." plus
            // the level, e.g. "LV.3".
            if (entity.getLevel() != null) {
                int level = entity.getLevel();
                holder.setText(R.id.mMyUserLevelTv, "LV."+ level);
                holder.setImageDrawable(R.id.mLevelImg, UserLevelUtils.getLevelImg(level));
            }else{
                holder.setVisibility(R.id.mMyUserLevelTv, View.GONE);
                holder.setVisibility(R.id.mLevelImg, View.GONE);
            }

            if (!TextUtils.isEmpty(entity.getCommentBody())) {
                holder.setText(R.id.mCommentContentTv, entity.getCommentBody());
            }

            if (!TextUtils.isEmpty(entity.getStoryCover())) {
                holder.setImageCover(R.id.mCoverImg, entity.getStoryCover());
            }
            if (!TextUtils.isEmpty(entity.getStoryName())) {
                holder.setText(R.id.mNameTv, entity.getStoryName());
            }

            // Only built when the story name is non-empty: author "A" with type "B" gives "A  |
            // B", and with no author it gives "  |  B".
            String authStr = "";
            if(!TextUtils.isEmpty(entity.getStoryName())){
                authStr += !TextUtils.isEmpty(entity.getStoryAuthor())?entity.getStoryAuthor():"";
                authStr += !TextUtils.isEmpty(entity.getStoryType())?"  |  " + entity.getStoryType():"";
                holder.setText(R.id.mActorTv, authStr);
            }

            holder.setText(R.id.mHuolizhiTv, AndroidUtils.getValue(entity.getFireValue() + ""));
            holder.setText(R.id.mCommentTimeTv, DateUtils.time2Date(entity.getCreateDate()));

            // Zero counts show a word label instead of the number 0.
            if (entity.getReplayNum() == 0) {
                holder.setText(R.id.mCommentNumTv, "评论");
            } else {
                holder.setText(R.id.mCommentNumTv, entity.getReplayNum() + "");
            }
            if (entity.getUpNum() == 0) {
                holder.setText(R.id.mCommentLikeNumTv, "赞");
            } else {
                holder.setText(R.id.mCommentLikeNumTv, entity.getUpNum() + "");
            }

            // Any non-zero isPraise marks the like label selected.
            if (entity.getIsPraise() != 0) {
                holder.setSelected(R.id.mCommentLikeNumTv, true);
            } else {
                holder.setSelected(R.id.mCommentLikeNumTv, false);
            }

            holder.setClick(R.id.storyRL, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(entity.getIsDown() == 1){
                        Toaster.showShort("小说内容审核中");
                    }else{
                        NovelDetailsActivity.newInstance(context, entity.getStoryId() + "", "书评广场");
                    }
                }
            });
            // The author's user id is stored on the avatar view so the click below reads it back
            // from the view.
            holder.setTag(R.id.mCommentUserfaceRL, entity.getUserId());
            holder.setClick(R.id.mCommentUserfaceRL, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When IS_OUT_LOGIN is true the login screen opens instead of the author's
                    // page; the stored flag defaults to false.
                    boolean isOutLogin = (Boolean) SharedPreferencesUtils.getParam(context, "IS_OUT_LOGIN", false);
                    if(isOutLogin){
                        Intent intent = new Intent(context, LoginActivity.class);
                        startActivity(intent);
                    }else{
                        String userId = (String) v.getTag();
                        ReaderPersonActivity.newInstance(context, userId);
                    }
                }
            });

            // The same entity is tagged on four views so the shared listeners can read it back
            // with getTag: the content, reply count and container open the details, and the like
            // count toggles the like.
            holder.setTag(R.id.mCommentContentTv, entity);
            holder.setTag(R.id.mCommentNumTv, entity);
            holder.setTag(R.id.mCommentLikeNumTv, entity);
            holder.setTag(R.id.containerLL, entity);
            holder.setClick(R.id.mCommentContentTv, CommentDetailOnClick);
            holder.setClick(R.id.mCommentNumTv, CommentDetailOnClick);
            holder.setClick(R.id.mCommentLikeNumTv, LikeDetailOnClick);
            holder.setClick(R.id.containerLL, CommentDetailOnClick);
        }
    }

}
