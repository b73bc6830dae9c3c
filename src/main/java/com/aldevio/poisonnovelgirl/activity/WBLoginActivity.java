/*
 * Signs the user in through Weibo and then through the app's own server. setUpData installs a
 * listener for the Weibo user response and starts SSO authorization. A parsed user is posted to
 * the third-party login endpoint under request code 98. The success callback then records the
 * login state, broadcasts two events and closes the screen.
 */
package com.aldevio.poisonnovelgirl.activity;

import android.text.TextUtils;
import android.widget.Toast;

import com.aldevio.poisonnovelgirl.observer.EventFinish;
import com.aldevio.poisonnovelgirl.observer.EventReLogin;
import com.aldevio.poisonnovelgirl.sinaapi.models.ErrorInfo;
import com.aldevio.poisonnovelgirl.sinaapi.models.User;
import com.aldevio.poisonnovelgirl.util.SharedPreferencesUtils;
import com.aldevio.poisonnovelgirl.util.Toaster;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class WBLoginActivity extends BaseActivity{

    @Override
    protected void initialize() {

    }

    @Override
    protected void setUpData() {
        //授权
        mListener=new RequestListener() {
            @Override
            public void onComplete(String response) {
                // An empty response is ignored silently. A response that User.parse cannot turn
                // into a user is shown raw in a long toast.
                if (!TextUtils.isEmpty(response)) {
                     User user= User.parse(response);
                     if(user!=null){
                         postLogin(98,"https://api2.m.reader-service.example/m1/user/thirdLogin",getLogin3param(user));
                     }else{
                         Toast.makeText(WBLoginActivity.this,response,Toast.LENGTH_LONG).show();
                     }
                }
            }

            @Override
            public void onWeiboException(WeiboException e) {
                // Weibo errors reach the user as the string form of the parsed ErrorInfo.
                Toaster.showLong(ErrorInfo.parse(e.getMessage()).toString());
            }
        };
        mSsoHandler.authorize(new AuthListener());

    }
    @Override
    protected void onJSONObjectSuccess(int requestCode, Header[] headers, JSONObject jsonObject) {
        super.onJSONObjectSuccess(requestCode, headers, jsonObject);
        // Clears the logged-out flag and stores 2 as the last third-party login method before any
        // event is posted.
        SharedPreferencesUtils.setParam(this, "IS_OUT_LOGIN",
                false);
        SharedPreferencesUtils.setParam(WBLoginActivity.this, "LAST_LOGIN_THREE_METHOD", 2);
        // EventReLogin goes out before EventFinish, and only then does this activity finish
        // itself.
        EventBus.getDefault().post(new EventReLogin());
        EventBus.getDefault().post(new EventFinish());
        finish();
    }
    @Override
    protected void onFail(int requestCode) {
        super.onFail(requestCode);
    }
}
