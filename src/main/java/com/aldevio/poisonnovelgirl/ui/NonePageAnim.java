/*
 * Page-turn animation with no visible motion: both draw paths paint one full-screen bitmap at the
 * origin, which is the current page if the turn was cancelled and the next page otherwise.
 */
package com.aldevio.poisonnovelgirl.ui;

import android.graphics.Canvas;

import com.aldevio.poisonnovelgirl.view.ReadViewPager;

/**
 * 没有动画效果
 * 
 */
public class NonePageAnim extends HorizonPageAnim {

	public NonePageAnim(int w, int h, ReadViewPager readViewPager,
			PageAnimation.OnPageChangeListener listener) {
		super(w, h, readViewPager, listener);
	}

	@Override
	public void drawStatic(Canvas canvas) {
		if (isCancel) {
			canvas.drawBitmap(mCurBitmap, 0, 0, null);
		} else {
			canvas.drawBitmap(mNextBitmap, 0, 0, null);
		}
	}

	@Override
	public void drawMove(Canvas canvas) {
		if (isCancel) {
			canvas.drawBitmap(mCurBitmap, 0, 0, null);
		} else {
			canvas.drawBitmap(mNextBitmap, 0, 0, null);
		}
	}

	/**
	 * Left empty because there is nothing to animate; the drawing methods already show the final
	 * page.
	 */
	@Override
	public void startAnim() {

	}

}
