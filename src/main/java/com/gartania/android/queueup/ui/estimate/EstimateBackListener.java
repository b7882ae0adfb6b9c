/*
 * Click listener that calls finish() on the EstimateMainActivity it was given, whatever view was
 * clicked.
 */
package com.gartania.android.queueup.ui.estimate;

import android.view.View;

class EstimateBackListener implements View.OnClickListener {

	final EstimateMainActivity activity;
	EstimateBackListener(EstimateMainActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.finish();
	}
	
}
