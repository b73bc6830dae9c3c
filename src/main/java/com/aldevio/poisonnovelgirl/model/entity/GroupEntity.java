/*
 * Holds a single isChecked flag, which is false until set.
 */
package com.aldevio.poisonnovelgirl.model.entity;

public class GroupEntity {
	public boolean isChecked;
}
