/*
 * Receives a location result from the Baidu location client, hides the progress view, stores
 * latitude and longitude on the activity as strings, shows the address in 12-size text and stops
 * the client.
 */
package com.gartania.android.queueup.ui.room;

import android.view.View;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

/**
 * 定位城市监听器
 */
class LocationReceiverListener implements BDLocationListener {
	final NewRoomChooseDayActivity activity;

	LocationReceiverListener(NewRoomChooseDayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// A null result is ignored, which leaves the progress view visible and the client running.
		if (location == null)
			return;
		activity.locationProgress.setVisibility(View.GONE);
		String addrStr = location.getAddrStr();// 获取反地理编码(地址)
		activity.latitude = String.valueOf(location.getLatitude());
		activity.longitude = String.valueOf(location.getLongitude());
		activity.cityText.setText(addrStr);
		activity.cityText.setTextSize(12);
		activity.locationClient.stop();
	}
}
