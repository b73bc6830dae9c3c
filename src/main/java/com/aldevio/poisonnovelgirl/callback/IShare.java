package com.aldevio.poisonnovelgirl.callback;

/**
 * 文本和图片分享<br>
 *
 */
public interface IShare {
	//文本分享
	/**微信*/
	void shareWeiXin();
	/**朋友圈*/
	void shareFriends();
	/**qq好友*/
	void shareQQ();
	/***qq空间*/
	void shareQZ();
	/**新浪微博*/
	void shareSina();
	
	//图片分享
	/**微信*/
	void sharePicWeixin();
	/**朋友圈*/
	void sharePicFriends();
	/**qq好友*/
	void sharePicQQ();
	/**
	 * 新浪微博
	 */
	void sharePicSina();
	
}
