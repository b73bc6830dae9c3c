/*
 * Sets maxLines to 1 after the parent constructor runs, so TagLayout shows only the first line and
 * collapses every later child.
 */
package com.aldevio.poisonnovelgirl.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Tag row of one line: the tags that do not fit after the others are left out.
 */
public class SingleTagLayout extends TagLayout {

    public SingleTagLayout(Context context) {
        super(context);
        maxLines = 1;
    }

    public SingleTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxLines = 1;
    }
}
