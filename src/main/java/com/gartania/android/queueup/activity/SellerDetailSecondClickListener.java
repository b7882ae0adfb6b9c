/*
 * Second retry handler with the same effect: it hides the loading view and resends the seller
 * request using the stored requestParams.
 */
package com.gartania.android.queueup.activity;

import android.view.View;

class SellerDetailSecondClickListener implements android.view.View.OnClickListener {

	final com.gartania.android.queueup.activity.SellerDetailActivity.SellerRequestCallback callback;

	SellerDetailSecondClickListener(
			SellerDetailActivity.SellerRequestCallback sellerrequestcallback) {
		super();
		callback = sellerrequestcallback;
	}

	@Override
	public void onClick(View view) {
		callback.activity.loadingView.hide();
		// The same requestParams object is sent again, so the retried query matches the one that
		// failed.
		callback.activity.sendRequest(callback.activity.requestParams, 1);
	}
}
