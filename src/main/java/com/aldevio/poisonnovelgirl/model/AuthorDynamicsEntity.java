/*
 * Serializable wrapper around one list of AuthorDynamicEntity items; getContent returns the stored
 * reference, or null when it is unset.
 */
package com.aldevio.poisonnovelgirl.model;

import java.io.Serializable;
import java.util.List;

public class AuthorDynamicsEntity implements Serializable {
    private List<AuthorDynamicEntity> content;

    public List<AuthorDynamicEntity> getContent() {
        return content;
    }

    public void setContent(List<AuthorDynamicEntity> content) {
        this.content = content;
    }
}
