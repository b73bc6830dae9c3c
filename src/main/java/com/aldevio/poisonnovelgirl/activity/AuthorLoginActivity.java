/*
 * Logs an author in with a phone number and an SMS verification code. getLoginAuthCode validates
 * the number, starts the button's timer, remembers the number on the button's tag and posts the
 * code request (code 0). login then requires the current number to equal that tagged number before
 * posting the credentials (code 1). On a successful login, onJSONObjectSuccess copies the A-I and
 * A-S response headers into HttpUtils for later requests and into SharedPreferences. It also
 * records the login time and replaces this screen with AuthorMainActivity.
 */
package com.aldevio.poisonnovelgirl.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.http.ResultDataUtils;
import com.aldevio.poisonnovelgirl.util.HttpUtils;
import com.aldevio.poisonnovelgirl.util.Logger;
import com.aldevio.poisonnovelgirl.util.MobileNumber;
import com.aldevio.poisonnovelgirl.util.SharedPreferencesUtils;
import com.aldevio.poisonnovelgirl.util.Toaster;
import com.aldevio.poisonnovelgirl.view.TimerButton;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

public class AuthorLoginActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mBackImg;
    private TextView mFinishTv;
    private EditText mRegisterPhoneNumberEdtTxt;
    private EditText mRegisterAuthCodeEdtTxt;
    private TimerButton mRegistAuthCodeBtn;

    private String mobilePhone;

    public static void newInstance(Context from) {
        Intent intent = new Intent(from, AuthorLoginActivity.class);
        from.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        // The layout is set here rather than in onCreate, so the views looked up in initialize
        // exist only if setUpData runs first.
        setContentView(R.layout.activity_author_login);
    }

    @Override
    protected void initialize() {
        mBackImg = (ImageView) findViewById(R.id.mBackImg);
        mFinishTv = (TextView) findViewById(R.id.mFinishTv);
        mRegisterPhoneNumberEdtTxt = (EditText) findViewById(R.id.mRegisterPhoneNumberEdtTxt);
        mRegisterAuthCodeEdtTxt = (EditText) findViewById(R.id.mRegisterAuthCodeEdtTxt);
        mRegistAuthCodeBtn = (TimerButton) findViewById(R.id.mRegistAuthCodeBtn);
        mBackImg.setOnClickListener(this);
        mRegistAuthCodeBtn.setOnClickListener(this);
        mFinishTv.setOnClickListener(this);
        mRegistAuthCodeBtn.setLen(60);
        mRegistAuthCodeBtn.setAfterText("获取验证码");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mRegistAuthCodeBtn:
                getLoginAuthCode();
                break;
            case R.id.mBackImg:
                finish();
                break;
            case R.id.mFinishTv:
                login();
                break;
        }
    }

    private void getLoginAuthCode() {
        String phone = mRegisterPhoneNumberEdtTxt.getText().toString();
        if (!MobileNumber.isMobileNO(phone)) {
            Toaster.showShort(getString(R.string.true_phone_number));
            return;
        }
        RequestParams requestParams = new RequestParams();
        requestParams.put("mobilePhone", phone);
        // The button is disabled and tagged before the request is sent, so a second tap cannot
        // start another request, and login can still check which number the code was sent to even
        // if this request fails.
        mRegistAuthCodeBtn.setEnabled(false);
        mRegistAuthCodeBtn.setTag(R.id.regist_timer_button_tag, phone);
        mRegistAuthCodeBtn.startTimer();
        postData(0, "https://api2.m.novel.example/m1/sms/codeAuthor", requestParams);
    }

    private void login() {
        mobilePhone = mRegisterPhoneNumberEdtTxt.getText().toString();
        if (TextUtils.isEmpty(mobilePhone)) {
            Toaster.showShort(getString(R.string.username_null));
            return;
        }
        String verifyCode = mRegisterAuthCodeEdtTxt.getText().toString();
        // A number that differs from the tagged one is rejected with the wrong-code message before
        // the format check runs; this includes the case where no code was requested and the tag is
        // null. The code itself is sent as typed for the server to verify.
        if (!mobilePhone.equals(mRegistAuthCodeBtn.getTag(R.id.regist_timer_button_tag))) {
            Toaster.showShort(getString(R.string.true_auth_code));
            return;
        }
        if (!MobileNumber.isMobileNO(mobilePhone)) {
            Toaster.showShort(getString(R.string.true_phone_number));
            return;
        }
        RequestParams params = new RequestParams();
        params.put("mobilePhone", mobilePhone);
        params.put("verifyCode", verifyCode);
        postData(1, "https://api2.m.novel.example/a/author/login", params);
    }

    @Override
    protected void onJSONObjectSuccess(int requestCode, Header[] headers, JSONObject response) {
        // The base handling runs first; this override then acts only on error code "0" and
        // otherwise toasts the server's message.
        super.onJSONObjectSuccess(requestCode, headers, response);
        String result = ResultDataUtils.getErrorCode(response);
        if ("0".equals(result)) {
            switch (requestCode) {
                case 0://验证码获取成功
                    Toaster.showShort("验证码发送成功");
                    break;
                case 1://登录成功
                    SharedPreferencesUtils.setParam(this, "AUTHOR_LOGIN_TIME", System.currentTimeMillis());
                    // Header names are matched exactly and case-sensitively, and each match is
                    // stored both in HttpUtils, for the requests that follow, and in
                    // SharedPreferences under the same key; other headers are only logged.
                    for (Header header : headers) {
                        String headerName = header.getName();
                        String headerValue = header.getValue();
                        if (headerName.equals("A-I")) {//作家Id标识
                            HttpUtils.setHeader("A-I", headerValue);
                            SharedPreferencesUtils.setParam(this, "A-I", headerValue);
                        } else if (headerName.equals("A-S")) {//作家安全口令
                            HttpUtils.setHeader("A-S", headerValue);
                            SharedPreferencesUtils.setParam(this, "A-S", headerValue);
                        }
                        Logger.i(headerName);
                    }
                    // finish removes the login screen, so going back from AuthorMainActivity does
                    // not return here.
                    startActivity(new Intent(this, AuthorMainActivity.class));
                    finish();
                    break;
            }
        } else {
            Toaster.showShort(ResultDataUtils.getMessage(response));
        }
    }

}
