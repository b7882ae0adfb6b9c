/*
 * Sends clicks on the direct-buy submit button to DirectBuyActivity.submitOrder, which does all
 * the checks and the sending.
 */
package com.gartania.android.queueup.ui.directbuy;

import android.view.View;

class SubmitClickListener implements View.OnClickListener {
	final DirectBuyActivity activity;

	SubmitClickListener(DirectBuyActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		this.activity.submitOrder();
	}
}
