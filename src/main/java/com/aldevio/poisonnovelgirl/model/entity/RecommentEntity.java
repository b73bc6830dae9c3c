/*
 * Serializable comment record that links a ResEntity, a ReplyEntity, an RreplyMapEntity and a
 * UseEntity through public fields.
 */
package com.aldevio.poisonnovelgirl.model.entity;

import java.io.Serializable;

public class RecommentEntity implements Serializable{

	public long id;
	public ResEntity res;
	public String publishTime;
	public String isRecomment;
	public ReplyEntity reply;
	public RreplyMapEntity rreplyMap;
	public String comment;
	public UseEntity user;
	/**
	 * rreplyMap is left out of the printed text.
	 */
	@Override
	public String toString() {
		return "RecommentEntity [id=" + id + ", res=" + res + ", publishTime="
				+ publishTime + ", isRecomment=" + isRecomment + ", reply="
				+ reply + ", comment=" + comment + ", user=" + user + "]";
	}
	
}
