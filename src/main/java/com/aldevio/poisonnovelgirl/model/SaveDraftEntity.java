/*
 * Serializable wrapper around one ChapterEntity; the chapter stays null until setChapter is
 * called.
 */
package com.aldevio.poisonnovelgirl.model;

import java.io.Serializable;

public class SaveDraftEntity implements Serializable {
    private ChapterEntity chapter;

    public ChapterEntity getChapter() {
        return chapter;
    }

    public void setChapter(ChapterEntity chapter) {
        this.chapter = chapter;
    }
}
