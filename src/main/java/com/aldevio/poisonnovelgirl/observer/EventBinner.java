package com.aldevio.poisonnovelgirl.observer;

// 更新banner
public class EventBinner {
}
