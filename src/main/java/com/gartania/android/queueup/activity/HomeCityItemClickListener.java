package com.gartania.android.queueup.activity;

import android.view.View;
import android.widget.AdapterView;

import com.gartania.android.queueup.util.AppUtils;

/**
 * Uses the position directly as an index into cities.
 */
class HomeCityItemClickListener implements AdapterView.OnItemClickListener {
	final HomeActivity activity;

	HomeCityItemClickListener(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The values must be read before dismissing the popup, because its dismiss listener clears
		// cities.
		String district_name = activity.cities.get(position).getDistrictName();
		String baidu_code = activity.cities.get(position).getBaiduCode();
		AppUtils.setLastCityInfo(district_name);
		activity.cityNameView.setText(district_name);
		activity.selectCity(baidu_code);
		activity.cityPopup.dismiss();
		activity.reloadCity();
	}

}
