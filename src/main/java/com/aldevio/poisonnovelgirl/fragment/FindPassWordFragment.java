/*
 * Lets a user reset a password by phone: the user first requests an SMS code, then submits the
 * phone number, new password, confirmation and code. Requesting a code stores the phone number as
 * a tag on the timer button, and the reset checks the typed number against that tag, so a code
 * must first be requested for that same number. Requests use code 20 for the SMS code and 1 for
 * the reset, and onJSONObjectSuccess tells them apart to show a toast or to return to the previous
 * screen.
 */
package com.aldevio.poisonnovelgirl.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.http.ResultDataUtils;
import com.aldevio.poisonnovelgirl.util.Logger;
import com.aldevio.poisonnovelgirl.util.MobileNumber;
import com.aldevio.poisonnovelgirl.util.Toaster;
import com.aldevio.poisonnovelgirl.view.TimerButton;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONObject;

public class FindPassWordFragment extends BaseFragment implements View.OnClickListener {

	
	ImageView mBackImg;
	TextView mTitleTv;
	ImageView mWeixinImg;
	ImageView mSinaImg;
	private View mLoadingType;

	private TextView mFinishTv;
	private EditText mRegisterPhoneNumberEdtTxt;
	private EditText mRegisterNewPasswordEdtTxt;
	private EditText mRegisterAuthCodeEdtTxt;
	private EditText mRegisterAffirmPasswordEdtTxt;
	/**
	 * Button that runs a timer after a code request; its tag holds the last phone number a code
	 * was requested for.
	 */
	private TimerButton mRegistAuthCodeBtn;
	
	

	
	@Override
	protected void initializeView() {
           mBackImg = (ImageView) findViewById(R.id.mBackImg);
		   mTitleTv = (TextView) findViewById(R.id.mTitleTv);
            mLoadingType = findViewById(R.id.mLoadingType);
		   mFinishTv = (TextView) findViewById(R.id.mFinishTv);
		   mWeixinImg = (ImageView) findViewById(R.id.mWeixinImg);
		   mSinaImg = (ImageView) findViewById(R.id.mSinaImg);
		   
		   mRegisterPhoneNumberEdtTxt = (EditText) findViewById(R.id.mRegisterPhoneNumberEdtTxt);
		   mRegisterNewPasswordEdtTxt = (EditText) findViewById(R.id.mRegisterNewPasswordEdtTxt);
		   mRegisterAuthCodeEdtTxt = (EditText) findViewById(R.id.mRegisterAuthCodeEdtTxt);
		   mRegisterAffirmPasswordEdtTxt = (EditText) findViewById(R.id.mRegisterAffirmPasswordEdtTxt);
		   mRegistAuthCodeBtn = (TimerButton) findViewById(R.id.mRegistAuthCodeBtn);
		   
		   mTitleTv.setText(getString(R.string.find_pass_word));
		   
		   mBackImg.setOnClickListener(this);
		   mFinishTv.setOnClickListener(this);
		   mRegistAuthCodeBtn.setOnClickListener(this);
		   
	}

	@Override
	protected void initializeData() {
		
		mLoadingType.setVisibility(View.GONE);
		
		mRegistAuthCodeBtn.setLen(60);
		mRegistAuthCodeBtn.setAfterText("获取验证码");
		
	}

	@Override
	protected int getContentView() {
		return R.layout.fragment_register;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.mBackImg:
			getFragmentManager().popBackStack();
			break;
		case R.id.mFinishTv:
			reSetMobile();
			break;
		// Only three views get this listener, so the default branch is the auth code button.
		default:
			getRegistAuthCode();
			break;
		}
	}
	
	
	
	// 发送获取验证码
		private void getRegistAuthCode() {
			String strMobilePhone = mRegisterPhoneNumberEdtTxt.getText().toString();
			if (!MobileNumber.isMobileNO(strMobilePhone)) {
				Toaster.showShort(activity.getString(R.string.true_phone_number));
				return;
			}
			// The button is disabled and its timer started before the request is sent, and the
			// number is stored so reSetMobile can match it later.
			mRegistAuthCodeBtn.setEnabled(false);
			mRegistAuthCodeBtn.setTag(R.id.regist_timer_button_tag, strMobilePhone);
			mRegistAuthCodeBtn.startTimer();
			
			RequestParams params = new RequestParams();
			params.put("mobilePhone", strMobilePhone);
			postData(20, "https://api.bookservice.example/m1/sms/code", params);
		}
		
		
		private void reSetMobile() {
			String strMobile = mRegisterPhoneNumberEdtTxt.getText().toString();
			// Checks run in order and stop at the first failure: a valid number, the same number
			// as the last code request, a password of at least 6 characters, and a matching
			// confirmation.
			if (TextUtils.isEmpty(strMobile) || !MobileNumber.isMobileNO(strMobile)) {
				Toaster.showShort(activity.getString(R.string.true_phone_number));
				return;
			}
			if (!strMobile.equals(mRegistAuthCodeBtn.getTag(R.id.regist_timer_button_tag))) {
				Toaster.showShort(activity.getString(R.string.true_auth_code));
				return;
			}
			String strPassword = mRegisterNewPasswordEdtTxt.getText().toString();
			if (TextUtils.isEmpty(strPassword) || strPassword.length() < 6) {
				Toaster.showShort(activity.getString(R.string.password_minlength));
				return;
			}
			String strConfirmPassword = mRegisterAffirmPasswordEdtTxt.getText().toString();
			if (!strConfirmPassword.equals(strPassword)) {
				Toaster.showShort(activity.getString(R.string.consistent_password));
				return;
			}
			RequestParams params = new RequestParams();
			params.put("mobilePhone", strMobile);
			params.put("password", strPassword);
			params.put("clientCode", mRegisterAuthCodeEdtTxt.getText().toString());
			// Request code 1 falls to the default branch of onJSONObjectSuccess, which closes this
			// screen on success.
			postData(1, "https://api.bookservice.example/m1/user/recoverPwd", params);
		}
		
		
		
		
		
		@Override
		protected void onJSONObjectSuccess(int requestCode, Header[] headers, JSONObject response) {
			super.onJSONObjectSuccess(requestCode, headers, response);
			Logger.i(response.toString());
			// Error code "0" is success: code 20 only confirms the SMS was sent, while any other
			// request code shows a success message and pops the back stack. A non-zero error shows
			// the server's message.
			if ("0".equals(ResultDataUtils.getErrorCode(response))) {
				switch (requestCode) {
				case 20:
					Toaster.showShort("验证码发送成功");
					break;
				default:
					Toaster.showShort(activity.getString(R.string.change_success));
					getFragmentManager().popBackStack();
					break;
				}
			}else {
				Toaster.showShort(ResultDataUtils.getMessage(response));
			}
		}
		
		@Override
		protected void onFail(int requestCode) {
			super.onFail(requestCode);
			// A failed request of either kind shows the same generic failure message.
			Toaster.showShort(activity.getString(R.string.data_fail));
		}
}
