package com.aldevio.poisonnovelgirl.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.activity.BindMobileActivity;
import com.aldevio.poisonnovelgirl.activity.GiveExplainActivity;
import com.aldevio.poisonnovelgirl.activity.LoginActivity;
import com.aldevio.poisonnovelgirl.activity.PersonSessionDownActivity;
import com.aldevio.poisonnovelgirl.http.ResultDataUtils;
import com.aldevio.poisonnovelgirl.http.Url;
import com.aldevio.poisonnovelgirl.observer.EventCutId;
import com.aldevio.poisonnovelgirl.state.BindState;
import com.aldevio.poisonnovelgirl.state.LocalitionState;
import com.aldevio.poisonnovelgirl.state.TouristState;
import com.aldevio.poisonnovelgirl.util.LoginUtils;
import com.aldevio.poisonnovelgirl.util.SharedPreferencesUtils;
import com.aldevio.poisonnovelgirl.util.Toaster;
import com.aldevio.poisonnovelgirl.view.widget.ContainerView;
import com.aldevio.poisonnovelgirl.view.widget.GroupDescript;
import com.aldevio.poisonnovelgirl.view.widget.OnRowClickListener;
import com.aldevio.poisonnovelgirl.view.widget.RowActionEnum;
import com.aldevio.poisonnovelgirl.view.widget.RowDescript;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 设置: the rows of RowActionEnum that belong here (bind phone, privacy guide, user agreement,
 * rating, about, personal-data download), then switch account and logout for a logged-in user,
 * or login otherwise.
 */
public class SettingFragment extends BaseFragment implements View.OnClickListener, OnRowClickListener {

    private String title;
    private ContainerView mSettingContainerView;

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
        mSettingContainerView = findViewById(R.id.mSettingContainerView);
    }

    @Override
    protected void initializeData() {
        initContainerView();
    }

    /**
     * A guest is offered to bind a phone; only a logged-in bound user can switch account or log
     * out, anyone else gets the login row.
     */
    private void initContainerView() {
        boolean isOutLogin = (boolean) SharedPreferencesUtils.getParam(activity, "IS_OUT_LOGIN", false);
        ArrayList<GroupDescript> groups = new ArrayList<>();

        ArrayList<RowDescript> group1Values = new ArrayList<>();
        if (!isOutLogin && LocalitionState.getInstance().getmState() instanceof TouristState) {
            group1Values.add(new RowDescript(0, RowActionEnum.BINDMOBILE.getLable(), null, RowActionEnum.BINDMOBILE));
        }
        group1Values.add(new RowDescript(0, RowActionEnum.PRIVATE.getLable(), null, RowActionEnum.PRIVATE));
        group1Values.add(new RowDescript(0, RowActionEnum.USERAGREEMENT.getLable(), null, RowActionEnum.USERAGREEMENT));
        group1Values.add(new RowDescript(0, RowActionEnum.GRADE.getLable(), null, RowActionEnum.GRADE));
        group1Values.add(new RowDescript(0, RowActionEnum.ABOUT.getLable(), null, RowActionEnum.ABOUT));
        group1Values.add(new RowDescript(0, RowActionEnum.PERSONSESSION.getLable(), null, RowActionEnum.PERSONSESSION));
        groups.add(new GroupDescript(group1Values));

        ArrayList<RowDescript> group2Values = new ArrayList<>();
        if (!isOutLogin && LocalitionState.getInstance().getmState() instanceof BindState) {
            group2Values.add(new RowDescript(0, RowActionEnum.CUT.getLable(), null, RowActionEnum.CUT));
            group2Values.add(new RowDescript(0, "退出登录", null, RowActionEnum.LOGINOUT));
        } else {
            group2Values.add(new RowDescript(0, RowActionEnum.LOGIN.getLable(), null, RowActionEnum.LOGIN));
        }
        groups.add(new GroupDescript(group2Values));

        mSettingContainerView.initData(groups, this);
        mSettingContainerView.notifyDataChange();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id._back) {
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public void onRowClick(RowActionEnum action) {
        switch (action) {
            case BINDMOBILE://绑定手机号
                BindMobileActivity.newInstance(activity);
                break;
            case PRIVATE://隐私保护指引
                GiveExplainActivity.newInstance(activity, "https://mobile.reader.example/topicInfo/specialTemplate?id=82", action.getLable());
                break;
            case USERAGREEMENT://用户协议
                GiveExplainActivity.newInstance(activity, "https://mobile.reader.example/topicInfo/specialTemplate?id=130", action.getLable());
                break;
            case GRADE://给个评分
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
                } catch (ActivityNotFoundException e) {
                    Toaster.showShort("没有找到应用市场");
                }
                break;
            case ABOUT://关于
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
            case PERSONSESSION://个人信息下载
                if ((boolean) SharedPreferencesUtils.getParam(activity, "IS_OUT_LOGIN", false)) {
                    startActivity(new Intent(activity, LoginActivity.class));
                } else {
                    PersonSessionDownActivity.newInstance(activity);
                }
                break;
            case CUT://切换账号
            case LOGIN://登录
                startActivity(new Intent(activity, LoginActivity.class));
                break;
            case LOGINOUT://退出登录
                postData(0, Url.NEW_API + Url.LOGIN_OUT, null);
                break;
            default:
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
