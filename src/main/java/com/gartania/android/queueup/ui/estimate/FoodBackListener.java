/*
 * Click listener that calls finish() on the FoodEstimateMainActivity it was given, whatever view
 * was clicked.
 */
package com.gartania.android.queueup.ui.estimate;

import android.view.View;

class FoodBackListener implements View.OnClickListener {
	final FoodEstimateMainActivity activity;
	
	FoodBackListener(FoodEstimateMainActivity activity){
		this.activity = activity ;
	}
	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
