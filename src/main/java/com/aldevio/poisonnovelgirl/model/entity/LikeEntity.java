package com.aldevio.poisonnovelgirl.model.entity;

import java.io.Serializable;

/**
 * usefullist holds the like entry; the field name differs from its type name.
 */
public class LikeEntity implements  Serializable{

	public UserfullistEntity usefullist;

}
