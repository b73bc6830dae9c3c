/*
 * Describes one voucher with display texts for its state and reward type, a numeric state, its
 * remaining balance against the total, and an expiry time.
 */
package com.aldevio.poisonnovelgirl.model;

import java.io.Serializable;

/**
 * 火星券
 */
public class VoucherEntity implements Serializable {
    private String stateDes;
    private String rewardTypeDes;
    private int state; // 1、2为可用
    /**
     * balance and total are kept separately, so a caller can show how much of the voucher remains.
     */
    private long balance;
    private long total;
    private long overTime;

    public String getStateDes() {
        return stateDes;
    }

    public String getRewardTypeDes() {
        return rewardTypeDes;
    }

    public int getState() {
        return state;
    }

    public long getBalance() {
        return balance;
    }

    public long getTotal() {
        return total;
    }

    public long getOverTime() {
        return overTime;
    }
}
