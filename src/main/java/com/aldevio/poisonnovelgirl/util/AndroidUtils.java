/*
 * Static helpers that share no state: dp/sp/px conversions, number display in units of 万, package
 * and manifest meta-data lookups, URL encoding, device facts (model, SDK level, Android ID) and a
 * day count for a month. Lookups that fail print the stack trace and return a fallback ("", null
 * or the input) instead of throwing.
 */
package com.aldevio.poisonnovelgirl.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.RelativeLayout;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Random;

public class AndroidUtils {

    /**
     * Models whose front camera sits in the top left corner of the screen, where the reader's
     * chapter title would be drawn (Honor View 20, Huawei nova 4).
     */
    private static final List<String> LEFT_TOP_CAMERA_MODELS = Arrays.asList(
            "PCT-AL10", "PCT-TL10", "VCE-AL00", "VCE-TL00");

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel. For example,
        // 10 dp at density 2.75 is 27.5 + 0.5 = 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Gives a view new RelativeLayout params only when its place or height changes: setting them
     * lays the window out again, so a layout listener that set them each time would never stop.
     */
    public static void setLayoutParamsIfChanged(View view, RelativeLayout.LayoutParams lp) {
        // The cast needs the view's current params to already be RelativeLayout params.
        RelativeLayout.LayoutParams old = (RelativeLayout.LayoutParams) view.getLayoutParams();
        // getRules gives the whole rule array, so any changed relative rule counts. Width and the
        // other margins are not compared.
        if (old.height != lp.height || old.topMargin != lp.topMargin || !Arrays.equals(old.getRules(), lp.getRules())) {
            view.setLayoutParams(lp);
        }
    }

    public static int sp2px(Context context, float sp) {
        // scaledDensity also includes the user's font size setting.
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int px2dp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 数值显示，保留一位小数，例如 12345 显示为 1.2万
     */
    public static String getValue(String value) {
        return getValue(value, 1, false);
    }

    /**
     * 数值显示：不足一万原样显示，一万及以上以“万”为单位；不是数字的原样返回
     *
     * @param value  数值
     * @param scale  以万为单位时保留的小数位数
     * @param halfUp true 四舍五入，false 舍去
     */
    public static String getValue(String value, int scale, boolean halfUp) {
        // Only plain decimal strings pass: an optional minus, digits and an optional fraction.
        // Input such as "1e5", "+3", "1,000" or "" comes back unchanged, and null returns null.
        if (value == null || !value.matches("-?\\d+(\\.\\d+)?")) {
            return value;
        }
        BigDecimal number = new BigDecimal(value);
        if (number.compareTo(BigDecimal.valueOf(10000)) < 0) {
            // Negative numbers always take this branch. toPlainString keeps the input's scale, so
            // "9999.50" stays "9999.50".
            return number.toPlainString();
        }
        // For example, "12345" with scale 1 and DOWN gives 1.2, so "1.2万". "15500" with HALF_UP
        // gives 1.6. "20000" gives 2.0, which strips to "2万".
        number = number.divide(BigDecimal.valueOf(10000), scale,
                halfUp ? RoundingMode.HALF_UP : RoundingMode.DOWN);
        return number.stripTrailingZeros().toPlainString() + "万";
    }

    /**
     * The size of the collection, 0 for null.
     */
    public static int getCollectionSize(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }

    /**
     * The version name from the manifest, e.g. "1.0".
     */
    public static String getVersionCode(Context context) {
        try {
            // This returns versionName, not versionCode.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * A meta-data value of the application element of the manifest, e.g. UMENG_CHANNEL.
     */
    public static String getAppMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the application element has none. getString gives null for a
            // missing key or a value that is not a string.
            if (info.metaData != null) {
                return info.metaData.getString(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * UTF-8 URL encoding of a request parameter.
     */
    public static String encodeParams(String params) {
        try {
            // Spaces become '+', as in form encoding.
            return URLEncoder.encode(params, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return params;
        }
    }

    public static boolean isLeftTopCameraModel() {
        return LEFT_TOP_CAMERA_MODELS.contains(Build.MODEL);
    }

    /**
     * A random non-negative number, used to name uploaded images.
     */
    public static int getArc4Random() {
        // A new Random is made for each call, giving 0 to Integer.MAX_VALUE - 1.
        return new Random().nextInt(Integer.MAX_VALUE);
    }

    public static String getAndroidSdkVersionCode() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 某月的天数，month 从 0 开始（Calendar 的月份）
     */
    public static int getMonthDay(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        // clear() drops the current time fields, so only the year, the month and day 1 are used.
        // For example, month 1 of a leap year gives 29, and a lenient calendar rolls month 12 into
        // January of the next year.
        calendar.clear();
        calendar.set(year, month, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}
