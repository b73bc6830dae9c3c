/*
 * Persists a Weibo OAuth2 token's uid, token string and expiry time in a private SharedPreferences
 * file, and rebuilds a token from it later. writeAccessToken must have run after authorization for
 * readAccessToken to return anything other than the default values.
 */
package com.aldevio.poisonnovelgirl.sinaapi;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 把微博授权得到的 Token 保存在 SharedPreferences 中，供下次分享时使用。
 */
public class AccessTokenKeeper {

    private static final String PREFERENCES_NAME = "com_weibo_sdk_android";

    private static final String KEY_UID = "uid";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_EXPIRES_TIME = "expires_time";

    /**
     * 保存 Token。
     */
    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        // token must be non-null, because its getters are called on it directly.
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(KEY_UID, token.getUid());
        editor.putString(KEY_ACCESS_TOKEN, token.getToken());
        editor.putLong(KEY_EXPIRES_TIME, token.getExpiresTime());
        // apply writes to disk asynchronously. A later read in the same process still sees the new
        // values, because SharedPreferences updates its in-memory copy first.
        editor.apply();
    }

    /**
     * 读取保存的 Token；没有保存过时各项为空。
     */
    public static Oauth2AccessToken readAccessToken(Context context) {
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // Always returns a new token object, never null. When nothing was saved, the token is
        // built from the defaults below, so callers should check it before use.
        Oauth2AccessToken token = new Oauth2AccessToken();
        token.setUid(pref.getString(KEY_UID, ""));
        token.setToken(pref.getString(KEY_ACCESS_TOKEN, ""));
        token.setExpiresTime(pref.getLong(KEY_EXPIRES_TIME, 0));
        return token;
    }
}
