/*
 * Drives fling inertia for a WheelView. On each call, run moves wheelView.totalScrollY by a step
 * taken from a speed that shrinks by 20, then posts message 1000 to the wheel's handler. Once the
 * speed is within 20 of zero, it calls cancelFuture and posts message 2000 instead. It reads and
 * writes the wheel's fields directly, so it shares that state with the wheel.
 */
package com.aldevio.poisonnovelgirl.view.wheelview;

import java.util.TimerTask;

final class InertiaTimerTask extends TimerTask {

    final float velocityY;
    /**
     * Integer.MAX_VALUE marks that the speed has not yet been taken from velocityY; the first call
     * replaces it.
     */
    float currentVelocity = Integer.MAX_VALUE;
    final WheelView wheelView;

    InertiaTimerTask(WheelView wheelView, float velocityY) {
        super();
        this.wheelView = wheelView;
        this.velocityY = velocityY;
    }

    @Override
    public final void run() {
        // First call only: the fling speed is clamped to ±2000, so -3500 becomes -2000 and 800
        // stays 800.
        if (currentVelocity == Integer.MAX_VALUE) {
            if (Math.abs(velocityY) > 2000F) {
                if (velocityY > 0.0F) {
                    currentVelocity = 2000F;
                } else {
                    currentVelocity = -2000F;
                }
            } else {
                currentVelocity = velocityY;
            }
        }
        //这里更多的是模拟惯性滚动的效果，block(停止惯性滑动的条件)越小 滑动时间越长，惯性越大
        if (Math.abs(currentVelocity) >= 0.0F && Math.abs(currentVelocity) <= 20F) {
            wheelView.cancelFuture();
            wheelView.handler.sendEmptyMessage(2000);
            return;
        }
        // The step is the speed divided by 100, truncated: 2000 gives 20 and 150 gives 1.
        int dy = (int) ((currentVelocity * 10F) / 1000F);
        wheelView.totalScrollY -= dy;
        //如果不循环的话 到头或者到尾部都要归位
        if (!wheelView.isLoop) {
            float itemHeightOuter = wheelView.itemHeightOuter;
            // With initPosition 3, itemHeightOuter 50 and 10 items, totalScrollY is pinned within
            // -150..300. Hitting an end sets the speed to ±40, which the decay cuts to ±20, so the
            // next call stops.
            if (wheelView.totalScrollY <= (int) (-wheelView.initPosition * itemHeightOuter)) {
                currentVelocity = 40F;
                wheelView.totalScrollY = (int) (-wheelView.initPosition * itemHeightOuter);
            } else if (wheelView.totalScrollY >= (int) ((wheelView.items.size() - 1 - wheelView.initPosition) * itemHeightOuter)) {
                wheelView.totalScrollY = (int) ((wheelView.items.size() - 1 - wheelView.initPosition) * itemHeightOuter);
                currentVelocity = -40F;
            }
        }
        if (currentVelocity < 0.0F) {
            currentVelocity = currentVelocity + 20F;
        } else {
            currentVelocity = currentVelocity - 20F;
        }
        //重绘界面
        wheelView.handler.sendEmptyMessage(1000);
    }
}
