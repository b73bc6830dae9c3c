/*
 * Without a login, commenting, replying, recharging and voting all show the same short toast, and
 * none of them calls back into the object passed in.
 */
package com.aldevio.poisonnovelgirl.state;

import com.aldevio.poisonnovelgirl.callback.IRecharge;
import com.aldevio.poisonnovelgirl.callback.IVote;
import com.aldevio.poisonnovelgirl.callback.IWriteComment;
import com.aldevio.poisonnovelgirl.callback.IcircleComment;
import com.aldevio.poisonnovelgirl.util.Toaster;

/**
 * Logged-out state: every action only shows a login prompt, except reading and registering.
 */
public class NotLoggedState implements IState {

	public NotLoggedState() {
		super();
	}

	@Override
	public void replyComment(IcircleComment mComment) {
		Toaster.showShort("您还没有登陆,请登陆后再做此操作");
	}

	@Override
	public void writeComment(IWriteComment mComment) {
		Toaster.showShort("您还没有登陆,请登陆后再做此操作");
	}

	@Override
	public void recharge(IRecharge mRech) {
		Toaster.showShort("您还没有登陆,请登陆后再做此操作");
	}

	@Override
	public void registerOrBind(IRegisterOrBind mRob) {
		// Registration still goes ahead, as in BindState, so a logged-out user can reach sign-up.
		mRob.register();
	}

	@Override
	public void recommendVote(IVote mVote, int ClickType) {
		Toaster.showShort("您还没有登陆,请登陆后再做此操作");
	}

	@Override
	public void getReaderData(IReader mReader) {
		// Reader data comes from the local database, as in TouristState, never from the server.
		mReader.getDataFromDB();
	}
}
