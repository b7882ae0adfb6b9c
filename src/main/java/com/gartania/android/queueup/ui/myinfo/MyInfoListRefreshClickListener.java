/*
 * Retry handler for the message list: it hides the loading dialog, then reloads the page at the
 * activity's current page index.
 */
package com.gartania.android.queueup.ui.myinfo;

import android.view.View;

class MyInfoListRefreshClickListener implements View.OnClickListener {

	MyInfoListActivity activity;

	MyInfoListRefreshClickListener(MyInfoListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.loadingDialog.hide();
		activity.loadPage(activity.pageIndex);
	}

}
