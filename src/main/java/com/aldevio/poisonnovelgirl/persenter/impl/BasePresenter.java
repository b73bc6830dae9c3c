/*
 * Declares a single start() hook that every implementing presenter must provide.
 */
package com.aldevio.poisonnovelgirl.persenter.impl;

/**
 * 基类接口
 */
public interface BasePresenter {
	void start();
}
