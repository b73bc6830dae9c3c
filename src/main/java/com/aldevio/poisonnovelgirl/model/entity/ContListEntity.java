/*
 * Serializable pair of strings, a type and its content.
 */
package com.aldevio.poisonnovelgirl.model.entity;

import java.io.Serializable;

public class ContListEntity implements Serializable {
	public String type;
	public String content;
}
