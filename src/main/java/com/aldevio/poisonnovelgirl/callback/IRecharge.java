package com.aldevio.poisonnovelgirl.callback;

/**
 * 充值的抽象函数<br>
 *
 */
public interface IRecharge {

	/**未绑定充值*/
	void userTourRecharge();
	
	/**
	 * 绑定手机后充值<br>
	 */
	void userBindRecharge();

}
