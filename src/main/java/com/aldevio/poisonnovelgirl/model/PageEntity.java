/*
 * Paging base class: subclasses inherit totalPages, an int that reads 0 when absent.
 */
package com.aldevio.poisonnovelgirl.model;

import java.io.Serializable;

/**
 * 分页列表的父类
 */
public class PageEntity implements Serializable {
    private int totalPages;

    public int getTotalPages() {
        return totalPages;
    }
}
