/*
 * Hands out the MyApp application object as a Context, so callers need no Activity or View.
 */
package com.aldevio.poisonnovelgirl.util;

import android.content.Context;

import com.aldevio.poisonnovelgirl.MyApp;

/**
 * The application context for classes that have none of their own.
 */
public class ContextHolder {

    public static Context getContext() {
        return MyApp.getInstance();
    }
}
