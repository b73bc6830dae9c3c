/*
 * A subclass of SharePanel that adds nothing and passes the context, share callback and picture
 * flag on unchanged.
 */
package com.aldevio.poisonnovelgirl.view;

import android.content.Context;

import com.aldevio.poisonnovelgirl.callback.IShare;

/**
 * Share popup of a circle comment: the same panel as SharePanel.
 */
public class CircleCommentSharePanel extends SharePanel {

    public CircleCommentSharePanel(Context context, IShare mShare, boolean isSharePic) {
        super(context, mShare, isSharePic);
    }
}
