package com.aldevio.poisonnovelgirl.callback;

/**
 * 写短评<br>
 *
 */
public interface IWriteComment {
	/**未绑定写评论*/
	void userTourdWirteComment();
	
	/**绑定手机后写评论*/
	void userBindWirteComment();

}
