/*
 * Retry handler for the list screen: hides the empty view and requests merchants again at the
 * activity's current pageIndex, twenty per page.
 */
package com.gartania.android.queueup.ui.outside;

import android.view.View;

class LoadMoreClickListener implements View.OnClickListener {
	

	final TakeOutListActivity activity;
	LoadMoreClickListener(TakeOutListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.emptyView.hide();
		activity.requestMerchants(activity.pageIndex, 20, true);
	}

}
