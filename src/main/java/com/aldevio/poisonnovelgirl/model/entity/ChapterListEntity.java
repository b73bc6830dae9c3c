/*
 * Serializable record of one chapter, with public fields for ids, price flags, dates and text.
 * Identity rests on id alone, since hashCode hashes the decimal text of id.
 */
package com.aldevio.poisonnovelgirl.model.entity;

import java.io.Serializable;

public class ChapterListEntity implements Serializable{

	public long id;
	public long storyId;
	public String volumeId;
	public long userId;
	public String name;
	public int wordNumber;
	public int price;
	public int range;
	public int isPay;
	public boolean payed;
	public String createDate;
	public String updateDate;
	public String publishTime;
	public String latestRevisionDate;
	public int childId;
	public int groupId;
	public int sortNo;
	public String content;
	public boolean isChecked;
	/**
	 * Any non-null object, of any class, counts as equal when its hashCode matches this one's. A
	 * null argument goes to Object.equals, which returns false.
	 */
	@Override
	public boolean equals(Object o) {
		if (o != null) {
			return o.hashCode() == hashCode();
		} else {
			return super.equals(o);
		}
	}
	
	/**
	 * For id 42 the hash is "42".hashCode(), which is 1662.
	 */
	@Override
	public int hashCode() {
		return ("" + id).hashCode();
	}
	
	/**
	 * The content field is left out of the printed text.
	 */
	@Override
	public String toString() {
		return "ChapterListEntity [id=" + id + ", storyId=" + storyId
				+ ", volumeId=" + volumeId + ", userId=" + userId + ", name="
				+ name + ", wordNumber=" + wordNumber + ", price=" + price
				+ ", range=" + range + ", isPay=" + isPay + ", payed=" + payed
				+ ", createDate=" + createDate + ", updateDate=" + updateDate
				+ ", publishTime=" + publishTime + ", latestRevisionDate="
				+ latestRevisionDate + ", childId=" + childId + ", groupId="
				+ groupId + ", sortNo=" + sortNo + ", isChecked=" + isChecked
				+ "]";
	}
	
	
}
