/*
 * Serializable record of four strings: ranking, monthnum, goldAmount and chanum.
 */
package com.aldevio.poisonnovelgirl.model.entity;

import java.io.Serializable;

public class MonthlyEntity implements Serializable {
	public String ranking;
	public String monthnum;
	public String goldAmount;
	public String chanum;
	
	
}
