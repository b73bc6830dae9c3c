/*
 * Serializable bean that groups ticket figures for one storyId: an all-time and a monthly
 * recommend ticket count, a ranking and a previousCount. All five fields are boxed Long, so any of
 * them may be null when unset. Unboxing a null one into a primitive long throws
 * NullPointerException.
 */
package com.aldevio.poisonnovelgirl.model;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape. Adding, removing
 * or retyping a field changes it, and previously serialized instances then fail to read back.
 */
public class RecommendTicketEntity implements Serializable {
    private Long storyId;
    private Long allRecommendTicket;
    private Long monthRecommendTicket;
    private Long ranking;
    private Long previousCount;

    public Long getStoryId() {
        return storyId;
    }

    public void setStoryId(Long storyId) {
        this.storyId = storyId;
    }

    public Long getAllRecommendTicket() {
        return allRecommendTicket;
    }

    public void setAllRecommendTicket(Long allRecommendTicket) {
        this.allRecommendTicket = allRecommendTicket;
    }

    public Long getMonthRecommendTicket() {
        return monthRecommendTicket;
    }

    public void setMonthRecommendTicket(Long monthRecommendTicket) {
        this.monthRecommendTicket = monthRecommendTicket;
    }

    public Long getRanking() {
        return ranking;
    }

    public void setRanking(Long ranking) {
        this.ranking = ranking;
    }

    public Long getPreviousCount() {
        return previousCount;
    }

    public void setPreviousCount(Long previousCount) {
        this.previousCount = previousCount;
    }
}
