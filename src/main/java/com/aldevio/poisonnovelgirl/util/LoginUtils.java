/*
 * Logs the user out on the client: applies the response headers through HttpUtils.setHeaders, then
 * sets IS_OUT_LOGIN so HttpUtils.setUserHeaders stops restoring X-I and X-S. It then keeps the
 * last face picture, zeroes six MyApp counters and posts an all-zero EventMsgNum.
 */
package com.aldevio.poisonnovelgirl.util;

import android.content.Context;
import android.text.TextUtils;

import com.aldevio.poisonnovelgirl.MyApp;
import com.aldevio.poisonnovelgirl.observer.EventMsgNum;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;

public class LoginUtils {

    public static  void outLogin(Header[] headers, Context mContext){
        HttpUtils.setHeaders(headers, mContext);
        SharedPreferencesUtils.setParam(mContext, "IS_OUT_LOGIN", true);
        // Only a non-empty picture overwrites LAST_LOGIN_FACE_PIC, so an earlier saved value
        // survives otherwise.
        if (MyApp.getInstance().getUserEntity()!=null && !TextUtils.isEmpty(MyApp.getInstance().getUserEntity().getFacePic())){
            SharedPreferencesUtils.setParam(mContext,"LAST_LOGIN_FACE_PIC",MyApp.getInstance().getUserEntity().getFacePic());
        }

        MyApp.getInstance().setTaskAllCount(0);
        MyApp.getInstance().setAdviceNum(0);
        MyApp.getInstance().setCommentNum(0);
        MyApp.getInstance().setLikeNum(0);
        MyApp.getInstance().setNewGetVoucherCount(0);
        MyApp.getInstance().setNewFansCount(0);
        EventBus.getDefault().post(new EventMsgNum(0, 0, 0, 0,0));
    }
}
