package com.aldevio.poisonnovelgirl.model.entity;

import java.util.ArrayList;

/**
 * signInfo and monthInfo are raw strings, and storySignInfos holds the detail for each day.
 */
public class SignInMapEntity {
	public ArrayList<SignInDateInfo> storySignInfos;// array SignInfo 签到详情[ {…}]
	public String signInfo;// string 签到记录[ 6,7,8]
	public int weekDay;// int 周期[1、3、5、7、9…]
	public String monthInfo;// 当前月份[ 大于12 的特殊处理]
	public String ruleInfo;// 签到规则
	/**
	 * times is read together with status to decide whether the next day needs a make-up sign-in.
	 */
	public int times;// 累计天数[ 根据status，判断次日是否需要补签]
	public int allDays;// 累计签到的总天数
	/**
	 * 0 means nothing has been claimed today, and any other value means it has.
	 */
	public int todaySign;// 今日签到时间 0 未领取，其他已领取
	public int conDays;// int 连续签到天数
	public int needDays;// int 连续签到天数还差几天
	public int addAmount;
	public ArrayList<Integer> amountList;// 本月签到获得爱玩币[]
	
}
