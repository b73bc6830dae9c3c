/*
 * Serializable record of one exchange: the gold cost, the tickets gained and the exchange time,
 * each read and written through a plain getter and setter with no validation.
 */
package com.aldevio.poisonnovelgirl.model.match;

import java.io.Serializable;

public class RechangeLogEntity implements Serializable{

    private long goldCost;//花费金钻
    private long ticket;//增加实时票
    private String exchangeTime;//兑换时间

    public long getGoldCost() {
        return goldCost;
    }

    public void setGoldCost(long goldCost) {
        this.goldCost = goldCost;
    }

    public long getTicket() {
        return ticket;
    }

    public void setTicket(long ticket) {
        this.ticket = ticket;
    }

    public String getExchangeTime() {
        return exchangeTime;
    }

    /**
     * Stores the string as given; no format or null check is made.
     */
    public void setExchangeTime(String exchangeTime) {
        this.exchangeTime = exchangeTime;
    }
}
