/*
 * Reader display hooks that take an int background index and an int text size.
 */
package com.aldevio.poisonnovelgirl.callback;

/**
 * 小说界面的ui改变<br>
 *
 */
public interface INovelUI {
	void setBackColor(int index);
	void setTxtSize(int txtSize);
}
