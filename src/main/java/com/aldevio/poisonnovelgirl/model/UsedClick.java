/*
 * Serializable record pairing a click count with a column id and a recommend position id.
 */
package com.aldevio.poisonnovelgirl.model;

import java.io.Serializable;

/**
 * 緩存 、點擊量
 */
public class UsedClick implements Serializable {
    private Long columnId; //栏目id
    /**
     * clickNum is an int, so it starts at 0 and wraps to a negative value if it passes 2147483647.
     * The boxed ids start null.
     */
    private int clickNum;//点击数量
    private Long recommendId; //推荐位ID

    public Long getRecommendId() {
        return recommendId;
    }

    public void setRecommendId(Long recommendId) {
        this.recommendId = recommendId;
    }

    public Long getColumnId() {
        return columnId;
    }

    public void setColumnId(Long columnId) {
        this.columnId = columnId;
    }

    public int getClickNum() {
        return clickNum;
    }

    public void setClickNum(int clickNum) {
        this.clickNum = clickNum;
    }
}
