/*
 * Runnable that ends a shake cycle: when the detector still exists, it clears the shaking flag and
 * registers the detector's listener again.
 */
package com.gartania.android.queueup.ui.myinfo;

class LotteryShakeStopTaskOne implements Runnable {

	LotteryShakeHandler task;

	LotteryShakeStopTaskOne(LotteryShakeHandler task) {
		this.task = task;
	}

	@Override
	public void run() {
		if (task.activity.shakeDetector != null) {
			task.activity.shaking = false;
			task.activity.shakeDetector.registerListener();
		}
	}
}
