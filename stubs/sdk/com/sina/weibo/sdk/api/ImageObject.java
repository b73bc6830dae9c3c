// Stand-in for the old Weibo SDK (com.sina.weibo.sdk), which no registry serves:
// the picture part of a share message.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class ImageObject {
    public Bitmap image;

    /**
     * This keeps the Bitmap itself, whereas the Weibo SDK compresses it into imageData.
     */
    public void setImageObject(Bitmap bitmap) {
        image = bitmap;
    }
}
