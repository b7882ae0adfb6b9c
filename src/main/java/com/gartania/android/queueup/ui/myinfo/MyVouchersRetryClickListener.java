/*
 * Retry handler for vouchers: it hides the loading dialog, then asks the activity to request the
 * voucher list again.
 */
package com.gartania.android.queueup.ui.myinfo;

import android.view.View;

class MyVouchersRetryClickListener implements View.OnClickListener {

	MyVouchersActivity activity;

	MyVouchersRetryClickListener(MyVouchersActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.loadingDialog.hide();
		activity.requestVouchers();
	}

}
