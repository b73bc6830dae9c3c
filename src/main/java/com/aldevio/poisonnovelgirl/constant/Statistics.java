/*
 * Gathers string constants for statistics reporting: channel names, parameter keys, and labels for
 * kinds of item; each channel and key constant is spelled the same as its value.
 */
package com.aldevio.poisonnovelgirl.constant;

/**
 * 统计分析常量
 */

public class Statistics {
    // 阅读频道
    public static final String BOOKSHELF = "BOOKSHELF";
    public static final String RANKING = "RANKING";
    public static final String CLASSIFY = "CLASSIFY";
    public static final String SEARCH = "SEARCH";

    public static final String CHOICENESS = "CHOICENESS"; // 精选
    public static final String NEW_NOVEL = "NEW_NOVEL"; // 新书推荐
    public static final String FREE_NOVEL = "FREE_NOVEL"; // 免费畅读
    public static final String END_NOVEL = "END_NOVEL"; // 完结经典

    public static final String MINE = "MINE";
    public static final String FUNCTION = "FUNCTION";

    public static final String MARS_BASE_ONE = "MARS_BASE_ONE";

    // 参数
    public static final String ENTRANCE = "ENTRANCE"; // 入口

    /**
     * More parameter keys; like ENTRANCE, each value repeats its constant's name exactly.
     */
    public static final String NOVEL_ID = "NOVEL_ID";
    public static final String NOVEL_NAME = "NOVEL_NAME";
    public static final String TYPE = "TYPE";
    public static final String ACTIVITY_URL = "ACTIVITY_URL";

    /**
     * Unlike the constants above, these values are Chinese words rather than copies of the names,
     * so any comparison must use this exact text.
     */
    public static final String TYPE_ACTIVITY = "活动";
    public static final String TYPE_NOVEL = "小说";
    public static final String TYPE_RECHARGE = "充值";
    public static final String TYPE_SUBJECT = "专题";

}
