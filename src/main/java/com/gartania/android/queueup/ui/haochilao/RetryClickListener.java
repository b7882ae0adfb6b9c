/*
 * Retry button handler for the empty-data view: it hides that view and requests the current
 * magazine page again.
 */
package com.gartania.android.queueup.ui.haochilao;

import android.view.View;

class RetryClickListener implements View.OnClickListener {

	final ChiActivity activity;

	RetryClickListener(ChiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.loadingDialog.hide();
		activity.loadPage(activity.currentPage);
	}

}
