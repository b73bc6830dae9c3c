/*
 * Shows a promotional popup image for the banner held by the MyApp singleton and handles taps on
 * it. initialize wires the close and image views, then loads the banner picture if it has one.
 * Tapping the image sends the user to a screen chosen by the banner's target type; some targets
 * first require a logged-in, non-tourist state. After any tap on a banner, a tracking event is
 * recorded.
 */
package com.aldevio.poisonnovelgirl.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.aldevio.poisonnovelgirl.MyApp;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.fragment.AdviseFragment;
import com.aldevio.poisonnovelgirl.model.entity.BannerEntity;
import com.aldevio.poisonnovelgirl.state.LocalitionState;
import com.aldevio.poisonnovelgirl.state.TouristState;
import com.aldevio.poisonnovelgirl.util.GlideUtils;
import com.aldevio.poisonnovelgirl.util.SensorsDataUtil;
import com.aldevio.poisonnovelgirl.util.SharedPreferencesUtils;

/**
 * @描述：弹窗
 */

public class PopActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mPicImg, mCloseImg;
    private BannerEntity bannerEntity;
    @Override
    protected void setUpData() {
        // The layout is set here rather than in onCreate, so the views exist when initialize looks
        // them up.
        setContentView(R.layout.dialog_pop_layout);
    }

    @Override
    protected void initialize() {
        mPicImg = findViewById(R.id.mPicImg);
        mCloseImg = findViewById(R.id.mCloseImg);
        mCloseImg.setOnClickListener(this);
        mPicImg.setOnClickListener(this);
        initData();
    }

    private void initData() {
        // Read once and kept, so clickBanner acts on the same banner the image was loaded from.
        bannerEntity = MyApp.getInstance().getBanner();
        // With no banner or an empty picture URL, the image view is left as the layout defines it.
        if (bannerEntity != null && !TextUtils.isEmpty(bannerEntity.getPic())) {
            GlideUtils.loadImageView(this, bannerEntity.getPic(), mPicImg);
        }
    }
    Handler handler = new Handler();
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mCloseImg:
                finish();
                break;
            case R.id.mPicImg:
                clickBanner();
                break;
        }
    }

    private void clickBanner() {
        if (bannerEntity == null) {
            return;
        }
        // Defaults to an empty string so the navigation titles and the tracking call never get
        // null.
        String bannerName = TextUtils.isEmpty(bannerEntity.getBannerName()) ? "" : bannerEntity.getBannerName();
        // With no banner held by MyApp, the image click does nothing.
        switch (bannerEntity.getTargetType()) {
            case 0: //跳转活动页
                // The activity page opens only when the stored IS_OUT_LOGIN flag is false and the
                // current state is not TouristState. Otherwise the login screen opens.
                if (!((boolean) SharedPreferencesUtils.getParam(PopActivity.this, "IS_OUT_LOGIN", false)) && !(LocalitionState.getInstance().getmState() instanceof TouristState)) {
                    GiveExplainActivity.newInstance(this, bannerEntity.getLinkUrl(), bannerName);
                } else {
                    startActivity(new Intent(PopActivity.this, LoginActivity.class));
                }
                break;
            case 1: //跳转指定小说详情
                NovelDetailsActivity.newInstance(this, "" + bannerEntity.getTargetId(), "活动弹窗");
                break;
            case 2: //跳转指定书单或分区
                // Only a positive target id opens the list. Otherwise the tap navigates nowhere
                // but is still tracked below.
                if (!TextUtils.isEmpty(bannerEntity.getTargetId() + "")&& bannerEntity.getTargetId()>0) {//跳转书单就要传一个标题
                    SubjectActivity.newInstance(this, bannerEntity.getTargetId() + "",bannerName);
                }
                break;
            case 6: //充值活动
                RechargeActivity.newInstance(this,"充值","活动弹窗");
                break;
            case 19:  //意见反馈
                //用户登录了跳意见反馈 否则就去登录
                if (!(boolean) SharedPreferencesUtils.getParam(PopActivity.this, "IS_OUT_LOGIN", false)){
                    AdviseFragment adviseFragment = new AdviseFragment();
                    getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_right_in, R.anim.slide_right_out,
                   R.anim.slide_right_in, R.anim.slide_right_out).add(android.R.id.content, adviseFragment)
                    .addToBackStack(null).show(adviseFragment).commit();
                }else{
                    startActivity(new Intent(PopActivity.this, LoginActivity.class));
                }
                break;
        }
        // Runs for every tap once a banner exists, including target types that no case handles.
        SensorsDataUtil.trackBannerAndListPage("弹窗","弹窗","弹窗",bannerName,0);
    }
}
