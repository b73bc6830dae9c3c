/*
 * An ImageButton that draws its content description as a word over its image. It uses
 * WordImageView.drawWord, so both kinds of button render the word the same way.
 */
package com.aldevio.poisonnovelgirl.view;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;

/**
 * WordImageView for the buttons that the code takes as an ImageButton.
 */
public class WordImageButton extends AppCompatImageButton {

    public WordImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawn after super so the word sits on top of the image.
        WordImageView.drawWord(this, canvas);
    }
}
