/*
 * Counts a number of seconds down on a TextView. Once a second it rewrites the view's text as the
 * prefix plus the formatted time, with only the time part coloured, and it calls the listener when
 * the count runs out. Each instance holds one CountDownTimer, and starting again or calling
 * cancelTimer stops the running one first, so two timers of one instance never write to the same
 * view.
 */
package com.aldevio.poisonnovelgirl.util.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import java.util.Locale;

/**
 * 倒计时：shows "剩余 hh:mm:ss" (with the days in front when there are any) in a TextView, the time
 * in the given colour, once a second until it runs out.
 */
public class TimerUtils {
    private static final String PREFIX = "剩余 ";
    private CountDownTimer timer;

    public interface TimerListener {
        void timerFinish();
    }

    /**
     * @param seconds  the time left, in seconds
     * @param textView where the countdown is shown
     * @param context  the caller's context
     * @param color    colour of the time
     * @param listener told when the time has run out
     */
    public void starTimer(long seconds, final TextView textView, Context context, final int color,
                          final TimerListener listener) {
        // Stops any earlier countdown of this instance before the new one is built.
        cancelTimer();
        timer = new CountDownTimer(seconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds, truncated: 89999 ms left shows as 89 seconds.
                SpannableString text = new SpannableString(PREFIX + formatTime(millisUntilFinished / 1000));
                // The span starts right after the prefix, so the prefix keeps the view's own
                // colour and only the time is coloured.
                text.setSpan(new ForegroundColorSpan(color), PREFIX.length(), text.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setText(text);
            }

            @Override
            public void onFinish() {
                // The listener must be non-null, since it is called without a check.
                listener.timerFinish();
            }
        };
        timer.start();
    }

    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Days come in front only when there is at least one: 3725 gives "01:02:05", while 90061 is 1
     * day and 3661 seconds, so "1天01:01:01". The fixed locale keeps the output the same whatever
     * the device locale.
     */
    private static String formatTime(long seconds) {
        long days = seconds / (24 * 3600);
        String time = String.format(Locale.CHINA, "%02d:%02d:%02d",
                seconds % (24 * 3600) / 3600, seconds % 3600 / 60, seconds % 60);
        return days > 0 ? days + "天" + time : time;
    }
}
