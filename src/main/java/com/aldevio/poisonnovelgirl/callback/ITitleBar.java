/*
 * Single no-argument hook that sets up the intro page title bar.
 */
package com.aldevio.poisonnovelgirl.callback;

/**
 * 设置小说简介界面的标题<br>
 *
 */
public interface ITitleBar {
	void initTitleBar();
}
