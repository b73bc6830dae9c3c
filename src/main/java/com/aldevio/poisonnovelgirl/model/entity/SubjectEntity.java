/*
 * Serializable subject record in which most ids and dates appear twice, as numbers and as strings
 * ending in Str. commentCountStr, though, is declared int.
 */
package com.aldevio.poisonnovelgirl.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class SubjectEntity implements Serializable{

	public long id;
	public String idStr;
	public long userId;
	public String userIdStr;
	public String name;
	public String cover;
	public String popularize;
	public String reason;
	public int type;
	public int isPublishing;
	public long latestRevisionDate;
	public String latestRevisionDateStr;
	public int commentCountStr;
	public long createDate;
	public String createDateStr;
	public int commentCount;
	/** 是否删除（0: 否，1: 是） */
	public int isDel;
	/** 加精（1:是 ） */
	public int flag;
	/**
	 * tag stays null until it is set, so code that reads it must handle a missing list.
	 */
	public ArrayList<String> tag;
	public int grade;

}
