/*
 * Exposes ViewPagerSlide's swipe lock under the method name setScanScroll, which hands its flag
 * straight to setSlide; the constructors only pass through.
 */
package com.aldevio.poisonnovelgirl.util.view;

import android.content.Context;
import android.util.AttributeSet;

import com.aldevio.poisonnovelgirl.view.ViewPagerSlide;

/**
 * The swipe-lock ViewPager under the name NewHotFragment uses.
 */
public class CustomViewPager extends ViewPagerSlide {

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScanScroll(boolean isCanScroll) {
        setSlide(isCanScroll);
    }
}
