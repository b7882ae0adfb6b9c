/*
 * Forwards each shake reported by ShakeDetector to the lottery activity's startShaking(), using
 * the activity passed to the constructor.
 */
package com.gartania.android.queueup.ui.myinfo;

import com.gartania.android.queueup.util.ShakeDetector;

class LotteryShakeListener implements ShakeDetector.OnShakeListener {

	LotteryShakeActivity activity;

	LotteryShakeListener(LotteryShakeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onShake() {
		activity.startShaking();
	}

}
