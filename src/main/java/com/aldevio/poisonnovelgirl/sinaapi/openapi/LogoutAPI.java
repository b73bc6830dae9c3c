/*
 * Wraps the Weibo OAuth revoke endpoint: logout sends an asynchronous POST and reports the outcome
 * through the given RequestListener.
 */
package com.aldevio.poisonnovelgirl.sinaapi.openapi;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

public class LogoutAPI extends AbsOpenAPI {

    private static final String REVOKE_OAUTH_URL = "https://api.weibo.com/oauth2/revokeoauth2";

    public LogoutAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
        super(context, appKey, accessToken);
    }

    /**
     * 取消授权的接口 用户若通过oauth授权流程点击了一键注册/登录链接，把其添加为应用的用户，通过调用本接口可以取消授权，取消后重新进入oauth授权页面时, 需要用户再次输入微博用户名和密码。
     *
     * @param listener 异步请求回调接口
     */
    public void logout(RequestListener listener) {
        // The body carries only what WeiboParameters builds from mAppKey; the access token was
        // handed to the superclass constructor.
        requestAsync(REVOKE_OAUTH_URL, new WeiboParameters(mAppKey), "POST", listener);
    }
}
