/*
 * Record with the same id, res, publishTime, isRecomment, reply and user fields as
 * RecommentEntity.
 */
package com.aldevio.poisonnovelgirl.model.entity;

public class UserfullistEntity {
	
	public long id;
	public ResEntity res;
	public String publishTime;
	public String isRecomment;
	public ReplyEntity reply;
	public UseEntity user;
}
