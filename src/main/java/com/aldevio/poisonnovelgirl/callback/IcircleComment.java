package com.aldevio.poisonnovelgirl.callback;

/**
 * circle<br>
 *
 */
public interface IcircleComment {
	/**未绑定写评论*/
	void userTourdWirteComment();
	
	/**绑定手机后写评论*/
	void userBindWirteComment();

}
