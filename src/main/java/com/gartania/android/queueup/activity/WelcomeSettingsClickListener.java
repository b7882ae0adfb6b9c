/*
 * Confirm button of the no-network dialog: it opens the system wireless settings screen and
 * finishes the welcome page.
 */
package com.gartania.android.queueup.activity;

import android.content.Intent;
import android.view.View;

class WelcomeSettingsClickListener implements android.view.View.OnClickListener {

	final WelcomeNetworkDialogRunnable runnable;

	WelcomeSettingsClickListener(
			WelcomeNetworkDialogRunnable welcomenetworkdialogrunnable) {
		super();
		runnable = welcomenetworkdialogrunnable;
	}

	@Override
	public void onClick(View view) {
		Intent intent1 = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
		runnable.activity.startActivity(intent1);
		// Because the page is finished, returning from settings does not come back to it.
		runnable.activity.finish();
	}
}
