/*
 * Title view that also reports the left, top, right and bottom of its content.
 */
package com.aldevio.poisonnovelgirl.view.magicindicator.commonnavigator.abs;

public interface IMeasurablePagerTitleView extends IPagerTitleView {

    int getContentLeft();

    int getContentTop();

    int getContentRight();

    int getContentBottom();
}
