/*
 * Cancel button of the no-network dialog; it finishes the welcome page, reached through the
 * runnable that built the dialog.
 */
package com.gartania.android.queueup.activity;

import android.view.View;

class WelcomeCancelClickListener implements android.view.View.OnClickListener {

	final WelcomeNetworkDialogRunnable runnable;

	WelcomeCancelClickListener(
			WelcomeNetworkDialogRunnable welcomenetworkdialogrunnable) {
		super();
		runnable = welcomenetworkdialogrunnable;
	}

	@Override
	public void onClick(View view) {
		runnable.activity.finish();
	}
}
