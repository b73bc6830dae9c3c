package com.aldevio.poisonnovelgirl.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.activity.LoginActivity;
import com.aldevio.poisonnovelgirl.activity.PersonSessionDownActivity;
import com.aldevio.poisonnovelgirl.http.ResultDataUtils;
import com.aldevio.poisonnovelgirl.http.Url;
import com.aldevio.poisonnovelgirl.observer.EventCutId;
import com.aldevio.poisonnovelgirl.util.LoginUtils;
import com.aldevio.poisonnovelgirl.util.SharedPreferencesUtils;
import com.aldevio.poisonnovelgirl.util.Toaster;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 设置: the about page, the personal-data download and logout.
 */
public class SettingFragment extends BaseFragment implements View.OnClickListener {

    private String title;

    public static SettingFragment newInstance(String title) {
        SettingFragment fragment = new SettingFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            title = getArguments().getString("title");
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_setting;
    }

    @Override
    public void initTitleBar() {
        super.initTitleBar();
        mTitleTv.setText(title);
        mBackImg.setOnClickListener(this);
    }

    @Override
    protected void initializeView() {
        findViewById(R.id.mAboutRL).setOnClickListener(this);
        findViewById(R.id.mPersonDownRL).setOnClickListener(this);
        View mLogoutTv = findViewById(R.id.mLogoutTv);
        mLogoutTv.setOnClickListener(this);
        // Only a logged-in user can log out.
        if ((boolean) SharedPreferencesUtils.getParam(activity, "IS_OUT_LOGIN", false)) {
            mLogoutTv.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initializeData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id._back:
                getFragmentManager().popBackStack();
                break;
            case R.id.mAboutRL://关于
                AboutMarsNovelFragment aboutFragment = new AboutMarsNovelFragment();
                activity.getSupportFragmentManager()
                        .beginTransaction()
                        .setCustomAnimations(R.anim.slide_right_in,
                                R.anim.slide_right_out,
                                R.anim.slide_right_in,
                                R.anim.slide_right_out)
                        .add(android.R.id.content, aboutFragment)
                        .addToBackStack(null)
                        .show(aboutFragment)
                        .commit();
                break;
            case R.id.mPersonDownRL://个人信息下载
                if ((boolean) SharedPreferencesUtils.getParam(activity, "IS_OUT_LOGIN", false)) {
                    startActivity(new Intent(activity, LoginActivity.class));
                } else {
                    PersonSessionDownActivity.newInstance(activity);
                }
                break;
            case R.id.mLogoutTv://退出登录
                postData(0, Url.NEW_API + Url.LOGIN_OUT, null);
                break;
        }
    }

    /**
     * After the server logs the user out, the local login state is cleared and the screens that
     * show the account reload.
     */
    @Override
    protected void onJSONObjectSuccess(int requestCode, Header[] headers, JSONObject response) {
        super.onJSONObjectSuccess(requestCode, headers, response);
        if ("0".equals(ResultDataUtils.getErrorCode(response))) {
            LoginUtils.outLogin(headers, activity);
            EventBus.getDefault().post(new EventCutId());
            Toaster.showShort(getString(R.string.logout_success));
            getFragmentManager().popBackStack();
        } else {
            Toaster.showShort(ResultDataUtils.getMessage(response));
        }
    }

    @Override
    protected void onFail(int requestCode) {
        super.onFail(requestCode);
        Toaster.showShort(getString(R.string.data_fail));
    }
}
