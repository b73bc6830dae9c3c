package com.aldevio.poisonnovelgirl.observer;

//冷门发现 滚动到第一项
public class EventFoundScrollToStart {
}
