/*
 * Builds one of two alert dialogs from the title, content, mustUpdate flag and dismiss listener
 * set beforehand. Each show reads those fields at that moment, so the setters must come first.
 * Both dialogs send the user to the market page for this package; only the forced one stays open
 * after the update click.
 */
package com.aldevio.poisonnovelgirl.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.aldevio.poisonnovelgirl.R;

/**
 * 版本更新提示框。The update button opens the app's page in the app market. A forced update can't
 * be closed; an optional one can be put off. The listener hears when the dialog goes away.
 */
public class AppVersionUtils {
    private Activity activity;
    private String title;
    private String content;
    private boolean mustUpdate;
    private DialogInterface.OnDismissListener listener;

    public AppVersionUtils(Activity activity) {
        this.activity = activity;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setMustUpdate(boolean mustUpdate) {
        this.mustUpdate = mustUpdate;
    }

    public void setListener(DialogInterface.OnDismissListener listener) {
        this.listener = listener;
    }

    /**
     * 提示更新：可以"以后再说"
     */
    public void showNoticeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.BaseAlterDiaLog_v7);
        builder.setTitle(title);
        builder.setMessage(content);
        builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                toAppMarket();
            }
        });
        // A null click listener still lets the button dismiss the dialog, which fires the dismiss
        // listener.
        builder.setNegativeButton("以后再说", null);
        builder.setOnDismissListener(listener);
        builder.show();
    }

    /**
     * 强制更新：不能关闭，点击更新后提示框仍然保留
     */
    public void showMustUpdataDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.BaseAlterDiaLog_v7);
        builder.setTitle(title);
        builder.setMessage(content);
        // With mustUpdate false, this dialog can still be closed with Back or an outside tap.
        builder.setCancelable(!mustUpdate);
        builder.setPositiveButton("立即更新", null);
        builder.setOnDismissListener(listener);
        // show() creates the dialog; getButton returns null before that, so the handler can only
        // be attached afterwards.
        AlertDialog dialog = builder.show();
        // Set after show so that the click does not close the dialog.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toAppMarket();
            }
        });
    }

    private void toAppMarket() {
        // The market: scheme opens whichever installed app handles it, at this app's own package
        // name.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toaster.showShort("未找到应用市场");
        }
    }
}
