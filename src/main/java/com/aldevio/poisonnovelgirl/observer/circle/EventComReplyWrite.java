/*
 * Carries no data, so only its type tells receivers anything.
 */
package com.aldevio.poisonnovelgirl.observer.circle;

/**
 * 提交回复 所用事件
 */
public class EventComReplyWrite {
	public EventComReplyWrite(){

	}
}
