/*
 * Serializable pair of a chapter index and a pay id. The constructor sets both, and each can be
 * read and replaced through its getter and setter.
 */
package com.aldevio.poisonnovelgirl.model.entity;

import java.io.Serializable;

public class PayChapterEntity implements Serializable{
	private int index;
	private String payId;
	public PayChapterEntity(int index, String payId) {
		super();
		this.index = index;
		this.payId = payId;
	}
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public String getPayId() {
		return payId;
	}
	public void setPayId(String payId) {
		this.payId = payId;
	}
	
}
