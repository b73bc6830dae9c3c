/*
 * A generic item source that gives the item count, the item at an index and the index of an item.
 */
package com.aldevio.poisonnovelgirl.view.timepicker;

public interface WheelAdapter<T> {
    int getItemsCount();
    T getItem(int index);
    int indexOf(T o);
}
