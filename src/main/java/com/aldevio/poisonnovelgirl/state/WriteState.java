/*
 * Shared holder for the current ICommentState, created on first use; getIWriteComment returns null
 * until setIWriteComment is called.
 */
package com.aldevio.poisonnovelgirl.state;

public class WriteState {
	
	public static WriteState mWriteState;
	ICommentState mWrite;
	
	public static WriteState getInstance() {
		if (mWriteState==null) {
			mWriteState = new WriteState();
		}
		return mWriteState;
	}
	
	public void setIWriteComment(ICommentState write) {
		this.mWrite = write;
	}
	
	public ICommentState getIWriteComment() {
		return this.mWrite;
	}
}
