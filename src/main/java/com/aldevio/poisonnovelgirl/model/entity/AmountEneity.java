/*
 * Holds two amounts, giveAmount and goldAmount, both kept as strings.
 */
package com.aldevio.poisonnovelgirl.model.entity;

public class AmountEneity {
	public String giveAmount;
	public String goldAmount;
}
