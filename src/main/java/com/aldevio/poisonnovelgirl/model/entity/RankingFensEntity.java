/*
 * Ranking result with a rank, a flag and a list of RankingFens rows. Each row carries user, author
 * and story ids along with totals, times and names.
 */
package com.aldevio.poisonnovelgirl.model.entity;

import java.util.List;

public class RankingFensEntity {
	public int rank;
	public int flag;
	public List<RankingFens>list;
	public static class RankingFens{
		public long id;
		public String idStr;
		public long userId;
		public String userIdStr;
		public long authorId;
		public long storyId;
		public String storyIdStr;
		public int allpay;//爱玩币
		public int pay;//月爱玩币
		public String vote;//月票
		public String reward;//代金券
		public long createTime;
		public long updateTime;
		public String headImage;
		public String userName;
		public String storyName;
	}
}
