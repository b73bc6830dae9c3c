/*
 * Event carrying a byte array; the reference is stored, not copied.
 */
package com.aldevio.poisonnovelgirl.observer;

public class EventContent {

    public byte[] content;

    public EventContent(byte[] content) {
        this.content = content;
    }
}
