package com.aldevio.poisonnovelgirl.observer;

// 书架滚动
public class EventScrollToStartBookShelf {
}
