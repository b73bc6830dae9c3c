/*
 * Wraps one RecommentEntity; toString prints it under the label mComment.
 */
package com.aldevio.poisonnovelgirl.model.entity;

public class CommentEntity {

	public RecommentEntity recomment;

	@Override
	public String toString() {
		return "CommentEntity [mComment=" + recomment + "]";
	}
	
}
