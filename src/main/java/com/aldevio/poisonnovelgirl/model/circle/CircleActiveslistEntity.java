/*
 * Wraps the avatar address of one active circle member. It is Serializable so that it can travel
 * inside other serializable objects.
 */
package com.aldevio.poisonnovelgirl.model.circle;

import java.io.Serializable;

/**
 * An active user of the circle, shown by face in the circle's header.
 */
public class CircleActiveslistEntity implements Serializable {

    private String facePic;

    public String getFacePic() {
        return facePic;
    }

    public void setFacePic(String facePic) {
        this.facePic = facePic;
    }
}
