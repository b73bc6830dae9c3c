package com.aldevio.poisonnovelgirl.observer;

// 任务提交返回事件，刷新
public class EventTask {
}
