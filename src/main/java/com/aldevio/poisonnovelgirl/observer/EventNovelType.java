/*
 * Event carrying a selected type string and a channel string, both stored exactly as the
 * constructor receives them.
 */
package com.aldevio.poisonnovelgirl.observer;

public class EventNovelType {

    public String selectedType;//返回选中的类型
    public String channel;//返回频道

    public EventNovelType(String selectedType, String channel) {
        this.selectedType = selectedType;
        this.channel = channel;
    }
}
