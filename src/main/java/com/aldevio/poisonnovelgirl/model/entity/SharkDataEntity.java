/*
 * Wraps one SharkEntity in data; toString prints it inline.
 */
package com.aldevio.poisonnovelgirl.model.entity;

public class SharkDataEntity {
public SharkEntity data;

@Override
public String toString() {
	return "SharkDataEntity [data=" + data + "]";
}
}
