/*
 * Main-page tab clicks, with one no-argument method for each of the three tabs.
 */
package com.aldevio.poisonnovelgirl.callback;

/**
 * 对主页的tab的点击事件的处理<br>
 *
 */
public interface ITabListener {
	void toChoiceness();

	void toBookShelf();

	void toMine();
}
