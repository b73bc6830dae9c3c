/*
 * Shows a dialog asking the user to bind a phone number; its positive button opens
 * BindMobileActivity through newInstance.
 */
package com.aldevio.poisonnovelgirl.util.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.activity.BindMobileActivity;

public class ReadDialogUtil {

    /**
     * 评论前提示绑定手机号；“去绑定”进入绑定手机页面
     */
    public static void showBindPhoneDialog(final Context context) {
        // The context must be one that can host a dialog, such as an Activity.
        AlertDialog.Builder dialog = new AlertDialog.Builder(context, R.style.BaseAlterDiaLog_v7);
        dialog.setTitle("绑定手机号");
        dialog.setMessage("发表评论和回复需要先绑定手机号");
        dialog.setPositiveButton("去绑定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                BindMobileActivity.newInstance(context);
                dialog.dismiss();
            }
        });
        // A null listener still dismisses the dialog when the button is pressed.
        dialog.setNegativeButton("取消", null);
        dialog.create().show();
    }
}
