/*
 * Serializable holder that keeps three separate lists of strings: content, introduce and
 * chapterName.
 */
package com.aldevio.poisonnovelgirl.model;

import java.io.Serializable;
import java.util.List;

public class SensitiveWordEntity implements Serializable {

    /**
     * No list is initialised, so each getter returns null until its setter runs. The setters keep
     * the caller's list reference rather than copying it.
     */
    private List<String> content;
    private List<String> introduce;
    private List<String> chapterName;

    public List<String> getContent() {
        return content;
    }

    public List<String> getIntroduce() {
        return introduce;
    }

    public List<String> getChapterName() {
        return chapterName;
    }

    public void setContent(List<String> content) {
        this.content = content;
    }

    public void setIntroduce(List<String> introduce) {
        this.introduce = introduce;
    }

    public void setChapterName(List<String> chapterName) {
        this.chapterName = chapterName;
    }
}
