/*
 * Holds parallel arrays that the reader indexes with the same background index, so all of them
 * must keep the same length and order.
 */
package com.aldevio.poisonnovelgirl.constant;

import com.aldevio.poisonnovelgirl.R;

/**
 * 阅读主题：indexed by the background index 0-4 (BG_INDEX); 4 is night mode, whose text colour
 * goes with the night background.
 */
public class Constant {

    // 阅读背景（位图）
    public static final int[] BACKGROUND_RES = {R.drawable.read_bg_white, R.drawable.read_bg_yellow,
            R.drawable.read_bg_green, R.drawable.read_bg_pink, R.drawable.read_bg_night};

    // 阅读文字颜色
    public static final int[] TEXT_COLORS = {R.color.read_txt_white, R.color.read_txt_yellow,
            R.color.read_txt_green, R.color.read_txt_pink, R.color.night_txt_color};

    // 上下滚动模式的顶栏和底栏背景，与页面背景一致
    public static final int[] TOPBAR_BACKGROUND_RES = BACKGROUND_RES;
    /**
     * Both bars share the page background array itself, not a copy, so a change to one entry shows
     * in all three.
     */
    public static final int[] BOTTOMBAR_BACKGROUND_RES = BACKGROUND_RES;
}
