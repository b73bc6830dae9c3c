/*
 * One bookstore menu item: a display title plus tag and type strings, all read-only.
 */
package com.aldevio.poisonnovelgirl.model;

import java.io.Serializable;

/**
 * 书城顶部菜单项
 */
public class MenuListEntity implements Serializable {
    private String title;
    private String tag;
    private String type;

    public String getTitle() {
        return title;
    }

    public String getTag() {
        return tag;
    }

    public String getType() {
        return type;
    }
}
