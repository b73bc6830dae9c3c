/*
 * Event carrying one int, currentIndex, set by its constructor and publicly writable.
 */
package com.aldevio.poisonnovelgirl.observer;

// 热门子界面ListView 滚动到第一项
public class EventScrollToStartHotSub {

    public int currentIndex;

    public EventScrollToStartHotSub(int currentIndex) {
        this.currentIndex = currentIndex;
    }
}
