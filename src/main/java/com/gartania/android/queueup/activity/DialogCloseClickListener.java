/*
 * Click handler that closes the dialog-styled activity without setting a result, so the caller
 * gets the default cancelled result.
 */
package com.gartania.android.queueup.activity;

import android.view.View;

class DialogCloseClickListener implements android.view.View.OnClickListener {

	final DialogActivity activity;

	DialogCloseClickListener(DialogActivity dialogactivity) {
		super();
		activity = dialogactivity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}
}
