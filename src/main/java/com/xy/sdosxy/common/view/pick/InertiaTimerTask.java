/*
 * Runs one tick of a WheelView fling. Each run moves loopView.totalScrollY by a step derived from
 * the current velocity, reduces the speed by 20 and posts message 1000 to the wheel's handler.
 * Scheduling the repeats is left to the caller; the task ends the fling itself by calling
 * cancelFuture and posting 2000 once the speed is 20 or less. On a non-looping wheel it pins the
 * scroll at the first or last item instead of running past it.
 */
package com.xy.sdosxy.common.view.pick;

import java.util.TimerTask;

final class InertiaTimerTask extends TimerTask {
    /**
     * Integer.MAX_VALUE marks the first run, when the fling velocity is clamped to the range
     * ±2000.
     */
    float currentVelocity = Integer.MAX_VALUE;
    final float velocityY;
    final WheelView loopView;

    InertiaTimerTask(WheelView loopview, float velocityY) {
        super();
        this.loopView = loopview;
        this.velocityY = velocityY;
    }

    @Override
    public final void run() {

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
        // 速度足够小时停止惯性滚动
        if (Math.abs(currentVelocity) >= 0.0F && Math.abs(currentVelocity) <= 20F) {
            loopView.cancelFuture();
            loopView.handler.sendEmptyMessage(2000);
            return;
        }
        // 根据当前速度计算出一个滚动的距离
        int i = (int) ((currentVelocity * 10F) / 1000F);

        loopView.totalScrollY -= i;
        if (!loopView.isLoop) {

            float itemHeight = loopView.itemHeight;
            float top = (-loopView.initPosition) * itemHeight;
            float bottom = (loopView.getItemsCount() - 1 - loopView.initPosition) * itemHeight;

            // Within 0.3 of an item from an edge, that edge is moved to the pre-step position, so
            // a step toward it is undone and the scroll stays pinned there.
            if (loopView.totalScrollY - itemHeight * 0.3 < top) {
                top = loopView.totalScrollY + i;
            } else if (loopView.totalScrollY + itemHeight * 0.3 > bottom) {
                bottom = loopView.totalScrollY + i;
            }

            if (loopView.totalScrollY <= top) {
                // Clamping sets the speed to ±40; the decay below drops it to ±20, so the next run
                // stops the fling.
                currentVelocity = 40F;
                loopView.totalScrollY = (int) top;
            } else if (loopView.totalScrollY >= bottom) {
                loopView.totalScrollY = (int) bottom;
                currentVelocity = -40F;
            }
        }
        // 速度逐渐减小
        if (currentVelocity < 0.0F) {
            currentVelocity += 20F;
        } else {
            currentVelocity -= 20F;
        }
        loopView.handler.sendEmptyMessage(1000);
    }
}
