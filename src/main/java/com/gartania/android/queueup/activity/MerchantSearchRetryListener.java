/*
 * Retry button handler: hides the empty-data view and reloads 20 merchants at the current
 * pageIndex, which it leaves unchanged.
 */
package com.gartania.android.queueup.activity;

import android.view.View;

class MerchantSearchRetryListener implements View.OnClickListener {
	final MerchantSearchListActivity activity;

	MerchantSearchRetryListener(MerchantSearchListActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View arg0) {
		activity.emptyDataView.hide();
		activity.loadMerchants(activity.pageIndex, 20, true);
	}
}
