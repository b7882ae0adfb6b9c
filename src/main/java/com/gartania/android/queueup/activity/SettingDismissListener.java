/*
 * When a dialog on the settings screen is dismissed, the activity's update dialog is cancelled as
 * well, if one exists.
 */
package com.gartania.android.queueup.activity;

import android.content.DialogInterface;

class SettingDismissListener implements DialogInterface.OnDismissListener {

	final SettingActivity activity;

	SettingDismissListener(SettingActivity settingactivity) {
		super();
		activity = settingactivity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (activity.updateDialog != null)
			activity.updateDialog.cancel();
	}
}
