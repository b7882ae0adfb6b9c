/*
 * Submit button handler; all submission work is delegated to ErrorReportActivity.submitReport.
 */
package com.gartania.android.queueup.activity;

import android.view.View;

class ErrorReportSubmitClickListener implements android.view.View.OnClickListener {

	final ErrorReportActivity activity;

	ErrorReportSubmitClickListener(ErrorReportActivity errorreportactivity) {
		super();
		activity = errorreportactivity;
	}

	@Override
	public void onClick(View view) {
		activity.submitReport();
	}
}
