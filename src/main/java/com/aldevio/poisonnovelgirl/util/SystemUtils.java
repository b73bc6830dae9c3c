/*
 * Click throttling shared by every caller through static state: isFastDoubleClick accepts a click,
 * remembers its time and marks it as being handled until the main thread's next message.
 */
package com.aldevio.poisonnovelgirl.util;

import android.os.Handler;
import android.os.Looper;

public class SystemUtils {

    private static final long MIN_CLICK_INTERVAL = 500;
    /**
     * Time of the last accepted click only; rejected clicks leave it unchanged.
     */
    private static long lastClickTime;
    private static boolean inAcceptedClick;

    /**
     * True when the previous accepted click was less than half a second ago; such a click does
     * not restart the interval. A second ask while the accepted click is still being handled (one
     * click handler that asks twice) is not a double click: the mark is cleared once the main
     * thread has gone on to its next message, and counts for half a second at most.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long interval = time - lastClickTime;
        if (inAcceptedClick && interval < MIN_CLICK_INTERVAL) {
            return false;
        }
        // Example: a click accepted at 0 ms makes a click at 300 ms give true, and a click at 600
        // ms is accepted because the interval is still measured from 0 ms.
        if (0 < interval && interval < MIN_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = time;
        inAcceptedClick = true;
        // Posting to the main looper clears the mark only after the current message, such as the
        // click being handled, has finished.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                inAcceptedClick = false;
            }
        });
        return false;
    }
}
