/*
 * Runs the sign-up form: nickname, phone number, SMS code, password and password confirmation,
 * plus shortcuts to third-party login through the host activity, which must implement ILogin.
 * Tapping the code button checks the phone number, tags the timer button with it and posts request
 * 20. Tapping finish hands this fragment to the current state from LocalitionState, which calls
 * back register or bindMobile through IRegisterOrBind. Both validate the form with
 * checkInputString, which also fills the fields they send, and then post request 99 or 1.
 * onJSONObjectSuccess dispatches on those request codes.
 */
package com.aldevio.poisonnovelgirl.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.MyApp;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.activity.ChangeUserInfoActivity;
import com.aldevio.poisonnovelgirl.callback.ILogin;
import com.aldevio.poisonnovelgirl.http.ResultDataUtils;
import com.aldevio.poisonnovelgirl.state.BindState;
import com.aldevio.poisonnovelgirl.state.IRegisterOrBind;
import com.aldevio.poisonnovelgirl.state.LocalitionState;
import com.aldevio.poisonnovelgirl.util.HttpUtils;
import com.aldevio.poisonnovelgirl.util.Logger;
import com.aldevio.poisonnovelgirl.util.MobileNumber;
import com.aldevio.poisonnovelgirl.util.SharedPreferencesUtils;
import com.aldevio.poisonnovelgirl.util.Toaster;
import com.aldevio.poisonnovelgirl.view.TimerButton;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 注册页面
 *
 */
public class RegisterFragment extends BaseFragment implements View.OnClickListener, IRegisterOrBind {

	ImageView	mBackImg;
	TextView mTitleTv;
	private ILogin mLogin;
	private TextView mFinishTv;
	ImageView	mWeixinImg;
	ImageView	mSinaImg;
	private EditText mRegisterNickNameEdtTxt;
	private EditText mRegisterPhoneNumberEdtTxt;
	private EditText mRegisterNewPasswordEdtTxt;
	private EditText mRegisterAuthCodeEdtTxt;
	private EditText mRegisterAffirmPasswordEdtTxt;
	private TimerButton mRegistAuthCodeBtn;
	private View mLineView;
	private String nickName;
	private String phoneNubmer;
	private String newPassword;
	private String mAuthCode;
	private String affirmPassword;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host is cast once at attach time; if it does not implement ILogin, the
			// ClassCastException is rethrown with a message naming the activity.
			mLogin = (ILogin) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + "must implement ILogin");
		}
	}

	@Override
	protected void initializeView() {
		mBackImg = (ImageView) findViewById(R.id.mBackImg);
		mTitleTv = (TextView) findViewById(R.id.mTitleTv);
		mFinishTv = (TextView) findViewById(R.id.mFinishTv);
		mWeixinImg  = (ImageView) findViewById(R.id.mWeixinImg);
		mSinaImg = (ImageView) findViewById(R.id.mSinaImg);
		mRegisterNickNameEdtTxt = (EditText) findViewById(R.id.mRegisterNickNameEdtTxt);
		mRegisterPhoneNumberEdtTxt = (EditText) findViewById(R.id.mRegisterPhoneNumberEdtTxt);
		mRegisterNewPasswordEdtTxt = (EditText) findViewById(R.id.mRegisterNewPasswordEdtTxt);
		mRegisterAuthCodeEdtTxt = (EditText) findViewById(R.id.mRegisterAuthCodeEdtTxt);
		mRegisterAffirmPasswordEdtTxt = (EditText) findViewById(R.id.mRegisterAffirmPasswordEdtTxt);
		mRegistAuthCodeBtn = (TimerButton) findViewById(R.id.mRegistAuthCodeBtn);
		mLineView =  findViewById(R.id.mLineView);
		mTitleTv.setText(getString(R.string.register));
		mBackImg.setOnClickListener(this);
		mRegisterNickNameEdtTxt.setVisibility(View.VISIBLE);
		mLineView.setVisibility(View.VISIBLE);
		mFinishTv.setOnClickListener(this);
		mWeixinImg.setOnClickListener(this);
		mSinaImg.setOnClickListener(this);
		mRegistAuthCodeBtn.setOnClickListener(this);
	}

	@Override
	protected void initializeData() {
		// Sets the TimerButton's count length and the text it shows afterwards, before startTimer
		// is ever called from getRegistAuthCode.
		mRegistAuthCodeBtn.setLen(60);
		mRegistAuthCodeBtn.setAfterText("获取验证码");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.mBackImg:
				getFragmentManager().popBackStack();
				break;
			case R.id.mFinishTv:
				// Whether this registers or binds depends on the state object LocalitionState
				// holds at the moment; a successful bind replaces it with a BindState.
				LocalitionState.getInstance().getmState().registerOrBind(this);
				break;
			case R.id.mSinaImg:
				mLogin.LoginToSina();
				break;
			case R.id.mWeixinImg:
				mLogin.LoginToWx();
				break;
			// Every click not matched above, which here is the code button, requests an SMS code.
			default:
				getRegistAuthCode();
				break;
		}
	}

	/**
	 * 获取注册验证码
	 */
	private void getRegistAuthCode() {
		String phone = mRegisterPhoneNumberEdtTxt.getText().toString();
		// verify phone number if true
		if (!MobileNumber.isMobileNO(phone)) {
			Toaster.showShort(activity.getString(R.string.true_phone_number));
		} else {
			RequestParams params = new RequestParams();
			params.put("mobilePhone", phone);
			// The button is disabled and the timer starts before any reply arrives. The phone
			// number stored as the tag is what checkInputString later compares against the number
			// being submitted.
			mRegistAuthCodeBtn.setEnabled(false);
			mRegistAuthCodeBtn.setTag(R.id.regist_timer_button_tag, phone);
			mRegistAuthCodeBtn.startTimer();
			postData(20, "https://api.reader.example/m1/sms/code/register", params);
		}
	}

	@Override
	public void register() {
		if (!checkInputString()) {
			return;
		} else {
			RequestParams params = new RequestParams();
			params.put("nickName", nickName);
			params.put("mobilePhone", phoneNubmer);
			params.put("password", newPassword);
			params.put("clientCode", mAuthCode);
			params.put("os", "android");
			// Request code 99 marks this as registration in onJSONObjectSuccess; clientCode is the
			// code text captured by checkInputString.
			postData(99, "https://api.reader.example/m1/user/register", params);
		}
	}

	@Override
	public void bindMobile() {
		if (!checkInputString()) {
		} else {
			RequestParams params = new RequestParams();
			params.put("nickName", nickName);
			// Reads the code straight from the field, which holds the same text checkInputString
			// just stored in mAuthCode.
			params.put("clientCode", mRegisterAuthCodeEdtTxt.getText().toString());
			params.put("os", "android");
			params.put("mobilePhone", phoneNubmer);
			params.put("password", newPassword);
			postData(1, "https://api.reader.example/m1/user/binding", params);
		}
	}

	/**
	 * 格式化输入框并返回true False
	 */
	private boolean checkInputString() {
		// Checks run in order and stop at the first failure with a single toast; each passing step
		// stores its text in a field that register and bindMobile send.
		nickName = mRegisterNickNameEdtTxt.getText().toString();
		if (TextUtils.isEmpty(nickName)) {
			Toaster.showShort(activity.getString(R.string.user_name_null));
			return false;
		}
		phoneNubmer = mRegisterPhoneNumberEdtTxt.getText().toString();
		if (TextUtils.isEmpty(phoneNubmer) || !MobileNumber.isMobileNO(phoneNubmer)) {
			Toaster.showShort(activity.getString(R.string.true_phone_number));
			return false;
		}
		mAuthCode = mRegisterAuthCodeEdtTxt.getText().toString();
		// the code must have been requested for this same phone number
		if (!phoneNubmer.equals(mRegistAuthCodeBtn.getTag(R.id.regist_timer_button_tag))) {
			Toaster.showShort(activity.getString(R.string.true_auth_code));
			return false;
		}
		newPassword = mRegisterNewPasswordEdtTxt.getText().toString();
		// At least six characters are required: "12345" is rejected and "123456" passes.
		if (TextUtils.isEmpty(newPassword) || newPassword.length() < 6) {
			Toaster.showShort(activity.getString(R.string.password_minlength));
			return false;
		}
		affirmPassword = mRegisterAffirmPasswordEdtTxt.getText().toString();
		// The confirmation must match exactly, case and spaces included.
		if (!affirmPassword.equals(newPassword)) {
			Toaster.showShort(activity.getString(R.string.consistent_password));
			return false;
		}
		if (newPassword.length() < 6) {
			Toaster.showShort("密码不能少于6位");
			return false;
		}
		return true;
	}

	@Override
	protected void onJSONObjectSuccess(int requestCode, Header[] headers, JSONObject data) {
		super.onJSONObjectSuccess(requestCode, headers, data);
		Logger.i(data.toString());
		String errorCode = ResultDataUtils.getErrorCode(data);
		if ("0".equals(errorCode)) {
			// The request code tells which call this reply belongs to: 99 register, 20 SMS code, 1
			// binding.
			switch (requestCode) {
				case 99:
					Toaster.showShort(activity.getString(R.string.register_success));
					// After registration succeeds, this stores false under IS_OUT_LOGIN, opens
					// ChangeUserInfoActivity and finishes the host activity.
					SharedPreferencesUtils.setParam(getActivity(), "IS_OUT_LOGIN", false);
					startActivity(new Intent(activity, ChangeUserInfoActivity.class));
					activity.finish();
					break;
				case 20:
					Toaster.showShort("验证码发送成功");
					break;
				case 1:
					SharedPreferencesUtils.setParam(getActivity(), "IS_OUT_LOGIN", false);
					// After a bind, the response headers are handed to HttpUtils and the user
					// entity is marked as bound. The state switches to BindState before account
					// and noob data are requested for the user id.
					HttpUtils.setHeaders(headers, getActivity());
					MyApp.getInstance().getUserEntity().setIsBinding(1);
					LocalitionState.getInstance().setmState(new BindState());
					activity.getUserAccount(MyApp.getInstance().getUserEntity().getUserId());
					activity.getIsNoob(MyApp.getInstance().getUserEntity().getUserId());
					startActivity(new Intent(activity, ChangeUserInfoActivity.class));
					activity.finish();
					break;
			}
		} else {
			// For any request code, a non-"0" reply only shows the server's message; the code
			// button's timer keeps running.
			Toaster.showShort(ResultDataUtils.getMessage(data));
		}
	}

	@Override
	protected void onFail(int requestCode) {
		super.onFail(requestCode);
		// A failed request only shows a toast; form fields and the timer button are left as they
		// are.
		Toaster.showShort(activity.getString(R.string.data_fail));
	}

	@Override
	protected int getContentView() {
		return R.layout.fragment_register;
	}
}
