/*
 * Runs the verification-code countdown by reposting itself on the activity's handler every second
 * and updating the button label until the count runs out.
 */
package com.gartania.android.queueup.activity;

import com.gartania.android.queueup.activity.R;

class RegisterCountdownRunnable implements Runnable {
	final RegisterActivity.RegisterCallBack holder;

	RegisterCountdownRunnable(RegisterActivity.RegisterCallBack holder){
		this.holder = holder;
	}
	
	@Override
	public void run() {
		// 修改倒计时和按钮状态
		holder.activity.countdownSeconds--;
		// At zero the counter goes back to 60, the button is enabled again and restyled, and no
		// further run is scheduled.
		if(holder.activity.countdownSeconds == 0){
			holder.activity.countdownSeconds = 60;
			holder.activity.getVerificationButton.setEnabled(true);
			holder.activity.getVerificationButton.setText(holder.activity
					.getString(R.string.register_get_verification));
			holder.activity.getVerificationButton.setTextColor(holder.activity.getResources()
					.getColor(R.color.book_blue_color));
			holder.activity.handler.removeCallbacks(this);
		} else {
			holder.activity.getVerificationButton
					.setText(holder.activity.getString(R.string.reget_verification)
							+ "("
							+ holder.activity.countdownSeconds + ")秒");
			holder.activity.handler.postDelayed(this, 1000);
		}
	}
}
