/*
 * Writes debug and error messages to the Android log under the tag "Trace", each prefixed with the
 * calling file name and line number, but only while the DEBUG constant is true.
 */
package com.aldevio.poisonnovelgirl.download.utilities;

import android.util.Log;

public class Trace {
    public static final String TAG = "Trace";
    /**
     * Compile-time false, so d and e return at once and log nothing; set it to true to turn
     * logging on.
     */
    private static final boolean DEBUG = false;
    public static void d(final String message) {
        if ( !DEBUG ) {
            return;
        }

        StringBuilder messageBuffer = new StringBuilder();

        // A fresh Throwable captures the current stack; index 0 is this method itself and index 1
        // is the code that called it, which is the location printed.
        Throwable t = new Throwable();
        StackTraceElement[] elements = t.getStackTrace();

        int size = elements.length;
        // The size check keeps the index 1 access from failing on a stack too short to hold a
        // caller frame; the message is then logged without a location.
        if ( size > 1 ) {
            StackTraceElement element = elements[1];
            messageBuffer.append("(");
            messageBuffer.append(element.getFileName());
            messageBuffer.append(":");
            messageBuffer.append(element.getLineNumber());
            messageBuffer.append(")\n");
        }
        messageBuffer.append(message);
        Log.d(TAG, messageBuffer.toString());
    }
    public static void e(final String message) {
        if ( !DEBUG ) {
            return;
        }

        StringBuilder messageBuffer = new StringBuilder();

        // Same caller lookup as in d; only the log level differs.
        Throwable t = new Throwable();
        StackTraceElement[] elements = t.getStackTrace();

        int size = elements.length;
        if ( size > 1 ) {
            StackTraceElement element = elements[1];
            messageBuffer.append("(");
            messageBuffer.append(element.getFileName());
            messageBuffer.append(":");
            messageBuffer.append(element.getLineNumber());
            messageBuffer.append(")\n");
        }
        messageBuffer.append(message);
        Log.e(TAG, messageBuffer.toString());
    }
}
