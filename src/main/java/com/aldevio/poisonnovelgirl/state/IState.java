/*
 * Actions that depend on login state; LocalitionState holds the current implementation, and each
 * implementation decides whether an action runs, shows a prompt, or loads from the database or the
 * server.
 */
package com.aldevio.poisonnovelgirl.state;

import com.aldevio.poisonnovelgirl.callback.IRecharge;
import com.aldevio.poisonnovelgirl.callback.IVote;
import com.aldevio.poisonnovelgirl.callback.IWriteComment;
import com.aldevio.poisonnovelgirl.callback.IcircleComment;

public interface IState {
	
	/**
	 * 回复评论 各种状态操作
	 */
	public void replyComment(IcircleComment mComment);
	
	/**
	 * 发表评论 各种状态操作
	 */
	public void writeComment(IWriteComment mComment);
	
	/**
	 * 充值 各种状态操作
	 */
	public void recharge(IRecharge mRech);
	
	/**
	 * 跳转注册绑定页面
	 */
	public void registerOrBind(IRegisterOrBind mRob);
	/**
	 * 推荐票各种状态操作
	 */
	public void recommendVote(IVote mVote, int ClickType);
	
	/**
	 * 获取阅读页面的数据
	 */
	public void getReaderData(IReader mReader);
}
