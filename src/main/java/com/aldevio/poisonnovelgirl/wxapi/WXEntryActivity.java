/*
 * Receives the result the WeChat SDK delivers back to the app and splits it into login handling
 * and share handling. setUpData hands the launching intent to the api so onResp fires; type 1
 * responses go to wxLogin, and all other types go to wxShare. A successful login runs a chain of
 * requests: the auth code is exchanged for access_token and openid (request code 0), those two
 * values fetch the user profile (request code 1), and the profile is posted as JSON to the app's
 * third-party login endpoint. access_token and openid are kept in fields because the later steps
 * read them after the first reply has arrived.
 */
package com.aldevio.poisonnovelgirl.wxapi;

import android.os.Bundle;

import com.aldevio.poisonnovelgirl.MyApp;
import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.activity.BaseActivity;
import com.aldevio.poisonnovelgirl.model.StoryVoEntity;
import com.aldevio.poisonnovelgirl.observer.EventFinish;
import com.aldevio.poisonnovelgirl.observer.EventReLogin;
import com.aldevio.poisonnovelgirl.observer.EventStoryShareNum;
import com.aldevio.poisonnovelgirl.observer.EventWebShareNum;
import com.aldevio.poisonnovelgirl.util.AndroidUtils;
import com.aldevio.poisonnovelgirl.util.HttpUtils;
import com.aldevio.poisonnovelgirl.util.Logger;
import com.aldevio.poisonnovelgirl.util.SharedPreferencesUtils;
import com.aldevio.poisonnovelgirl.util.Toaster;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.nio.charset.UnsupportedCharsetException;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信回调
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {
	/**
	 * Null until the token reply (request 0) is parsed; read again when the login body is built.
	 */
	private String access_token;
	private String openid;

	@Override
	protected void initialize() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setUpData() {
		// handleIntent dispatches the SDK result back to onReq or onResp on this activity.
		api.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq baseReq) {
	}

	@Override
	public void onResp(BaseResp baseResp) {
		if(baseResp.getType() != 1) {//1为授权登陆
			wxShare(baseResp);//分享
		}else{
			wxLogin(baseResp);//登陆
		}
	}

	private void wxLogin(BaseResp baseResp) {
		// Only ERR_OK continues the login chain; any other errCode not listed here does nothing,
		// and the activity is not finished.
		switch(baseResp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				toRegiesterMyApp(((SendAuth.Resp)baseResp).code);
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				Toaster.showShort(getString(R.string.err_user_cancel));
				finish();
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				Toaster.showShort(getString(R.string.err_auth_denied));
				finish();
				break;
		}
	}

	private void wxShare(BaseResp baseResp) {
		switch(baseResp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				// The shared item is read from app-wide state, so nothing is reported when no
				// share was recorded there.
				StoryVoEntity shareStoryVo = MyApp.getInstance().shareStoryVo;
				if(shareStoryVo != null){
					shareTaskSuccess(shareTaskChannel, shareStoryVo.getShare_type(), shareStoryVo.getId()+"");
					// share_type 1 posts EventStoryShareNum and 3 posts EventWebShareNum with the
					// channel; other types only report shareTaskSuccess.
					if(shareStoryVo.getShare_type() == 1){
						EventBus.getDefault().post(new EventStoryShareNum());
					}else if(shareStoryVo.getShare_type() == 3){
						EventBus.getDefault().post(new EventWebShareNum(shareStoryVo.getShareChannel()));
					}
				}
				Toaster.showShort(getString(R.string.share_success));
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				Toaster.showShort(getString(R.string.share_cancel));
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				Toaster.showShort(getString(R.string.share_cancel));
				break;
		}
		// Unlike wxLogin, the activity finishes for every errCode, including codes not listed
		// above.
		finish();
	}

	private void toRegiesterMyApp(String code) {
		StringBuilder accessUrl = new StringBuilder();
		accessUrl.append("https://api.weixin.qq.com/sns/oauth2/access_token?");
		accessUrl.append("appid=");
		accessUrl.append("YOUR_WECHAT_APP_ID");
		accessUrl.append("&secret=");
		accessUrl.append("YOUR_WECHAT_APP_SECRET");
		accessUrl.append("&code=");
		// The code is appended as is; the request code 0 passed below is the value
		// onJSONObjectSuccess treats as the token reply.
		accessUrl.append(code);
		accessUrl.append("&grant_type=authorization_code");
		getData(0, accessUrl.toString(), null);
	}
	
	private void getInfo(String access_token2,String openid){
        StringBuilder AUrl = new StringBuilder();
        AUrl.append("https://api.weixin.qq.com/sns/userinfo?");
        AUrl.append("access_token=");
        AUrl.append(access_token2);
        AUrl.append("&openid=");
        AUrl.append(openid);
		// Request code 1 routes the profile reply to the second branch of onJSONObjectSuccess.
		getData(1, AUrl.toString(), null);
    }

	@Override
	protected void onFail(int requestCode) {
		super.onFail(requestCode);
	}

	@Override
	protected void onJSONObjectSuccess(int requestCode, Header[] headers, JSONObject jsonObject) {
		super.onJSONObjectSuccess(requestCode, headers, jsonObject);
		// The token reply is kept out of the log because it carries access_token.
		if (requestCode != 0) {//token响应不写入日志
			Logger.i(jsonObject.toString());
		}
		switch (requestCode){
			case 0://获取token
				try {
					access_token =  jsonObject.getString("access_token");
					openid =  jsonObject.getString("openid");
					getInfo(access_token, openid);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			case 1://获取微信个人信息
				String nickname;
				String headimgurl;
				String sex;
				String city;
				String province;
				String country;
				String unionid;
				StringEntity entity = null;
				JSONObject jo = new JSONObject();
				try {
					nickname = jsonObject.getString("nickname");
					headimgurl =  jsonObject.getString("headimgurl");
					sex =  jsonObject.getString("sex");
					city =  jsonObject.getString("city");
					province =  jsonObject.getString("province");
					country =  jsonObject.getString("country");
					unionid =  jsonObject.getString("unionid");

					// Builds the login body from the profile reply plus the openid and token saved
					// from the first step.
					jo.put("openId", openid);
					jo.put("pushToken", access_token);
					jo.put("loginSource", "WX");
					jo.put("nickName", nickname);
					// gender is "1" only for an exact match of that literal; any other value,
					// including an empty one, becomes "2".
					jo.put("gender", sex.equals("男")?"1":"2");
					jo.put("location", province);
					jo.put("summary", city);
					jo.put("headImgUrl", headimgurl);
					jo.put("country", country);
					jo.put("description", "");
					jo.put("other", unionid);
					jo.put("type", "");
					jo.put("createDate", System.currentTimeMillis()+"");
					jo.put("phoneModel", "");
					jo.put("pushToken", AndroidUtils.getDeviceId(this));
					entity = new StringEntity(jo.toString(), "utf-8");
				} catch (JSONException e1) {
					e1.printStackTrace();
				} catch (UnsupportedCharsetException e) {
					e.printStackTrace();
				}

				// entity stays null when any profile key is missing or the charset is rejected;
				// the activity then finishes without logging in.
				if (entity == null) {
					finish();
					break;
				}
				AsyncHttpClient client = new AsyncHttpClient();
				// Only the four named headers are copied from the stored session headers; all
				// other headers are dropped.
				final Header[] headers2 = MyApp.getInstance().getHeaders();
				if (headers2 != null) {
					for (Header header : headers2) {
						String name = header.getName();
						String value = header.getValue();
						if(name.equals("X-I")) {
							client.addHeader("X-I",value);
						}else if(name.equals("X-S")) {
							client.addHeader("X-S",value);
						}else if(name.equals("X-SSID")) {
							client.addHeader("X-SSID",value);
						}else if(name.equals("Set-Cookie")) {
							client.addHeader("Set-Cookie",value);
						}
					}
				}
				client.addHeader("C", HttpUtils.getHeaderC());
				client.addHeader("Content-Type", "application/json");
				client.post(this, "https://api.example/m1/user/thirdLogin", entity, null, new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable error) {
						// On failure only the base handler runs, and the activity is not finished
						// here.
						super.onFailure(statusCode, headers, responseBody, error);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObjec) {
						super.onSuccess(statusCode, headers, jsonObjec);
						Logger.i("第三方登陆反馈数据:" + jsonObjec);
						SharedPreferencesUtils.setParam(WXEntryActivity.this, "IS_OUT_LOGIN", false);
						SharedPreferencesUtils.setParam(WXEntryActivity.this, "LAST_LOGIN_THREE_METHOD", 1);//记录最后的登陆方式
						// Stores the session headers from this reply so that later requests carry
						// them.
						HttpUtils.setHeaders(headers, WXEntryActivity.this);//设置Session

						MyApp.getInstance().setAppUser(jsonObjec);//设置用户信息

						// Must follow setAppUser, because the user id comes from the user entity
						// that call has just set.
						getIsNoob(MyApp.getInstance().getUserEntity().getUserId());
						Toaster.showShort(getString(R.string.authorization_success));

						// Both events go out before finish so that subscribers can refresh their
						// login state and close their own screens.
						EventBus.getDefault().post(new EventReLogin());
						EventBus.getDefault().post(new EventFinish());

						finish();
					}
				});

				break;
		}
	}
}
