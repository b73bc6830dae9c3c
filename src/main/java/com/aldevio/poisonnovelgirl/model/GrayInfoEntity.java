/*
 * Holds the gray-mode switch as text; test it with "0".equals(data), which copes with null.
 */
package com.aldevio.poisonnovelgirl.model;

/**
 * 灰色模式开关，data为"0"时关闭
 */
public class GrayInfoEntity {
    private String data;

    public String getData() {
        return data;
    }
}
