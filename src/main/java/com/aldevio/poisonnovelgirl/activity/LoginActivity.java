/*
 * Drives the login screen, which offers phone plus SMS code, phone plus password and third-party
 * login. View listeners in initView restyle the inputs and enable the button as the user types.
 * onClick sends each action to a helper that checks the inputs and posts a request; request codes
 * tag those requests. onJSONObjectSuccess handles the replies: code 98 for any login and code 20
 * for an SMS code that was sent. The shared state between these paths is isEmsLogin (which mode
 * the password field serves), the tag on the timer button (which phone was sent a code) and
 * isQQLogin (how a successful login gets recorded).
 */
package com.aldevio.poisonnovelgirl.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.callback.ILogin;
import com.aldevio.poisonnovelgirl.fragment.FindPassWordFragment;
import com.aldevio.poisonnovelgirl.fragment.RegisterFragment;
import com.aldevio.poisonnovelgirl.http.ResultDataUtils;
import com.aldevio.poisonnovelgirl.model.UserEntity;
import com.aldevio.poisonnovelgirl.model.entity.QQLoginResult;
import com.aldevio.poisonnovelgirl.observer.EventFinish;
import com.aldevio.poisonnovelgirl.observer.EventReLogin;
import com.aldevio.poisonnovelgirl.util.CodeUtils;
import com.aldevio.poisonnovelgirl.util.FragmentUtils;
import com.aldevio.poisonnovelgirl.util.GlideUtils;
import com.aldevio.poisonnovelgirl.util.Logger;
import com.aldevio.poisonnovelgirl.util.MobileNumber;
import com.aldevio.poisonnovelgirl.util.ParseUtils;
import com.aldevio.poisonnovelgirl.util.SharedPreferencesUtils;
import com.aldevio.poisonnovelgirl.util.Toaster;
import com.aldevio.poisonnovelgirl.view.TimerButton;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.nio.charset.UnsupportedCharsetException;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that collects login credentials and reports success back through setResult, the
 * EventReLogin event and shared preferences; it also implements ILogin so the third-party buttons
 * can start their login flows.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, ILogin {

    private TextView mPrivacyTv;
    private TextView mUserTv;
    private TextView mChangeLoginMethodTv;
    ImageView mWeixinImg;
    ImageView mSinaImg;
    ImageView mQQImage;
    private ImageView mAstronautImg;
    private TextView mLoginFinishTv;
    private EditText mLoginPhoneNumberEdtTxt;
    private EditText mLoginPasswordEdtTxt;
    private EditText mLoginNotifyEdtTxt;
    private TextView mLoginToRegisterTv;
    private TextView mLoginToFindPasswordTv;
    private ImageView mBackImg;
    private ImageView notifyImg;
    private ImageView mAgreeImg;
    private TextView mPhoneTipTv;
    private TextView mPwdTipTv;
    private TextView mNotifyTipTv;
    private View phoneLine;
    private View pwdLine;
    private View notifyLine;
    private String lastFacePic;
    private TimerButton mRegistAuthCodeBtn;

    /**
     * True while in SMS-code mode, where mLoginPasswordEdtTxt holds the SMS code rather than a
     * password; changeLoginMethod flips it, and onClick and the phone text watcher read it to pick
     * the login call and the next field to focus.
     */
    private boolean isEmsLogin = true;
    private RelativeLayout notifyRL;
    /**
     * Set just before the QQ third-party login request is posted and read on the code-98 success
     * reply to record login method 3; it is reset there, so a later phone login records 0.
     */
    private boolean isQQLogin = false;

    /**
     * Starts this screen from any Context; no extras are passed, so the screen always opens in its
     * default SMS-code mode.
     */
    public static void newInstance(Context context) {
        Intent starter = new Intent(context, LoginActivity.class);
        context.startActivity(starter);
    }
    private CodeUtils codeUtils;
    private TextView placard_ts;
    private TextView mLastLoginMethodTv;
    /**
     * Loaded from preferences in initData to choose the hint label; a stored value outside 0 to 3
     * matches no case and leaves the label as the layout set it.
     */
    private int lastLoginMethod;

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
        // initialize looks up views with findViewById, so the content view must already be set to
        // this layout before that runs.
        setContentView(R.layout.activity_login);
    }

    @Override
    protected void initialize() {
        // Views must be bound first, because initData writes to notifyImg, mRegistAuthCodeBtn,
        // mAstronautImg and mLastLoginMethodTv.
        initView();
        initData();
    }

    /**
     * Binds every view, underlines the two agreement links, sends all clicks to onClick and
     * attaches the focus and text listeners that drive the field styling.
     */
    private void initView() {
        mBackImg = (ImageView) findViewById(R.id.mBackImg);
        mLoginFinishTv = (TextView) findViewById(R.id.mLoginFinishTv);
        mWeixinImg = (ImageView) findViewById(R.id.mWeixinImg);
        mSinaImg = (ImageView) findViewById(R.id.mSinaImg);
        mQQImage = (ImageView) findViewById(R.id.mQQImg);
        notifyImg = (ImageView) findViewById(R.id.notifyImg);
        notifyRL = (RelativeLayout) findViewById(R.id.notifyRL);
        mLoginPhoneNumberEdtTxt = (EditText) findViewById(R.id.mLoginPhoneNumberEdtTxt);
        mLoginPasswordEdtTxt = (EditText) findViewById(R.id.mLoginPasswordEdtTxt);
        mLoginNotifyEdtTxt = (EditText) findViewById(R.id.mLoginNotifyEdtTxt);
        mLoginToRegisterTv = (TextView) findViewById(R.id.mLoginToRegisterTv);
        mLoginToFindPasswordTv = (TextView) findViewById(R.id.mLoginToFindPasswordTv);
        mAstronautImg = (ImageView) findViewById(R.id.mAstronautImg);
        placard_ts = (TextView) findViewById(R.id.placard_ts);

        mPhoneTipTv = (TextView) findViewById(R.id.mPhoneTipTv);
        mPwdTipTv = (TextView) findViewById(R.id.mPwdTipTv);
        mNotifyTipTv = (TextView) findViewById(R.id.mNotifyTipTv);
        phoneLine = findViewById(R.id.phoneLine);
        pwdLine = findViewById(R.id.pwdLine);
        notifyLine = findViewById(R.id.notifyLine);

        mRegistAuthCodeBtn = (TimerButton) findViewById(R.id.mRegistAuthCodeBtn);
        mChangeLoginMethodTv = (TextView) findViewById(R.id.mChangeLoginMethodTv);
        mLastLoginMethodTv = (TextView) findViewById(R.id.mLastLoginMethodTv);
        mPrivacyTv = (TextView) findViewById(R.id.mPrivacyTv);
        mUserTv = (TextView) findViewById(R.id.mUserTv);
        mAgreeImg = (ImageView) findViewById(R.id.mAgreeImg);

        mPrivacyTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mUserTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        mBackImg.setOnClickListener(this);
        mLoginFinishTv.setOnClickListener(this);
        mWeixinImg.setOnClickListener(this);
        mSinaImg.setOnClickListener(this);
        mQQImage.setOnClickListener(this);
        mLoginToRegisterTv.setOnClickListener(this);
        mLoginToFindPasswordTv.setOnClickListener(this);
        mRegistAuthCodeBtn.setOnClickListener(this);
        mChangeLoginMethodTv.setOnClickListener(this);
        mPrivacyTv.setOnClickListener(this);
        mUserTv.setOnClickListener(this);
        notifyImg.setOnClickListener(this);
        mAgreeImg.setOnClickListener(this);

        // On focus, the placeholder figure switches to its active image only when no saved avatar
        // exists, so a loaded avatar is never replaced. The underline turns the highlight colour,
        // and on blur it reverts only if the field is empty, so a filled field stays highlighted.
        mLoginPhoneNumberEdtTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus == true) {
                    if (TextUtils.isEmpty(lastFacePic)) {
                        mAstronautImg.setImageResource(R.drawable.astronaut_p);
                        placard_ts.setVisibility(View.VISIBLE);
                        placard_ts.setSelected(true);
                    }

                    phoneLine.setBackgroundColor(getResources().getColor(R.color.recharge_btn));
                } else {
                    if (TextUtils.isEmpty(mLoginPhoneNumberEdtTxt.getText().toString())) {
                        phoneLine.setBackgroundColor(getResources().getColor(R.color.login_divider));
                    }
                }
            }
        });
        mLoginPasswordEdtTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus == true) {
                    if (TextUtils.isEmpty(lastFacePic)) {
                        mAstronautImg.setImageResource(R.drawable.astronaut_p);
                        placard_ts.setVisibility(View.VISIBLE);
                        placard_ts.setSelected(true);
                    }

                    pwdLine.setBackgroundColor(getResources().getColor(R.color.recharge_btn));
                } else {
                    if (TextUtils.isEmpty(mLoginPasswordEdtTxt.getText().toString())) {
                        pwdLine.setBackgroundColor(getResources().getColor(R.color.login_divider));
                    }
                }

            }
        });
        // Reacts to each edit of the phone number by restyling the login button, fading the
        // floating label and moving focus once the number is long enough.
        mLoginPhoneNumberEdtTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The button turns red only when the password field has text and the phone number
                // passes MobileNumber.isMobileNO. In SMS mode the password field holds the code,
                // so the same rule applies to the code.
                if (TextUtils.isEmpty(mLoginPasswordEdtTxt.getText().toString()) || !MobileNumber.isMobileNO(editable.toString())) {
                    mLoginFinishTv.setBackgroundResource(R.drawable.shape_login_n);
                } else {
                    mLoginFinishTv.setBackgroundResource(R.drawable.shape_red);
                }
                // Alpha exactly 0 or 1 serves as the label's state. While an animation is running,
                // alpha lies between the two, so neither branch fires and a running fade is not
                // restarted. Typing the first digit fades the label in; deleting the last digit
                // fades it out.
                if (mPhoneTipTv.getAlpha() == 0 && !TextUtils.isEmpty(editable.toString())) {
                    animatorClick(mPhoneTipTv, true);
                }
                if (mPhoneTipTv.getAlpha() == 1 && TextUtils.isEmpty(editable.toString())) {
                    animatorClick(mPhoneTipTv, false);
                }

                // When the eleventh character is typed, focus moves on automatically. In SMS mode
                // it goes to the image-code field, because an SMS code can only be requested after
                // that field is filled. In password mode it goes to the password field.
                if (editable.toString().length() >= 11) {
                    if (isEmsLogin) {
                        mLoginNotifyEdtTxt.setFocusable(true);
                        mLoginNotifyEdtTxt.setFocusableInTouchMode(true);
                        mLoginNotifyEdtTxt.requestFocus();
                        mLoginNotifyEdtTxt.findFocus();
                    } else {
                        mLoginPasswordEdtTxt.setFocusable(true);
                        mLoginPasswordEdtTxt.setFocusableInTouchMode(true);
                        mLoginPasswordEdtTxt.requestFocus();
                        mLoginPasswordEdtTxt.findFocus();
                    }
                }
            }
        });
        // Same underline highlighting as the other two fields, for the image-code input.
        mLoginNotifyEdtTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus == true) {
                    notifyLine.setBackgroundColor(getResources().getColor(R.color.recharge_btn));
                } else {
                    if (TextUtils.isEmpty(mLoginNotifyEdtTxt.getText().toString())) {
                        notifyLine.setBackgroundColor(getResources().getColor(R.color.login_divider));
                    }
                }
            }
        });
        //        密码栏文字监听
        mLoginPasswordEdtTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Re-runs the login-button check from the phone field's point of view. Here only
                // the phone number's validity decides the style, whatever the password field
                // holds.
                String phone = mLoginPhoneNumberEdtTxt.getText().toString();

                if (TextUtils.isEmpty(phone) || !MobileNumber.isMobileNO(phone.toString())) {
                    mLoginFinishTv.setBackgroundResource(R.drawable.shape_login_n);
                } else {
                    mLoginFinishTv.setBackgroundResource(R.drawable.shape_red);
                }
                if (mPwdTipTv.getAlpha() == 0 && !TextUtils.isEmpty(editable.toString())) {
                    animatorClick(mPwdTipTv, true);
                }
                if (mPwdTipTv.getAlpha() == 1 && TextUtils.isEmpty(editable.toString())) {
                    animatorClick(mPwdTipTv, false);
                }
            }
        });
        mLoginNotifyEdtTxt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Fades the image-code label in or out with the same alpha-as-state rule as the
                // other labels.
                if (mNotifyTipTv.getAlpha() == 0 && !TextUtils.isEmpty(editable.toString())) {
                    animatorClick(mNotifyTipTv, true);
                }
                if (mNotifyTipTv.getAlpha() == 1 && TextUtils.isEmpty(editable.toString())) {
                    animatorClick(mNotifyTipTv, false);
                }
            }
        });

    }

    /**
     * Draws the first image code, configures the SMS-code countdown button, shows the saved avatar
     * or the placeholder, and labels the last third-party login method.
     */
    private void initData() {
        // This must run before any SMS-code request, because getRegistAuthCode reads codeUtils and
        // would find it null otherwise.
        getCode();
        mRegistAuthCodeBtn.setLen(60);
        mRegistAuthCodeBtn.setAfterText("获取验证码");
        // An empty default means no avatar was saved. The focus listeners check this same field to
        // decide whether to swap the placeholder image.
        lastFacePic = (String) SharedPreferencesUtils.getParam(this, "LAST_LOGIN_FACE_PIC", "");
        if (!TextUtils.isEmpty(lastFacePic)) {
            GlideUtils.loadCircleImage(this, lastFacePic, mAstronautImg);
        } else {
            mAstronautImg.setImageResource(R.drawable.astronaut_n);
        }

        //        登陆方式 0：无   1：微信  2：微博   3：QQ
        lastLoginMethod = (Integer) SharedPreferencesUtils.getParam(LoginActivity.this, "LAST_LOGIN_THREE_METHOD", 0);
        switch (lastLoginMethod){
            case 0:
                mLastLoginMethodTv.setText(getString(R.string.select_login));
                break;
            case 1:
                mLastLoginMethodTv.setText(getString(R.string.last_login_weixin));
                break;
            case 2:
                mLastLoginMethodTv.setText(getString(R.string.last_login_weibo));
                break;
            case 3:
                mLastLoginMethodTv.setText(getString(R.string.last_login_qq));
                break;
        }
    }

    /**
     * Animates a field's floating label. For true, the label fades from 0 to 1 over 500 ms while
     * rising 80 pixels. For false, it fades out in 250 ms while sliding back down over 500 ms. The
     * two animators start together because of with().
     */
    private void animatorClick(View view, boolean direction) {
        ObjectAnimator moveIn = null;
        ObjectAnimator moveOut = null;
        if (direction == true) {
            moveIn = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f).setDuration(500);
            moveOut = ObjectAnimator.ofFloat(view, "translationY", 0, -80).setDuration(500);
        } else {
            moveIn = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f).setDuration(500 / 2);
            moveOut = ObjectAnimator.ofFloat(view, "translationY", -80, 0).setDuration(500);
        }
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(moveIn).with(moveOut);
        animatorSet.start();
    }

    /**
     * Any EventFinish posted on the bus closes this screen on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEventBus(EventFinish event) {
        finish();
    }

    @Override
    public void onClick(View view) {
        // Sends each registered view's click to its action. Only the four login actions are gated
        // by the agreement checkbox; the early return skips the action and shows a toast instead.
        switch (view.getId()) {
            case R.id.mBackImg:
                finish();
                break;
            case R.id.mLoginFinishTv:
                if (!mAgreeImg.isSelected()) {
                    Toaster.showLong("请阅读并勾选下方条款");
                    return;
                }
                // Chooses the request from the current mode, so the same button submits either the
                // SMS code or the password that sits in mLoginPasswordEdtTxt.
                if (isEmsLogin) {
                    emsLogin();
                } else {
                    phoneLogin();
                }
                break;
            case R.id.mWeixinImg:
                if (!mAgreeImg.isSelected()) {
                    Toaster.showLong("请阅读并勾选下方条款");
                    return;
                }
                LoginToWx();
                break;
            case R.id.mSinaImg:
                if (!mAgreeImg.isSelected()) {
                    Toaster.showLong("请阅读并勾选下方条款");
                    return;
                }
                LoginToSina();
                break;
            case R.id.mQQImg:
                if (!mAgreeImg.isSelected()) {
                    Toaster.showLong("请阅读并勾选下方条款");
                    return;
                }
                loginQQ();
                break;

            case R.id.mLoginToRegisterTv:
                RegisterFragment rf = new RegisterFragment();
                // Hides the current fragments and adds the register screen over the whole content
                // area. addToBackStack lets Back remove it and return to the login form.
                FragmentUtils.hideFragment(getSupportFragmentManager()).add(android.R.id.content, rf).addToBackStack(null).show(rf).commit();
                break;
            case R.id.mLoginToFindPasswordTv:
                initFindPassWord();
                break;
            case R.id.mChangeLoginMethodTv:
                changeLoginMethod();
                break;
            case R.id.mRegistAuthCodeBtn:
                getRegistAuthCode();
                break;
            case R.id.mPrivacyTv:
                // Both agreement links open the same in-app page viewer, passing the page address
                // and the page title.
                GiveExplainActivity.newInstance(this, "https://mobile.reader.example/topicInfo/specialTemplate?id=82", "隐私政策");
                break;
            case R.id.mUserTv:
                GiveExplainActivity.newInstance(this, "https://mobile.reader.example/topicInfo/specialTemplate?id=130", "用户协议");
                break;
            case R.id.notifyImg:
                // Tapping the image code draws a new one, so the user can request a clearer image.
                getCode();
                break;
            case R.id.mAgreeImg:
                changeAgreeImg();
                break;

        }
    }

    /**
     * The checkbox's selected state is what onClick reads to gate the login buttons; the image
     * only mirrors that state.
     */
    private void changeAgreeImg() {
        if (mAgreeImg.isSelected()) {
            mAgreeImg.setSelected(false);
            mAgreeImg.setImageResource(R.drawable.color1_n);
        } else {
            mAgreeImg.setSelected(true);
            mAgreeImg.setImageResource(R.drawable.tongyi_p);
        }
    }

    /**
     * 切换登录方式
     */
    private void changeLoginMethod() {
        // Each call flips the mode. In SMS mode the field shows its text plainly and the countdown
        // button and image-code row are visible. In password mode the text is masked and both are
        // hidden.
        isEmsLogin = !isEmsLogin;
        if (isEmsLogin) {
            mLoginPasswordEdtTxt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            mPwdTipTv.setText(getString(R.string.auth_code));
            mLoginPasswordEdtTxt.setHint(getString(R.string.input_emscode));
            mRegistAuthCodeBtn.setVisibility(View.VISIBLE);
            mChangeLoginMethodTv.setText(getString(R.string.login_pwd));
            notifyRL.setVisibility(View.VISIBLE);
        } else {
            mLoginPasswordEdtTxt.setTransformationMethod(PasswordTransformationMethod.getInstance());
            mPwdTipTv.setText(getString(R.string.pwd_tip));
            mLoginPasswordEdtTxt.setHint(getString(R.string.pls_input_login_password));
            mRegistAuthCodeBtn.setVisibility(View.GONE);
            mChangeLoginMethodTv.setText(getString(R.string.login_emscode));
            notifyRL.setVisibility(View.GONE);
        }
        // Clears the field so a code typed in one mode is never submitted as a password in the
        // other. The resulting text change also re-runs the password watcher, which resets the
        // button style and fades the label out.
        mLoginPasswordEdtTxt.setText("");
    }

    /**
     * 获取验证码
     */
    private void getRegistAuthCode() {
        // Requests an SMS code. First the phone number must be valid. Then the typed image code
        // must match codeUtils.getCode(), ignoring case, so "aB3x" matches "AB3X". Only after both
        // checks pass is the button disabled and its countdown started.
        String phoneString = mLoginPhoneNumberEdtTxt.getText().toString();
        String notifyCode = mLoginNotifyEdtTxt.getText().toString();
        if (!MobileNumber.isMobileNO(phoneString)) {
            Toaster.showShort(getString(R.string.true_phone_number));
            return;
        }
        if (!notifyCode.equalsIgnoreCase(codeUtils.getCode())) {
            Toaster.showShort(getString(R.string.true_notify));
            return;
        }
        mRegistAuthCodeBtn.setEnabled(false);
        // Records which number the code was sent to. emsLogin later refuses to log in with any
        // other number, so requesting a code for one phone and then editing the field to another
        // fails locally.
        mRegistAuthCodeBtn.setTag(R.id.regist_timer_button_tag, phoneString);
        mRegistAuthCodeBtn.startTimer();
        RequestParams params = new RequestParams();
        params.put("mobilePhone", phoneString);
        // The reply arrives under request code 20, which only shows a confirmation toast.
        postData(20, "https://api2.m.reader.example/m1/sms/code", params);
    }

    private void initFindPassWord() {
        FindPassWordFragment fpwf = new FindPassWordFragment();
        // Unlike the register screen, this adds the fragment without hiding the existing ones
        // first. Back still pops it through the back stack.
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, fpwf).addToBackStack(null).show(fpwf).commit();
    }

    /**
     * 密码登录
     */
    private void phoneLogin() {
        // The checks run in order: empty phone, empty password, then phone format, so an empty
        // phone gets the more specific message. The success reply shares code 98 with every other
        // login path.
        String phoneString = mLoginPhoneNumberEdtTxt.getText().toString();
        if (TextUtils.isEmpty(phoneString)) {
            Toaster.showShort(getString(R.string.username_null));
            return;
        }
        String pwdString = mLoginPasswordEdtTxt.getText().toString();
        if (TextUtils.isEmpty(pwdString)) {
            Toaster.showShort(getString(R.string.password_null));
            return;
        }
        if (!MobileNumber.isMobileNO(phoneString)) {
            Toaster.showShort(getString(R.string.true_phone_number));
            return;
        }
        RequestParams params = new RequestParams();
        params.put("name", phoneString);
        params.put("password", pwdString);
        postData(98, "https://api2.m.reader.example/m1/user/login", params);
    }

    /**
     * 短信验证码登录
     */
    private void emsLogin() {
        // Logs in with the SMS code typed into the password field. The code itself is not checked
        // locally; the server decides whether it is right.
        String phoneString = mLoginPhoneNumberEdtTxt.getText().toString();
        if (TextUtils.isEmpty(phoneString) || !MobileNumber.isMobileNO(phoneString)) {
            Toaster.showShort(getString(R.string.true_phone_number));
            return;
        }
        // 只接受已获取过验证码的手机号
        Object codeString = mRegistAuthCodeBtn.getTag(R.id.regist_timer_button_tag);
        // getTag returns null if no code was ever requested, and equals then returns false. A
        // login attempted before requesting a code is therefore rejected the same way as a
        // mismatched phone.
        if (!phoneString.equals(codeString)) {
            Toaster.showShort(getString(R.string.true_auth_code));
            return;
        }
        RequestParams params = new RequestParams();
        params.put("mobile", phoneString);
        params.put("verifyCode", mLoginPasswordEdtTxt.getText().toString());
        postData(98, "https://api2.m.reader.example/m1/user/loginVerifyCode", params);
    }

    @Override
    protected void onJSONObjectSuccess(int requestCode, Header[] headers, JSONObject jsonObject) {
        super.onJSONObjectSuccess(requestCode, headers, jsonObject);
        String errorCode = ResultDataUtils.getErrorCode(jsonObject);
        if (!"0".equals(errorCode)) {
            Toaster.showShort(ResultDataUtils.getMessage(jsonObject));
            return;
        }
        switch (requestCode) {
            case 98: {
                Log.i("密码登录|验证码登录|第三方登录", jsonObject.toString());
                Toaster.showShort(getString(R.string.login_success));
                // Marks the user as logged in. A QQ login stores method 3; any other login through
                // this path stores 0, which initData shows as the neutral label next time.
                SharedPreferencesUtils.setParam(LoginActivity.this, "IS_OUT_LOGIN", false);
                if(isQQLogin){
                    SharedPreferencesUtils.setParam(LoginActivity.this, "LAST_LOGIN_THREE_METHOD", 3);
                    isQQLogin = false;
                }else{
                    SharedPreferencesUtils.setParam(LoginActivity.this, "LAST_LOGIN_THREE_METHOD", 0);
                }
                Intent goBackIntent = getIntent();
                int flag = goBackIntent.getFlags();
                // The result is set before finish so a caller that started this screen for a
                // result receives RESULT_OK.
                setResult(Activity.RESULT_OK, new Intent());

                UserEntity userEntity = ParseUtils.getPerson(ResultDataUtils.getData(jsonObject), UserEntity.class);
                // A new account with no mobile number, or one that is not 11 characters long, is
                // sent to bind a phone. This screen still finishes right after and does not wait
                // for that step.
                if (userEntity.isNewPerson()) {
                    if (TextUtils.isEmpty(userEntity.getMobilephone()) || userEntity.getMobilephone().length() != 11) {
                        BindMobileActivity.newInstance(this);
                    }
                }
                // Other screens listening for EventReLogin are notified before this one closes.
                EventBus.getDefault().post(new EventReLogin());
                finish();
                break;
            }
            case 20: {
                Log.i("获取验证码", jsonObject.toString());
                Toaster.showShort("验证码发送成功");
                break;
            }
        }
    }

    @Override
    protected void onFail(int requestCode) {
        super.onFail(requestCode);
    }

    @Override
    public void LoginToWx() {
        // Stops when the app needed for this login is not installed. Otherwise it dispatches an
        // authorisation request for user-info scope through api; no reply is read in this method.
        if (!api.isWXAppInstalled()) {
            Toaster.showShort("您尚未安装微信");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        api.sendReq(req);
    }

    @Override
    public void LoginToSina() {
        // This login runs entirely in WBLoginActivity; this screen just starts it.
        startActivity(new Intent(this, WBLoginActivity.class));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SSO 授权回调
        if (mSsoHandler != null) {
            // Passes authorisation results to mSsoHandler whenever it is set, so the
            // single-sign-on flow can finish.
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }


    }

    @Override
    protected void onQQLoginResult(final QQLoginResult result) {

        switch (result.code) {
            case -1:
                Toaster.showShort(result.msg);
                break;
            case 1:
                Toaster.showShort(result.msg);
                JSONObject object = result.data;
                Logger.e("QQ授权用户信息: " + object);

                JSONObject postObject = new JSONObject();
                StringEntity entity = null;
                try {
                    postObject.put("openId", result.openid);
                    postObject.put("loginSource", "QQ");
                    postObject.put("nickName", object.optString("nickname",""));
                    // A gender equal to the male label maps to "1"; anything else, including a
                    // missing value, maps to "2".
                    postObject.put("gender", object.optString("gender","").equals("男") ?  "1" : "2");
                    postObject.put("location", object.optString("province",""));
                    postObject.put("summary", "");
                    postObject.put("headImgUrl", object.optString("figureurl_qq_2",""));
                    postObject.put("country", "");
                    // The QQ access token is sent under the pushToken key, and the fields with no
                    // source are sent as empty strings.
                    postObject.put("pushToken",result.accesstoken);
                    postObject.put("phoneModel", "");
                    postObject.put("description", "");
                    postObject.put("other", "");
                    // The current time in milliseconds is sent as a decimal string, for example
                    // "1700000000000".
                    postObject.put("createDate", ""+System.currentTimeMillis());
                    entity = new StringEntity(postObject.toString(), "utf-8");
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (UnsupportedCharsetException e) {
                    e.printStackTrace();
                }
                // Set before posting so the code-98 success handler stores login method 3. This
                // request sends a raw JSON body through postLogin instead of form parameters.
                isQQLogin = true;
                postLogin(98, "https://api2.m.reader.example/m1/user/thirdLogin", entity);
                break;
        }
    }

    /**
     * Draws a fresh image code on the shared CodeUtils instance and shows it. The text typed into
     * the image-code field is later compared against codeUtils.getCode().
     */
    private void getCode() {

        codeUtils = CodeUtils.getInstance();
        Bitmap bitmap = codeUtils.createBitmap();
        notifyImg.setImageBitmap(bitmap);
    }
}
