/*
 * Reroutes the one-argument setTextSize to pixels, so setTextSize(14) gives 14 px rather than 14
 * sp; the two-argument form still honours its unit.
 */
package com.aldevio.poisonnovelgirl.view;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Cell text of GridLayout. GridLayout hands over its text size as a pixel dimension read from the
 * layout, so setTextSize(float) takes pixels here.
 */
public class MTextView extends TextView {

    public MTextView(Context context) {
        super(context);
    }

    @Override
    public void setTextSize(float size) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
