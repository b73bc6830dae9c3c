package com.aldevio.poisonnovelgirl.sinaapi.models;

/**
 * 隐私对象。
 *
 */
public class Privacy {
}
