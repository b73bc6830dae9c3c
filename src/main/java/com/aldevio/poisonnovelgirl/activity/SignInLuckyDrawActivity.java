/*
 * Runs a sign-in lucky draw: a grid of face-down cards, a banner, and a grid of recommended
 * novels. Every network reply comes back through onJSONObjectSuccess, where the request id picks
 * the branch. The number of draws and the amounts shown on the cards come from the launch intent
 * extras. Tapping a card turns off further taps, shows that card's spinner and posts the draw
 * request. On success the tapped card shows the amount from the server, and each other card shows
 * a shuffled leftover amount; "draw again" turns the cards face down and turns taps back on.
 */
package com.aldevio.poisonnovelgirl.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.MyApp;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.adapter.SignInCommandAdapter;
import com.aldevio.poisonnovelgirl.adapter.SignInLuckyDrawAdapter;
import com.aldevio.poisonnovelgirl.http.ResultDataUtils;
import com.aldevio.poisonnovelgirl.model.StoryNovelEntity;
import com.aldevio.poisonnovelgirl.model.entity.BannerEntity;
import com.aldevio.poisonnovelgirl.observer.EventSignInSuccess;
import com.aldevio.poisonnovelgirl.util.AndroidUtils;
import com.aldevio.poisonnovelgirl.util.GlideUtils;
import com.aldevio.poisonnovelgirl.util.Logger;
import com.aldevio.poisonnovelgirl.util.NetUtils;
import com.aldevio.poisonnovelgirl.util.ParseUtils;
import com.aldevio.poisonnovelgirl.util.SystemUtils;
import com.aldevio.poisonnovelgirl.util.Toaster;
import com.aldevio.poisonnovelgirl.view.SignInCalendarView;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.Random;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignInLuckyDrawActivity extends BaseActivity implements View.OnClickListener ,
        SignInCalendarView.OnItemClickListener{
    /**
     * Extra keys read by initBundle: TIMES holds the draw count and AMOUNT_LIST holds the card
     * amounts.
     */
    public static final String TIMES = "times";
    public static final String AMOUNT_LIST = "amount_list";

    private ImageView mBannerImage; // banner 图片
    private TextView mTodayLuckyTimes; // 今天签到赠送抽奖次数
    private TextView mLuckyDrawAgain; // 再抽一次
    private SignInCalendarView mGridLuckyDraw, mGridCommand; // 抽奖网格 ，为你推荐网格

    private SignInCommandAdapter adapter; // 为你推荐Adapter
    private ArrayList<StoryNovelEntity> novels = new ArrayList<>(); // 为你推荐 内容列表

    /**
     * Drops by one after each successful draw; it sets the label and decides whether the
     * draw-again button shows.
     */
    private int mLuckyDrawTimes; // 抽奖次数
    /**
     * overturnAll reads one value from this list for each untapped card, after taking out the won
     * amount, so the list must hold at least as many values as the grid has children.
     */
    private ArrayList<Integer> mAmountList; // 要显示的抽奖金额
    /**
     * Stays null until the first card tap, so draw-again does nothing before then.
     */
    private View mClickCard; // 点击的抽奖卡片
    /**
     * Set from the first banner in the id 1 reply; the banner's click listener is attached only
     * after this is set.
     */
    private BannerEntity mBannerEntity;

    @Override
    protected void setUpData() {
        initBundle();
        setContentView(R.layout.activity_sign_in_lucky_draw);
        initAdAdData();
        initRecommentdNovelData2();
    }

    private void initBundle() {
        Intent intent = getIntent();
        if (intent == null) return;

        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // The default of 1 applies only when there are extras without this key; with no extras
            // at all the count stays 0 and mAmountList stays null.
            mLuckyDrawTimes = bundle.getInt(TIMES, 1);
            mAmountList = bundle.getIntegerArrayList(AMOUNT_LIST);
        }
    }

    /** 获取广告 数据 */
    private void initAdAdData() {
        RequestParams params = new RequestParams();
        params.put("columnId", "8312");
        // Request id 1 sends the reply to the banner branch of onJSONObjectSuccess.
        getData(1, "https://api.storybook.example/m1/banner/list", params);
    }

    /** 请求 为你推荐的小说 */
    private void initRecommentdNovelData2(){
                RequestParams params = new RequestParams();
                params.put("columnId", "8313");
            // Request id 3 sends the reply to the branch that appends novels and rebuilds the
            // recommendation adapter.
            getData(3, "https://api.storybook.example/m1/recommend/list", params);
    }

    @Override protected void initialize() {
        mBackImg.setOnClickListener(this);
        mTitleTv.setText(R.string.lucky_draw);

        mBannerImage = (ImageView) findViewById(R.id.mBannerImage);
        mTodayLuckyTimes = (TextView) findViewById(R.id.mTodayLuckyTimes);
        mTodayLuckyTimes.setText(getString(R.string.today_lucky_times, "" + mLuckyDrawTimes));
        mLuckyDrawAgain = (TextView) findViewById(R.id.mLuckyDrawAgain);
        mLuckyDrawAgain.setOnClickListener(this);

        mGridLuckyDraw = (SignInCalendarView) findViewById(R.id.mGridLuckyDraw);
        mGridCommand = (SignInCalendarView) findViewById(R.id.mGridCommand);
        // Both grids share this listener, and onItemClick tells them apart by view id.
        mGridLuckyDraw.setOnItemClickListener(this);
        mGridCommand.setOnItemClickListener(this);

        // This local adapter feeds only the draw grid; the field named adapter is set later for
        // the recommendation grid.
        SignInLuckyDrawAdapter adapter = new SignInLuckyDrawAdapter(this);
        mGridLuckyDraw.setAdapter(adapter);
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id._back:
                finish();
                break;
            case R.id.mBannerImage:
                // Target type 0 opens an explanation page for the link, 1 opens the novel, 6 opens
                // recharge, and 2 opens a subject page when the id is positive; any other type
                // does nothing.
                if (mBannerEntity.getTargetType() == 0) { // 活动
                    String targetName = "活动";
                    if (!TextUtils.isEmpty(mBannerEntity.getTargetName())) {
                        targetName = mBannerEntity.getTargetName();
                    }
                    GiveExplainActivity.newInstance(this, mBannerEntity.getLinkUrl(), targetName);
                } else if (mBannerEntity.getTargetType() == 1) {  // 小说详情
                    NovelDetailsActivity.newInstance(this, mBannerEntity.getTargetId() + "", "签到抽奖页");
                } else if (mBannerEntity.getTargetType() == 6) { // 充值
                    RechargeActivity.newInstance(this, "充值", "签到抽奖页");
                } else if (mBannerEntity.getTargetType() == 2 && !TextUtils.isEmpty(mBannerEntity.getTargetId() + "")
                        && mBannerEntity.getTargetId() > 0) { // 专题
                    String title = "专题";
                    if (!TextUtils.isEmpty(mBannerEntity.getTargetName())) title = mBannerEntity.getTargetName();
                    SubjectActivity.newInstance(this, mBannerEntity.getTargetId() + "", title);
                }
                break;
            case R.id.mLuckyDrawAgain:
                // No card has been tapped yet, so there is nothing to reset.
                if (mClickCard == null) return;
                // Turns taps back on, since they were cleared in onItemClick.
                mGridLuckyDraw.setOnItemClickListener(this);
                resetOverturnAll();
                break;
        }
    }

    @Override protected void onJSONObjectSuccess(int what, Header[] headers, JSONObject result) {
        String errorCode = ResultDataUtils.getErrorCode(result);
        // Any code other than "0" counts as an error, and the server message is shown.
        if (!"0".equals(errorCode)) {
            Toaster.showShort(ResultDataUtils.getMessage(result));
            // A failed draw only hides the spinner and lets the cards be tapped again, leaving the
            // remaining-draw count unchanged; other request ids fall through to the switch even on
            // error.
            if (what == 0) {
                mClickCard.findViewById(R.id.load_img).setVisibility(View.GONE);
                mGridLuckyDraw.setOnItemClickListener(this);
                return;
            }
        }
        switch (what) {
            case 0: // 签到抽奖
                Logger.i("抽奖： " + result);
                try {
                    // "data" holds the won amount; if it is missing or not an int, the catch
                    // leaves the count and the cards as they were.
                    int value = result.getInt("data");
                    // Example: opened with 3 draws, one success makes the label read 2 and keeps
                    // draw-again visible; at 0 the button is hidden.
                    mLuckyDrawTimes--;
                    mTodayLuckyTimes.setText(getString(R.string.today_lucky_times, "" + mLuckyDrawTimes));
                    if (mLuckyDrawTimes > 0) mLuckyDrawAgain.setVisibility(View.VISIBLE);
                    else mLuckyDrawAgain.setVisibility(View.GONE);
                    // Card taps stay off after a success; only draw-again turns them back on.
                    overturnAll(value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                String jsonObject1 = ResultDataUtils.getArrayData(result);
                ArrayList<BannerEntity> bannerEntityList = ParseUtils.getBanner(jsonObject1);
                // An empty banner list leaves the banner image with no click listener.
                if (AndroidUtils.getCollectionSize(bannerEntityList) != 0) {
                    mBannerEntity = bannerEntityList.get(0);
                    GlideUtils.loadImageView(this, bannerEntityList.get(0).getPic(), mBannerImage);
                    mBannerImage.setOnClickListener(this);
                }
                break;
            case 3:
                String josnObj = ResultDataUtils.getArrayData(result);
                ArrayList<StoryNovelEntity> list = ParseUtils.getStoryNovel(josnObj);
                // Novels are appended to the shared list, and a new adapter is built over the
                // whole list on every reply, even an empty one.
                if (list != null && !list.isEmpty())
                    novels.addAll(list);

                SignInCommandAdapter adapter2 = new SignInCommandAdapter(this, novels);
                adapter = adapter2;
                mGridCommand.setAdapter(adapter2);
                break;
            // Request id 2 appends its novels and then sends the id 3 request, so both sets end up
            // in one list.
            case 2:
                String josnObj2 = ResultDataUtils.getArrayData(result);
                ArrayList<StoryNovelEntity> list2 = ParseUtils.getStoryNovel(josnObj2);
                if (list2 != null && !list2.isEmpty()) novels.addAll(list2);
                // 请求 为你推荐的小说
                initRecommentdNovelData2();
                break;
        }
    }

    /**
     * A network failure of the draw is handled like a server error: the spinner is hidden, taps
     * come back and the count is unchanged; failures of other ids show nothing.
     */
    @Override protected void onFail(int what) {
        if (what == 0) {
            Toaster.showShort("网络连接异常");
            mClickCard.findViewById(R.id.load_img).setVisibility(View.GONE);
            mGridLuckyDraw.setOnItemClickListener(this);
        }
    }

    @Override public void onItemClick(int position, Object item, SignInCalendarView view, View listItem) {
        switch (view.getId()) {
            case R.id.mGridCommand:
                StoryNovelEntity novelEntity = (StoryNovelEntity) item;
                if (novelEntity != null) NovelDetailsActivity.newInstance(this, novelEntity.getStoryId() + "", "签到抽奖页");
                break;
            case R.id.mGridLuckyDraw:
                // These checks run before taps are turned off, so a rejected tap leaves the grid
                // clickable.
                if (!NetUtils.isConnected(MyApp.getInstance())) {
                    Toaster.showShort("当前无网络");
                    return;
                }
                if (SystemUtils.isFastDoubleClick()) {
                    return;
                }
                // Clearing the listener blocks other card taps until the draw reply comes back or
                // draw-again is pressed.
                mGridLuckyDraw.setOnItemClickListener(null);
                mClickCard = listItem;
                // 显示加载图标，直到抽奖请求返回
                mClickCard.findViewById(R.id.load_img).setVisibility(View.VISIBLE);

                luckyDraw();
                break;
        }
    }

    /** 抽奖 */
    private void luckyDraw() {
        // Request id 0 is sent with no params; its reply is handled in case 0 or in onFail.
        postData(0, "https://api.storybook.example/m1/sign/luckDraw", null);
    }

    /** 重置所有卡片为未翻转状态 */
    private void resetOverturnAll() {
        // Only the last tapped card had its styling changed by overturnAnimation, so only that
        // card gets its tip text, backgrounds and arch colours restored; then every child goes
        // back to the face-down view.
        int childCount = mGridLuckyDraw.getChildCount();
        ((TextView)mClickCard.findViewById(R.id.mTipText)).setText("");
        mClickCard.findViewById(R.id.mBigRed).setBackgroundResource(R.color.sign_in_lucky_draw_card_bg);
        mClickCard.findViewById(R.id.mLuckyNum).setBackgroundResource(R.drawable.sign_in_lucky_draw_gray);
        TextView mTextArchTip = ((TextView)mClickCard.findViewById(R.id.mTextArchTip));
        mTextArchTip.setBackgroundResource(R.color.sign_in_lucky_draw_arch_n);
        mTextArchTip.setTextColor(getResources().getColor(R.color.sign_in_arch_text_color_n));
        for (int i = 0; i < childCount; i++) {
            View child = mGridLuckyDraw.getChildAt(i);
            child.findViewById(R.id.load_img).setVisibility(View.GONE);
            child.findViewById(R.id.mImgSee).setVisibility(View.VISIBLE);
            child.findViewById(R.id.mViewLucky).setVisibility(View.GONE);
        }
    }

    /** 翻转所有未点击的卡片 */
    private void overturnAll(Integer powerValue) {
        // 点击的卡片显示抽中金额
        overturnAnimation(powerValue);
        // 其余卡片显示打乱后的剩余金额
        ArrayList<Integer> randomList = getRandomList();

        // powerValue is an Integer, so this removes one equal value and not an index. Example:
        // amounts [5,10,20] shuffled to [20,10,5] with 10 won leave [20,5] for the two other
        // cards; if the value is absent, nothing is removed.
        randomList.remove(powerValue);

        // This index moves on only for untapped cards, so they take the leftover amounts in order.
        int overturnPosition = 0;
        int childCount = mGridLuckyDraw.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = mGridLuckyDraw.getChildAt(i);
            if (child != mClickCard) {
                Integer random =randomList.get(overturnPosition);
                ((TextView)child.findViewById(R.id.mLuckyNum)).setText("" + random);
                child.findViewById(R.id.load_img).setVisibility(View.GONE);
                child.findViewById(R.id.mImgSee).setVisibility(View.GONE);
                child.findViewById(R.id.mViewLucky).setVisibility(View.VISIBLE);
                overturnPosition++;
            }
        }
    }

    /** 点击位置卡片翻转效果 */
    private void overturnAnimation(int powerValue) {
        ((TextView)mClickCard.findViewById(R.id.mLuckyNum)).setText("" + powerValue);
        ((TextView)mClickCard.findViewById(R.id.mTipText)).setText("手气不错");
        // Switches the tapped card to the highlighted look that resetOverturnAll later undoes.
        mClickCard.findViewById(R.id.mBigRed).setBackgroundResource(R.drawable.sign_in_lucky_draw_big_red);
        mClickCard.findViewById(R.id.mLuckyNum).setBackgroundResource(R.drawable.sign_in_lucky_draw_yellow);
        TextView mTextArchTip = ((TextView)mClickCard.findViewById(R.id.mTextArchTip));
        mTextArchTip.setBackgroundResource(R.color.sign_in_lucky_draw_arch_p);
        mTextArchTip.setTextColor(getResources().getColor(R.color.sign_in_arch_text_color_p));
        // Hides the spinner shown in onItemClick and turns the card face up.
        mClickCard.findViewById(R.id.load_img).setVisibility(View.GONE);
        mClickCard.findViewById(R.id.mImgSee).setVisibility(View.GONE);
        mClickCard.findViewById(R.id.mViewLucky).setVisibility(View.VISIBLE);
    }

    @Override public void finish() {
        // Runs on every exit, including back, so the caller always gets RESULT_OK and subscribers
        // get the success event.
        setResult(RESULT_OK, new Intent());
        EventBus.getDefault().post(new EventSignInSuccess());
        super.finish();
    }

    private ArrayList<Integer> getRandomList() {
        // Shuffles by picking a random index from a shrinking copy; mAmountList itself is left
        // alone.
        ArrayList<Integer> copyAmount = new ArrayList<>(mAmountList);
        int listSize = copyAmount.size();
        ArrayList<Integer> randomList = new ArrayList<>();
        Random random = new Random();
        for (int i = 0; i < listSize; i++) {
            int temp = random.nextInt(copyAmount.size());
            Integer value = copyAmount.get(temp);
            randomList.add(value);
            // remove(Object) takes out the first equal value, which matches the picked one, so the
            // result is always a permutation even with duplicate amounts.
            copyAmount.remove(copyAmount.get(temp));
        }
        return randomList;
    }

}
