/*
 * Sign-in day record. isToday starts at 0, and addTimes is boxed, so it may be null.
 */
package com.aldevio.poisonnovelgirl.model.entity;

public class SignInDateInfo {
	public long id;
	public int date;
	public int times;
	public int status;
	public int isToday=0;
	public int addAmount;
	public Integer addTimes;
	public String dateTime;
	public int month;
	public int day;
}
