package com.aldevio.poisonnovelgirl.util;

public class SystemUtils {

    private static final long MIN_CLICK_INTERVAL = 500;
    private static long lastClickTime;

    /**
     * True when the previous accepted click was less than half a second ago; such a click does
     * not restart the interval. A second ask within the same millisecond (one click handler that
     * asks twice) is not a double click.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long interval = time - lastClickTime;
        if (0 < interval && interval < MIN_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
