/*
 * Event wrapping one introduce string, stored exactly as the constructor receives it.
 */
package com.aldevio.poisonnovelgirl.observer;

public class EventChapterIntroduce {

    public String introduce;

    public EventChapterIntroduce(String introduce) {
        this.introduce = introduce;
    }
}
