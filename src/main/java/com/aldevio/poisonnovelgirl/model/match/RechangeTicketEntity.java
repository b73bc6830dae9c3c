/*
 * Mutable bean holding a user's recharge and ticket account state: gold and voucher balances,
 * recommend, month and support ticket counts, gift amounts, sign-in and first-recharge flags, and
 * several timestamps. Every field is private and reached only through a plain getter and setter
 * that store the value as given, with no validation and no derived values. Unlike the exchange log
 * entity it does not implement Serializable.
 */
package com.aldevio.poisonnovelgirl.model.match;

// 充值票
public class RechangeTicketEntity {

    /**
     * Kept as a String rather than a number, and null until set.
     */
    private String userId;
    /**
     * Boxed Long, so it is null until set; unboxing it into a long, for example in arithmetic,
     * would throw NullPointerException.
     */
    private Long gold;
    private int recommendTicket;
    /**
     * Boxed and nullable, while monthTicketTime and supportTicketTime below are primitive and read
     * 0 when unset.
     */
    private Long createTime;//记录创建时间
    private Long updateTime;
    private Long ticketTime;//实时票更新时间
    private int monthTicket;
    /**
     * An int while the gold balances are Long, so it cannot hold a cost above Integer.MAX_VALUE.
     */
    private int vipGoldCost;//vip金钻花费
    private long monthTicketTime;
    /**
     * Typed as Object, so callers must check the runtime type before using it as a number or
     * string.
     */
    private Object giveGoldTime;
    /**
     * Boxed and nullable like gold, unlike the int voucher gifts below, which default to 0.
     */
    private Long boyGiveGold;
    private Long girlGiveGold;
    private int boyGiveVoucher;
    private int girlGiveVoucher;
    /**
     * Set independently of gold; nothing in this class keeps the two consistent.
     */
    private Long allGold;//总的金钻数量
    private Long voucher;
    /**
     * The count is boxed but supportTicketTime is primitive, so the count can be null while its
     * time reads 0.
     */
    private Long supportTicket;
    private long supportTicketTime;
    /**
     * An int, not a boolean, and its setter checks no range, so any value passed in is kept.
     */
    private int todaySignState;
    private int firstRecharge;
    /**
     * Primitive flag defaulting to false, read through isFirstRechargeLimitFreeStory rather than a
     * get method.
     */
    private boolean firstRechargeLimitFreeStory;
    private long firstRechargeLimitFreeLastTime;
    private int newFocusNum;
    private boolean ticketUpdateToday;
    private boolean giveGoldUpdateToday;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * May return null; assign the result to a Long, not a long, unless the value is known to be
     * set.
     */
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

    public int getVipGoldCost() {
        return vipGoldCost;
    }

    public void setVipGoldCost(int vipGoldCost) {
        this.vipGoldCost = vipGoldCost;
    }

    public long getMonthTicketTime() {
        return monthTicketTime;
    }

    public void setMonthTicketTime(long monthTicketTime) {
        this.monthTicketTime = monthTicketTime;
    }

    /**
     * Returns whatever object was last stored, or null if the setter was never called.
     */
    public Object getGiveGoldTime() {
        return giveGoldTime;
    }

    public void setGiveGoldTime(Object giveGoldTime) {
        this.giveGoldTime = giveGoldTime;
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

    public int getBoyGiveVoucher() {
        return boyGiveVoucher;
    }

    public void setBoyGiveVoucher(int boyGiveVoucher) {
        this.boyGiveVoucher = boyGiveVoucher;
    }

    public int getGirlGiveVoucher() {
        return girlGiveVoucher;
    }

    public void setGirlGiveVoucher(int girlGiveVoucher) {
        this.girlGiveVoucher = girlGiveVoucher;
    }

    public Long getSupportTicket() {
        return supportTicket;
    }

    public void setSupportTicket(Long supportTicket) {
        this.supportTicket = supportTicket;
    }

    public long getSupportTicketTime() {
        return supportTicketTime;
    }

    public void setSupportTicketTime(long supportTicketTime) {
        this.supportTicketTime = supportTicketTime;
    }

    public int getTodaySignState() {
        return todaySignState;
    }

    public void setTodaySignState(int todaySignState) {
        this.todaySignState = todaySignState;
    }

    public int getFirstRecharge() {
        return firstRecharge;
    }

    public void setFirstRecharge(int firstRecharge) {
        this.firstRecharge = firstRecharge;
    }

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

    public int getNewFocusNum() {
        return newFocusNum;
    }

    public void setNewFocusNum(int newFocusNum) {
        this.newFocusNum = newFocusNum;
    }

    public boolean isTicketUpdateToday() {
        return ticketUpdateToday;
    }

    public void setTicketUpdateToday(boolean ticketUpdateToday) {
        this.ticketUpdateToday = ticketUpdateToday;
    }

    public boolean isGiveGoldUpdateToday() {
        return giveGoldUpdateToday;
    }

    public void setGiveGoldUpdateToday(boolean giveGoldUpdateToday) {
        this.giveGoldUpdateToday = giveGoldUpdateToday;
    }
}
