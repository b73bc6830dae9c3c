/*
 * Shows a user's profile page: a header with profile, level, badge, reading time and follow
 * counts, a grid of up to four recent reads, and a paged list of that user's comments. Loading is
 * a chain of requests: requestUserInfo (tag 107) fills the header and then calls requestRecentRead
 * (tag 0), whose success fills the grid and then calls requestComment (tag 2), whose result goes
 * through setData into the list. Pull-down, pull-up, returning to the page and toggling comment
 * visibility all restart this chain from requestUserInfo, so the header and grid reload with every
 * comment page. isMine, set by comparing the requested id with the local user id, switches the
 * header controls and drops the uid parameter from requests. personalCommentEntity is shared
 * state: the row click listeners store the tapped comment there, and the like request and the
 * like-count update both read it.
 */
package com.aldevio.poisonnovelgirl.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.MyApp;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.adapter.UniversalAdapter;
import com.aldevio.poisonnovelgirl.http.ResultDataUtils;
import com.aldevio.poisonnovelgirl.model.CommentInfoEntity;
import com.aldevio.poisonnovelgirl.model.EditorRecommendEntity;
import com.aldevio.poisonnovelgirl.model.MeassageLikeEntity;
import com.aldevio.poisonnovelgirl.model.MessageLikesEntity;
import com.aldevio.poisonnovelgirl.model.PersonalCommentEntity;
import com.aldevio.poisonnovelgirl.model.PersonalCommentsEntity;
import com.aldevio.poisonnovelgirl.model.UsedClick;
import com.aldevio.poisonnovelgirl.model.UserEntity;
import com.aldevio.poisonnovelgirl.model.UserInfoEntity;
import com.aldevio.poisonnovelgirl.model.entity.ReadListEntity;
import com.aldevio.poisonnovelgirl.observer.EventFocusOrFansChange;
import com.aldevio.poisonnovelgirl.util.AndroidUtils;
import com.aldevio.poisonnovelgirl.util.DateUtils;
import com.aldevio.poisonnovelgirl.util.GlideUtils;
import com.aldevio.poisonnovelgirl.util.HttpUtils;
import com.aldevio.poisonnovelgirl.util.Logger;
import com.aldevio.poisonnovelgirl.util.ParseUtils;
import com.aldevio.poisonnovelgirl.util.SharedPreferencesUtils;
import com.aldevio.poisonnovelgirl.util.Toaster;
import com.aldevio.poisonnovelgirl.util.UserLevelUtils;
import com.aldevio.poisonnovelgirl.viewholder.UniversalViewHolder;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Header views send their taps to onClick, and the pull-to-refresh list calls the two refresh
 * methods below.
 */
public class ReaderPersonActivity extends BaseActivity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView> {

	private ViewStub viewStub;
	private TextView mMyUserNameTv;
	private TextView mMyUserSignatureTv;
	private TextView mAuthorIndexTv;
	private ImageView mMyUserFaceImg;
	private ImageView mMyLevelImg;
	private ImageView mMyUserSexImg;
	private ImageView mIsShowCommentImg;

	private RelativeLayout readTimeLL;
	private RelativeLayout focusLL;
	private RelativeLayout fansLL;
	private RelativeLayout signInRL;
	private RelativeLayout settingRL;
	private RelativeLayout levelRL;
	private RelativeLayout recentReadRL;
	private RelativeLayout commentRL;

	private TextView emptyReadTv;
	private TextView emptyCommentTv;
	private RelativeLayout emptyCommentRL;
	private RelativeLayout emptyReadHistoryRL;

	private RelativeLayout mBadgeRL;
	private ImageView mBadgeImg;
	private TextView mBadgeTv;

	private GridView mRecentReadGridView;

	private TextView mCommentTitleTv;

	private TextView mRecentReadTitleTv;

	private TextView mFocusTv;
	private TextView mMyReadTimeTv;
	private TextView mMyFocusTv;
	private TextView mMyFansTv;
	private ImageView _back;

	private TextView mLevelTitleTv;
	private TextView mMyNextExpValueTv;

	private TextView mMyLevelTv;

	private View headview;
	private PullToRefreshListView mListView;
	private String userId;
	private String localUserId;
	/**
	 * True when the profile being shown belongs to the logged-in user; own pages show the settings
	 * and level controls and send no uid with the recent-read and comment requests.
	 */
	private boolean isMine;
	private UserInfoEntity mUserInfoEntity;
	private ArrayList<ReadListEntity> recentReadLists;
	private List<MeassageLikeEntity> mCommentList = new ArrayList<>();
	/**
	 * One-based comment page number. It is reset to 1 on pull-down, on resume and after a delete,
	 * and raised by one on each pull-up.
	 */
	private int pageNo = 1;
	/**
	 * Page size sent as pageSize with each comment request.
	 */
	private int pageCount = 10;
	/**
	 * Comment last tapped in a row's like or content view; requestLikeOrCancle and
	 * changeLikeStaute both act on this entity.
	 */
	private PersonalCommentEntity personalCommentEntity;
	private PersonalCommentsEntity personalCommentLists;
	private MessageLikesEntity messageCommentsEntity;
	private PersonalCommentAdapter adapter1;
	/**
	 * Drawables for comment title icons, indexed by the comment's titleIcon value minus one, so
	 * icon values 1 to 10 map to remark1 to remark10.
	 */
	private int[] titleIconImgIds = new int[]{R.drawable.remark1, R.drawable.remark2, R.drawable.remark3, R.drawable.remark4,
			R.drawable.remark5, R.drawable.remark6, R.drawable.remark7, R.drawable.remark8, R.drawable.remark9, R.drawable.remark10};
	/**
	 * Stays false until the first onResume, so that first resume does not reload the data that
	 * initialize is already fetching.
	 */
	private boolean isOnResume;
	/**
	 * Starts true so pull-up is ignored until setData has handled the first comment page.
	 */
	private boolean isLoading = true;
	private AlertDialog deleteDialog;

	/**
	 * Starts this screen for the given user id; setUpData reads the id back from the "userId"
	 * extra.
	 */
	public static void newInstance(Context mContext,String userId) {
		Intent intent = new Intent(mContext, ReaderPersonActivity.class);
		intent.putExtra("userId",userId);
		mContext.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setUpData() {
		// Without an intent the id falls back to the empty string.
		userId = getIntent() == null ? "" : getIntent().getStringExtra("userId");
		localUserId = MyApp.getInstance().getLocalId();

		// Must be decided here, before initView runs, because initHeaderView and the request
		// builders branch on isMine.
		if(userId.equals(localUserId)){
			isMine = true;
		}
		setContentView(R.layout.activity_reader_person);
	}

	@Override
	protected void initialize() {
		initView();
		requestUserInfo();
	}

	private void initView() {
		// The header has to be inflated first so it can be added to the list as a header view.
		initHeaderView();
		mListView = (PullToRefreshListView) findViewById(R.id.mListView);
		mListView.setOnRefreshListener(this);
		// The header is added before the adapter is set, which older ListView versions require.
		mListView.getRefreshableView().addHeaderView(headview);
		// The adapter starts with no data; setData later fills or replaces its list page by page.
		adapter1 = new PersonalCommentAdapter(this,null, R.layout.item_reader_person_comment);
		mListView.setAdapter(adapter1);
	}

	private void initHeaderView() {
		headview = View.inflate(this,R.layout.header_reader_personal,null);
		mMyUserNameTv = headview.findViewById(R.id.mMyUserNameTv);
		mMyUserSignatureTv = headview.findViewById(R.id.mMyUserSignatureTv);
		mMyUserFaceImg = headview.findViewById(R.id.mMyUserFaceImg);
		mMyLevelImg = headview.findViewById(R.id.mMyLevelImg);
		mMyUserSexImg = headview.findViewById(R.id.mMyUserSexImg);//性别
		mIsShowCommentImg = headview.findViewById(R.id.mIsShowCommentImg);//是否显示评论

		mMyReadTimeTv = headview.findViewById(R.id.mMyReadTimeTv);//阅读时间
		readTimeLL = headview.findViewById(R.id.readTimeLL);//阅读时间
		focusLL = headview.findViewById(R.id.focusLL);//关注
		fansLL = headview.findViewById(R.id.fansLL); //粉丝
		mMyFocusTv = headview.findViewById(R.id.mMyFocusTv);//关注
		mMyFansTv = headview.findViewById(R.id.mMyFansTv);//粉丝

		_back = headview.findViewById(R.id._back);//返回按钮
		signInRL = headview.findViewById(R.id.signInRL);//签到
		settingRL = headview.findViewById(R.id.settingRL);//设置
		levelRL = headview.findViewById(R.id.levelRL);//等级RelativeLayout

		mLevelTitleTv = headview.findViewById(R.id.mLevelTitleTv);//用户等级
		mMyNextExpValueTv = headview.findViewById(R.id.mMyNextExpValueTv);//下级经验
		mMyLevelTv = headview.findViewById(R.id.mMyLevelTv);//用户等级

		recentReadRL = headview.findViewById(R.id.recentReadRL);//最近阅读
		emptyReadTv = headview.findViewById(R.id.emptyReadTv); //阅读提示
		emptyCommentTv = headview.findViewById(R.id.emptyCommentTv);//评论
		emptyReadHistoryRL = headview.findViewById(R.id.emptyReadHistoryRL);//阅读历史为空
		emptyCommentRL = headview.findViewById(R.id.emptyCommentRL);//评论为空
		mRecentReadTitleTv = headview.findViewById(R.id.mRecentReadTitleTv);//最近阅读
		commentRL = headview.findViewById(R.id.commentRL);//评论

		mCommentTitleTv = headview.findViewById(R.id.mCommentTitleTv);//评论标题
		mFocusTv = headview.findViewById(R.id.mFocusTv);//关注
		mAuthorIndexTv = headview.findViewById(R.id.mAuthorIndexTv); //作者主页

		mRecentReadGridView = headview.findViewById(R.id.mRecentReadGridView);//阅读历史列表

		mBadgeRL = headview.findViewById(R.id.mBadgeRL);//勋章
		mBadgeTv = headview.findViewById(R.id.mBadgeTv);//勋章TV
		mBadgeImg = headview.findViewById(R.id.mBadgeImg);//勋章img


		// On your own page the name, avatar and level icon are also made clickable, leading to
		// profile editing and the level page; on someone else's page those taps are not wired.
		if (isMine) {
			signInRL.setVisibility(View.GONE);
			settingRL.setVisibility(View.VISIBLE);

			mLevelTitleTv.setText("我的等级");
			levelRL.setVisibility(View.VISIBLE);
			mRecentReadTitleTv.setText("最近阅读");
			mCommentTitleTv.setText("我的评论");
			mMyUserNameTv.setOnClickListener(this);
			mMyUserFaceImg.setOnClickListener(this);
			mMyLevelImg.setOnClickListener(this);
		} else {
			signInRL.setVisibility(View.GONE);
			settingRL.setVisibility(View.GONE);
			levelRL.setVisibility(View.GONE);
			mRecentReadTitleTv.setText("TA最近在读");
			mCommentTitleTv.setText("TA的评论");
		}
		_back.setVisibility(View.VISIBLE);
		readTimeLL.setOnClickListener(this);
		focusLL.setOnClickListener(this);
		fansLL.setOnClickListener(this);
		_back.setOnClickListener(this);
		settingRL.setOnClickListener(this);
		levelRL.setOnClickListener(this);
		mFocusTv.setOnClickListener(this);
		mAuthorIndexTv.setOnClickListener(this);
		mIsShowCommentImg.setOnClickListener(this);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Restarts the whole chain from user info at page 1, so setData replaces the comment list
		// instead of appending to it.
		pageNo = 1;
		requestUserInfo();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// isLoading is false only after setData has run, so pull-up is ignored while the first
		// page is still loading.
		if (!isLoading) {
			// The page number is raised before the chain restarts; the header and recent reads
			// reload as well, and setData then appends this page's comments.
			pageNo++;
			requestUserInfo();
		}
	}

	/**
	 * First step of the load chain; its tag 107 response triggers requestRecentRead.
	 */
	public void requestUserInfo() {
		RequestParams params = new RequestParams();
		params.put("userId", userId);
		getData(107, "https://api.novel-reader.example/m1/user/get", params);
	}

	public void requestRecentRead() {
		RequestParams params = new RequestParams();
		// For your own page no uid is sent, so the request goes out without naming a user.
		if (!isMine) {
			params.put("uid", userId);
		}
		getData(0, "https://api.novel-reader.example/m1/story/recentRead", params);
	}

	/**
	 * Last step of the chain; it sends the current pageNo and pageCount, and the tag 2 response
	 * goes to getCommentData.
	 */
	public void requestComment() {
		RequestParams params = new RequestParams();
		if (!isMine) {
			params.put("uid", userId);
		}
		params.put("pageNo", pageNo);
		params.put("pageSize", pageCount);
		getData(2, "https://api.novel-reader.example/m1/comment/personalCommentPage", params);
	}

	/**
	 * action is 1 to follow and 2 to unfollow, as chosen in focusOrCancle.
	 */
	public void requestFocusOrCancleFocus(String focusUid,int action) {
		RequestParams params = new RequestParams();
		params.put("focusUid", focusUid);
		params.put("action", action);
		postData(3, "https://api.novel-reader.example/m1/focus/focusOrCancelFocus", params);
	}

	/**
	 * Requests the opposite of the stored comment's praise state: isUseful "0" if it is already
	 * praised, otherwise "1". changeLikeStaute applies the same flip locally once the server
	 * reports success.
	 */
	public void requestLikeOrCancle() {
		RequestParams params = new RequestParams();
		params.put("resourceId", personalCommentEntity.getId());
		params.put("isUseful", personalCommentEntity.getIsPraise() == 1 ? "0" : "1");
		params.put("resUserId", localUserId);
		Logger.i(params.toString());
		postData(4, "https://api.novel-reader.example/m1/comment/praise", params);
	}

	/**
	 * Sends the opposite of the current isShowComment value (0 becomes 1, anything else becomes
	 * 0). Nothing is changed locally; the tag 5 response reloads user info to refresh the toggle
	 * icon.
	 */
	public void updateShowCommentState(){
		RequestParams requestParams = new RequestParams();
		// No request is made until user info has loaded, because the new value is derived from it.
		if (mUserInfoEntity == null) {
			return;
		}
		requestParams.put("showCommentState", mUserInfoEntity.getIsShowComment() == 0 ? 1 : 0);
		postData(5, "https://api.novel-reader.example/m1/user/updateShowCommentState",requestParams);
	}
	@Override
	protected void onJSONObjectSuccess(int tag, Header[] headers, JSONObject response) {
		// Any error code other than "0" shows the server's message and stops, so a failure at one
		// step of the chain also skips the later steps.
		if (!"0".equals(ResultDataUtils.getErrorCode(response))) {
			Toaster.showShort(ResultDataUtils.getResultError(response));
			return;
		}
		switch (tag) {
			case 0:
				Logger.i("最近在读" + response.toString());
				// Each step starts the next one only after it succeeds: recent reads first, then
				// comments.
				getRecentReadData(response);
				requestComment();
				break;
			case 2:
				Logger.i("评论列表" + response.toString());
				getCommentData(response);
				break;
			case 3:
				Logger.i("关注取关", response.toString());
				// Other screens are told about the follow change through the event bus; the button
				// label was already updated before the request in focusOrCancle.
				EventBus.getDefault().post(new EventFocusOrFansChange());
				break;
			case 4:
				Logger.i("点赞取消点赞" + response.toString());
				changeLikeStaute();
				break;
			case 5:
				Logger.i("修改用户首页是否显示评论列表"+response.toString());
				requestUserInfo();
				break;
			// Tags 98 and 99 store the response's auth headers and the user, then ask for the
			// account by the new local id; the tag 97 response stores the account and reloads this
			// profile.
			case 98:
				Logger.i("登陆", response.toString());
				/**登陆成功时认证信息*/
				HttpUtils.setHeaders(headers, ReaderPersonActivity.this);
				/**保存用户信息 */
				MyApp.getInstance().setAppUser(response);
				getUserAccount(MyApp.getInstance().getLocalId());
				break;
			case 99:
				Logger.i("注册", response.toString());
				/**登陆成功时认证信息*/
				HttpUtils.setHeaders(headers, ReaderPersonActivity.this);
				/**保存用户信息 */
				MyApp.getInstance().setAppUser(response);
				getUserAccount(MyApp.getInstance().getLocalId());
				break;
			case 97:
				Logger.i("账户信息", response.toString());
				MyApp.getInstance().setUserAccount(response);
				requestUserInfo();
				break;
			case 107:
				Logger.i("用户信息" + response.toString());
				getUserInfoData(response);
				requestRecentRead();
				break;
		}
	}

	/**
	 * Flips the praise flag and moves the count by one in the same direction. For example,
	 * isPraise 1 with upNum 5 becomes isPraise 0 with upNum 4, and isPraise 0 with upNum 5 becomes
	 * 1 with 6. The list is then redrawn.
	 */
	private void changeLikeStaute() {
		int isLike = personalCommentEntity.getIsPraise() == 1 ? 0 : 1;
		int likeNum = personalCommentEntity.getUpNum();
		likeNum = isLike == 0 ? --likeNum : ++likeNum;
		personalCommentEntity.setIsPraise(isLike);
		personalCommentEntity.setUpNum(likeNum);
		adapter1.notifyDataSetChanged();
	}

	/**
	 * Fills every header view from the parsed user. A missing nullable field leaves its view as it
	 * was, so values from an earlier load stay on screen.
	 */
	public void getUserInfoData(JSONObject response){
		mUserInfoEntity = ParseUtils.getPerson(ResultDataUtils.getData(response), UserInfoEntity.class);
		// If parsing yields no user, the header stays as it was.
		if (mUserInfoEntity == null)return;

		mMyUserNameTv.setText(mUserInfoEntity != null ? mUserInfoEntity.getNickName() : "");
		if (!isDestroy(this))GlideUtils.loadCirclePicture(this,mUserInfoEntity != null ? mUserInfoEntity.getFacePic() : "",mMyUserFaceImg);
		if (!TextUtils.isEmpty(mUserInfoEntity.getSex())){
			mMyUserSexImg.setVisibility(View.VISIBLE);
			// "0" shows the female icon and "1" the male icon; any other non-empty value keeps the
			// icon visible with whatever image it already had.
			if (mUserInfoEntity.getSex().equals("0")){//女性
				mMyUserSexImg.setImageResource(R.drawable.sex_female);
			}else if (mUserInfoEntity.getSex().equals("1")){ //男性
				mMyUserSexImg.setImageResource(R.drawable.sex_male);
			}
		}else {
			mMyUserSexImg.setVisibility(View.GONE);
		}
		if (mUserInfoEntity != null && !TextUtils.isEmpty(mUserInfoEntity.getSignature())){
			mMyUserSignatureTv.setText(mUserInfoEntity.getSignature());
		}else if (isMine){
			mMyUserSignatureTv.setText(getString(R.string.empty_signature));
		}else {
			mMyUserSignatureTv.setText(getString(R.string.empty_other_signature));
		}
		if (mUserInfoEntity.getLevel() != null) {
			int level = mUserInfoEntity.getLevel();
			mMyLevelImg.setVisibility(View.VISIBLE);
			mMyLevelImg.setImageResource(UserLevelUtils.getLevelImg(level));
		}else {
			mMyLevelImg.setVisibility(View.GONE);
		}

		if(!isMine){
			mFocusTv.setVisibility(View.VISIBLE);
			// Focus status 0 or 2 shows the follow label and 1 or 3 shows the followed label;
			// focusOrCancle uses the same grouping.
			if (mUserInfoEntity.getFocusStatus() == 0 || mUserInfoEntity.getFocusStatus() == 2){
				mFocusTv.setText("+关注");
			}else if(mUserInfoEntity.getFocusStatus() == 1 || mUserInfoEntity.getFocusStatus() == 3){
				mFocusTv.setText("已关注");
			}
		}
		// The author-page link appears only for a positive author id; it is never hidden again
		// here.
		if (mUserInfoEntity.getAuthorId() != null && mUserInfoEntity.getAuthorId() > 0){
			mAuthorIndexTv.setVisibility(View.VISIBLE);
		}
		if (!TextUtils.isEmpty(mUserInfoEntity.getReadingTime())){
			String timeText = DateUtils.timeToMins(mUserInfoEntity.getReadingTime());
			//设置不同部分字体大小
			SpannableString spannableString = new SpannableString(timeText);
			// The size is given in dp (second argument true) and applies to the last two
			// characters of the formatted time, making the trailing unit smaller than the number.
			AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(12, true);
			spannableString.setSpan(absoluteSizeSpan,timeText.length()-2,timeText.length(),0);
			mMyReadTimeTv.setText(spannableString);

		}
		if (mUserInfoEntity.getFocusCount() != null)mMyFocusTv.setText(""+mUserInfoEntity.getFocusCount());
		if (mUserInfoEntity.getFansCount() != null)mMyFansTv.setText(""+mUserInfoEntity.getFansCount());
		// Shows the experience still needed. For example, next 500 with current 320 gives
		// "再有180经验升级".
		if (mUserInfoEntity.getNextExperienceValue() != null)
			mMyNextExpValueTv.setText("再有"+ (mUserInfoEntity.getNextExperienceValue() - mUserInfoEntity.getExperienceValue())+"经验升级");
		if (mUserInfoEntity.getLevel() != null)mMyLevelTv.setText("LV."+mUserInfoEntity.getLevel());
		// Chooses the toggle image for the show-comments setting: one drawable when it is 0, the
		// other for any other value.
		if (mUserInfoEntity.getIsShowComment() == 0){
			mIsShowCommentImg.setImageResource(R.drawable.tab_cancle);
		}else {
			mIsShowCommentImg.setImageResource(R.drawable.system_unselect_night);
		}

		if (TextUtils.isEmpty(mUserInfoEntity.getBadgeDes())){
			mBadgeRL.setVisibility(View.GONE);
		}else {
			String badgeDesc = mUserInfoEntity.getBadgeDes();
			int level = mUserInfoEntity.getBadgeLevel();
			mBadgeRL.setVisibility(View.VISIBLE);
			mBadgeTv.setText(badgeDesc);
			// The badge drawable runs in reverse of the level: level 1 uses badge_six and level 6
			// uses badge_one. Any other level keeps the previous image.
			if (level == 1){
				mBadgeImg.setImageResource(R.drawable.badge_six);
			} else if (level == 2){
				mBadgeImg.setImageResource(R.drawable.badge_five);
			} else if (level == 3){
				mBadgeImg.setImageResource(R.drawable.badge_four);
			} else if (level == 4){
				mBadgeImg.setImageResource(R.drawable.badge_three);
			} else if (level == 5){
				mBadgeImg.setImageResource(R.drawable.badge_two);
			}else if (level == 6){
				mBadgeImg.setImageResource(R.drawable.badge_one);
			}
		}
	}

	/**
	 * Fills the recent-read grid, or shows an empty notice whose wording depends on isMine. A new
	 * adapter is built on each load.
	 */
	public void getRecentReadData (JSONObject response){
		recentReadLists = ParseUtils.getReadList(ResultDataUtils.getArrayData(response));

		if (recentReadLists != null && recentReadLists.size() != 0){
			emptyReadHistoryRL.setVisibility(View.GONE);

			RecentReadAdapter recentReadAdapter = new RecentReadAdapter(this,recentReadLists);
			mRecentReadGridView.setAdapter(recentReadAdapter);
		}else{
			emptyReadHistoryRL.setVisibility(View.VISIBLE);
			if (isMine){
				emptyReadTv.setText("您目前还没有阅读哦～马上去读");
			}else {
				emptyReadTv.setText("TA目前还没有阅读哦～");
			}
		}
	}

	public void getCommentData(JSONObject response){
		personalCommentLists = ParseUtils.getPerson(ResultDataUtils.getData(response), PersonalCommentsEntity.class);
		setData();
	}

	/**
	 * Applies one page of comments. An empty first page shows the empty notice, turns off pulling
	 * and clears the list. An empty later page only shows a "no more" toast. A non-empty page
	 * replaces the list when it is page 1 and is appended otherwise.
	 */
	private void setData() {
		commentRL.setVisibility(View.VISIBLE);
		if (personalCommentLists==null||
				personalCommentLists.getList()==null||
				personalCommentLists.getList().size()==0) {
			if (pageNo==1) {
				emptyCommentRL.setVisibility(View.VISIBLE);
				if (isMine){
					emptyCommentTv.setText("您目前还没有发表任何评论～");
				}else {
					emptyCommentTv.setText("TA目前还没有发表任何评论～");
				}
				// With the mode DISABLED, neither pull-down nor pull-up is available any more on
				// this list.
				mListView.setMode(PullToRefreshBase.Mode.DISABLED);
				if (adapter1 != null) {
					adapter1.setListToNotify(new ArrayList<PersonalCommentEntity>());
				}
			} else {
				Toaster.showShort("没有更多数据了");
			}
		} else {
			emptyCommentRL.setVisibility(View.GONE);
			if (adapter1!=null) {
				if (pageNo==1) {
					adapter1.setListToNotify(personalCommentLists.getList());
				} else {
					adapter1.setListToAdd(personalCommentLists.getList());
				}
			} else {
				adapter1 = new PersonalCommentAdapter(this, personalCommentLists.getList(), R.layout.item_reader_person_comment);
				mListView.setAdapter(adapter1);
			}
		}
		// Runs on every path, so pull-up is enabled again and the refresh spinner stops even when
		// the page is empty.
		isLoading = false;
		mListView.onRefreshComplete();
	}

	/**
	 * Holds the views of one recent-read cell so recycled cells skip the findViewById lookups.
	 */
	class GridItemHolder {
		private TextView mHotGridItemNameTv;
		private TextView mHotGridItemAuthorTv;
		private TextView mRankTv;
		private ImageView mHotGridItemCoverImg;
		private TextView mDefaultNameTv;
		private TextView mDefaultAuthorTv;
		private ImageView mDefaultCoverImg;
		private ImageView mShadowImg;

	}

	/**
	 * Grid adapter for recent reads, shown as a single row of four cells.
	 */
	class RecentReadAdapter extends BaseAdapter{

		private Context context;
		private ArrayList<ReadListEntity> datas;

		public RecentReadAdapter(Context context, ArrayList<ReadListEntity> datas) {
			this.context = context;
			this.datas = datas;
		}

		@Override
		public int getCount() {
			if (datas != null) {
				// Shows at most four books whatever the list length: for example, a list of 7
				// gives 4 and a list of 3 gives 3.
				return datas.size() <= 4 ? datas.size() : 4;
			} else {
				return 0;
			}
		}

		@Override
		public Object getItem(int i) {
			return datas.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View convertView, ViewGroup viewGroup) {
			if (convertView == null) {
				GridItemHolder gridItemHolder = new GridItemHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.item_grid_four_layout, viewGroup, false);
				gridItemHolder.mHotGridItemNameTv = (TextView) convertView.findViewById(R.id.mHotGridItemNameTv);
				gridItemHolder.mHotGridItemAuthorTv = (TextView) convertView.findViewById(R.id.mHotGridItemAuthorTv);
				gridItemHolder.mRankTv = (TextView) convertView.findViewById(R.id.mRankTv);
				gridItemHolder.mHotGridItemCoverImg = (ImageView) convertView.findViewById(R.id.mHotGridItemCoverImg);
				gridItemHolder.mDefaultCoverImg = (ImageView) convertView.findViewById(R.id.mDefaultCoverImg);
				gridItemHolder.mDefaultNameTv = (TextView) convertView.findViewById(R.id.mDefaultNameTv);
				gridItemHolder.mDefaultAuthorTv = (TextView) convertView.findViewById(R.id.mDefaultAuthorTv);
				gridItemHolder.mShadowImg = (ImageView) convertView.findViewById(R.id.mShadowImg);
				convertView.setTag(gridItemHolder);
			}
			// Both new and recycled cells get their holder back from the view tag set when the
			// cell was inflated.
			GridItemHolder gridItemHolder = (GridItemHolder) convertView.getTag();

			// Four covers share MyApp.width minus 70dp, and the height keeps a 92:120
			// width-to-height ratio. For example, a width of 1080 at density 3 gives (1080 - 210)
			// / 4 = 217 and then 360 * 217 / 276 = 283, using integer division.
			int imgWidth = (MyApp.width - AndroidUtils.dp2px(context, 70)) /4;
			int imgHeight = (AndroidUtils.dp2px(context,120)) * imgWidth / (AndroidUtils.dp2px(context,92));
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(imgWidth,imgHeight);
			gridItemHolder.mHotGridItemCoverImg.setLayoutParams(layoutParams);

			ReadListEntity entity = datas.get(i);
			gridItemHolder.mHotGridItemNameTv.setText(entity.storyName);
			// With no cover URL, a default cover shows the title and author as text. Otherwise
			// those texts are cleared so a recycled cell does not show another book's text.
			if (TextUtils.isEmpty(entity.cover)){
				gridItemHolder.mDefaultCoverImg.setVisibility(View.VISIBLE);
				gridItemHolder.mDefaultNameTv.setText(entity.storyName);
				gridItemHolder.mDefaultAuthorTv.setText(entity.authorName);
			}else {
				gridItemHolder.mDefaultCoverImg.setVisibility(View.GONE);
				gridItemHolder.mDefaultNameTv.setText("");
				gridItemHolder.mDefaultAuthorTv.setText("");
			}
			GlideUtils.loadNovelCover(context,entity.cover,gridItemHolder.mHotGridItemCoverImg);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Books marked isDown == 1 only show a review notice; others open the details
					// page with a source label for this grid.
					if(entity.isDown ==1){
						Toaster.showShort("小说内容审核中");
					}else {
						NovelDetailsActivity.newInstance(context, entity.storyId+"", "读者个人页-最近阅读");
					}
				}
			});
			return convertView;
		}
	}

	@Override
	public void onClick(View v) {
		// The reading-time, follow and fans entries and the follow button need loaded user info
		// and send the user to login when it is missing. The level and author entries use
		// mUserInfoEntity without that check.
		switch (v.getId()) {
			case R.id.readTimeLL:
				if(mUserInfoEntity!=null){
					PersonalReadRankActivity.newInstance(this,mUserInfoEntity.getUserId()); //阅读时间排行
				}else {
					startActivity(new Intent(this,LoginActivity.class));
				}
				break;
			case R.id.focusLL:
				if(mUserInfoEntity!=null){
					FocusOrFansListActivity.newInstance(this,mUserInfoEntity.getUserId(),1);
				}else {
					startActivity(new Intent(this,LoginActivity.class));
				}
				break;
			case R.id.fansLL:
				if(mUserInfoEntity!=null){
					FocusOrFansListActivity.newInstance(this,mUserInfoEntity.getUserId(),2);
				}else {
					startActivity(new Intent(this,LoginActivity.class));
				}
				break;
			case R.id.settingRL:
			// Settings, name and avatar all open profile editing; the name and avatar only get
			// listeners on your own page.
			case R.id.mMyUserNameTv:
			case R.id.mMyUserFaceImg:
				startActivity(new Intent(this,ChangeUserInfoActivity.class));
				break;
			case R.id.levelRL:
			case R.id.mMyLevelImg:
				LevelActivity.newInstance(this,mUserInfoEntity);
				break;
			case R.id.mIsShowCommentImg://是否显示评论
				updateShowCommentState();
				break;
			case R.id.mFocusTv:
				if(mUserInfoEntity!=null){
					focusOrCancle();
				}else {
					startActivity(new Intent(this,LoginActivity.class));
				}
				break;
			case R.id.mAuthorIndexTv://作者主页
				AuthorPersonActivity.newInstance(this,mUserInfoEntity.getAuthorId()+"");
				break ;
			//返回按钮
			case R.id._back:
				finish();
							break;
		}
	}

	/**
	 * Updates the local status and label right after sending the request, without waiting for the
	 * response. For example, status 2 sends action 1 and becomes 1, and status 3 sends action 2
	 * and becomes 0. Other status values do nothing.
	 */
	private void focusOrCancle() {
		if (mUserInfoEntity.getFocusStatus() == 0 || mUserInfoEntity.getFocusStatus() == 2) {
			//关注
			requestFocusOrCancleFocus(mUserInfoEntity.getUserId() +"",1);
			mUserInfoEntity.setFocusStatus(1);
			mFocusTv.setText("已关注");
		} else if (mUserInfoEntity.getFocusStatus() == 1 || mUserInfoEntity.getFocusStatus() == 3) {
			//取关
			requestFocusOrCancleFocus(mUserInfoEntity.getUserId() +"",2);
			mUserInfoEntity.setFocusStatus(0);
			mFocusTv.setText("+关注");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every resume after the first reloads from page 1, so changes made on pages opened from
		// here appear on return.
		if (isOnResume) {
			pageNo = 1;
			requestUserInfo();
		} else {
			isOnResume = true;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Reports the activity as unusable when it is null, finishing, or destroyed. isDestroyed
	 * exists only from API 17 (JELLY_BEAN_MR1), so older devices check only the first two.
	 */
	public static boolean isDestroy(Activity mActivity) {
		return mActivity == null || mActivity.isFinishing() || (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && mActivity.isDestroyed());
	}

	/**
	 * Reports one click on a recommendation as a one-element JSON list with flag 10. The tag 18
	 * response has no case in onJSONObjectSuccess, so only the error-code check applies to it.
	 */
	private void uploadUsedClick(Long recommendId) {
		List<UsedClick> list = new ArrayList<>();
		UsedClick usedClick = new UsedClick();
		usedClick.setRecommendId(recommendId);
		usedClick.setClickNum(1);
		list.add(usedClick);
		String paramJson = new Gson().toJson(list);
		RequestParams params = new RequestParams();
		params.put("flag", 10);
		params.put("data", paramJson);
		postData(18, "https://api.novel-reader.example/m1/statistics/startup", params);
	}

	/**
	 * 个人评论列表适配器
	 */
	class PersonalCommentAdapter extends UniversalAdapter<PersonalCommentEntity> {
		private Context context;

		/**
		 * mData may be null, as in initView; rows appear once setData passes a list.
		 */
		public PersonalCommentAdapter(Context context, List<PersonalCommentEntity> mData, int resource) {
			super(context, mData, resource);

			this.context = context;
		}

		@Override
		public void convert(UniversalViewHolder holder, final PersonalCommentEntity entity) {
			// Several fields are written only when present, so a recycled row can keep the avatar,
			// name or cover from the comment it showed before.
			if (!TextUtils.isEmpty(entity.getFaceAddress())) {
				holder.setImageUser(R.id.mCommentUserfaceImg, entity.getFaceAddress());
			}
			if (entity.getIsDown() == 1) {
				holder.setVisibility(R.id.mNovelIsDownRlyt, View.VISIBLE); //失效审核中
			} else {
				holder.setVisibility(R.id.mNovelIsDownRlyt, View.GONE); //失效审核中
			}
			if (!TextUtils.isEmpty(entity.getNickname())) {
				holder.setText(R.id.mCommentUsernameTv, entity.getNickname());
			}
			if (entity.getLevel() != null) {
				int level = entity.getLevel();
				holder.setText(R.id.mMyUserLevelTv, "LV." + level);
				holder.setImageDrawable(R.id.mLevelImg, UserLevelUtils.getLevelImg(level));
			} else {
				holder.setVisibility(R.id.mMyUserLevelTv, View.GONE);
				holder.setVisibility(R.id.mLevelImg, View.GONE);
			}

			// The delete icon is hidden by default and shown only when the logout flag is false
			// and the logged-in user id equals the comment's user id.
			holder.setVisibility(R.id.mCommentDeleteImg, View.GONE); //删除功能
			boolean isOutLogin = (boolean) SharedPreferencesUtils.getParam(context, "IS_OUT_LOGIN", false);
			if (!isOutLogin) {
				UserEntity userEntity = MyApp.getInstance().getUserEntity();
				if (userEntity != null && userEntity.getUserId().equals(entity.getUserId())) {
					holder.setVisibility(R.id.mCommentDeleteImg, View.VISIBLE);
				}
			}
			if (!TextUtils.isEmpty(entity.getCommentBody())) {
				holder.setVisibility(R.id.mCommentContentTv, View.VISIBLE);
				holder.setText(R.id.mCommentContentTv, entity.getCommentBody());
			} else {
				holder.setVisibility(R.id.mCommentContentTv, View.GONE);
			}


			if (!TextUtils.isEmpty(entity.getTitle())) {
				holder.setVisibility(R.id.mTitleRL, View.VISIBLE);
				// titleIcon must be between 1 and 10 to index titleIconImgIds; for example,
				// titleIcon 3 selects remark3.
				if (entity.getTitleIcon() != null) {
					holder.setImageDrawable(R.id.mTitleIconImg, titleIconImgIds[entity.getTitleIcon() - 1]);
				}
				holder.setText(R.id.mTitleTv,entity.getTitle());
			} else {
				holder.setVisibility(R.id.mTitleRL, View.GONE);
			}

			if (!TextUtils.isEmpty(entity.getStoryCover())) {
				holder.setImageCoverNoRound(R.id.mCoverImg, entity.getStoryCover());
			}
			if (!TextUtils.isEmpty(entity.getStoryName())) {
				holder.setText(R.id.mNameTv, entity.getStoryName());
			}
			if (!TextUtils.isEmpty(entity.getStoryName())){
				// Builds "author  |  type". When the author is empty but the type is present, the
				// text starts with the separator.
				String infoTv = "";
				if (!TextUtils.isEmpty(entity.getStoryAuthor())){
					infoTv = infoTv +entity.getStoryAuthor();
				}
				if (!TextUtils.isEmpty(entity.getStoryType())){
					infoTv = infoTv +"  |  " +entity.getStoryType();
				}
				holder.setText(R.id.mActorTv,infoTv);
			}
			// Fire value is formatted through AndroidUtils.getValue, using the extra arguments 0
			// and false.
			holder.setText(R.id.mHuolizhiTv, AndroidUtils.getValue("" + entity.getFireValue(), 0, false));
			holder.setText(R.id.mCommentTimeTv, DateUtils.time2Date(entity.getCreateDate()));

			holder.setText(R.id.mCommentNumTv, "" + entity.getReplayNum());
			holder.setText(R.id.mCommentLikeNumTv, "" + entity.getUpNum());
			// Any non-zero praise flag marks the like count as selected.
			if (entity.getIsPraise() !=  0) {
				holder.setSelected(R.id.mCommentLikeNumTv, true);
			} else {
				holder.setSelected(R.id.mCommentLikeNumTv, false);
			}

			holder.setClick(R.id.storyRL, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (entity != null) {
						if (entity.getIsDown() == 1) {
							Toaster.showShort("小说内容审核中");
						} else {
							NovelDetailsActivity.newInstance(context, entity.getStoryId() + "", "读者个人页-评论列表");
						}
					}
				}
			});

			String badgeDes = entity.getBadgeDes();
			// Badge length is 0 when the description is null.
			int length = badgeDes == null ? 0 : badgeDes.length();
			int badgeLevel = entity.getBadgeLevel();
			if (TextUtils.isEmpty(badgeDes)){
				holder.setVisibility(R.id.mBadgeRL, View.GONE);
			}else {
				holder.setVisibility(R.id.mBadgeRL, View.VISIBLE);
				holder.setText(R.id.mBadgeTv, badgeDes);
				// The drawable depends on both the badge level and the description length. Level 1
				// uses the level_six set and level 6 the level_one set. Length 2 or 3 picks the
				// matching variant, and every other length picks the "four" variant. Levels
				// outside 1 to 6 keep the previous image.
				if(badgeLevel==1){
					if (length == 2){
						holder.setImageDrawable(R.id.mBadgeImg,R.drawable.level_six_two);
					}else if (length == 3){
						holder.setImageDrawable(R.id.mBadgeImg,R.drawable.level_six_three);
					}else {
						holder.setImageDrawable(R.id.mBadgeImg,R.drawable.level_six_four);
					}
				}else if(badgeLevel==2){
					if (length == 2){
						holder.setImageDrawable(R.id.mBadgeImg,R.drawable.level_five_two);
					}else if (length == 3){
						holder.setImageDrawable(R.id.mBadgeImg,R.drawable.level_five_three);
					}else {
						holder.setImageDrawable(R.id.mBadgeImg,R.drawable.level_five_four);
					}
				}else if(badgeLevel==3){
					if (length == 2){
						holder.setImageDrawable(R.id.mBadgeImg,R.drawable.level_four_two);
					}else if (length == 3){
						holder.setImageDrawable(R.id.mBadgeImg,R.drawable.level_four_three);
					}else {
						holder.setImageDrawable(R.id.mBadgeImg,R.drawable.level_four_four);
					}
				} else if(badgeLevel == 4){
					if (length == 2){
						holder.setImageDrawable(R.id.mBadgeImg,R.drawable.level_three_two);
					}else if (length == 3){
						holder.setImageDrawable(R.id.mBadgeImg,R.drawable.level_three_three);
					}else {
						holder.setImageDrawable(R.id.mBadgeImg,R.drawable.level_three_four);
					}
				}else if(badgeLevel==5){
					if (length == 2){
						holder.setImageDrawable(R.id.mBadgeImg,R.drawable.level_two_two);
					}else if (length == 3){
						holder.setImageDrawable(R.id.mBadgeImg,R.drawable.level_two_three);
					}else {
						holder.setImageDrawable(R.id.mBadgeImg,R.drawable.level_two_four);
					}
				}else if(badgeLevel==6){
					if (length == 2){
						holder.setImageDrawable(R.id.mBadgeImg,R.drawable.level_one_two);
					}else if (length == 3){
						holder.setImageDrawable(R.id.mBadgeImg,R.drawable.level_one_three);
					}else {
						holder.setImageDrawable(R.id.mBadgeImg,R.drawable.level_one_four);
					}
				}
			}

			// The entity is stored on each clickable view so the shared listeners below can read
			// it from the tapped view.
			holder.setTag(R.id.mCommentContentTv, entity);
			holder.setTag(R.id.mCommentNumTv, entity);
			holder.setTag(R.id.mCommentLikeNumTv, entity);
			holder.setTag(R.id.mCommentDeleteImg, entity);
			holder.setClick(R.id.mCommentContentTv, CommentDetailOnClick);
			holder.setClick(R.id.mCommentNumTv, CommentDetailOnClick);
			holder.setClick(R.id.mCommentLikeNumTv, LikeDetailOnClick);
			holder.setClick(R.id.mCommentDeleteImg, CommentDeleteOnClick);
		}

	}

	/**
	 * The listeners are fields shared by all rows; each one gets its comment from the tapped
	 * view's tag.
	 */
	View.OnClickListener CommentDeleteOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			showDeleteDialog((PersonalCommentEntity) v.getTag());
		}
	};

	View.OnClickListener CommentDetailOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The tapped comment is kept as the shared current comment and copied into the detail
			// screen's entity. Its id must parse as a long to become the resource id.
			personalCommentEntity = (PersonalCommentEntity) v.getTag();
			CommentInfoEntity commentInfoEntity = new CommentInfoEntity();
			commentInfoEntity.setCommentable(1);
			commentInfoEntity.setId(personalCommentEntity.getId()); //评论id
			commentInfoEntity.setReplyNum(personalCommentEntity.getReplayNum()); //回复数
			commentInfoEntity.setGreatNum(personalCommentEntity.getUpNum()); //点赞数
			commentInfoEntity.setResourceId(Long.parseLong(personalCommentEntity.getId()));
			UserEntity userEntity = new UserEntity();
			userEntity.setUserId(personalCommentEntity.getUserId());
			userEntity.setFacePic(personalCommentEntity.getFaceAddress());
			userEntity.setNickName(personalCommentEntity.getNickname());
			commentInfoEntity.setUserVo(userEntity);
			UserEntity commentUserVo = new UserEntity();
			commentUserVo.setFacePic(personalCommentEntity.getFaceAddress());
			commentUserVo.setNickName(personalCommentEntity.getNickname());
			commentInfoEntity.setCommentUserVo(commentUserVo);
			commentInfoEntity.setCommentBody(personalCommentEntity.getCommentBody());
			commentInfoEntity.setLevel(personalCommentEntity.getLevel());
			commentInfoEntity.setType(personalCommentEntity.getType());
			commentInfoEntity.setIsPraise(personalCommentEntity.getIsPraise());
			commentInfoEntity.setCreateDate(personalCommentEntity.getCreateDate());
			commentInfoEntity.setCommentDate(personalCommentEntity.getCreateDate());
			CommentDetailsActivity.newInstance(ReaderPersonActivity.this, commentInfoEntity, true);
		}
	};

	View.OnClickListener LikeDetailOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			personalCommentEntity = (PersonalCommentEntity) v.getTag();
			// Liking your own comment only shows a toast; otherwise the request toggles the praise
			// on the stored comment.
			if (personalCommentEntity.getUserId().equals(localUserId)) {
				Toaster.showShort("不能给自己点赞哦~");
			} else {
				requestLikeOrCancle();
			}
		}
	};

	private void showDeleteDialog(PersonalCommentEntity entity) {
		View view = View.inflate(ReaderPersonActivity.this, R.layout.layout_show_dialog, null);
		TextView mTitleTv = view.findViewById(R.id.mTitleTv);
		TextView mCancleTv = view.findViewById(R.id.mCancleTv);
		TextView mSubmitTv = view.findViewById(R.id.mSubmitTv);

		mTitleTv.setText("评论删除后不可恢复");
		mCancleTv.setText("取消");
		mSubmitTv.setText("确定");

		// The dialog is shown before its window gets the custom view and animation, and each call
		// replaces the deleteDialog reference.
		deleteDialog = new AlertDialog.Builder(ReaderPersonActivity.this, R.style.SignInDialog).create();
		deleteDialog.show();
		deleteDialog.getWindow().setContentView(view);

		deleteDialog.getWindow().setWindowAnimations(R.style.BottomDialogAnimation);
		deleteDialog.getWindow().findViewById(R.id.mCancleTv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteDialog.dismiss();
			}
		});
		deleteDialog.getWindow().findViewById(R.id.mSubmitTv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deletes by the comment's numeric id, then reloads the first comment page and
				// closes the dialog 350 ms later, on the thread that handled the tap.
				requestDelete(Long.parseLong(entity.getId()), 1);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						pageNo = 1;
						requestComment();
						deleteDialog.dismiss();
					}
				}, 350L);
			}
		});
	}

	/**
	 * List adapter for editor-recommended novels, showing cover, title, recommender and an editor
	 * comment prefixed with "编辑点评：".
	 */
	class ListPageAdapter extends UniversalAdapter<EditorRecommendEntity>{
		private Context context;

		public ListPageAdapter(Context context, List<EditorRecommendEntity> mData, int resource) {
			super(context, mData, resource);
			this.context = context;

		}
		@Override
		public void convert(UniversalViewHolder holder, final EditorRecommendEntity entity) {
			holder.setImageCoverNoRound(R.id.mHotListItemCoverImg, entity.getCover());

			if (!TextUtils.isEmpty(entity.getStoryName())) {
				holder.setText(R.id.mHotListItemNameTv, entity.getStoryName());
			}
			if (!TextUtils.isEmpty(entity.getFacePic())){
				holder.setImageUser(R.id.mFacePicImg,entity.getFacePic());
			}
			if (!TextUtils.isEmpty(entity.getNickName())){
				holder.setText(R.id.mNickNameTv,entity.getNickName());
			}
			if (!TextUtils.isEmpty(entity.getStoryName())) {
				holder.setText(R.id.mHotListItemNameTv, entity.getStoryName());
			}
			if (!TextUtils.isEmpty(entity.getStoryComment())) {
				holder.setText(R.id.mHotListItemBriefTv,"编辑点评："+ entity.getStoryComment());
			}
			holder.setClick(R.id.mNovelItemRylt, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the novel, then reports the click only when the recommendation has an
					// id.
					if (entity != null) {
						NovelDetailsActivity.newInstance(context, entity.getStoryId() + "", "小编推荐主页");
						if (entity.getRecommendId() != null) {
							uploadUsedClick(entity.getRecommendId());
						}
					}
				}
			});


		}
	}
}
