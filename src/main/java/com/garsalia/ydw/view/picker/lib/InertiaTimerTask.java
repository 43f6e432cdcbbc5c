/*
 * Runs repeatedly to decay a fling on a WheelView. The first run clamps the velocity to ±2000.
 * Each run moves totalScrollY by velocity·10/1000 and shrinks the magnitude by 20, then sends
 * message 1000 to the view's handler. Once the magnitude is 20 or less, the task cancels the
 * future and sends message 2000 instead. Without looping, the ends stop the scroll with a short
 * reverse velocity.
 */
package com.garsalia.ydw.view.picker.lib;

import java.util.TimerTask;

final class InertiaTimerTask extends TimerTask {
	float currentVelocity;
	final WheelView loopView;
	final float velocityY;

	InertiaTimerTask(WheelView loopView, float velocityY) {
		this.loopView = loopView;
		this.velocityY = velocityY;
		// Integer.MAX_VALUE marks the first run, before the velocity is taken.
		currentVelocity = Integer.MAX_VALUE;
	}

	@Override
	public final void run() {
		if (currentVelocity == Integer.MAX_VALUE) {
			    currentVelocity = velocityY;
			if (Math.abs(velocityY) > 2000F) {
				float limited = velocityY > 0.0F ? 2000F:-2000F;
				currentVelocity = limited;
            }
		}
		if (Math.abs(currentVelocity) >= 0.0F && Math.abs(currentVelocity) <= 20F) {
			loopView.cancelFuture();
			loopView.handler.sendEmptyMessage(2000);
			return;
		}
		// A velocity of 2000 moves by 20, the next run at 1980 moves by 19, and so on.
		int dy = (int) ((currentVelocity * 10F) / 1000F);
		WheelView wv = loopView;
		wv.totalScrollY = wv.totalScrollY - dy;
		if (!loopView.isLoop) {
			float itemHeight = loopView.itemHeight;
			float top = (float) (-loopView.initPosition) * itemHeight;
			float bottom = (float) (loopView.getItemsCount() - 1 - loopView.initPosition) * itemHeight;
			// Within 0.3 item of a limit, the limit becomes the position before this step. The
			// clamp below then returns the scroll there and sets ±40, which drops to ±20 and ends
			// the task on the next run.
			if ((double) loopView.totalScrollY - (double) itemHeight * 0.3D < (double) top)
				top = loopView.totalScrollY + dy;
			else if ((double) loopView.totalScrollY + (double) itemHeight * 0.3D > (double) bottom)
				bottom = loopView.totalScrollY + dy;
			if (loopView.totalScrollY <= top) {
				currentVelocity = 40F;
				loopView.totalScrollY = (int) top;
			} else if (loopView.totalScrollY >= bottom) {
				loopView.totalScrollY = (int) bottom;
				currentVelocity = -40F;
			}
		}
		if (currentVelocity < 0.0F)
			currentVelocity = currentVelocity + 20F;
		else
			currentVelocity = currentVelocity - 20F;
		loopView.handler.sendEmptyMessage(1000);
	}
}
