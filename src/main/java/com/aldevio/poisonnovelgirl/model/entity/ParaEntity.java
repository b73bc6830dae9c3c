package com.aldevio.poisonnovelgirl.model.entity;

import java.io.Serializable;

/**
 * All codes are held as strings, so compare them as text.
 */
public class ParaEntity implements Serializable{
	/**
	 * caseType :1、投月票或代金券，相应的读者使用数据统计用到的参数（参见数据统计专题）[请求参数即时文章详细页的参数] 2链接到我的读者勋章3链接到月票榜（月票榜列表）
	 */

	public String caseType;
	/*
	 * 书籍榜单 type的各项: 1、月票粉丝2、月票3、代金券4、分成
	 * 5、点击6、精准推荐（系统推荐）7、活动推荐（软件推荐）8、收藏9、 更新时间10、回复数11、日热度12、周热度13、总热度
	 * periods的各项: 1、全部（时间粒度为时）2、三天（时间粒度 为天）3、周4、月5、季度6、年
	 */
	public String type, periods, title,  channel;
	public String time;
}
