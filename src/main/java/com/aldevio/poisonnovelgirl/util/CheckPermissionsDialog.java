/*
 * Shows an alert after a permission was refused and passes the user's choice to the
 * OnPermissionsListener. "去设置" hands the permission string to jumpPermissionPage, and "取消" calls
 * cancle. The fields are fixed at construction, and each showDialg builds a new dialog from them.
 */
package com.aldevio.poisonnovelgirl.util;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.interfaces.OnPermissionsListener;

/**
 * 权限被拒绝后的提示框："去设置"交给listener.jumpPermissionPage(permission)，"取消"交给listener.cancle()
 */
public class CheckPermissionsDialog {
    private Activity activity;
    private OnPermissionsListener listener;
    private String permission;
    private String message;
    private boolean showCancel;

    /**
     * @param showCancel whether the dialog has a "取消" button; without it the dialog can't be
     *                   closed except by going to the settings.
     */
    public CheckPermissionsDialog(Activity activity, OnPermissionsListener listener, String permission, String message, boolean showCancel) {
        this.activity = activity;
        this.listener = listener;
        this.permission = permission;
        this.message = message;
        this.showCancel = showCancel;
    }

    public void showDialg() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.BaseAlterDiaLog_v7);
        builder.setTitle("权限申请");
        builder.setMessage(message);
        // Back and outside taps do not close the dialog, so one of the buttons always decides.
        // Builder buttons close the dialog once their handler has run.
        builder.setCancelable(false);
        builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.jumpPermissionPage(permission);
            }
        });
        if (showCancel) {
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    listener.cancle();
                }
            });
        }
        builder.show();
    }
}
