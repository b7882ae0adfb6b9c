/*
 * Retry handler for the detail screen: hides its empty-data view and reruns the activity's
 * loadData.
 */
package com.gartania.android.queueup.ui.outside;

import android.view.View;

class MerchantDetailClickListener implements View.OnClickListener {
	
	final TakeOutMerchantDetailActivity activity;
	
	MerchantDetailClickListener(TakeOutMerchantDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.emptyDataView.hide();
		activity.loadData();
	}

}
