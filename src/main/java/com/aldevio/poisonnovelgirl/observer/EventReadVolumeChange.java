package com.aldevio.poisonnovelgirl.observer;

// 阅读界面
public class EventReadVolumeChange {
}
