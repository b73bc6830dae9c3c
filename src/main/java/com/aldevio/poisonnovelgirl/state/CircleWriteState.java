/*
 * Process-wide holder for the circle comment writer currently chosen; callers set an
 * ICircleCommentState and later read it back.
 */
package com.aldevio.poisonnovelgirl.state;

/**
 * 圈子评论状态
 */
public class CircleWriteState {

	public static CircleWriteState mWriteState;
	ICircleCommentState mWrite;

	/**
	 * Created on the first call; mWrite stays null until setIWriteComment runs.
	 */
	public static CircleWriteState getInstance() {
		if (mWriteState==null){
			mWriteState = new CircleWriteState();
		}
		return mWriteState;
	}

	public void setIWriteComment(ICircleCommentState write){
		this.mWrite = write;
	}


	public ICircleCommentState getIWriteComment(){
		return this.mWrite;
	}
}
