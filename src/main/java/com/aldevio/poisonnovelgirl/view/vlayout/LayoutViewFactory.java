/*
 * Factory contract: given a Context, generateLayoutView returns a View.
 */
package com.aldevio.poisonnovelgirl.view.vlayout;

import android.content.Context;
import android.view.View;

public interface LayoutViewFactory {

    /**
     * 产生View
     * @return 返回对应的View
     */
    View generateLayoutView(Context context);

}
