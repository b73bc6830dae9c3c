/*
 * Vote page clicks: recommendVote takes an int modle, and showVoteDialog takes nothing.
 */
package com.aldevio.poisonnovelgirl.callback;

/**
 * 推荐票页面的点击事件<br>
 *
 */
public interface IVote {
	
	 void recommendVote(int modle);
	
	 void showVoteDialog();
	
}
