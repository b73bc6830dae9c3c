/*
 * Reply details: sex, face address, replyId, reply text, userId and name. toString prints all six
 * fields.
 */
package com.aldevio.poisonnovelgirl.model.entity;

public class ReplyEntity {

	public String sex;
	public String faceAddress;
	public long replyId;
	public String replyComment;
	public long userId;
	public String name;
	@Override
	public String toString() {
		return "ReplyEntity [sex=" + sex + ", faceAddress=" + faceAddress
				+ ", replyId=" + replyId + ", replyComment=" + replyComment
				+ ", userId=" + userId + ", name=" + name + "]";
	}
	
}
