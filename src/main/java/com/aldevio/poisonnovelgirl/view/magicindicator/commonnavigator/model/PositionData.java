/*
 * Plain holder of one title's bounds. CommonNavigator fills it after layout and indicators read
 * it.
 */
package com.aldevio.poisonnovelgirl.view.magicindicator.commonnavigator.model;

/**
 * Where a title sits in the navigator: the bounds of the title view and of its content (the text),
 * in the navigator's coordinates.
 */
public class PositionData {
    public int mLeft;
    public int mTop;
    public int mRight;
    public int mBottom;
    public int mContentLeft;
    public int mContentTop;
    public int mContentRight;
    public int mContentBottom;

    public int horizontalCenter() {
        // Integer halving rounds toward the left: a span from 10 to 21 gives 15.
        return mLeft + (mRight - mLeft) / 2;
    }
}
