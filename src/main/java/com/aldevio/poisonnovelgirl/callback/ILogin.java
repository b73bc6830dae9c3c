/*
 * Two no-argument entry points, one for each third-party login provider.
 */
package com.aldevio.poisonnovelgirl.callback;

/**
 * 第三方登陆<br>
 *
 */
public interface ILogin {
	void LoginToWx();
	void LoginToSina();
}
