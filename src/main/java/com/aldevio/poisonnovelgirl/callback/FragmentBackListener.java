/*
 * Back-press callback: one no-argument method, onbackForward, that an implementer supplies.
 */
package com.aldevio.poisonnovelgirl.callback;

/**
 * 点击返回后戳我实现<br>
 *
 */
public interface FragmentBackListener {
	void onbackForward();
}
