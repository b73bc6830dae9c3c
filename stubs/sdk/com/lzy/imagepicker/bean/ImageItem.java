// Stand-in for the ImagePicker library (com.lzy.imagepicker), which no registry serves: the bean
// of one picked picture.
package com.lzy.imagepicker.bean;

import java.io.Serializable;

/**
 * A picture chosen from the gallery.
 */
public class ImageItem implements Serializable {

    /** Path of the picture on the device. */
    public String path;
}
