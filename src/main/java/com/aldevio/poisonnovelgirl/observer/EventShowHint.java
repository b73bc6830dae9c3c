package com.aldevio.poisonnovelgirl.observer;

/**
 *  show 提示
 * */
public class EventShowHint {
}
