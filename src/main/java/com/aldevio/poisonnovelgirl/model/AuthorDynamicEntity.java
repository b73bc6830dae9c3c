/*
 * Serializable holder of six values, each with a plain getter and setter and no checks, defaults
 * or derived fields.
 */
package com.aldevio.poisonnovelgirl.model;

import java.io.Serializable;

public class AuthorDynamicEntity implements Serializable {
    /**
     * The int fields start at 0, so an unset id reads the same as a real zero.
     */
    private int id;
    /**
     * The boxed Long fields read back as null until they are set, so unboxing them, as in long a =
     * getAuthorId(), throws NullPointerException.
     */
    private Long authorId;
    private int type;
    private String note;
    private int status;
    private Long createTime;

    public int getId() {
        return id;
    }

    public Long getAuthorId() {
        return authorId;
    }

    public int getType() {
        return type;
    }

    public String getNote() {
        return note;
    }

    public int getStatus() {
        return status;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setAuthorId(Long authorId) {
        this.authorId = authorId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }
}
