package com.aldevio.poisonnovelgirl.observer;

// 热门滚动
public class EventScrollToStartHot {
}
