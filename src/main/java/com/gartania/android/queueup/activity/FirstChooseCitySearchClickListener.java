/*
 * Confirms the located city by finding it in the loaded city list and passing its name and inside
 * code to finishWithCity, or shows a toast when no list is loaded yet.
 */
package com.gartania.android.queueup.activity;

import android.view.View;

import com.gartania.android.queueup.bean.CityInfo;
import com.gartania.android.queueup.util.AppUtils;

import java.util.Iterator;

class FirstChooseCitySearchClickListener implements android.view.View.OnClickListener {

	final FirstChooseCityActivity activity;

	FirstChooseCitySearchClickListener(FirstChooseCityActivity firstchoosecityactivity) {
		super();
		activity = firstchoosecityactivity;
	}

	@Override
	public void onClick(View view) {
		if (activity.cityList == null || activity.cityList.isEmpty()) {
			AppUtils.showShortToast(activity, "\u8BF7\u5148\u83B7\u53D6\u57CE\u5E02\u4FE1\u606F!");
		} else {
			// Falls back to empty values when no city matches the located code or name
			String s1 = "";
			String s = "";
			Iterator iterator = activity.cityList.iterator();
			while (iterator.hasNext()) {
				CityInfo cityinfo = (CityInfo) iterator.next();
				// A city matches when its Baidu code equals the code from the last fix or its name
				// equals the text in locationView; the first match ends the search.
				if (cityinfo.getBaiduCode().equals(activity.lastLocation) || cityinfo.getDistrictName().equals(activity.locationView.getText().toString())) {
					s1 = cityinfo.getDistrictName();
					s = cityinfo.getInsideCode();
					break;
				}
			}
			activity.finishWithCity(s1, s);
		}
	}
}
