/*
 * Serializable pair of a boxed Long total and an Integer rank; both read null until set, so
 * unboxing either while unset throws NullPointerException.
 */
package com.aldevio.poisonnovelgirl.model;

import java.io.Serializable;

public class FansRankMyselfEntity implements Serializable {
    private Long total;
    private Integer rank;

    public Long getTotal() {
        return total;
    }

    public Integer getRank() {
        return rank;
    }

    public void setTotal(Long total) {
        this.total = total;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }
}
