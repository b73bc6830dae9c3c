/*
 * Serializable record of six string fields and an int num.
 */
package com.aldevio.poisonnovelgirl.model.entity;

import java.io.Serializable;

public class TicketEntity implements Serializable{
public String pname,record,message,imageurl,time,username;

public int num;
}
