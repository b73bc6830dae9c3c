/*
 * Carries five independent values with paired getters and setters and no logic. It is
 * Serializable, so it can go through Java serialization.
 */
package com.aldevio.poisonnovelgirl.model;

import java.io.Serializable;

public class MonthlyTicketEntity implements Serializable {
    private int monthType;
    /**
     * storyId is a String here, unlike the Long story ids in RankPageInfoEntity, so it must be
     * compared with equals.
     */
    private String storyId;
    /**
     * monthNum is a boxed Long and may be null, while the int fields read 0 when unset.
     */
    private Long monthNum;
    private int ranking;
    private int cha;

public int getMonthType() {
        return monthType;
        }
public void setMonthType(int monthType) {
        this.monthType = monthType;
        }
public String getStoryId() {
        return storyId;
        }
public void setStoryId(String storyId) {
        this.storyId = storyId;
        }
public Long getMonthNum() {
        return monthNum;
        }
public void setMonthNum(Long monthNum) {
        this.monthNum = monthNum;
        }
public int getRanking() {
        return ranking;
        }
public void setRanking(int ranking) {
        this.ranking = ranking;
        }
public int getCha() {
        return cha;
        }
public void setCha(int cha) {
        this.cha = cha;
        }
}
