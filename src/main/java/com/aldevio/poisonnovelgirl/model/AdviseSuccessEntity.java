package com.aldevio.poisonnovelgirl.model;

/**
 * 反馈提交成功后的提示
 */
public class AdviseSuccessEntity {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
