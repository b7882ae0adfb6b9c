/*
 * Dialog-interface variant of the settings handler: it opens the system wireless settings and
 * finishes the welcome page; the button index is ignored.
 */
package com.gartania.android.queueup.activity;

import android.content.DialogInterface;
import android.content.Intent;

class WelcomeWifiSettingsClickListener implements android.content.DialogInterface.OnClickListener {

	final WelcomePage activity;

	WelcomeWifiSettingsClickListener(WelcomePage welcomepage) {
		super();
		activity = welcomepage;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		Intent intent1 = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
		activity.startActivity(intent1);
		activity.finish();
	}
}
