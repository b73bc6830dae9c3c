// Stand-in for the old Weibo SDK (com.sina.weibo.sdk), which no registry serves:
// the app's Weibo registration (app key, redirect address, scope).
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

    /**
     * All arguments are dropped here; the real class keeps them for sign-in.
     */
    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
