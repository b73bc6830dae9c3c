/*
 * Event with one isRefreshAll flag chosen at construction.
 */
package com.aldevio.poisonnovelgirl.observer;

public class EventRefreshSign {//刷新签到界面

    public boolean isRefreshAll;

    public EventRefreshSign(boolean isRefreshAll) {
        this.isRefreshAll = isRefreshAll;
    }
}
