/*
 * Closes the seller detail activity's discount popup when the attached view is clicked.
 */
package com.gartania.android.queueup.activity;

import android.view.View;

class SellerDetailDismissListener implements View.OnClickListener {
	final SellerDetailActivity activity;

	SellerDetailDismissListener(SellerDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.discountPopup.dismiss();
	}

}
