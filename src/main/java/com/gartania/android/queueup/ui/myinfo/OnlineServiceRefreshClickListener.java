/*
 * Retry handler for online service messages: it hides the loading dialog, then reloads the page at
 * the activity's current index.
 */
package com.gartania.android.queueup.ui.myinfo;

import android.view.View;

class OnlineServiceRefreshClickListener implements View.OnClickListener {

	OnlineServiceActivity activity;

	OnlineServiceRefreshClickListener(OnlineServiceActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.loadingDialog.hide();
		activity.loadMessages(activity.pageIndex);
	}

}
