/*
 * Shows a paged ranking of readers for one story, plus the current user's own total and rank, and
 * lets the user open the give screen for that story. Requests are told apart by the what code
 * passed to getData or postData: 0 is the rank list, 1 is the story details and 2 is a follow
 * toggle. All three are dispatched in onJSONObjectSuccess. Each successful rank response fills the
 * header and list through setData, then starts a story-details request whose result is kept for
 * the give button. Paging state lives in pageNo: pulling down resets it to 1 and replaces the
 * list, and pulling up increments it and appends.
 */
package com.aldevio.poisonnovelgirl.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.MyApp;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.callback.IRequest;
import com.aldevio.poisonnovelgirl.http.ResultDataUtils;
import com.aldevio.poisonnovelgirl.model.StoryRankEntity;
import com.aldevio.poisonnovelgirl.model.StoryRanksEntity;
import com.aldevio.poisonnovelgirl.model.StoryVoEntity;
import com.aldevio.poisonnovelgirl.model.entity.ChapterAllEntity;
import com.aldevio.poisonnovelgirl.model.entity.VolumeAllEntity;
import com.aldevio.poisonnovelgirl.util.AndroidUtils;
import com.aldevio.poisonnovelgirl.util.GlideUtils;
import com.aldevio.poisonnovelgirl.util.Logger;
import com.aldevio.poisonnovelgirl.util.NetUtils;
import com.aldevio.poisonnovelgirl.util.ParseUtils;
import com.aldevio.poisonnovelgirl.util.Toaster;
import com.aldevio.poisonnovelgirl.util.UserLevelUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 作者的粉丝榜
 */
public class ReaderRankActivity extends BaseActivity implements IRequest ,View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    private PullToRefreshListView mListView;
    private ReaderRankAdapter adapter;

    private String authorId;// 作者的id
    /**
     * Story whose ranking is requested; an empty value or "0" hides the give section in initView.
     */
    private String newestStoryId;// 作者id的书id
    private String localUserId;
    private boolean isMine;
    private RelativeLayout emptyFansRL;
    private TextView emptyFansTv;
    private TextView mGoldTv;
    private TextView mRankTv;
    private TextView mGiveTv;
    private RelativeLayout mGiveRL;
    /**
     * Last parsed rank response; each successful rank request replaces it before setData reads it.
     */
    private StoryRanksEntity storyRanksEntity;

    /**
     * 1-based page number. On page 1 setData replaces the adapter list, and on any later page it
     * appends.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    /**
     * Story details from the second request, handed to NovelVActivity by initVote; null until that
     * request succeeds or when parsing fails.
     */
    private StoryVoEntity mStoryVo;

    /**
     * Starts the screen with the author and story ids as extras; setUpData reads them back under
     * the same keys.
     */
    public static void newInstance(Context context, String authorId, String newestStoryId) {
        Intent intent = new Intent(context, ReaderRankActivity.class);
        intent.putExtra("authorId", authorId);
        intent.putExtra("newestStoryId", newestStoryId);
        context.startActivity(intent);
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_author_fans_rank);
    }

    /**
     * Reads both ids from the launching intent; isMine becomes true only when the author id equals
     * the local user's id, and the equals call needs authorId to be non-null.
     */
    @Override protected void setUpData() {
        authorId = (getIntent() == null ? "" : getIntent().getStringExtra("authorId"));
        newestStoryId = (getIntent() == null ? "" : getIntent().getStringExtra("newestStoryId"));
        localUserId = MyApp.getInstance().getLocalId();

        if (authorId.equals(localUserId)) {
            isMine = true;
        }
    }

    @Override public void initTitleBar() {
        super.initTitleBar();
        mTitleTv.setText("读者榜");
        mRightTv.setText("规则说明");

        mBackImg.setOnClickListener(this);
        mRightTv.setOnClickListener(this);
    }

    /**
     * Views are built before the first request so that setData can fill the adapter and the header
     * text views.
     */
    @Override protected void initialize() {
        initView();
        requestStoryRankList();
    }

    /**
     * Requests the rank list again each time the screen comes to the foreground, using whatever
     * pageNo currently holds.
     */
    @Override protected void onResume() {
        super.onResume();
        requestStoryRankList();
    }

    private void initView() {
        mGoldTv = (TextView) findViewById(R.id.mGoldTv);
        mRankTv = (TextView) findViewById(R.id.mRankTv);
        mGiveRL = (RelativeLayout) findViewById(R.id.mGiveRL);
        mGiveTv = (TextView) findViewById(R.id.mGiveTv);
        emptyFansRL = (RelativeLayout) findViewById(R.id.emptyFansRL);
        emptyFansTv = (TextView) findViewById(R.id.emptyFansTv);
        mListView = (PullToRefreshListView) findViewById(R.id.mListView);
        mListView.setOnRefreshListener(this);
        // The adapter starts with a null list, which getCount treats as zero rows until the first
        // page arrives.
        adapter = new ReaderRankAdapter(this, null);
        mListView.setAdapter(adapter);
        if (TextUtils.isEmpty(newestStoryId) || newestStoryId.equals("0")) {
            mGiveRL.setVisibility(View.GONE);
        }
        mGiveTv.setOnClickListener(this);
    }

    /**
     * Asks for page pageNo of pageSize entries for newestStoryId; the answer comes back to
     * onJSONObjectSuccess with what 0.
     */
    private void requestStoryRankList() {
        RequestParams params = new RequestParams();
        params.put("storyId", newestStoryId);
        params.put("page", pageNo);
        params.put("pageSize", pageSize);

        getData(0, "https://api2.m.novel-reader.example/m1/statisticsStoryIncome/storyRankList", params);
    }

    /**
     * Story details request; its what 1 response fills mStoryVo.
     */
    private void requestNovelDetailsData() {
        RequestParams params = new RequestParams();
        params.put("storyId", newestStoryId);
        getData(1, "https://api2.m.novel-reader.example/m1/story/get", params);
    }

    /**
     * Sends a follow or unfollow as a POST with what 2; on success the list is only redrawn.
     */
    public void requestFocusOrCancleFocus(String focusUid, int action) {// 关注或取消关注
        RequestParams params = new RequestParams();
        params.put("focusUid", focusUid);
        params.put("action", action);
        postData(2, "https://api2.m.novel-reader.example/m1/focus/focusOrCancelFocus", params);
    }

    /**
     * A response whose error code is not "0" only toasts the server message; no state changes, and
     * setData's onRefreshComplete is not reached for that response.
     */
    @Override protected void onJSONObjectSuccess(int what, Header[] headers, JSONObject response) {
        if ("0".equals(ResultDataUtils.getErrorCode(response))) {
            switch (what) {
                case 0:// 读者榜
                    Logger.i("读者榜" + response.toString());
                    getStoryRankList(response);
                    // Chained here, so the story is fetched again after every successful page,
                    // pull-up pages included.
                    requestNovelDetailsData();
                    break;
                case 1:// 小说详情
                    Logger.i("小说详情" + response.toString());
                    getStoryInfoData(response);
                    break;
                case 2:// 关注粉丝
                    Logger.i("关注粉丝", response.toString());
                    adapter.notifyDataSetChanged();
                    break;
            }
        } else {
            Toaster.showShort(ResultDataUtils.getResultError(response));
        }
    }

    /**
     * Parses the data payload into storyRanksEntity, overwriting the previous page's object, then
     * renders it.
     */
    private void getStoryRankList(JSONObject response) {
        String json = ResultDataUtils.getData(response);
        storyRanksEntity = ParseUtils.getPerson(json, StoryRanksEntity.class);
        setData();
    }

    /**
     * A null parse result is reported to the user as the story being off the shelf, and mStoryVo
     * then stays null.
     */
    private void getStoryInfoData(JSONObject response) {
        String jsonObject = ResultDataUtils.getData(response);
        mStoryVo = ParseUtils.getPerson(jsonObject, StoryVoEntity.class);
        if (mStoryVo != null) {
            mGiveTv.setOnClickListener(this);
        } else {
            Toaster.showShort("该小说已下架");
        }
    }

    /**
     * Header values are shown only when present. The list has three outcomes: no rows on page 1
     * shows the empty state and disables pulling; no rows on a later page only toasts; otherwise
     * page 1 replaces the adapter list and later pages append.
     */
    private void setData() {
        if (storyRanksEntity != null) {
            if (storyRanksEntity.getMytotal() != null) {
                // The fixed label is four characters, so the span 0 to 4 colours only the label
                // and leaves the total in the default colour.
                SpannableString msp = new SpannableString("我的航迹" + storyRanksEntity.getMytotal());
                msp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.edit_name)), 0, 4, 0);
				mGoldTv.setText(msp);
            }
            if (storyRanksEntity.getMyrank() != null) {
                // Same pattern with a two-character label, so the span covers characters 0 to 2.
                SpannableString msp = new SpannableString("排名" + storyRanksEntity.getMyrank());
                msp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.edit_name)), 0, 2, 0);
				mRankTv.setText(msp);
            }
        }
        if (storyRanksEntity == null || storyRanksEntity.getList() == null || storyRanksEntity.getList().size() == 0) {
            if (pageNo == 1) {
                emptyFansRL.setVisibility(View.VISIBLE);
                emptyFansTv.setText("空空如也~");
                // Mode DISABLED turns off both pull directions.
                mListView.setMode(PullToRefreshBase.Mode.DISABLED);
            } else {
                // pageNo keeps its incremented value here, so the next pull-up asks for the page
                // after this empty one.
                Toaster.showShort("没有更多数据了");
            }
        } else {
            emptyFansRL.setVisibility(View.GONE);
            if (adapter != null) {
                if (pageNo == 1) {
                    adapter.setListToNotify(storyRanksEntity.getList());
                } else {
                    adapter.setListToAdd(storyRanksEntity.getList());
                }
            } else {
                adapter = new ReaderRankAdapter(this, storyRanksEntity.getList());
                mListView.setAdapter(adapter);
            }
        }
        // Runs for every successful rank response, so the pull indicator stops whether rows
        // arrived or not.
        mListView.onRefreshComplete();
    }

    /**
     * Going back to page 1 makes setData replace the list instead of appending.
     */
    @Override public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        pageNo = 1;
        requestStoryRankList();
    }

    @Override public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        pageNo++;
        requestStoryRankList();
    }

    /**
     * Renders one ranked reader per row: a rank badge, avatar, nickname coloured by level, level
     * icon and total. A tap on the row opens that reader's profile.
     */
    class ReaderRankAdapter extends BaseAdapter {

        private Context context;
        private List<StoryRankEntity> list;

        public ReaderRankAdapter(Context context, List<StoryRankEntity> list) {
            this.context = context;
            this.list = list;
        }

        @Override public int getCount() {
            return list == null ? 0 : list.size();
        }

        @Override public Object getItem(int position) {
            return list.get(position);
        }

        @Override public long getItemId(int position) {
            return position;
        }

        @Override public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are inflated once and their child views are cached in a ViewHolder tag; a
            // recycled row keeps any value not overwritten below.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(context, R.layout.item_author_fans_rank, null);
                holder.mRankTv = (TextView) convertView.findViewById(R.id.mRankTv);
                holder.mGoldTitleTv = (TextView) convertView.findViewById(R.id.mGoldTitleTv);
                holder.mCrownImg = (ImageView) convertView.findViewById(R.id.mCrownImg);
                holder.mCommentUserfaceImg = (ImageView)convertView.findViewById(R.id.mCommentUserfaceImg);
                holder.mCommentUsernameTv = (TextView)convertView.findViewById(R.id.mCommentUsernameTv);
                holder.mMyUserLevelImg = (ImageView)convertView.findViewById(R.id.mMyUserLevelImg);
                holder.mGoldTv = (TextView)convertView.findViewById(R.id.mGoldTv);
                holder.mFoucsTv = (TextView)convertView.findViewById(R.id.mFoucsTv);
                holder.containerRL = (RelativeLayout)convertView.findViewById(R.id.containerRL);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final StoryRankEntity entity = list.get(position);
            // Fixed row height of 80 dp, converted to pixels for the screen density.
            holder.containerRL.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AndroidUtils.dp2px(context, 80)));

            // Ranks 1 to 3 use medal backgrounds with no text, and only rank 1 shows the crown;
            // any other rank uses a generic background with the number as text, for example rank 7
            // shows "7".
            if (entity.getRank() == 1) {
                holder.mRankTv.setBackgroundResource(R.drawable.no_one);
                holder.mCrownImg.setVisibility(View.VISIBLE);
                holder.mRankTv.setText("");

            } else if (entity.getRank() == 2) {
                holder.mRankTv.setBackgroundResource(R.drawable.no_two);
                holder.mCrownImg.setVisibility(View.GONE);
                holder.mRankTv.setText("");

            } else if (entity.getRank() == 3) {
                holder.mRankTv.setBackgroundResource(R.drawable.no_three);
                holder.mCrownImg.setVisibility(View.GONE);
                holder.mRankTv.setText("");

            } else {
                holder.mRankTv.setBackgroundResource(R.drawable.rank_four);
                holder.mCrownImg.setVisibility(View.GONE);
                holder.mRankTv.setText(entity.getRank() + "");
            }

            // Without a face picture the default avatar is set, which also replaces an image left
            // over from a recycled row.
            if (!TextUtils.isEmpty(entity.getFacePic())) {
                GlideUtils.loadCirclePicture(context, entity.getFacePic(), holder.mCommentUserfaceImg);
            } else {
                holder.mCommentUserfaceImg.setImageResource(R.drawable.userface_notmine);
            }

            if (!TextUtils.isEmpty(entity.getNickName())) {
                holder.mCommentUsernameTv.setText(entity.getNickName());
            }

            if (entity.getLevel() != null) {
                Integer myLevel = entity.getLevel();
                holder.mMyUserLevelImg.setVisibility(View.VISIBLE);
                holder.mMyUserLevelImg.setImageResource(UserLevelUtils.getLevelImg(myLevel));
                // Levels above 14 colour the nickname red; 14 and below use the normal comment
                // colour.
                if (myLevel > 14) {
                    holder.mCommentUsernameTv.setTextColor(getResources().getColor(R.color.high_level_red));
                } else {
                    holder.mCommentUsernameTv.setTextColor(getResources().getColor(R.color.comment_name));
                }
            } else {
                holder.mMyUserLevelImg.setVisibility(View.GONE);
            }

            if (entity.getTotal() != null) {
                holder.mGoldTv.setText(entity.getTotal() + "");
            } else {
                holder.mGoldTitleTv.setVisibility(View.GONE);
            }

            holder.containerRL.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    // The entity is final, so each row's listener captures that row's own item.
                    ReaderPersonActivity.newInstance(context, entity.getUserId() + "");
                }
            });
            return convertView;
        }


        /**
         * Replaces the backing list reference with the given page and redraws.
         */
        public void setListToNotify(List<StoryRankEntity> data) {
            this.list = data;
            notifyDataSetChanged();
        }


        /**
         * Appends a later page; a null page is ignored, and the current list must be non-null. The
         * page is added only when the list does not already contain every one of its items, so a
         * fully repeated page is skipped, while a partly overlapping page is added in full.
         */
        public void setListToAdd(List<StoryRankEntity> data) {
            if (data == null) {
                return;
            }

            if (!this.list.containsAll(data)) {
                this.list.addAll(data);
            }

            notifyDataSetChanged();
        }

    }

    class ViewHolder {
        TextView mRankTv;
        TextView mGoldTitleTv;
        ImageView mCrownImg;
        ImageView mCommentUserfaceImg;
        TextView mCommentUsernameTv;
        ImageView mMyUserLevelImg;
        TextView mGoldTv;
        TextView mFoucsTv;
        RelativeLayout containerRL;
    }

    /**
     * Back closes the screen, the right title text opens the rule page, and the give button calls
     * initVote with payway 2.
     */
    @Override public void onClick(View view) {
        switch (view.getId()) {
            case R.id._back:
                finish();
                break;
            case R.id._right:
                String url = "https://mobile.novel-reader.example/event/app/rule";
                GiveExplainActivity.newInstance(this, url, "规则说明");
                break;
            case R.id.mGiveTv:
                initVote(2);
                break;
            default:
                break;
        }
    }

    /**
     * IRequest callbacks below with empty bodies have no behaviour on this screen.
     */
    @Override public void beginReading(int startFlag, ChapterAllEntity chapterEntity, VolumeAllEntity volumeEntity) {

    }

    @Override public void initMoreComment() {

    }

    @Override public void showDownloadTv() {

    }

    /**
     * Without a connection only a toast is shown. Otherwise NovelVActivity gets the current
     * mStoryVo and slides in from the bottom with no exit animation.
     */
    @Override public void initVote(int payway) {
        if (!NetUtils.isConnected(this)) {
            Toaster.showLong("此功能需要连接网络");
            return;
        }
        NovelVActivity.newInstance(this, mStoryVo, payway, true, "读者榜");
        overridePendingTransition(R.anim.activity_bottom_in, 0);
    }

    @Override public void initWrite() {

    }

    @Override public void toChangeCorrelation() {

    }

    @Override public void addToBookShelf() {

    }

}
