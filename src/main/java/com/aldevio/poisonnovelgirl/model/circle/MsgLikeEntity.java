/*
 * Adds a list of MsgLikesEntity items to the fields inherited from PageEntity. The getter returns
 * the stored list itself rather than a copy.
 */
package com.aldevio.poisonnovelgirl.model.circle;

import com.aldevio.poisonnovelgirl.model.PageEntity;

import java.io.Serializable;
import java.util.ArrayList;

public class MsgLikeEntity extends PageEntity implements Serializable{
	private ArrayList<MsgLikesEntity> list;

	public ArrayList<MsgLikesEntity> getList() {
		return list;
	}

	public void setList(ArrayList<MsgLikesEntity> list) {
		this.list = list;
	}
}
