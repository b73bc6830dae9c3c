/*
 * Lists the actions a RowView row can report through OnRowClickListener. Each constant pairs an
 * int value with a label string, and both stay fixed after construction.
 */
package com.aldevio.poisonnovelgirl.view.widget;

public enum RowActionEnum {

    MY_MESSAGE(0,"\u6211\u7684\u6d88\u606f"),
    MY_RECHARGE(1,"\u5145\u503c\u8bb0\u5f55"),
    MY_BUY(2,"\u8d2d\u4e70\u8bb0\u5f55"),
    MY_REWARD(3,"\u6253\u8d4f\u8bb0\u5f55"),
    MY_MONTHLYTICKET(4,"\u6708\u7968\u8bb0\u5f55"),
    /**
     * MY_READER is the only constant with value 200; the others use 0 to 5.
     */
    MY_READER(200,"\u6700\u8fd1\u9605\u8bfb"),
    MY_UPAY(5,"\u6d41\u91cf\u5145\u503c"),
    MY_LEVEL(0,"\u6211\u7684\u7b49\u7ea7"),
    BE_AUTHOR(0,"\u6210\u4e3a\u4f5c\u5bb6"),
    MY_INVITE(0,"\u9080\u8bf7\u6709\u5956"),
    MY_QUESTION(0,"\u5e38\u89c1\u95ee\u9898"),

    SETTINGS(0,"\u8bbe\u7f6e"),
    PRIVATE(0,"\u9690\u79c1\u4fdd\u62a4\u6307\u5f15"),
    USERAGREEMENT(0,"\u7528\u6237\u534f\u8bae"),
    GRADE(0,"\u7ed9\u4e2a\u8bc4\u5206"),
    ADVISE(0,"\u610f\u89c1\u53cd\u9988"),
    ABOUT(0,"\u5173\u4e8e\u706b\u661f\u5973\u9891"),
    PERSONSESSION(0,"\u4e2a\u4eba\u4fe1\u606f\u4e0b\u8f7d"),
    BINDMOBILE(0,"\u7ed1\u5b9a\u624b\u673a\u53f7"),
    CUT(0,"\u5207\u6362\u8d26\u53f7"),
    LOGIN(0,"\u767b\u5f55"),
    LOGINOUT(0,"\u8d26\u6237\u6ce8\u9500"),

    FOUND_CLISSFIY(0, "\u5206\u7c7b"),
    FOUND_RANK(0, "\u6392\u884c\u699c"),
    FOUND_COMSQUARE(0, "\u4e66\u8bc4\u5e7f\u573a"),
    FOUND_NEW(0, "\u65b0\u4e66\u4e13\u533a"),
    FOUND_OVER(0, "\u5b8c\u672c\u4e13\u533a"),
    FOUND_GIFT(0, "\u9886\u798f\u5229");


    /**
     * Several constants share the value 0, so this value alone does not identify a constant.
     */
    private final int value;
    /**
     * The label is returned exactly as declared, through getLable.
     */
    private final String lable;

    public int getValue() {
        return value;
    }

    public String getLable() {
        return lable;
    }

    private RowActionEnum(int value, String lable){
        this.value = value;
        this.lable = lable;
    }
}
