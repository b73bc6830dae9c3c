// Stand-in for the QQ SDK (Tencent open SDK, com.tencent.tauth / com.tencent.connect), which no
// registry serves: the signed-in user's QQ profile. QQ can't be had here, so the request answers as
// when the user cancels.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

public class UserInfo {

    public UserInfo(Context context, QQToken token) {
    }

    public void getUserInfo(IUiListener listener) {
        // Cancels at once; the real call fetches the QQ profile.
        listener.onCancel();
    }
}
