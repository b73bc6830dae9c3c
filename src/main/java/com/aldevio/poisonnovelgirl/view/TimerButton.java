/*
 * Counts down on the button face once per second. startTimer disables the button, shows len, and
 * posts tick on a main-looper handler. Each tick lowers remaining and then either shows the new
 * count and posts itself again, or at zero enables the button and shows afterText. The
 * removeCallbacks at the start keeps only one countdown pending.
 */
package com.aldevio.poisonnovelgirl.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button of the SMS code: startTimer disables it and counts down the seconds set by setLen on its
 * face ("60秒", "59秒" ... "1秒"); when the count is over it is enabled again and shows the text
 * set by setAfterText.
 */
public class TimerButton extends Button {
    private static final long TICK = 1000;

    /**
     * Used when setLen is never called.
     */
    private int len = 60;
    private String afterText;
    private int remaining;
    private Handler handler = new Handler(Looper.getMainLooper());

    private Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Example with len 3: the face reads 3秒, 2秒, 1秒. After the third tick remaining is 0
            // and afterText shows, about three seconds after startTimer.
            remaining--;
            if (remaining > 0) {
                setText(remaining + "秒");
                handler.postDelayed(this, TICK);
            } else {
                setEnabled(true);
                setText(afterText);
            }
        }
    };

    public TimerButton(Context context) {
        super(context);
    }

    public TimerButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimerButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Length of the countdown in seconds.
     */
    public void setLen(int len) {
        this.len = len;
    }

    public void setAfterText(String afterText) {
        this.afterText = afterText;
    }

    /**
     * Starts the countdown from the beginning; a countdown still running is replaced.
     */
    public void startTimer() {
        handler.removeCallbacks(tick);
        // len is read only here, so setLen affects only countdowns started after it.
        remaining = len;
        setEnabled(false);
        setText(remaining + "秒");
        handler.postDelayed(tick, TICK);
    }
}
