/*
 * Callback with a single method, onDismiss, that receives an arbitrary Object.
 */
package com.aldevio.poisonnovelgirl.view.timepicker;

public interface OnDismissListener {

    void onDismiss(Object o);
}
