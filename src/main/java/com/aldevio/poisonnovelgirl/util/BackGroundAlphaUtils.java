/*
 * Fades a dim overlay view in over 200 ms when a popup opens and back out when it closes, through
 * one lazily made shared instance that keeps no state.
 */
package com.aldevio.poisonnovelgirl.util;

import android.view.View;

/**
 * 弹窗时背景变暗和恢复：fades the page's dim overlay view in and out.
 */
public class BackGroundAlphaUtils {
    private static final long DURATION = 200;
    private static BackGroundAlphaUtils instance;

    private BackGroundAlphaUtils() {
    }

    public static synchronized BackGroundAlphaUtils getInstatnce() {
        if (instance == null) {
            instance = new BackGroundAlphaUtils();
        }
        return instance;
    }

    public void darken(View view) {
        // Cancelling first stops any running fade, so the two never fight over alpha, and the
        // fade-in always starts from fully clear.
        view.animate().cancel();
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(DURATION);
    }

    public void brighten(final View view) {
        view.animate().cancel();
        // The overlay is set to GONE only when the fade ends, so it keeps covering the page while
        // it fades.
        view.animate().alpha(0f).setDuration(DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(View.GONE);
            }
        });
    }
}
