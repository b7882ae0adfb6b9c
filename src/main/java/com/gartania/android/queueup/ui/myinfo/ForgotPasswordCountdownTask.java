/*
 * Runnable that drives a once-per-second countdown on the verification-code button, reposting
 * itself through the activity's handler until the count reaches zero.
 */
package com.gartania.android.queueup.ui.myinfo;

import com.gartania.android.queueup.activity.R;

class ForgotPasswordCountdownTask implements Runnable {

	ForgotPasswordActivity.ResultCallback task;

	ForgotPasswordCountdownTask(ForgotPasswordActivity.ResultCallback resultCallback) {
		task = resultCallback;
	}

	@Override
	public void run() {
		// The count drops before it is checked, so a countdown of 60 shows 59 on the first tick;
		// at zero it is reset to 60 for the next request and the button is re-enabled.
		task.activity.countdown--;
		if (task.activity.countdown == 0) {
			task.activity.countdown = 60;
			task.activity.getVerificationButton.setEnabled(true);
			task.activity.getVerificationButton.setText(task.activity
					.getString(R.string.register_get_verification));
			task.activity.getVerificationButton.setTextColor(task.activity
					.getResources().getColor(R.color.book_blue_color));
			task.activity.handler.removeCallbacks(this);
		} else {
			task.activity.getVerificationButton
					.setText(task.activity
							.getString(R.string.reget_verification)
							+ "(" + task.activity.countdown + ")秒");
			// Reposts itself one second later; the zero branch removes pending callbacks instead,
			// which ends the loop.
			task.activity.handler.postDelayed(this, 1000);
		}
	}

}
