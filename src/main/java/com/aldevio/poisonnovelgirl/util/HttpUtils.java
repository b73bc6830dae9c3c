/*
 * Keeps one static AsyncHttpClient and sends every request helper through it. The static block
 * sets timeouts, the connection limit, a persistent cookie store and the default headers. Header
 * changes go through setHeader, which records each pair in the headers map and adds it to the
 * client so later requests carry it. X-I and X-S flow from responses into the client and
 * SharedPreferences, and setUserHeaders brings them back from there.
 */
package com.aldevio.poisonnovelgirl.util;

import android.content.Context;
import android.os.Build;

import com.aldevio.poisonnovelgirl.MyApp;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * 封装AsyncHttpClient
 *
 */
public class HttpUtils {

    /**
     * The first argument keeps SSL certificate checking on in AsyncHttpClient; 80 and 443 are the
     * HTTP and HTTPS ports.
     */
    private static AsyncHttpClient client = new AsyncHttpClient(false, 80,
            443);
    /**
     * Mirrors every pair passed to setHeader. It stays null until the first call, which the static
     * block makes, so after class loading it holds at least C.
     */
    private static HashMap<String, String> headers;

    static {
        // The static block runs on first use of HttpUtils and reads MyApp.getInstance(), so that
        // instance must be ready before any helper here is touched.
        PersistentCookieStore myCookieStore = new PersistentCookieStore(MyApp.getInstance()
                .getApplicationContext());
        client.setTimeout(10000);
        client.setURLEncodingEnabled(true);
        client.setMaxConnections(80);
        client.setConnectTimeout(10000);
        client.setCookieStore(myCookieStore);
        // These three headers go straight to the client and are not recorded in the headers map,
        // unlike C below.
        client.addHeader("Connection", "Keep-Alive");
        client.addHeader("Accept-Encoding", "gzip");
        client.addHeader("User-Agent", getUserAgent());
        setHeader("C", getHeaderC());

    }

    /**
     * Returns the same instance as getClient; the lock covers only this read, not use of the
     * client.
     */
    public static synchronized AsyncHttpClient getHttpClient() {
        return client;
    }

    public static void get(String absoluteUrl,
                           AsyncHttpResponseHandler responseHandler) {
        client.get(absoluteUrl, responseHandler);
    }

    public static void get(String absoluteUrl, RequestParams params,
                           AsyncHttpResponseHandler responseHandler) {
        client.get(absoluteUrl, params, responseHandler);
    }

    public static void get(String absoluteUrl,
                           JsonHttpResponseHandler responseHandler) {
        client.get(absoluteUrl, responseHandler);
    }

    public static void get(String absoluteUrl, RequestParams params,
                           JsonHttpResponseHandler responseHandler) {
        client.get(absoluteUrl, params, responseHandler);
    }

    /**
     * Same request as get with params, but the RequestHandle is returned so the caller can cancel
     * it.
     */
    public static RequestHandle getJson(String absoluteUrl, RequestParams params,
                                        JsonHttpResponseHandler responseHandler) {
        return client.get(absoluteUrl, params, responseHandler);
    }

    public static void get(String absoluteUrl,
                           BinaryHttpResponseHandler binaryHttpResponseHandler) {
        client.get(absoluteUrl, binaryHttpResponseHandler);
    }

    public static RequestHandle post(Context context, String absoluteUrl, HttpEntity entity,
                                     ResponseHandlerInterface responseHandler) {
        // Fixes the content type to application/json, whereas postHTML takes it from the caller.
        return client.post(context, absoluteUrl, entity, "application/json",
                responseHandler);
    }

    public static RequestHandle postHTML(Context context, String absoluteUrl,
                                        HttpEntity entity, String contentType,
                                        ResponseHandlerInterface responseHandler) {
        return client.post(context, absoluteUrl, entity, contentType, responseHandler);
    }
    public static RequestHandle post(String absoluteUrl, RequestParams params,
                           ResponseHandlerInterface  responseHandler) {
        return client.post(absoluteUrl, params, responseHandler);
    }

    public static RequestHandle updateImage(String absoluteUrl, RequestParams params,
                           ResponseHandlerInterface responseHandler) {

        // Makes the same client.post call as post(String, RequestParams, ...).
        return client.post(absoluteUrl, params, responseHandler);
    }

    public static AsyncHttpClient getClient() {
        return client;
    }

    public static HashMap<String, String> getHeader() {
        // Returns the live map rather than a copy; editing it does not change the headers the
        // client sends.
        return headers;
    }

    //设置统一请求头
    public static void setHeader(String key, String value) {
        if (headers == null) {
            headers = new HashMap<String, String>();
        }
        headers.put(key, value);
        client.addHeader(key, value);
    }

    public static void setHeaders(Map<String, String> map) {
        // A null map is ignored; otherwise each entry goes through setHeader in the map's
        // iteration order.
        if (map == null) {
            return;
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            setHeader(entry.getKey(), entry.getValue());
        }
    }

    // 从响应头中保存X-I、X-S、X-SSID和Set-Cookie
    public static void setHeaders(Header[] headers, Context context) {
        // Every header name is logged, but only X-I, X-S and X-SSID are saved to
        // SharedPreferences; Set-Cookie is only echoed back as a request header.
        for (Header header : headers) {
            String key = header.getName();
            String value = header.getValue();
            if (key.equals("X-I")) {
                setHeader("X-I", value);
                SharedPreferencesUtils.setParam(context, "X-I", value);
            } else if (key.equals("X-S")) {
                setHeader("X-S", value);
                SharedPreferencesUtils.setParam(context, "X-S", value);
            } else if (key.equals("X-SSID")) {
                setHeader("X-SSID", value);
                SharedPreferencesUtils.setParam(context, "X-SSID", value);
            } else if (key.equals("Set-Cookie")) {
                setHeader("Set-Cookie", value);
            }
            Logger.i(key);
        }
        // The headers parameter hides the static map here, so MyApp keeps the response headers.
        MyApp.getInstance().setHeaders(headers);
    }

    public static void removeXiAndXs() {
        // Removes the headers from the client only; the headers map and SharedPreferences keep
        // them, and setUserHeaders adds them back unless IS_OUT_LOGIN is true.
        client.removeHeader("X-I");
        client.removeHeader("X-S");
    }

    public static String getHeaderC() {
        // Example with MODEL M1, release 11, API 30, version 12 and channel abc:
        // "android/model:M1,SDK:Android11(API30)-huoxing/12/abc/".
        String headerC = "android/model:" + Build.MODEL + ",SDK:Android" + Build.VERSION.RELEASE + "(API" + Build.VERSION.SDK_INT + ")-huoxing" + "/" + AndroidUtils.getVersionCode(MyApp.getInstance()) +
        "/"+ AndroidUtils.getAppMetaData(MyApp.getInstance().getApplicationContext(),"UMENG_CHANNEL") +"/";
        return headerC;
    }


    public static String getUserAgent() {
        // Example: "火星女频/12 (Linux; Android 11; <MANUFACTURER> Build/<ID>)".
        String userAgent = String.format("%s/%s (Linux; Android %s; %s Build/%s)", "火星女频",
                AndroidUtils.getVersionCode(MyApp.getInstance().getApplicationContext()),
                Build.VERSION.RELEASE, Build.MANUFACTURER, Build.ID);

        return userAgent;
    }

    // 未退出登录时恢复保存的X-I、X-S请求头
    public static void setUserHeaders(Context context) {
        // The flag defaults to false, so a device with no saved flag restores the headers; a value
        // that was never saved is sent as an empty header.
        boolean isOutLogin = (boolean) SharedPreferencesUtils.getParam(context, "IS_OUT_LOGIN", false);
        if (!isOutLogin) {
            String x_i = (String) SharedPreferencesUtils.getParam(context, "X-I", "");
            String x_s = (String) SharedPreferencesUtils.getParam(context, "X-S", "");
            setHeader("X-I", x_i);
            setHeader("X-S", x_s);
            Logger.i("X_I set");
            Logger.i("X_S set");
        }
    }
}
