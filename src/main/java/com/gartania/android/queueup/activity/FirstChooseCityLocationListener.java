/*
 * Takes a location fix on the city-choosing screen. It shows the located city, keeps its city code
 * for matching, stores the fix in AppUtils once per process, then stops the location client.
 */
package com.gartania.android.queueup.activity;

import android.view.View;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.gartania.android.queueup.util.AppUtils;

class FirstChooseCityLocationListener implements BDLocationListener {

	final FirstChooseCityActivity activity;

	FirstChooseCityLocationListener(FirstChooseCityActivity firstchoosecityactivity) {
		super();
		activity = firstchoosecityactivity;
	}

	@Override
	public void onReceiveLocation(BDLocation bdlocation) {
		if (bdlocation != null) {
			String s = bdlocation.getCity();
			// Saved for the search button, which matches it against each city's Baidu code.
			activity.lastLocation = bdlocation.getCityCode();
			// The locationReady flag lets only the first fix set the shared coordinates and
			// address; later fixes only update this screen.
			if (!AppUtils.locationReady) {
				AppUtils.setLbsLocationLongitude((new StringBuilder(String.valueOf(bdlocation.getLongitude()))).toString());
				AppUtils.setLbsLocationLatitude((new StringBuilder(String.valueOf(bdlocation.getLatitude()))).toString());
				String s1 = bdlocation.getDistrict();
				String s2 = bdlocation.getAddrStr();
				AppUtils.setLbsCityInfo(s);
				AppUtils.setDirectInfo(s1);
				AppUtils.setLbsDetailsInfo(s2);
				AppUtils.locationReady = true;
			}
			activity.locationView.setText(s);
			activity.locationProgress.setVisibility(View.GONE);
			// Stopping here gives one fix per start; a null fix leaves the spinner showing and the
			// client running.
			activity.locationClient.stop();
		}
	}
}
