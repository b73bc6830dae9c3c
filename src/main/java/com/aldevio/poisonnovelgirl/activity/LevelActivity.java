/*
 * Shows the user's level page: a header with avatar, level badge, three stars and an experience
 * progress bar, followed by a WebView that loads a rules page. newInstance puts a UserInfoEntity
 * into the intent, and setUpData reads it back under the same key. initialize builds the header
 * views, adds the header and the WebView to the container, then fills the header from the entity.
 * initHeadView must run before initData, because initData writes into the views and the starImg
 * array that initHeadView fills.
 */
package com.aldevio.poisonnovelgirl.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.MyApp;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.model.UserInfoEntity;
import com.aldevio.poisonnovelgirl.util.AndroidUtils;
import com.aldevio.poisonnovelgirl.util.GlideUtils;
import com.aldevio.poisonnovelgirl.util.UserLevelUtils;

public class LevelActivity extends BaseActivity implements View.OnClickListener {
    private UserInfoEntity mUserInfoEntity;
    private ImageView icon_star_one, icon_star_two, icon_star_three, mMyUserFaceImg, mMyLevelImg, mLevelImg, mLevelNextImg;
    /**
     * Holds the three star views in display order, so initData can light the first N by index; it
     * is filled in initHeadView.
     */
    private ImageView[] starImg = new ImageView[3];
    private View headView;
    private LinearLayout containerLL;
    private WebView mWebView;
    private TextView mLevelTv, mLevelNextTv, mLevelDesTv, mExpValueTv;


    public static void newInstance(Context context, UserInfoEntity userInfoEntity) {
        Intent intent = new Intent(context, LevelActivity.class);
        // Read back in setUpData with getSerializableExtra under this same key.
        intent.putExtra("userInfoEntity", userInfoEntity);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level);
    }

    @Override
    protected void setUpData() {
        // Null when there is no intent or no extra; initData then returns early and the header
        // keeps its layout defaults.
        mUserInfoEntity = ((getIntent() == null ? null : (UserInfoEntity) getIntent().getSerializableExtra("userInfoEntity")));
    }

    public void initTitleBar() {
        super.initTitleBar();
        mTitleTv.setText("我的等级");
        // The back image reports to onClick, which closes the page only when the view id is _back.
        mBackImg.setOnClickListener(this);
    }

    @Override
    protected void initialize() {
        initHeadView();
        initView();
        initData();
    }

    private void initHeadView() {
        // Inflated with no parent so that initView can add it to containerLL afterwards.
        headView = View.inflate(this, R.layout.activity_level_header, null);
        icon_star_one = headView.findViewById(R.id.icon_star_one);
        icon_star_two = headView.findViewById(R.id.icon_star_two);
        icon_star_three = headView.findViewById(R.id.icon_star_three);
        mMyUserFaceImg = headView.findViewById(R.id.mMyUserFaceImg);
        mMyLevelImg = headView.findViewById(R.id.mMyLevelImg);
        mLevelImg = headView.findViewById(R.id.mLevelImg);
        mLevelNextImg = headView.findViewById(R.id.mLevelNextImg);
        mLevelTv = headView.findViewById(R.id.mLevelTv);
        mLevelNextTv = headView.findViewById(R.id.mLevelNextTv);
        mLevelDesTv = headView.findViewById(R.id.mLevelDesTv);
        mExpValueTv = headView.findViewById(R.id.mExpValueTv);
        starImg[0] = icon_star_one;
        starImg[1] = icon_star_two;
        starImg[2] = icon_star_three;
    }

    private void initView() {
        containerLL = findViewById(R.id.containerLL);
        // The header is added before the WebView, so it sits above the rules page in the
        // container.
        containerLL.addView(headView);
        mWebView = new WebView(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.loadUrl("https://mobile.reader-app.example/event/app/girlRule");
        containerLL.addView(mWebView);
    }

    private void initData() {
        if (mUserInfoEntity == null) return;
        if (!TextUtils.isEmpty(mUserInfoEntity.getFacePic()))
            GlideUtils.loadUserImage(this, mUserInfoEntity.getFacePic(), mMyUserFaceImg);
        // With a null level, nothing after the avatar is set: no badge, no bar, no stars.
        if (mUserInfoEntity.getLevel() != null) {
            int level = mUserInfoEntity.getLevel();
            mMyLevelImg.setImageResource(UserLevelUtils.getLevelImg(level));
            //每一段的长度
            int secL = MyApp.width / 2;
            //进度
            int currentLen;
            // A null next value skips the bar and labels, but the stars are still set; -1 marks
            // the top level, which shows a single full-width bar and hides the next-level label
            // and segment.
            if (mUserInfoEntity.getNextExperienceValue() != null) {
                if (mUserInfoEntity.getNextExperienceValue() == -1) {
                    mLevelTv.setText("LV." + level);
                    mLevelNextTv.setVisibility(View.GONE);
                    mLevelDesTv.setText("已满级");
                    if (mUserInfoEntity.getExperienceValue() != null)
                        mExpValueTv.setText(mUserInfoEntity.getExperienceValue() + "");
                    // secL is half the screen width, so a 1080 px screen gives a 540 px bar that
                    // is 6 dp high.
                    mLevelImg.setLayoutParams(new RelativeLayout.LayoutParams(secL, AndroidUtils.dp2px(this, 6)));
                    mLevelImg.setImageResource(R.drawable.shape_level_all);
                    mLevelNextImg.setVisibility(View.GONE);
                } else {
                    mLevelTv.setText("LV." + (level));
                    mLevelNextTv.setText("LV." + (level + 1));
                    int currentExp = mUserInfoEntity.getExperienceValue();
                    int totalExp = mUserInfoEntity.getNextExperienceValue();
                    int difExp = mUserInfoEntity.getNextExperienceValue() - mUserInfoEntity.getExperienceValue();
                    // With zero experience the filled part is hidden and the remaining segment
                    // takes the whole bar width, instead of drawing a zero-width filled segment.
                    if (currentExp == 0) {
                        mLevelImg.setVisibility(View.GONE);
                        mLevelNextImg.setLayoutParams(new RelativeLayout.LayoutParams(secL, AndroidUtils.dp2px(this, 6)));
                        mLevelNextImg.setImageResource(R.drawable.shape_level_next_all);
                    } else {
                        // Multiplying before dividing keeps integer precision: secL 540, 30 of 120
                        // exp gives 540*30/120 = 135 px filled and 405 px remaining.
                        currentLen = secL * currentExp / totalExp;
                        mLevelImg.setLayoutParams(new RelativeLayout.LayoutParams(currentLen, AndroidUtils.dp2px(this, 6)));
                        mLevelImg.setImageResource(R.drawable.shape_level_left);

                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(secL - currentLen, AndroidUtils.dp2px(this, 6));
                        // RIGHT_OF makes the remaining segment start where the filled one ends, so
                        // together they span secL.
                        layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.mLevelImg);
                        mLevelNextImg.setLayoutParams(layoutParams);
                        mLevelNextImg.setImageResource(R.drawable.shape_level_next_right);
                    }
                    mExpValueTv.setText(mUserInfoEntity.getExperienceValue() + "/" + mUserInfoEntity.getNextExperienceValue());
                    SpannableString spannableString = new SpannableString("距升级差：" + difExp + " 经验值");
                    // The prefix before difExp is five characters, so only the number is enlarged
                    // to 15 dp; for difExp 90 the span covers indices 5 to 7.
                    spannableString.setSpan(new AbsoluteSizeSpan(15, true), 5, String.valueOf(difExp).length() + 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mLevelDesTv.setText(spannableString);
                }
            }

            // Stars cycle every three levels, with a remainder of 0 showing all three: level 4
            // gives 1 star, level 5 gives 2, level 6 gives 3.
            int starCount = level % 3;
            starCount = starCount == 0 ? 3 : starCount;
            for (int i = 0; i < 3; i++) {
                if (i < starCount) {
                    starImg[i].setImageResource(R.drawable.icon_star);
                } else {
                    starImg[i].setImageResource(R.drawable.icon_unstar);
                }
            }
        }

    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id._back) {
            finish();
        }
    }
}
