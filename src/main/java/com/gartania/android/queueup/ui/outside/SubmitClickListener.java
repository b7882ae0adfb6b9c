/*
 * Opens the activity's pay window and then dismisses its dialog; dialogHelper must be non-null
 * when this is clicked.
 */
package com.gartania.android.queueup.ui.outside;

import android.view.View;

class SubmitClickListener implements View.OnClickListener {
	final TakeOutSureActivity activity;
	SubmitClickListener(TakeOutSureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {
		activity.showPayWindow();
		activity.dialogHelper.dismiss();
	}

}
