/*
 * Carries one image address for the preview library; the thumbnail's on-screen bounds are set
 * separately through setBounds.
 */
package com.aldevio.poisonnovelgirl.adapter.circle;

import android.graphics.Rect;

import com.previewlibrary.IThumbViewInfo;

/**
 * 图片预览的一张图：地址和缩略图在屏幕上的位置
 */
public class UserViewInfo implements IThumbViewInfo {
    private String url;
    private Rect mBounds;

    public UserViewInfo(String url) {
        this.url = url;
    }

    @Override
    public String getUrl() {
        return url;
    }

    public void setBounds(Rect bounds) {
        mBounds = bounds;
    }
}
