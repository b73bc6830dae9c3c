package com.aldevio.poisonnovelgirl.observer;

// 阅读界面更新自动购买
public class EventReadAutoPayChange {
}
