/*
 * Serializable resource record of comment text, names, ids, images, an isDown flag, a story id and
 * restype.
 */
package com.aldevio.poisonnovelgirl.model.entity;

import java.io.Serializable;

public class ResEntity implements Serializable{

	public String rcomment;
	public String rrname;
	public long rid;
	public String rusername;
	public String rpic;
	public String ruserface;
	public String rauthor;
	public long ruserid;
	public int isDown;
	
	public long storyId;
	public String restype;
	
}
