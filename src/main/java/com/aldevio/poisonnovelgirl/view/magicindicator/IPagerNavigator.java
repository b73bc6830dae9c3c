/*
 * Navigator contract: receives pager scroll, selection and data-change events, plus attach and
 * detach notices from the indicator.
 */
package com.aldevio.poisonnovelgirl.view.magicindicator;

public interface IPagerNavigator {

    void onPageScrollStateChanged(int state);

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void notifyDataSetChanged();

    void onAttachToMagicIndicator();

    void onDetachFromMagicIndicator();
}
