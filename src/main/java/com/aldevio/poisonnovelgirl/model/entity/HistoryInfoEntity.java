/*
 * Serializable story record tied to the HistoryInfoEntity table through the dao annotations. Only
 * the fields marked @Column are tagged for that table; the rest stay plain fields.
 */
package com.aldevio.poisonnovelgirl.model.entity;

import com.aldevio.poisonnovelgirl.dao.Column;
import com.aldevio.poisonnovelgirl.dao.Table;

import java.io.Serializable;
import java.util.ArrayList;

@Table(name = "HistoryInfoEntity")
public class HistoryInfoEntity implements Serializable {
	/**
	 * id is tagged as the id column and is named storyId rather than id.
	 */
	@Column(id = true, name = "storyId")
	public long id;
	public String channel;
	public int isPay;
	public int clickRate;
	@Column
	public String recommendedIntroduce;
	@Column
	public long userId;
	public String idStr;
	@Column
	public String state;
	@Column
	public int wordNumber;
	@Column
	public String type;
	public int monthTicket;
	public int recommendTicket;
	public int onShelfTotal;
	public int monthRecommendTicket;
	public int monthTicketRanking;
	public int isOnShelf;
	public ArrayList<String> tag;
	public String userIdStr;
	public int chaMonthTicket;
	@Column
	public int chapterNumber;
	@Column
	public String cover;
	@Column
	public String createDate;
	@Column
	public String introduce;
	@Column
	public String name;
	@Column
	public String author;
	/**
	 * This is a boxed Boolean, so it starts as null rather than false.
	 */
	public Boolean isChecked;
	@Column
	public String latestChapter;
	@Column
	public String latestRevisionDate;

}
