/*
 * Serializable pair of ranking objects: rankPageInfo of type RankPageInfosEntity and rankUserInfo
 * of type RankPageInfoEntity, two types whose names differ by one letter.
 */
package com.aldevio.poisonnovelgirl.model;

import java.io.Serializable;

public class StoryReadingEntity implements Serializable {
    private RankPageInfosEntity rankPageInfo;
    /**
     * Both fields start null and are set independently, and nothing here checks that they
     * correspond.
     */
    private RankPageInfoEntity rankUserInfo;

    public RankPageInfosEntity getRankPageInfo() {
        return rankPageInfo;
    }

    public RankPageInfoEntity getRankUserInfo() {
        return rankUserInfo;
    }

    public void setRankPageInfo(RankPageInfosEntity rankPageInfo) {
        this.rankPageInfo = rankPageInfo;
    }

    public void setRankUserInfo(RankPageInfoEntity rankUserInfo) {
        this.rankUserInfo = rankUserInfo;
    }
}
