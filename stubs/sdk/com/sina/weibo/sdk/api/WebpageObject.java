// Stand-in for the old Weibo SDK (com.sina.weibo.sdk), which no registry serves:
// the web-page part of a share message.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class WebpageObject {
    public String identify;
    public String title;
    public String description;
    public String actionUrl;
    public String defaultText;
    public Bitmap thumbImage;

    /**
     * This keeps the Bitmap itself, whereas the Weibo SDK compresses the thumbnail into thumbData.
     */
    public void setThumbImage(Bitmap bitmap) {
        thumbImage = bitmap;
    }
}
