package com.aldevio.poisonnovelgirl.observer;

// 阅读界面更新
public class EventReadLeftChange {
}
