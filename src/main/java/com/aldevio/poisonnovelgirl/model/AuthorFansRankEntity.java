/*
 * Serializable pair that groups a FansRanksEntity and a FansRankMyselfEntity. Both references
 * start as null, and the getters return them as stored.
 */
package com.aldevio.poisonnovelgirl.model;

import java.io.Serializable;

public class AuthorFansRankEntity implements Serializable {
    private FansRanksEntity fansRank;
    private FansRankMyselfEntity fansRankMyself;

    public FansRanksEntity getFansRank() {
        return fansRank;
    }

    public FansRankMyselfEntity getFansRankMyself() {
        return fansRankMyself;
    }

    public void setFansRank(FansRanksEntity fansRank) {
        this.fansRank = fansRank;
    }

    public void setFansRankMyself(FansRankMyselfEntity fansRankMyself) {
        this.fansRankMyself = fansRankMyself;
    }
}
