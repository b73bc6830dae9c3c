/*
 * Binds a phone number to the cached user. On initialize it sends two settings requests: code 2
 * decides whether the ID-card field is shown, and code 3 decides whether it is required. The code
 * button checks the number, tags it onto the button, starts the countdown and asks for an SMS code
 * (code 0). The finish button then requires the same number and posts the binding (code 1). On
 * binding success it writes the number into the cached user, posts refresh and EventNoob events
 * and closes. Leaving by the back image or the back key also posts EventNoob.
 */
package com.aldevio.poisonnovelgirl.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.MyApp;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.http.ResultDataUtils;
import com.aldevio.poisonnovelgirl.model.UserEntity;
import com.aldevio.poisonnovelgirl.observer.EventNoob;
import com.aldevio.poisonnovelgirl.observer.EventRefreshUserInfo;
import com.aldevio.poisonnovelgirl.util.MobileNumber;
import com.aldevio.poisonnovelgirl.util.Toaster;
import com.aldevio.poisonnovelgirl.view.TimerButton;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 绑定手机号
 */

public class BindMobileActivity extends BaseActivity implements View.OnClickListener {

    private TimerButton mRegistAuthCodeBtn;
    private EditText mRegisterPhoneNumberEdtTxt, mRegisterAuthCodeEdtTxt;
    /**
     * Read once in onCreate and written back to the app instance when binding succeeds.
     */
    private UserEntity userEntity;
    /**
     * The number as it was when binding was requested; this value, not the current field text, is
     * stored on success.
     */
    private String mobilePhone;
    private RelativeLayout relaIdCard;
    private EditText userIdCard;
    /**
     * Raw value of the idCardCheck setting; "1" makes the ID card required. It is null until that
     * reply arrives.
     */
    private String isCheck;
    public static void newInstance(Context context) {
        Intent intent = new Intent(context, BindMobileActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userEntity = MyApp.getInstance().getUserEntity();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void setUpData() {
        setContentView(R.layout.activity_bind_mobile);
    }

    @Override
    protected void initialize() {
        ImageView backImg = (ImageView) findViewById(R.id.mBackImg);
        TextView finishTv = (TextView) findViewById(R.id.mFinishTv);
        mRegisterPhoneNumberEdtTxt = (EditText) findViewById(R.id.mRegisterPhoneNumberEdtTxt);
        mRegisterAuthCodeEdtTxt = (EditText) findViewById(R.id.mRegisterAuthCodeEdtTxt);
        mRegistAuthCodeBtn = (TimerButton) findViewById(R.id.mRegistAuthCodeBtn);
        relaIdCard = (RelativeLayout) findViewById(R.id.relaIdCard);
        userIdCard = (EditText) findViewById(R.id.userIdCard);
        backImg.setOnClickListener(this);
        mRegistAuthCodeBtn.setOnClickListener(this);
        finishTv.setOnClickListener(this);
        mRegistAuthCodeBtn.setLen(60);
        mRegistAuthCodeBtn.setAfterText("获取验证码");
        // The two settings requests are independent and may answer in any order; each is routed by
        // its request code.
        getShowIdCardCheck();
        getIdCardCheck();
    }

    //获取是否显示身份证输入框接口
    private void getShowIdCardCheck() {
        getData(2, "https://api.example/m1/setting/showIdCardCheck", null);
    }

    private void checkShowIdCard(JSONObject jsonObject) {
        String data = ResultDataUtils.getString(jsonObject);
        // A null value leaves the ID-card row as the layout defines it.
        if (data != null) {
            if (data.equals("1")) {
                relaIdCard.setVisibility(View.VISIBLE);
            } else {
                relaIdCard.setVisibility(View.GONE);
            }
        }
    }

    //获取是否需要校验接口
    private void getIdCardCheck() {
        getData(3, "https://api.example/m1/setting/idCardCheck", null);
    }

    private void checksOpenIdCard(JSONObject jsonObject) {
        String data = ResultDataUtils.getString(jsonObject);
        if (data != null) {
            isCheck = data.toString();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.mBackImg:
                // EventNoob is posted on every back path, here and in onKeyDown.
                EventBus.getDefault().post(new EventNoob());
                finish();
                break;
            case R.id.mFinishTv:
                bindPhone();
                break;
            case R.id.mRegistAuthCodeBtn:
                getBindMobileCode();
                break;
        }
    }

    private void getBindMobileCode() {
        String number = mRegisterPhoneNumberEdtTxt.getText().toString();
        if (!MobileNumber.isMobileNO(number)) {
            Toaster.showShort(getString(R.string.true_phone_number));
            return;
        }
        RequestParams params = new RequestParams();
        params.put("mobilePhone", number);
        // The button is disabled and tagged with the number before the request goes out, so the
        // tag records which number a code was asked for, even if the request later fails.
        mRegistAuthCodeBtn.setEnabled(false);
        mRegistAuthCodeBtn.setTag(R.id.regist_timer_button_tag, number);
        mRegistAuthCodeBtn.startTimer();
        postData(0, "https://api.example/m1/sms/code", params);
    }

    private void bindPhone() {
        String number = mRegisterPhoneNumberEdtTxt.getText().toString();
        mobilePhone = number;
        if (TextUtils.isEmpty(number)) {
            Toaster.showShort(this.getString(R.string.username_null));
            return;
        }
        String authCode = mRegisterAuthCodeEdtTxt.getText().toString();
        // Rejects binding unless a code was requested for exactly this number. Example: requesting
        // a code for number A and then editing the field to B fails here. With no request at all
        // the tag is null, which also fails.
        if (!number.equals(mRegistAuthCodeBtn.getTag(R.id.regist_timer_button_tag))) {
            Toaster.showShort(getString(R.string.true_auth_code));
            return;
        }
        if (!MobileNumber.isMobileNO(number)) {
            Toaster.showShort(getString(R.string.true_phone_number));
            return;
        }
        // The ID card is required only when isCheck is "1"; while that reply is still pending,
        // isCheck is null and the check passes.
        if (TextUtils.isEmpty(userIdCard.getText().toString()) && "1".equals(isCheck)) {
            Toaster.showShort("请输入身份证号码");
            return;
        }
        RequestParams params = new RequestParams();
        params.put("mobilePhone", number);
        params.put("clientCode", authCode);
        // A typed ID card is sent whether or not it is required.
        if (!TextUtils.isEmpty(userIdCard.getText().toString())) {
            params.put("idCard", userIdCard.getText().toString());
        }
        postData(1, "https://api.example/m1/user/bindingPhone", params);
    }

    @Override
    protected void onJSONObjectSuccess(int requestCode, Header[] headers, JSONObject response) {
        super.onJSONObjectSuccess(requestCode, headers, response);
        // On failure the server's message is shown for every request code, including the two
        // settings requests.
        if ("0".equals(ResultDataUtils.getErrorCode(response))) {
            switch (requestCode) {
                case 1:
                    Toaster.showShort(getString(R.string.bind_success));
                    // Updates the cached user so other screens read the new number after the
                    // refresh event.
                    userEntity.setMobilephone(mobilePhone);
                    MyApp.getInstance().setUserEntity(userEntity);
                    EventBus.getDefault().post(new EventRefreshUserInfo());
                    EventBus.getDefault().post(new EventNoob());
                    finish();
                    break;
                case 0:
                    Toaster.showShort("验证码发送成功");
                    break;
                case 3:
                    checksOpenIdCard(response);
                    break;
                case 2:
                    checkShowIdCard(response);
                    break;

            }
        } else {
            Toaster.showShort(ResultDataUtils.getMessage(response));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The event is posted before default handling, which closes the activity.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            EventBus.getDefault().post(new EventNoob());
        }
        return super.onKeyDown(keyCode, event);
    }
}
