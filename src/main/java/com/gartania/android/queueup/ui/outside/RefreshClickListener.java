/*
 * Retry handler for the main take-out screen: hides its empty-data view and calls loadDishes
 * again.
 */
package com.gartania.android.queueup.ui.outside;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
	final TakeOutMainActivity activity;
	RefreshClickListener(TakeOutMainActivity activity) {
		this.activity = activity;
		
	}

	@Override
	public void onClick(View v) {
		activity.emptyDataView.hide();
		activity.loadDishes();
	}

}
