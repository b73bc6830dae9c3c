/*
 * Abstract source of CommonNavigator's content. Each rebuild asks getTitleView once per index
 * below getCount, then getIndicator once.
 */
package com.aldevio.poisonnovelgirl.view.magicindicator.commonnavigator.abs;

import android.content.Context;

/**
 * Supplies CommonNavigator with its titles and its indicator.
 */
public abstract class CommonNavigatorAdapter {

    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    public abstract IPagerIndicator getIndicator(Context context);
}
