/*
 * Shows a reading ranking: a header with one user's own rank and reading time, above a
 * pull-to-refresh list of ranked readers. requestStoryReading sends userId, pageNo and pageSize
 * under request code 0. On success, onJSONObjectSuccess hands the response to getStoryReading,
 * which parses a StoryReadingEntity and passes it to setData. setData fills the header, then
 * replaces the list on page 1 or appends to it on later pages, and stops the refresh indicator.
 * The pull callbacks change pageNo before each request, so pageNo is the state shared by the
 * request and the merge step.
 */
package com.aldevio.poisonnovelgirl.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.adapter.UniversalAdapter;
import com.aldevio.poisonnovelgirl.http.ResultDataUtils;
import com.aldevio.poisonnovelgirl.model.RankPageInfoEntity;
import com.aldevio.poisonnovelgirl.model.StoryReadingEntity;
import com.aldevio.poisonnovelgirl.util.DateUtils;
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
import org.json.JSONObject;

/**
 * 描述：阅读排行
 */
public class PersonalReadRankActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

    private TextView mNameTv,mNameSubTv,mRankTv,mReadTimeTv;
    private PullToRefreshListView mReadRankLv;

    /**
     * Target user for the ranking request; setUpData fills it from the "userId" extra that
     * newInstance puts on the intent.
     */
    private String userId;
    //页码
    private int pageNo = 1;
    /**
     * Rows asked for per page; each pull-up requests the next block of this many rows.
     */
    private int pageSize = 10;
    private StoryReadingEntity storyReadingEntity;

    private View headview,mLineView;
    private ReadRankAdapter adapter;
    private RankPageInfoEntity rankUserInfo;

    /**
     * Launch helper; callers pass the user whose ranking header should be shown.
     */
    public static void newInstance(Context context, String userId) {
        Intent intent = new Intent(context, PersonalReadRankActivity.class);
        intent.putExtra("userId", userId);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_read_rank);
    }

    @Override
    protected void setUpData() {
        // Falls back to an empty string only when there is no intent at all; a missing extra still
        // gives whatever getStringExtra returns.
        userId = getIntent()==null?"":getIntent().getStringExtra("userId");
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        mTitleTv.setText("本周阅读排行TOP100");
        mBackImg.setOnClickListener(this);
    }

    @Override
    protected void initialize() {
        initView();
        requestStoryReading();//阅读排行
    }

    private void initView() {
        initHeaderView();
        mReadRankLv = findViewById(R.id.mReadRankLv);
        mReadRankLv.setOnRefreshListener(this);
        // The header is added to the inner ListView before the adapter is set, so it scrolls with
        // the ranked rows.
        mReadRankLv.getRefreshableView().addHeaderView(headview);
        // Starts with no rows; setData fills it once the first page arrives.
        adapter = new ReadRankAdapter(PersonalReadRankActivity.this, null, R.layout.item_read_rank);
        mReadRankLv.setAdapter(adapter);
    }

    private void initHeaderView(){
        headview = View.inflate(this, R.layout.header_read_rank, null);
        mNameTv = headview.findViewById(R.id.mNameTv);
        mNameSubTv = headview.findViewById(R.id.mNameSubTv);
        mRankTv = headview.findViewById(R.id.mRankTv);
        mReadTimeTv = headview.findViewById(R.id.mReadTimeTv);
        mLineView = headview.findViewById(R.id.mLineView);
    }

    //排行
    public void requestStoryReading() {
        RequestParams params = new RequestParams();
        params.put("userId", userId);
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        // Request code 0 is the value onJSONObjectSuccess switches on to route this response to
        // getStoryReading.
        getData(0, "https://api2.m.reader.example/m1/storyReading/page", params);
    }

    @Override
    protected void onJSONObjectSuccess(int whichUrl, Header[] headers, JSONObject response) {
        // Any errorCode other than "0" only shows the server message and never reaches setData, so
        // the refresh indicator is stopped in that branch.
        if ("0".equals(ResultDataUtils.getErrorCode(response))) {
            switch (whichUrl) {
                case 0:
                    Logger.i("阅读排行", response + "");
                    getStoryReading(response);
                    break;
            }
        } else {
            Toaster.showShort(ResultDataUtils.getResultError(response));
            mReadRankLv.onRefreshComplete();
        }
    }

    //阅读排行
    public void getStoryReading(JSONObject response) {
        storyReadingEntity = ParseUtils.getPerson(ResultDataUtils.getData(response), StoryReadingEntity.class);
        setData();
    }

    private void setData() {
        //个人阅读时长及排名
        if(storyReadingEntity!= null && storyReadingEntity.getRankUserInfo() != null){
            // Kept in a field so the header reflects the latest response, including after a
            // pull-down refresh.
            rankUserInfo = storyReadingEntity.getRankUserInfo();
            if(!TextUtils.isEmpty(rankUserInfo.getNickname())){
                mNameTv.setText(rankUserInfo.getNickname());
            }else{
                mNameTv.setText("该用户");
            }
            mNameSubTv.setVisibility(View.VISIBLE);
            mLineView.setVisibility(View.VISIBLE);
            // A null or zero reading time shows a placeholder in the rank view, coloured
            // mine_fans, instead of a rank, and leaves mReadTimeTv unchanged.
            if(rankUserInfo.getReadingTime() != null && rankUserInfo.getReadingTime() != 0){
                // Colours only the first and last characters. For rank 12 the text "第12名" has
                // length 4, so the spans cover [0,1) and [3,4), and the digits keep the default
                // colour.
                SpannableString str = new SpannableString("第" + rankUserInfo.getRank() + "名");
                str.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.mine_fans)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                str.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.mine_fans)), str.length() - 1, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mRankTv.setText(str);
                mReadTimeTv.setText(DateUtils.timeToMins(rankUserInfo.getReadingTime() + ""));
            }else{
                mRankTv.setText("暂无阅读时长");
                mRankTv.setTextColor(getResources().getColor(R.color.mine_fans));
            }
        }

        // Rows are merged only when the page has at least one entry; a null entity, page info or
        // list, or an empty list, goes to the else branch.
        if (storyReadingEntity != null && storyReadingEntity.getRankPageInfo() != null && storyReadingEntity.getRankPageInfo().getList() != null && storyReadingEntity.getRankPageInfo().getList().size() != 0) {
            if(adapter != null){
                // Page 1 comes from the first load or a pull-down, so it replaces the rows. Any
                // later page comes from a pull-up and is appended.
                if(pageNo == 1){
                    adapter.setListToNotify(storyReadingEntity.getRankPageInfo().getList());
                }else{
                    adapter.setListToAdd(storyReadingEntity.getRankPageInfo().getList());
                }
            }else{
                adapter = new ReadRankAdapter(PersonalReadRankActivity.this, storyReadingEntity.getRankPageInfo().getList(), R.layout.item_read_rank);
                mReadRankLv.setAdapter(adapter);
            }
        } else {
            // An empty first page turns off both pull directions. An empty later page only tells
            // the user there is nothing more.
            if (pageNo == 1) {
                mReadRankLv.setMode(PullToRefreshBase.Mode.DISABLED);
            } else {
                Toaster.showShort("没有更多数据了");
            }
        }
        // Runs for every parsed response, empty or not, so the list never stays stuck in its
        // refreshing state.
        mReadRankLv.onRefreshComplete();
    }

    /**
     * 阅读榜
     */
    class ReadRankAdapter extends UniversalAdapter<RankPageInfoEntity> {
        /**
         * Kept so the click handlers in convert can launch other screens.
         */
        private Context context;
        private List<RankPageInfoEntity> list;

        public ReadRankAdapter(Context context, List<RankPageInfoEntity> list, int resource) {
            super(context, list, resource);
            this.context = context;
        }

        @Override
        public void convert(UniversalViewHolder holder, final RankPageInfoEntity entity) {
            // Ranks 1 to 3 use medal backgrounds with blank text, and only rank 1 shows the crown.
            // Each branch sets the crown's visibility because row views are recycled.
            if(entity.getRank() == 1){
                holder.setBackgroundResource(R.id.mRankTv,R.drawable.no_one);
                holder.setVisibility(R.id.mCrownImg,View.VISIBLE);
                holder.setText(R.id.mRankTv,"");
            }else if(entity.getRank() == 2) {
                holder.setBackgroundResource(R.id.mRankTv, R.drawable.no_two);
                holder.setVisibility(R.id.mCrownImg,View.GONE);
                holder.setText(R.id.mRankTv,"");
            }else if(entity.getRank() == 3){
                holder.setBackgroundResource(R.id.mRankTv,R.drawable.no_three);
                holder.setVisibility(R.id.mCrownImg,View.GONE);
                holder.setText(R.id.mRankTv,"");
            }else{
                holder.setBackgroundResource(R.id.mRankTv,R.drawable.rank_four);
                holder.setVisibility(R.id.mCrownImg,View.GONE);
                holder.setText(R.id.mRankTv,entity.getRank()+"");
                // Two-digit ranks use the smaller text size. Rank 9 shows at 14 and rank 10 at 12,
                // so wider numbers fit the badge.
                if(entity.getRank() >= 10){
                    holder.setTextSize(R.id.mRankTv,12);
                }else{
                    holder.setTextSize(R.id.mRankTv,14);
                }
            }
            // Uses a local default avatar when the entity has no face address.
            if (!TextUtils.isEmpty(entity.getFaceAddress())) {
                holder.setImageUser(R.id.mCommentUserfaceImg, entity.getFaceAddress());
            } else {
                holder.setImageDrawable(R.id.mCommentUserfaceImg, R.drawable.userface_notmine);
            }
            if (!TextUtils.isEmpty(entity.getNickname())) {
                holder.setText(R.id.mCommentUsernameTv, entity.getNickname());
            }
            if (entity.getLevel() != null) {
                int level = entity.getLevel();
                holder.setImageDrawable(R.id.mMyUserLevelImg, UserLevelUtils.getLevelImg(level));

                // Levels 15 and up colour the nickname high_level_red. Level 14 and below use the
                // normal comment_name colour.
                if (level > 14) {
                    holder.setTextColor(R.id.mCommentUsernameTv, getResources().getColor(R.color.high_level_red));
                } else {
                    holder.setTextColor(R.id.mCommentUsernameTv, getResources().getColor(R.color.comment_name));
                }
            } else {
                holder.setVisibility(R.id.mMyUserLevelImg, View.GONE);
            }
            if(entity.getRecentReadStoryNum() != null){
                holder.setText(R.id.mReadHistoryTv,"已读过"+entity.getRecentReadStoryNum()+"本");
            }
            if(!TextUtils.isEmpty(entity.getRecentReadStoryName())){
                // The span [0,5) covers the five-character prefix "，最近在读", so it takes the
                // more_recommend colour while the book title in 《》 keeps the default.
                SpannableString str = new SpannableString("，最近在读《"+ entity.getRecentReadStoryName() + "》");
                str.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.more_recommend)), 0, 5, 0);
                holder.setText(R.id.mReadNameTv,str);
            }else{
                holder.setText(R.id.mReadNameTv,"");
            }
            holder.setClick(R.id.storyRL, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row with no recent book does nothing when tapped. A book flagged isDown ==
                    // 1 shows a review notice instead of opening its details.
                    if(TextUtils.isEmpty(entity.getRecentReadStoryName())){//没有书直接跳走
                        return;
                    }
                    if (entity.getIsDown() == 1) {//显示小说被下架了 就不让跳转
                        Toaster.showShort("小说内容审核中");
                    }else{
                        NovelDetailsActivity.newInstance(context, entity.getRecentReadStoryId()+"","阅读排行");
                    }
                }
            });
            // Colours only the last two characters of whatever DateUtils.timeToMins returns; the
            // rest of the text keeps the default colour.
            String sStr = DateUtils.timeToMins(entity.getReadingTime()+"");
            SpannableString str = new SpannableString(sStr);
            str.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.more_recommend)), sStr.length()-2, sStr.length(), 0);
            holder.setText(R.id.mReadTimeTv,str);
            // The avatar and the whole user row both open the same reader profile.
            holder.setClick(R.id.mCommentUserfaceImg, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Resetting to page 1 makes setData replace the rows rather than append.
        pageNo = 1;
        requestStoryReading();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Advances before the request, so setData sees pageNo > 1 and appends the new rows.
        pageNo += 1;
        requestStoryReading();
    }

    @Override
    public void onClick(View view) {
        // Only the title bar's back image is registered with this listener, so any click here
        // closes the screen.
        finish();
    }
}
