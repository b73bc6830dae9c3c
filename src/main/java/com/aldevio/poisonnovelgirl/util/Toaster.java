/*
 * Short and long toasts shown through the MyApp instance rather than a caller's context, so no
 * activity reference is needed or kept.
 */
package com.aldevio.poisonnovelgirl.util;

import android.widget.Toast;

import com.aldevio.poisonnovelgirl.MyApp;

/**
 * Toasts shown with the application context, so any class can show one.
 */
public class Toaster {

    public static void showShort(CharSequence text) {
        Toast.makeText(MyApp.getInstance(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(int resId) {
        // resId must name a string resource; Toast.makeText throws Resources.NotFoundException
        // otherwise.
        Toast.makeText(MyApp.getInstance(), resId, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(CharSequence text) {
        Toast.makeText(MyApp.getInstance(), text, Toast.LENGTH_LONG).show();
    }
}
