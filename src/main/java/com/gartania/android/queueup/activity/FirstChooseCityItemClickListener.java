/*
 * Picks the tapped city from the loaded list and passes its district name and inside code to
 * finishWithCity.
 */
package com.gartania.android.queueup.activity;

import android.view.View;
import android.widget.AdapterView;

import com.gartania.android.queueup.bean.CityInfo;

class FirstChooseCityItemClickListener implements AdapterView.OnItemClickListener {

	final FirstChooseCityActivity activity;

	FirstChooseCityItemClickListener(FirstChooseCityActivity firstchoosecityactivity) {
		super();
		activity = firstchoosecityactivity;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
		// Skipped while the list is null or empty; position i must index the same cityList that
		// backs the adapter.
		if (activity.cityList != null && !activity.cityList.isEmpty()) {
			String districtName = ((CityInfo) activity.cityList.get(i)).getDistrictName();
			String s = ((CityInfo) activity.cityList.get(i)).getInsideCode();
			activity.finishWithCity(districtName, s);
		}
	}
}
