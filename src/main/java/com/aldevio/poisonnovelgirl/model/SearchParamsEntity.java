package com.aldevio.poisonnovelgirl.model;

import com.google.gson.annotations.SerializedName;

/**
 * 排行榜的查询参数（如日榜、周榜）。
 * The flag, under the key "default", is stored as isDefault, since "default" cannot name a field.
 */
public class SearchParamsEntity {
    private String name;
    private int key;
    @SerializedName("default")
    private boolean isDefault; // 是否为默认参数

    public String getName() {
        return name;
    }

    public int getKey() {
        return key;
    }

    public boolean isDefault() {
        return isDefault;
    }
}
