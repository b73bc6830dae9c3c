package com.aldevio.poisonnovelgirl.model.entity;

import com.aldevio.poisonnovelgirl.model.UserEntity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Equality and hashing depend only on rid and id.
 */
public class ResourceInfoEntity  implements Serializable{
	public int money;
	public String distance;
	public String ridStr;
	public UserEntity userEntity;
	
	public int isCollect;
	/** 搜索书架标记（0：本地结果，1：接口结果） */
	public int flag;
	public int lNum;
	public int linkId;
	public int fNum;
	public int bookListId;
	public int mvCommentId;
	public int isRead;
	public int movieListId;
	public int rNum;
	public int cNum;
	public int bkCommentId;
	public String commentId;
	public int zNum;
	public int status;
	public String commentIdStr;
	/** 上点 */
	public int usefulCount;
	/** 下点 */
	public String uselessCount;
	public int isPraise;
	/** 是否是加精(-1是不加精 1是加精)（0 未设置） */
	public int isLow;
	public int isUseful;
	public ArrayList<ContListEntity> contList;
	public String title;
	public int atype;
	public int stageid;
	public String idStr;
	/** 是否是移除(-1是正常 1是回收站)（0 未设置） */
	public int isDel;
	public int size;
	public long rid;
	public long id;
	/**
	 * book 书籍<br>
	 * moveList 电影<br>
	 * comment 评论
	 */
	public String type;
	/** 0书架里有，默认值，1书架没有 */
	public int inList;
	public String readTotal;
	public String btime;

	public String content;
	public UserEntity  toUserEntity;

	/**
	 * Two objects count as equal when both are resources with the same rid and the same id.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof ResourceInfoEntity) {
			ResourceInfoEntity other = (ResourceInfoEntity) o;
			return rid == other.rid && id == other.id;
		} else {
			return super.equals(o);
		}
	}
	
	/**
	 * Adds the string hashes of rid and id; e.g. rid 1 and id 2 give "1".hashCode() +
	 * "2".hashCode() = 49 + 50 = 99, so swapping the two values gives the same hash.
	 */
	@Override
	public int hashCode() {
		return ("" + rid).hashCode()+("" + id).hashCode();
	}
}
