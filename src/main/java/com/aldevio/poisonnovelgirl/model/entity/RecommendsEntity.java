/*
 * Serializable entry with numeric ids, name, cover, texts, integer flags, long dates and a comment
 * count. The tag list stays null until it is set.
 */
package com.aldevio.poisonnovelgirl.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class RecommendsEntity implements Serializable {

	public long id;
	public long userId;
	public String name;
	public String cover;
	public String popularize;
	public String reason;
	public int type;
	public int isPublishing;
	public long latestRevisionDate;
	public long createDate;
	public int grade;
	public int isDel;
	public int flag;
	public int commentCount;
	public ArrayList<String> tag;

}
