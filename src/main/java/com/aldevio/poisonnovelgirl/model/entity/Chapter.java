/*
 * Holds the chapter currently open in the reader: its index, title, text, price and word count,
 * plus an auto-pay flag. Every field has a setter, so one instance can be filled step by step.
 */
package com.aldevio.poisonnovelgirl.model.entity;

/**
 * 阅读页当前章节
 */
public class Chapter {
    private int currIndex;
    private String title;
    private String content;
    private int price; // 章节价格（火星币）
    /**
     * wordNum and autoPay have setters only, so nothing can read them back through this class.
     */
    private int wordNum;
    private boolean autoPay;

    public int getCurrIndex() {
        return currIndex;
    }

    public void setCurrIndex(int currIndex) {
        this.currIndex = currIndex;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setWordNum(int wordNum) {
        this.wordNum = wordNum;
    }

    public void setAutoPay(boolean autoPay) {
        this.autoPay = autoPay;
    }
}
