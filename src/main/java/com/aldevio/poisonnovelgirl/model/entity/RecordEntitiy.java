/*
 * Serializable record with public fields for message text, counts, names, image, order and cost
 * values. It also holds story, vote and product details and a plat field.
 */
package com.aldevio.poisonnovelgirl.model.entity;

import java.io.Serializable;

public class RecordEntitiy implements Serializable {
	  
	/** id */
	public String id;
	/** 时间 */
	public String time;
	/** 记录 */
	public String message;
	public int num;
	public String record;
	public String username,pname,imageurl;
	public long createTime;
	public long orderId;
	public long userId,goldCost;
	
	
	public String storyId;
	public String authorId;
	public String storyName;
	public int voteNumber;
	public String productName;
	public String type,introduce;
	public String plat;

}
