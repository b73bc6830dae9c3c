/*
 * Carries index and isShow from the constructor; field y is never set there and stays 0.
 */
package com.aldevio.poisonnovelgirl.observer;

public class EventChangeHotTitle {

    public int y;
    public int index;
    public boolean isShow;


    public EventChangeHotTitle(int index,boolean is){
        this.index = index;
        this.isShow = is;
    }
}
