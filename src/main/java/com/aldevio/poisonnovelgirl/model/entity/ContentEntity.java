/*
 * Serializable bundle of a title, content text, a chapter index and the chapter list. The
 * constructor sets all four at once.
 */
package com.aldevio.poisonnovelgirl.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class ContentEntity implements Serializable{

	public String title ,content;
	public int chapterIndex;
	public ArrayList<ChapterListEntity> chapterList;
	public ContentEntity(String title, String content, int chapterIndex,
			ArrayList<ChapterListEntity> chapterList) {
		super();
		this.title = title;
		this.content = content;
		this.chapterIndex = chapterIndex;
		this.chapterList = chapterList;
	}

	
	
}
