/*
 * Groups eight values with getters and setters and no logic. Unlike most entities in this package,
 * it does not implement Serializable, so Java serialization of an instance throws
 * NotSerializableException.
 */
package com.aldevio.poisonnovelgirl.model;

public class NoobEntity {
    /**
     * The six int fields read 0 and the two String fields read null when never set. A stored 0
     * therefore cannot be told apart from a missing value.
     */
    private int currGiveGodTip;
    private String currLastTimeTip;
    private int giveGold;
    /**
     * lastTime and newbieLastTime are separate ints with no link enforced between them. Setting
     * one never updates the other.
     */
    private int lastTime;
    private int newbie;
    private int newbieLastTime;
    private String note;
    private int part;
    public int getNewbie() {
        return newbie;
    }
    public void setNewbie(int newbie) {
        this.newbie = newbie;
    }
    public int getNewbieLastTime() {
        return newbieLastTime;
    }
    public void setNewbieLastTime(int newbieLastTime) {
        this.newbieLastTime = newbieLastTime;
    }

    public int getPart() {
        return part;
    }
    public void setPart(int part) {
        this.part = part;
    }
    public int getLastTime() {
        return lastTime;
    }
    public void setLastTime(int lastTime) {
        this.lastTime = lastTime;
    }
    public int getGiveGold() {
        return giveGold;
    }
    public void setGiveGold(int giveGold) {
        this.giveGold = giveGold;
    }
    public String getCurrLastTimeTip() {
        return currLastTimeTip;
    }
    public void setCurrLastTimeTip(String currLastTimeTip) {
        this.currLastTimeTip = currLastTimeTip;
    }
    public int getCurrGiveGodTip() {
        return currGiveGodTip;
    }
    public void setCurrGiveGodTip(int currGiveGodTip) {
        this.currGiveGodTip = currGiveGodTip;
    }
    public String getNote() {
        return note;
    }
    public void setNote(String note) {
        this.note = note;
    }

}
