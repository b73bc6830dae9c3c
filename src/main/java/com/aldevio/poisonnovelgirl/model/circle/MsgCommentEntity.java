/*
 * Adds a list of MsgCommentsEntity items to the fields inherited from PageEntity. The getter hands
 * back the stored list itself, so changes made through it reach this object.
 */
package com.aldevio.poisonnovelgirl.model.circle;

import com.aldevio.poisonnovelgirl.model.PageEntity;

import java.io.Serializable;
import java.util.ArrayList;

public class MsgCommentEntity extends PageEntity implements Serializable{
	private ArrayList<MsgCommentsEntity> list;

	public ArrayList<MsgCommentsEntity> getList() {
		return list;
	}

	public void setList(ArrayList<MsgCommentsEntity> list) {
		this.list = list;
	}
	

}
