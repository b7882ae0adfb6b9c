/*
 * Retry handler for saved stores: it hides the status dialog, then reloads the current page for
 * the activity's user.
 */
package com.gartania.android.queueup.ui.myinfo;

import android.view.View;

class MyStoreRefreshClickListener implements View.OnClickListener {

	MyStoreActivity activity;

	MyStoreRefreshClickListener(MyStoreActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.statusDialog.hide();
		activity.loadStores(activity.userId, activity.page);

	}

}
