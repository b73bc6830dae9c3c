// Stand-in for the old Weibo SDK (com.sina.weibo.sdk), which no registry serves:
// makes the share API. Weibo can't be had here, so the API answers as when the Weibo app is not
// installed and the user cancels the share.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class WeiboShareSDK {

    public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
        return new IWeiboShareAPI() {
            @Override
            public boolean isWeiboAppInstalled() {
                return false;
            }

            @Override
            public boolean isWeiboAppSupportAPI() {
                return false;
            }

            @Override
            public int getWeiboAppSupportAPI() {
                return -1;
            }

            @Override
            public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
                return false;
            }

            @Override
            public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request) {
                return false;
            }

            @Override
            public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request,
                                       AuthInfo authInfo, String token, WeiboAuthListener listener) {
                // The user cancels the share: the handler gets the result "cancelled" (1).
                if (activity instanceof IWeiboHandler.Response) {
                    // The handler is called before sendRequest returns; the real SDK answers
                    // later, when the activity hands the Weibo app's reply to handleWeiboResponse.
                    BaseResponse response = new BaseResponse();
                    response.errCode = 1;
                    ((IWeiboHandler.Response) activity).onResponse(response);
                }
                return true;
            }
        };
    }
}
