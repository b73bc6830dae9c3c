/*
 * Serializable user summary of sex, id, face address and name; toString prints all four.
 */
package com.aldevio.poisonnovelgirl.model.entity;

import java.io.Serializable;

public class UseEntity implements Serializable{
	public String sex;
	
	public long userId;
	public String faceAddress;
	public String name;
	@Override
	public String toString() {
		return "UseEntity [faceAddress=" + faceAddress + ", name=" + name
				+ ", userId=" + userId + ", sex=" + sex + "]";
	}
	
}
