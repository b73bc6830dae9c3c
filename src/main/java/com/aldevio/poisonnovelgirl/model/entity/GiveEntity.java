/*
 * Serializable record whose numeric fields (ids, amounts, flag and times) each have a matching
 * string field ending in Str. Nothing here keeps the two forms in step.
 */
package com.aldevio.poisonnovelgirl.model.entity;

import java.io.Serializable;

public class GiveEntity implements Serializable {

	public long id;
	public long userId;
	public int giveamount;
	public int restamount;
	public int flag;
	public String remark;
	public long createtime;
	public long updatetime;
	public long duetime;
	public String idStr;
	public String userIdStr;
	public String giveamountStr;
	public String restamountStr;
	public String createtimeStr;
	public String updatetimeStr;
	public String duetimeStr;
	
	
}
