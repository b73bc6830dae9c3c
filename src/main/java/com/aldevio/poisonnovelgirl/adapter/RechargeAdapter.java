/*
 * Hands the caller's pages to a ViewPager. Each stored view is added on instantiate and removed on
 * destroy, so a page keeps its state while it is off screen.
 */
package com.aldevio.poisonnovelgirl.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 充值面板的分页：每页是调用方已经填好的一个View
 */
public class RechargeAdapter extends PagerAdapter {
    private List<View> views;

    public RechargeAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the key, so identity is the match.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
