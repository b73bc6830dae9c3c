/*
 * Two hooks, lastAction and initGridLayoutView, that every implementer must supply.
 */
package com.aldevio.poisonnovelgirl.state;

public interface IVRState {

	public void lastAction();
	public void initGridLayoutView();
}
