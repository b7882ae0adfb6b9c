/*
 * Dialog button handler that closes the welcome page; the button index is ignored.
 */
package com.gartania.android.queueup.activity;

import android.content.DialogInterface;

class WelcomeExitClickListener implements android.content.DialogInterface.OnClickListener {

	final WelcomePage activity;

	WelcomeExitClickListener(WelcomePage welcomepage) {
		super();
		activity = welcomepage;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		activity.finish();
	}
}
