/*
 * Opens the system details screen of this app, where the user can grant permissions, starting it
 * from the given activity.
 */
package com.aldevio.poisonnovelgirl.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * 跳转到本应用的系统权限设置页（应用详情页）
 */
public class PermissionsPageUtils {
    private Activity activity;

    public PermissionsPageUtils(Activity activity) {
        this.activity = activity;
    }

    public void jumpPermissionPage() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A Uri with the package scheme and the activity's package name tells Settings which app
        // to show.
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
