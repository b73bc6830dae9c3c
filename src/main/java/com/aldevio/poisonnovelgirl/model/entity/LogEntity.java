/*
 * Log row for the LogEntity table; all six string fields are tagged @Column.
 */
package com.aldevio.poisonnovelgirl.model.entity;

import com.aldevio.poisonnovelgirl.dao.Column;
import com.aldevio.poisonnovelgirl.dao.Table;

import java.io.Serializable;

@Table(name = "LogEntity")
public class LogEntity implements Serializable{
	@Column
	public String uri;
	@Column
	public String referrer;
	@Column
	public String ts;
	/**
	 * dur starts as -1 and action as visit until they are set.
	 */
	@Column
	public String dur ="-1";
	@Column
	public String action ="visit";
	@Column
	public String ext;
	
}
