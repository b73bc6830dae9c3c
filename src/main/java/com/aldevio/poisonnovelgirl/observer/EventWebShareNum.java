/*
 * Event storing the constructor's numType argument in the field shareChannel.
 */
package com.aldevio.poisonnovelgirl.observer;

public class EventWebShareNum {

    public int shareChannel;

    public EventWebShareNum(int numType){
        this.shareChannel = numType;
    }
}
