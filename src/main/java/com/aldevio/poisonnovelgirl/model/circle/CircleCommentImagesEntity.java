/*
 * Empty Serializable class; it declares no fields or methods of its own.
 */
package com.aldevio.poisonnovelgirl.model.circle;

import java.io.Serializable;

public class CircleCommentImagesEntity implements Serializable {
}
