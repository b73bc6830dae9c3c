/*
 * Callback contract whose implementers receive a Bitmap through setBlur and handle showNoobHint
 * requests.
 */
package com.aldevio.poisonnovelgirl.view;

import android.graphics.Bitmap;

public interface IBlurListener {
    void setBlur(Bitmap bmp);

    void showNoobHint();
}
