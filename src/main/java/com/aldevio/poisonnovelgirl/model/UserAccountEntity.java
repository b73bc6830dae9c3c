/*
 * Serializable snapshot of one user's account. It holds balances of gold, vouchers and recommend,
 * month and support tickets, several gold subtotals, timestamps, a first-recharge flag, today's
 * sign-in state, and a first-recharge limited-free flag with its last time. Each value is stored
 * and returned as given; nothing here sums balances or checks them against each other. Boxed Long
 * fields start null, while the primitive int, long and boolean fields start at 0 or false.
 */
package com.aldevio.poisonnovelgirl.model;

import java.io.Serializable;

/**
 * 用户账户信息
 */
public class UserAccountEntity implements Serializable {
    /**
     * userId is a String here, while StoryEntity and StoryRankEntity hold user ids as Long.
     */
    private String userId; // 用户ID
    private Long gold;// 金币数量
    /**
     * allGold is not derived from the other gold fields. For example, gold 100 with boyGiveGold 20
     * leaves allGold at whatever setAllGold stored, or null.
     */
    private Long allGold; // 总金币数量
    private Long voucher; // 阅读券数量
    /**
     * recommendTicket and monthTicket are int, while voucher and supportTicket are Long. When
     * never set, the first two read 0 and the last two read null.
     */
    private int recommendTicket; // 推荐票数量
    private Long updateTime; // 用户账户最新修改时间
    private Long createTime;//创建时间
    private Long ticketTime;//推荐票时间
    private int monthTicket;//月票
    private int firstRecharge; //首次充值标志

    private Long boyGiveGold;
    private Long girlGiveGold;
    /**
     * The name availableGlod is used with the same spelling in getAvailableGlod and
     * setAvailableGlod.
     */
    private Long availableGlod;
    private Long supportTicket;
    private int todaySignState;//今日签到状态

    public Long getSupportTicket() {
        return supportTicket;
    }

    public void setSupportTicket(Long supportTicket) {
        this.supportTicket = supportTicket;
    }

    public Long getAvailableGlod() {
        return availableGlod;
    }

    public void setAvailableGlod(Long availableGlod) {
        this.availableGlod = availableGlod;
    }

    public Long getBoyGiveGold() {
        return boyGiveGold;
    }

    public void setBoyGiveGold(Long boyGiveGold) {
        this.boyGiveGold = boyGiveGold;
    }

    public Long getGirlGiveGold() {
        return girlGiveGold;
    }

    public void setGirlGiveGold(Long girlGiveGold) {
        this.girlGiveGold = girlGiveGold;
    }

    public int getTodaySignState() {
        return todaySignState;
    }

    public void setTodaySignState(int todaySignState) {
        this.todaySignState = todaySignState;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Long getGold() {
        return gold;
    }

    public void setGold(Long gold) {
        this.gold = gold;
    }

    public Long getAllGold() {
        return allGold;
    }

    public void setAllGold(Long allGold) {
        this.allGold = allGold;
    }

    public Long getVoucher() {
        return voucher;
    }

    public void setVoucher(Long voucher) {
        this.voucher = voucher;
    }

    public int getRecommendTicket() {
        return recommendTicket;
    }

    public void setRecommendTicket(int recommendTicket) {
        this.recommendTicket = recommendTicket;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    public Long getTicketTime() {
        return ticketTime;
    }

    public void setTicketTime(Long ticketTime) {
        this.ticketTime = ticketTime;
    }

    public int getMonthTicket() {
        return monthTicket;
    }

    public void setMonthTicket(int monthTicket) {
        this.monthTicket = monthTicket;
    }


    public int getFirstRecharge() {
        return firstRecharge;
    }

    public void setFirstRecharge(int firstRecharge) {
        this.firstRecharge = firstRecharge;
    }

    /**
     * As a primitive boolean, this flag's getter is named isFirstRechargeLimitFreeStory, and it
     * reads false when unset.
     */
    private boolean firstRechargeLimitFreeStory;

    public boolean isFirstRechargeLimitFreeStory() {
        return firstRechargeLimitFreeStory;
    }

    public void setFirstRechargeLimitFreeStory(boolean firstRechargeLimitFreeStory) {
        this.firstRechargeLimitFreeStory = firstRechargeLimitFreeStory;
    }


    public long getFirstRechargeLimitFreeLastTime() {
        return firstRechargeLimitFreeLastTime;
    }

    public void setFirstRechargeLimitFreeLastTime(long firstRechargeLimitFreeLastTime) {
        this.firstRechargeLimitFreeLastTime = firstRechargeLimitFreeLastTime;
    }

    /**
     * Declared below its accessors. As a primitive long it reads 0 until set, unlike the boxed
     * Long time fields above, which read null.
     */
    private long firstRechargeLimitFreeLastTime;


}
