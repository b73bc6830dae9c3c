/*
 * Event bundling five counts: advice, comment, like, new voucher and new fan, taken in that
 * constructor order; because all are int, swapped arguments still compile.
 */
package com.aldevio.poisonnovelgirl.observer;

public class EventMsgNum {

    public int adviceNum;
    public int commentNum;
    public int likeNum;
    public int newGetVoucherCount;
    public int newFansCount;

    public EventMsgNum(int adviceNum, int commentNum, int likeNum, int newGetVoucherCount, int newFansCount) {
        this.adviceNum = adviceNum;
        this.commentNum = commentNum;
        this.likeNum = likeNum;
        this.newGetVoucherCount = newGetVoucherCount;
        this.newFansCount = newFansCount;
    }
}
