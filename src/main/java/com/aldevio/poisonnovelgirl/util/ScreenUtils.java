/*
 * Window helpers for an Activity: one hides the navigation bar in sticky immersive mode, the other
 * reports how tall the navigation bar is when it takes screen space.
 */
package com.aldevio.poisonnovelgirl.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.View;

public class ScreenUtils {

    /**
     * 隐藏虚拟按键，滑动边缘时临时显示
     */
    public static void hideBottomUIMenu(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * 虚拟按键的高度，没有显示虚拟按键时为 0
     */
    public static int getNavigationBarHeight(Activity activity, Context context) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        Point realSize = new Point();
        display.getSize(size);
        display.getRealSize(realSize);
        // getSize leaves out the system bars while getRealSize does not, so equal heights mean no
        // navigation bar is taking space.
        if (realSize.y == size.y) {
            return 0;
        }
        int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        // The dimension is looked up by name in the platform's "android" package; an id of 0 means
        // it was not found and gives 0.
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
