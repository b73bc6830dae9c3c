package com.aldevio.poisonnovelgirl.model;

/**
 * 自动订阅设置
 */
public class AutoPayEntity {
    private int status; // 1为开启
    private int type;

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }
}
