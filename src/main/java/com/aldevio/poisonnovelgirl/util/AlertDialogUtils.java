/*
 * Builds a dialog that shows the caller's message and offers a route to login. The positive
 * button, labelled with cancleMsg, only closes the dialog. The "马上登录" button starts LoginActivity
 * and then dismisses. The context is cast to FragmentActivity when login starts, so it must be
 * one.
 */
package com.aldevio.poisonnovelgirl.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;

import com.aldevio.poisonnovelgirl.R;
import com.aldevio.poisonnovelgirl.activity.LoginActivity;

public class AlertDialogUtils {
    public AlertDialog mDialog;
    private Context context;
    private String message;
    private String cancleMsg;

    public AlertDialogUtils(Context context, String message, String cancleMsg) {
        this.context = context;
        this.message = message;
        this.cancleMsg = cancleMsg;
        initAlertDialog();
    }

    private void initAlertDialog() {


        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.BaseAlterDiaLog_v7);
        builder.setTitle("提示");
        builder.setMessage(message);
        // With a null listener, pressing this button closes the dialog by the standard AlertDialog
        // behaviour and does nothing else.
        builder.setPositiveButton(cancleMsg, null);
        builder.setNegativeButton("马上登录", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                Intent intent = new Intent((FragmentActivity) context, LoginActivity.class);
                ((FragmentActivity) context).startActivity(intent);
                dialogInterface.dismiss();

            }
        });
        mDialog = builder.create();
    }

    /**
     * Calls show only when the dialog is not already visible.
     */
    public void show() {
        if (mDialog.isShowing()) {

        } else {
            mDialog.show();
        }
    }

    public void dismiss() {
        mDialog.dismiss();
    }

    /**
     * Despite its name, this dismisses a visible dialog and returns nothing.
     */
    public void isShow() {

        if (null != mDialog && mDialog.isShowing()) {
            mDialog.dismiss();
        }

    }
}
