/*
 * Event carrying one flag, isCreate, set by the constructor and publicly writable.
 */
package com.aldevio.poisonnovelgirl.observer;

public class EventAuthorMainRefresh {

    public boolean isCreate;

    public EventAuthorMainRefresh(boolean isCreate){
        this.isCreate = isCreate;
    }
}
