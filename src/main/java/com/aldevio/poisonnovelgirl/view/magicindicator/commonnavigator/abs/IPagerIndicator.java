/*
 * Indicator contract: gets pager scroll, selection and scroll-state events, and a list of
 * PositionData through onPositionDataProvide.
 */
package com.aldevio.poisonnovelgirl.view.magicindicator.commonnavigator.abs;

import com.aldevio.poisonnovelgirl.view.magicindicator.commonnavigator.model.PositionData;

import java.util.List;

public interface IPagerIndicator {

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    void onPositionDataProvide(List<PositionData> dataList);
}
