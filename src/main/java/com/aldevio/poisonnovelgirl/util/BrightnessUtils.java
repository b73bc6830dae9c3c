/*
 * Reads the system brightness settings and sets the reading window's own brightness. Auto mode is
 * switched off before an explicit value is set and back on when asked. A window change affects
 * only this activity, while a mode change writes the global system setting.
 */
package com.aldevio.poisonnovelgirl.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

/**
 * 屏幕亮度：系统自动亮度的开关和阅读窗口的亮度（0-255）
 */
public class BrightnessUtils {

    /**
     * 系统是否开启了自动亮度调节
     */
    public static boolean IsAutoBrightness(Context context) {
        try {
            return Settings.System.getInt(context.getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
        } catch (Settings.SettingNotFoundException e) {
            // A missing setting counts as manual mode.
            return false;
        }
    }

    /**
     * 获取系统屏幕亮度（0-255）
     */
    public static int getScreenBrightness(Context context) {
        // 255 is returned when the setting is missing.
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
    }

    /**
     * 设置当前窗口的亮度（0-255）。The system's automatic mode is turned off first, otherwise the
     * value would not take effect; callers restart it with startAutoBrightness. 0 removes the
     * window's own value, so the window follows the system brightness again.
     */
    public static void setCurWindowBrightness(Context context, int brightness) {
        if (IsAutoBrightness(context)) {
            setBrightnessMode(context, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
        }
        // The context must be an Activity, because the value is set on its window.
        Window window = ((Activity) context).getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // For example, 128 becomes 128 / 255, about 0.50. Zero or a negative value gives
        // BRIGHTNESS_OVERRIDE_NONE.
        lp.screenBrightness = brightness <= 0 ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE : brightness / 255f;
        window.setAttributes(lp);
    }

    /**
     * 开启系统自动亮度调节
     */
    public static void startAutoBrightness(Context context) {
        setBrightnessMode(context, Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC);
    }

    /**
     * Writing system settings needs the WRITE_SETTINGS grant from API 23 on; without it the mode
     * is left as it is.
     */
    private static void setBrightnessMode(Context context, int mode) {
        // canWrite exists from API 23, and from that level this app-level grant is checked before
        // writing.
        if (Build.VERSION.SDK_INT >= 23 && !Settings.System.canWrite(context)) {
            return;
        }
        ContentResolver resolver = context.getContentResolver();
        // This writes the global setting, so the mode changes for the whole device and not only
        // this app.
        Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS_MODE, mode);
    }
}
