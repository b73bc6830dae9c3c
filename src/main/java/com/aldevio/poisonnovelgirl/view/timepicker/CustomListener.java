/*
 * Callback with a single method, customLayout, that receives a View.
 */
package com.aldevio.poisonnovelgirl.view.timepicker;

import android.view.View;

public interface CustomListener {

    void customLayout(View v);
}
