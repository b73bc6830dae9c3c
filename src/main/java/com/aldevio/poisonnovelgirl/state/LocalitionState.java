/*
 * Single shared holder of the current IState; it starts as NotLoggedState until setmState swaps in
 * another.
 */
package com.aldevio.poisonnovelgirl.state;

public class LocalitionState {
	
	private IState mState = new NotLoggedState();
	public static LocalitionState mLocalitionState;
	
	/**
	 * Created on the first call.
	 */
	public static LocalitionState getInstance() {
		if (mLocalitionState == null) {
			mLocalitionState = new LocalitionState();
		}
		return mLocalitionState;
	}

	public void setmState(IState mState) {
		this.mState = mState;
	}

	public IState getmState() {
		return mState;
	}
}
