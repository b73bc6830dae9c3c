/*
 * Extends Trace with info-level logging, under Trace's TAG or under a tag the caller gives.
 */
package com.aldevio.poisonnovelgirl.util;

import android.util.Log;

import com.aldevio.poisonnovelgirl.download.utilities.Trace;

/**
 * The app's log wrapper: Trace's d and e, plus info messages.
 */
public class Logger extends Trace {

    public static void i(String message) {
        Log.i(TAG, message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }
}
