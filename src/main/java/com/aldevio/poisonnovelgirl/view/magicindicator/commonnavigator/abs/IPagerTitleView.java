/*
 * Title view contract: told when its index among totalCount titles is selected or deselected, and
 * of partial leave and enter progress with direction.
 */
package com.aldevio.poisonnovelgirl.view.magicindicator.commonnavigator.abs;

public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight); // 离开当前位置的百分比

    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight); // 进入下一位置的百分比
}
