/*
 * Callback that reports a selected item by its int index.
 */
package com.aldevio.poisonnovelgirl.view.timepicker;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
