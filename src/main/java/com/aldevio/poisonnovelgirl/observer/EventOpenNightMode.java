package com.aldevio.poisonnovelgirl.observer;

/**
 * 阅读界面打开夜间模式
 * */
public class EventOpenNightMode {
}
