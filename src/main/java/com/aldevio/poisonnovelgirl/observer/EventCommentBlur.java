package com.aldevio.poisonnovelgirl.observer;

/**
 *  更新评论界面内容
 * */
public class EventCommentBlur {
}
