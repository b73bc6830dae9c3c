/*
 * Called by ConnectionChangeReceiver on any broadcast after its first while the state is
 * NotLoggedState.
 */
package com.aldevio.poisonnovelgirl.callback;

/**
 * 网络重连的登陆<br>
 *
 */
public interface INetLogin {
	void regretOrLogin();
}
