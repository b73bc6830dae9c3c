/*
 * Single callback that maps a clicked tag string to a returned String.
 */
package com.aldevio.poisonnovelgirl.callback;

/**
 * 小说详情简介的tagLayout<br>
 *
 */
public interface ITagCallBack {
	String getClickTxt(String s);
}
