// Stand-in for the old Weibo SDK (com.sina.weibo.sdk), which no registry serves:
// runs an open-API call. The Weibo open API can't be had here, so every call answers with the
// error the API gives when the app is not authorized, as Weibo's JSON error text.
package com.sina.weibo.sdk.net;

import android.content.Context;

import com.sina.weibo.sdk.exception.WeiboException;

public class AsyncWeiboRunner {

    public AsyncWeiboRunner(Context context) {
    }

    public void requestAsync(String url, WeiboParameters params, String httpMethod, RequestListener listener) {
        // Fails before returning, on the caller's thread; the real runner answers later.
        listener.onWeiboException(new WeiboException("{\"error\":\"Weibo open API not available\","
                + "\"error_code\":\"21301\",\"request\":\"" + url + "\"}"));
    }
}
