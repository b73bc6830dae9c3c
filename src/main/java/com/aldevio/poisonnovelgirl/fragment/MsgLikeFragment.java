/*
 * Loads pages of likes that the logged-in user has received from a remote endpoint and shows them
 * in a pull-to-refresh list, with an inflated empty-state view. initializeData requests page 1,
 * pull-down resets pageNo to 1, and pull-up increments it. The JSON success callback checks the
 * error code, then chooses a parser and adapter by app version: newer versions use MsgLikeEntity
 * with NewMsgLikedapter, older ones MessageLikesEntity with MsgLikedapter. The shared pageNo
 * decides whether a response replaces or extends the list. Both inner adapters bind items to the
 * same row layout and open the novel details screen on tap.
 */
package com.aldevio.poisonnovelgirl.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.MyApp;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.activity.NovelDetailsActivity;
import com.aldevio.poisonnovelgirl.adapter.UniversalAdapter;
import com.aldevio.poisonnovelgirl.http.ResultDataUtils;
import com.aldevio.poisonnovelgirl.model.MeassageLikeEntity;
import com.aldevio.poisonnovelgirl.model.MessageLikesEntity;
import com.aldevio.poisonnovelgirl.model.circle.MsgLikeEntity;
import com.aldevio.poisonnovelgirl.model.circle.MsgLikesEntity;
import com.aldevio.poisonnovelgirl.util.AndroidUtils;
import com.aldevio.poisonnovelgirl.util.DateUtils;
import com.aldevio.poisonnovelgirl.util.Logger;
import com.aldevio.poisonnovelgirl.util.ParseUtils;
import com.aldevio.poisonnovelgirl.util.Toaster;
import com.aldevio.poisonnovelgirl.viewholder.UniversalViewHolder;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 新的消息-点赞
 */
public class MsgLikeFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Created in initView, which must run before initEmptyView and any request, because both use
     * this list.
     */
    private PullToRefreshListView mLikeLv;
    /**
     * Adapter for the older response format; null until the first non-empty page arrives or after
     * an empty first page.
     */
    private MsgLikedapter adapter;
    /**
     * Adapter for the newer response format, with the same lifecycle as adapter; a given app
     * version only ever fills one of the two.
     */
    private NewMsgLikedapter newAdapter;
    private MessageLikesEntity messageLikesEntity;
    private MsgLikeEntity newLikesEntity;
    /**
     * Holds only the most recently parsed page, not the accumulated rows; the adapter does the
     * accumulating through setListToAdd.
     */
    private List<MeassageLikeEntity> mLikeList = new ArrayList<>();
    private List<MsgLikesEntity> newLikeList = new ArrayList<>();
    /**
     * One-based page number sent with each request; the success handlers compare it with 1 to
     * choose between replacing and appending.
     */
    private int pageNo = 1;
    /**
     * Page size sent as pageSize; it never changes.
     */
    private int pageCount = 10;

    /**
     * Kept so an empty first page can hand it back to setEmptyView.
     */
    private ViewStub viewStub;


    @Override
    protected int getContentView() {
        return R.layout.fragment_message_like;
    }

    @Override
    protected void initializeView() {
        // initView comes first because initEmptyView attaches the empty view to mLikeLv.
        initView();

        initEmptyView();
    }

    @Override
    protected void initializeData() {
        requestData(pageNo);
    }

    private void initView() {
        mLikeLv = (PullToRefreshListView) findViewById(R.id.mLikeLv);

        mLikeLv.getRefreshableView().setOverScrollMode(View.OVER_SCROLL_NEVER);
        mLikeLv.setOnRefreshListener(this);
    }


    private void initEmptyView() {


        viewStub = (ViewStub) findViewById(R.id.message_emptyview_stub);
        // inflate() swaps the stub for its layout, so the two lookups below only find their views
        // after this call; a ViewStub can be inflated only once.
        View inflate = viewStub.inflate();
        ImageView mMsgEmptyImg = (ImageView) findViewById(R.id.mMsgEmptyImg);
        TextView mMsgTitleTv = (TextView) findViewById(R.id.mMsgTitleTv);

        mMsgEmptyImg.setImageResource(R.drawable.like_empty_icon);
        mMsgTitleTv.setText("暂时还没有人给您点赞哟~");

        // The inner ListView shows this layout whenever it has no adapter or the adapter is empty.
        mLikeLv.getRefreshableView().setEmptyView(inflate);
    }

    private void requestData(int pageNo) {

        // A request is sent only when a user entity exists; otherwise this method does nothing.
        if(MyApp.getInstance().getUserEntity() != null){
            RequestParams params = new RequestParams();
            params.put("pageNo", pageNo);
            params.put("pageSize", pageCount);
            // Request id 0; the result arrives in onJSONObjectSuccess or onFail.
            getData(0, "https://api.novel.example/m1/message/getMyUsefulNew", params);
        }

    }

    @Override
    protected void onJSONObjectSuccess(int requestId, Header[] headers, JSONObject response) {
        super.onJSONObjectSuccess(requestId, headers, response);

        Logger.i("消息点赞",response.toString());

        String errorCode = ResultDataUtils.getErrorCode(response);

        // Only the error code "0" leads to parsing; any other code is handled by nothing beyond
        // the superclass call.
        if ("0".equals(errorCode)) {

            String versionCode = AndroidUtils.getVersionCode(activity);

            // Dots are stripped and the rest is read as a number, so "2.6.1" becomes 261 and takes
            // the new branch, while "2.6.0" becomes 260 and takes the old one.
            int versionCodeSum = Integer.parseInt(versionCode.replace(".","")); // 获取版本号

            if (versionCodeSum > 260){// 大于2.6.0

                // 新接口数据

                setNewLikeData(response);

            }else{

                // 旧的接口数据

                setLikedData(response);

            }

        }

    }

    @Override
    protected void onFail(int requestId) {
        super.onFail(requestId);
        // Undoes the increment from onPullUpToRefresh so a retry asks for the same page; page 1 is
        // never lowered below 1.
        if (pageNo > 1) {
            pageNo--;
        }
        // Stops the pull indicator on failure, matching the success paths.
        mLikeLv.onRefreshComplete();
    }

    private void setLikedData(JSONObject response) {
        // Parses the response's data payload into the older list wrapper.
        messageLikesEntity = ParseUtils.getPerson(ResultDataUtils.getData(response), MessageLikesEntity.class);
        // If parsing returns null, mLikeList keeps its previous value and the checks below use
        // that.
        if (messageLikesEntity != null) {
            mLikeList = messageLikesEntity.getList();
        }

        if (!mLikeList.isEmpty()) {
            if (adapter != null) {
                // Page 1 means a refresh, so the rows are replaced; any later page is appended to
                // what the adapter already shows.
                if (pageNo == 1) {
                    adapter.setListToNotify(mLikeList);
                } else {
                    adapter.setListToAdd(mLikeList);
                }
            } else {
                // First non-empty response: the adapter is built around this page's list and
                // attached to the list view.
                adapter = new MsgLikedapter(activity, mLikeList, R.layout.item_message_like);
                mLikeLv.setAdapter(adapter);

            }
        } else {
            if (pageNo == 1) {
                // Dropping the adapter on an empty first page lets the empty view show, and a
                // later non-empty page 1 builds a fresh adapter.
                adapter = null;
                mLikeLv.setAdapter(null);
                mLikeLv.setEmptyView(viewStub);

            } else {
                // An empty later page keeps the current rows and shows a short toast saying there
                // is no more data.
                Toaster.showShort("没有更多数据了");
            }
        }
        // This runs on every successful parse, both empty and non-empty, to stop the pull spinner.
        // onFail also calls it.
        mLikeLv.onRefreshComplete();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down always restarts from the first page, so the success handler replaces the rows.
        pageNo = 1;
        requestData(pageNo);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // pageNo goes up before the request returns and is rolled back only on failure. An empty
        // page still leaves it advanced, so the next pull-up asks for the page after that.
        pageNo++;
        requestData(pageNo);
    }


    /**
     * Binds one row per MeassageLikeEntity from the older format: the liker from getCommentVo and
     * the related novel from getStoryVo.
     */
    class MsgLikedapter extends UniversalAdapter<MeassageLikeEntity> {

        public MsgLikedapter(final Context context, List<MeassageLikeEntity> list, int layoutId) {
            super(context, list, layoutId);
        }

        @Override
        public void convert(UniversalViewHolder holder, final MeassageLikeEntity meassageLikeEntity) {


            // Avatar, name and time are only set when present, so rows without a comment object
            // leave those views as they are.
            if (meassageLikeEntity.getCommentVo() != null) {

                if (!TextUtils.isEmpty(meassageLikeEntity.getCommentVo().getUpFaceAddress())) {
                    holder.setImageUser(R.id.mCommentUserfaceImg, meassageLikeEntity.getCommentVo().getUpFaceAddress());
                }

                if (!TextUtils.isEmpty(meassageLikeEntity.getCommentVo().getUpName())) {
                    holder.setText(R.id.mCommentUsernameTv, meassageLikeEntity.getCommentVo().getUpName());
                }

                // An empty comment body hides its view; a present one is set and explicitly made
                // visible again.
                if (TextUtils.isEmpty(meassageLikeEntity.getCommentVo().getCommentBody())) {
                    holder.setVisibility(R.id.mCommentBody, View.GONE);
                } else {
                    holder.setText(R.id.mCommentBody, meassageLikeEntity.getCommentVo().getCommentBody());
                    holder.setVisibility(R.id.mCommentBody, View.VISIBLE);
                }

                if (meassageLikeEntity.getCommentVo().getUpTime() != null) {
                    // The raw time value is formatted by DateUtils.time2Date before display.
                    holder.setText(R.id.mCommentTimeTv, DateUtils.time2Date(meassageLikeEntity.getCommentVo().getUpTime()));
                }


            }

            // Without a story object, the whole story block is hidden.
            if (meassageLikeEntity.getStoryVo() == null) {
                holder.setVisibility(R.id.storyRL, View.GONE);
            } else {
                holder.setVisibility(R.id.storyRL, View.VISIBLE);
                // Both cover image views are hidden or shown together depending on whether a
                // picture URL exists.
                if (TextUtils.isEmpty(meassageLikeEntity.getStoryVo().getPicUrl())) {
                    holder.setVisibility(R.id.mCoverImg, View.GONE);
                    holder.setVisibility(R.id.mDefaultCoverImg, View.GONE);
                } else {
                    holder.setVisibility(R.id.mCoverImg, View.VISIBLE);
                    holder.setVisibility(R.id.mDefaultCoverImg, View.VISIBLE);
                    holder.setImageCover(R.id.mCoverImg, meassageLikeEntity.getStoryVo().getPicUrl());
                }

                if (!TextUtils.isEmpty(meassageLikeEntity.getStoryVo().getName())) {
                    holder.setText(R.id.mNameTv, meassageLikeEntity.getStoryVo().getName());
                }

                if (!TextUtils.isEmpty(meassageLikeEntity.getStoryVo().getAuthor())) {
                    holder.setText(R.id.mActorTv, meassageLikeEntity.getStoryVo().getAuthor());
                }

            }

            // Tapping the comment area does nothing without a story; otherwise it opens the novel
            // or shows a toast.
            holder.setClick(R.id.mCommentLlyt, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (meassageLikeEntity.getStoryVo() != null) {
                        // An isDown value of 1 shows a toast saying the novel is under review
                        // instead of opening it.
                        if (meassageLikeEntity.getStoryVo().getIsDown() == 1) {
                            Toaster.showShort("小说资源审核中");
                        } else {

                            // The numeric storyId is turned into a String by concatenation, and
                            // "站内消息" is passed as the source label.
                            NovelDetailsActivity.newInstance(activity, meassageLikeEntity.getStoryVo().getStoryId()+"", "站内消息");
                        }
                    }
                }
            });

        }
    }

    /**
     * Same page handling as setLikedData, but it parses MsgLikeEntity and drives newAdapter and
     * newLikeList.
     */
    private void setNewLikeData(JSONObject response) {

        newLikesEntity = ParseUtils.getPerson(ResultDataUtils.getData(response), MsgLikeEntity.class);
        if (newLikesEntity != null) {
            newLikeList = newLikesEntity.getList();
        }

        if (!newLikeList.isEmpty()) {
            if (newAdapter != null) {
                if (pageNo == 1) {
                    newAdapter.setListToNotify(newLikeList);
                } else {
                    newAdapter.setListToAdd(newLikeList);
                }
            } else {
                // Uses the same row layout as the older adapter, so both bind to the same view
                // ids.
                newAdapter = new NewMsgLikedapter(activity, newLikeList, R.layout.item_message_like);
                mLikeLv.setAdapter(newAdapter);

            }
        } else {
            if (pageNo == 1) {
                newAdapter = null;
                mLikeLv.setAdapter(null);
                mLikeLv.setEmptyView(viewStub);

            } else {
                Toaster.showShort("没有更多数据了");
            }
        }
        mLikeLv.onRefreshComplete();
    }




    /**
     * Binds one row per MsgLikesEntity from the newer format: the liker from getMessageUser and
     * the content and novel from getMessageResource.
     */
    class NewMsgLikedapter extends UniversalAdapter<MsgLikesEntity> {

        public NewMsgLikedapter(final Context context, List<MsgLikesEntity> list, int layoutId) {
            super(context, list, layoutId);
        }

        @Override
        public void convert(UniversalViewHolder holder, final MsgLikesEntity entity) {

            // Avatar and nickname are set only when the user object and each field are present.
            if (entity.getMessageUser() != null) {

                if (!TextUtils.isEmpty( entity.getMessageUser().getFacePic())){

                    holder.setImageUser(R.id.mCommentUserfaceImg, entity.getMessageUser().getFacePic());

                }


                if (!TextUtils.isEmpty( entity.getMessageUser().getNickName())){
                    holder.setText(R.id.mCommentUsernameTv, entity.getMessageUser().getNickName());

                }

            }




            // The liked content text comes from the message resource and is hidden when empty.
            if (TextUtils.isEmpty( entity.getMessageResource().getContent())) {
                holder.setVisibility(R.id.mCommentBody, View.GONE);
            } else {
                holder.setText(R.id.mCommentBody, entity.getMessageResource().getContent());
                holder.setVisibility(R.id.mCommentBody, View.VISIBLE);
            }

            if (entity.getTime() != null) {
                holder.setText(R.id.mCommentTimeTv, DateUtils.time2Date(entity.getTime()));
            }

            // A source value of 2 shows a "来自圈子" tag; any other value hides it.
            if (entity.getSource() == 2) {
                holder.setVisibility(R.id.mCommentType, View.VISIBLE);
                holder.setText(R.id.mCommentType, "来自圈子");
            } else {
                holder.setVisibility(R.id.mCommentType, View.GONE);
            }


            // The story block is hidden without a story object, and cover handling otherwise
            // matches the older adapter but uses getCover.
            if (entity.getMessageResource().getStoryVo() == null) {
                holder.setVisibility(R.id.storyRL, View.GONE);
            } else {
                holder.setVisibility(R.id.storyRL, View.VISIBLE);
                if (TextUtils.isEmpty(entity.getMessageResource().getStoryVo().getCover())) {
                    holder.setVisibility(R.id.mCoverImg, View.GONE);
                    holder.setVisibility(R.id.mDefaultCoverImg, View.GONE);
                } else {
                    holder.setVisibility(R.id.mCoverImg, View.VISIBLE);
                    holder.setVisibility(R.id.mDefaultCoverImg, View.VISIBLE);
                    holder.setImageCover(R.id.mCoverImg, entity.getMessageResource().getStoryVo().getCover());
                }

                if (!TextUtils.isEmpty(entity.getMessageResource().getStoryVo().getName())) {
                    holder.setText(R.id.mNameTv, entity.getMessageResource().getStoryVo().getName());
                }

                if (!TextUtils.isEmpty(entity.getMessageResource().getStoryVo().getAuthor())) {
                    holder.setText(R.id.mActorTv, entity.getMessageResource().getStoryVo().getAuthor());
                }

                // The story type string goes into mBriefTv, a view the older adapter does not
                // fill.
                if (!TextUtils.isEmpty(entity.getMessageResource().getStoryVo().getType())) {
                    holder.setText(R.id.mBriefTv, entity.getMessageResource().getStoryVo().getType());
                }

            }

            holder.setClick(R.id.mCommentLlyt, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (entity.getMessageResource().getStoryVo()!=null) {
                        if (entity.getMessageResource().getStoryVo().getIsDown() == 1) {
                            Toaster.showShort("小说资源审核中");
                        } else {
                            // This format identifies the novel through getId rather than
                            // getStoryId, again converted to a String and labelled "站内消息".
                            NovelDetailsActivity.newInstance(activity, entity.getMessageResource().getStoryVo().getId() + "", "站内消息");
                        }
                    }
                }
            });

        }
    }
}
