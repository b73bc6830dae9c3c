/*
 * Serializable reading-list entry whose ids are strings. It holds chapter and story names, the
 * cover, intro texts, read time, shelf and download flags, and limitFreeStory.
 */
package com.aldevio.poisonnovelgirl.model.entity;

import java.io.Serializable;

public class ReadListEntity implements Serializable {
	public String chapterName;
	public String chapterId;
	public String storyId;
	public String storyName;
	public String recommendIntroduce;

	public String cover;
	public String introduce;
	public String readTime;
	public String type;
	public String channel;
	public String authorName;
	public int isOnShelf;
	public int commentable;
	public int isDown;
	public String appIntroduce;
	public boolean limitFreeStory;
}
