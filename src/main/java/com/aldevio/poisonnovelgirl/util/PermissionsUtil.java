/*
 * Wraps the support-library runtime-permission calls for an Activity. Some methods only report
 * whether a permission is granted. The others also send a request, using the caller's request
 * code, whose answer comes back later in the activity's onRequestPermissionsResult. So a false
 * return from a requesting overload means a request has just been sent, not that the user has
 * refused.
 */
package com.aldevio.poisonnovelgirl.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionsUtil {

    /**
     * 检查是否已经给了权限
     *
     * @param activity
     * @param authorityStr 权限
     */
    public static boolean checkSelfPermission(Activity activity, String authorityStr, int PERMISSION_REQUEST_OTHRE) {
        // Asks only for the single permission passed in, and returns false at once, before the
        // user has answered the dialog.
        if (ContextCompat.checkSelfPermission(activity, authorityStr) != PackageManager.PERMISSION_GRANTED) {
            // 没有权限，向用户请求权限
            ActivityCompat.requestPermissions(activity, new String[]{authorityStr}, PERMISSION_REQUEST_OTHRE);
            return false;
        }
        return true;
    }
    /**
     * 检查是否已经给了权限
     *
     * @param activity
     * @param authorityStr 权限
     */
    public static boolean checkSelfPermission(Activity activity, String authorityStr) {
        // Only checks and never asks, unlike the overload that also takes a request code.
        if (ContextCompat.checkSelfPermission(activity, authorityStr) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    /**
     * 询问给予权限
     *
     * @param activity
     * @param authorityStr 权限
     * @param PERMISSION_REQUEST_CAMERA
     */
    public static void requestPermissions(Activity activity, String authorityStr, int PERMISSION_REQUEST_CAMERA) {
        // 没有权限，向用户请求权限
        ActivityCompat.requestPermissions(activity, new String[]{authorityStr}, PERMISSION_REQUEST_CAMERA);
    }

    /**
     * 检查是否已经给了权限
     */

    public static boolean checkSelfPermission(Activity activity, String[] authorityStrArr, int PERMISSION_REQUEST_OTHRE) {
        // Stops at the first permission that is not granted and requests only that one. For {A, B}
        // with both missing, only A is requested, so B must be checked again on a later call. An
        // empty array returns true without asking.
        for (String authorityStr : authorityStrArr) {
            if (ContextCompat.checkSelfPermission(activity, authorityStr) != PackageManager.PERMISSION_GRANTED) {
                // 没有权限，向用户请求权限
                ActivityCompat.requestPermissions(activity, new String[]{authorityStr}, PERMISSION_REQUEST_OTHRE);
                return false;
            }
        }
        return true;
    }

    /**
     * 给出用户禁止过该权限，需要在onRequestPermissionsResult时检查是否给出了权限
     * @param activity
     * @param authorityStr 需要获取的权限
     * @return 返回内容需要在onRequestPermissionsResult时检查
     */
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String authorityStr){
        // Passes the support-library answer straight through. It is true when the system suggests
        // explaining to the user why the permission is needed.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity,authorityStr)) {
            return true;
        }
        return false;
    }

}
