/*
 * IState for tourists: comments and replies go to userTourdWirteComment, recharge goes to
 * userTourRecharge, and voting only shows the vote dialog.
 */
package com.aldevio.poisonnovelgirl.state;

import com.aldevio.poisonnovelgirl.callback.IRecharge;
import com.aldevio.poisonnovelgirl.callback.IVote;
import com.aldevio.poisonnovelgirl.callback.IWriteComment;
import com.aldevio.poisonnovelgirl.callback.IcircleComment;

public class TouristState implements IState {

	@Override
	public void replyComment(IcircleComment mComment) {
		mComment.userTourdWirteComment();
	}

	@Override
	public void writeComment(IWriteComment mComment) {
		mComment.userTourdWirteComment();
	}

	@Override
	public void recharge(IRecharge mRech) {
		mRech.userTourRecharge();
	}

	@Override
	public void registerOrBind(IRegisterOrBind mRob) {
		// Here registerOrBind binds a mobile number instead of registering.
		mRob.bindMobile();
	}

	@Override
	public void recommendVote(IVote mVote, int ClickType) {
		mVote.showVoteDialog();
	}

	@Override
	public void getReaderData(IReader mReader) {
		// Reader data is read from the database, not from the server.
		mReader.getDataFromDB();
	}
}
