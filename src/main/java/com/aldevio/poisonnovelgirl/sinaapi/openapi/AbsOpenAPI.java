/*
 * Holds the Android context, app key and OAuth2 token that the Weibo OpenAPI subclasses share, and
 * sends each of their requests through the SDK's asynchronous runner once the token has been added
 * to its parameters.
 */
package com.aldevio.poisonnovelgirl.sinaapi.openapi;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;

/**
 * 微博 OpenAPI 的基类：每个请求都带上授权得到的 access_token。
 */
public abstract class AbsOpenAPI {

    protected Context mContext;
    protected String mAppKey;
    protected Oauth2AccessToken mAccessToken;

    public AbsOpenAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
        mContext = context;
        mAppKey = appKey;
        mAccessToken = accessToken;
    }

    /**
     * 异步请求。
     *
     * @param url        请求地址
     * @param params     请求参数
     * @param httpMethod "GET" 或 "POST"
     * @param listener   异步请求回调接口
     */
    protected void requestAsync(String url, WeiboParameters params, String httpMethod, RequestListener listener) {
        // This writes into the caller's parameter object, so the token stays in it after the call.
        // mAccessToken must be set before any request is made.
        params.put("access_token", mAccessToken.getToken());
        // A new runner is made for each request, and results come back only through the listener.
        new AsyncWeiboRunner(mContext).requestAsync(url, params, httpMethod, listener);
    }
}
