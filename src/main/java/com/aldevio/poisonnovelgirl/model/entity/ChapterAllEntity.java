/*
 * Serializable wrapper that takes its ChapterListEntity list through the constructor and exposes
 * it as a public field.
 */
package com.aldevio.poisonnovelgirl.model.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class ChapterAllEntity implements Serializable{
	public ArrayList<ChapterListEntity> chapterList;

	public ChapterAllEntity(ArrayList<ChapterListEntity> chapterList) {
		super();
		this.chapterList = chapterList;
	}

	
}
