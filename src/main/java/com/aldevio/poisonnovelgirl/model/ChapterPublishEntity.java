/*
 * Serializable holder of three values with plain accessors. All three are references, so each one
 * reads as null until it is set.
 */
package com.aldevio.poisonnovelgirl.model;

import java.io.Serializable;

public class ChapterPublishEntity implements Serializable {
    private SensitiveWordEntity sensitiveWord;//敏感词
    private String likeMsg;
    /**
     * This is a boxed Long, so unboxing an unset value throws NullPointerException.
     */
    private Long toDayWordNumber;

    public SensitiveWordEntity getSensitiveWord() {
        return sensitiveWord;
    }

    public String getLikeMsg() {
        return likeMsg;
    }

    public Long getToDayWordNumber() {
        return toDayWordNumber;
    }

    public void setSensitiveWord(SensitiveWordEntity sensitiveWord) {
        this.sensitiveWord = sensitiveWord;
    }

    public void setLikeMsg(String likeMsg) {
        this.likeMsg = likeMsg;
    }

    public void setToDayWordNumber(Long toDayWordNumber) {
        this.toDayWordNumber = toDayWordNumber;
    }
}
