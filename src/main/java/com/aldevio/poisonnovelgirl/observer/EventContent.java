package com.aldevio.poisonnovelgirl.observer;

/**
 * The array reference is stored, not copied, so later changes to it are seen by receivers.
 */
public class EventContent {

    public byte[] arg2;

    public EventContent(byte[] content) {
        this.arg2 = content;
    }
}
