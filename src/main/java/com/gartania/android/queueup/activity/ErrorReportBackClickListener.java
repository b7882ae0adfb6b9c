/*
 * Back button handler for the error report screen; it finishes the activity without submitting
 * anything.
 */
package com.gartania.android.queueup.activity;

import android.view.View;

class ErrorReportBackClickListener implements android.view.View.OnClickListener {

	final ErrorReportActivity activity;

	ErrorReportBackClickListener(ErrorReportActivity errorreportactivity) {
		super();
		activity = errorreportactivity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}
}
