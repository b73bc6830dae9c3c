/*
 * Targets for the registration flow: register an account or bind a mobile number.
 */
package com.aldevio.poisonnovelgirl.state;

public interface IRegisterOrBind {
	
	/**
	 * 注册操作
	 */
	public void register();
	
	/**
	 * 绑定手机
	 */
	public void bindMobile();
}
