// Stand-in for the old Weibo SDK (com.sina.weibo.sdk), which no registry serves:
// the sign-in through the Weibo app. Weibo can't be had here, so the sign-in answers as when the
// user cancels it.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {

    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    /**
     * Cancels at once; the real handler first opens the Weibo sign-in.
     */
    public void authorize(WeiboAuthListener listener) {
        listener.onCancel();
    }

    /** Hands the Weibo app's answer (onActivityResult) to the listener; there is none here. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
