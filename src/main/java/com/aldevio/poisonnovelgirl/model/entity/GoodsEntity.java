/*
 * Serializable product entry with public fields for names, four long amounts, a month count,
 * platform, channel and type.
 */
package com.aldevio.poisonnovelgirl.model.entity;

import java.io.Serializable;

public class GoodsEntity implements Serializable {

	public String id;
	public String name;
	public String descn;
	/** 现金价格 */
	public long rmbPrice;
	/** 金币价格 */
	public long goldPrice;
	/** 付费获得的金币 */
	public long gold;
	/** 额外赠送的代金券 */
	public long voucher;
	public int monthNum;
	public String plat;
	public int channel;
	public int type;

}
