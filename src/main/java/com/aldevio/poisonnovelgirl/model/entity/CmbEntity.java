/*
 * Serializable bag of public string fields, Amount through formUrl, with no logic of its own.
 */
package com.aldevio.poisonnovelgirl.model.entity;

import java.io.Serializable;

public class CmbEntity implements Serializable{

	public String Amount;
	public String BillNo;
	public String BranchID;
	public String CoNo;
	public String Date;
	public String MerchantCode;
	public String MerchantPara;
	public String MerchantRetUrl;
	public String MerchantUrl;
	public String formUrl;
}
