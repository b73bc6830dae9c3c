/*
 * Nested-reply details with the same sender fields as ReplyEntity, plus rreplyComment and
 * rreplyId. toString prints all six fields.
 */
package com.aldevio.poisonnovelgirl.model.entity;

import java.io.Serializable;

public class RreplyMapEntity implements Serializable {

	public String rreplyComment;
	public String sex;
	public String faceAddress;
	public long rreplyId;
	public long userId;
	public String name;
	@Override
	public String toString() {
		return "RreplyMapEntity [rreplyComment=" + rreplyComment + ", sex="
				+ sex + ", faceAddress=" + faceAddress + ", rreplyId="
				+ rreplyId + ", userId=" + userId + ", name=" + name + "]";
	}
	
}
