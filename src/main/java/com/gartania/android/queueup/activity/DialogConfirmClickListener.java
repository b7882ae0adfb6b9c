/*
 * Confirm button handler that returns success to the caller and closes the dialog activity.
 */
package com.gartania.android.queueup.activity;

import android.view.View;

class DialogConfirmClickListener implements android.view.View.OnClickListener {

	final DialogActivity activity;

	DialogConfirmClickListener(DialogActivity dialogactivity) {
		super();
		activity = dialogactivity;
	}

	@Override
	public void onClick(View view) {
		// -1 is Activity.RESULT_OK; it must be set before finish() for the caller to receive it.
		activity.setResult(-1);
		activity.finish();
	}
}
