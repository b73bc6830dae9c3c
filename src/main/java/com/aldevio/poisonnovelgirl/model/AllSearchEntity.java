package com.aldevio.poisonnovelgirl.model;

/**
 * 大家都在搜的关键词
 */
public class AllSearchEntity {
    private String keyWord;

    public String getKeyWord() {
        return keyWord;
    }
}
