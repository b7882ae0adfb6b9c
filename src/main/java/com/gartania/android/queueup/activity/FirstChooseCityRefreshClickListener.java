/*
 * Refresh handler that hides the city popup and asks the activity to fetch the city list again.
 */
package com.gartania.android.queueup.activity;

import android.view.View;

class FirstChooseCityRefreshClickListener implements android.view.View.OnClickListener {

	final FirstChooseCityActivity activity;

	FirstChooseCityRefreshClickListener(FirstChooseCityActivity firstchoosecityactivity) {
		super();
		activity = firstchoosecityactivity;
	}

	@Override
	public void onClick(View view) {
		activity.cityPopup.hide();
		activity.requestCityList();
	}
}
