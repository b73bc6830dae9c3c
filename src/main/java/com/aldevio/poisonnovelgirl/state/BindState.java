/*
 * IState in which every action goes straight through: comments and replies call
 * userBindWirteComment, recharge calls userBindRecharge, voting passes the click on, and reader
 * data comes from the server.
 */
package com.aldevio.poisonnovelgirl.state;

import com.aldevio.poisonnovelgirl.callback.IRecharge;
import com.aldevio.poisonnovelgirl.callback.IVote;
import com.aldevio.poisonnovelgirl.callback.IWriteComment;
import com.aldevio.poisonnovelgirl.callback.IcircleComment;

public class BindState implements IState {
	@Override
	public void replyComment(IcircleComment mComment) {
		mComment.userBindWirteComment();
	}

	@Override
	public void writeComment(IWriteComment mComment) {
		mComment.userBindWirteComment();
	}

	@Override
	public void recharge(IRecharge mRech) {
		mRech.userBindRecharge();
	}

	@Override
	public void registerOrBind(IRegisterOrBind mRob) {
		// Unlike TouristState, which binds a phone, this state calls register.
		mRob.register();
	}

	@Override
	public void recommendVote(IVote mVote, int click) {
		mVote.recommendVote(click);
	}

	@Override
	public void getReaderData(IReader mReader) {
		mReader.getDataFromService();
	}
}
