/*
 * Category entry built from a drawable resource id and a name; the constructor leaves imageUrl
 * null.
 */
package com.aldevio.poisonnovelgirl.model.entity;

import java.io.Serializable;

public class ClassifyEntity implements Serializable{
	public int drawable_id;
	public String name;
	public String imageUrl;
	public ClassifyEntity(int drawable_id,String name) {
		this.drawable_id=drawable_id;
		this.name=name;
	}
}
