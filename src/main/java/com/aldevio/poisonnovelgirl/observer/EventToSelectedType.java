/*
 * Event carrying one tab index; no range check is made on it.
 */
package com.aldevio.poisonnovelgirl.observer;

public class EventToSelectedType {

    public int index; //滚动到Tab 第几项

    public EventToSelectedType(int index) {
        this.index = index;
    }
}
