package com.gartania.android.queueup.activity;

import android.view.View;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.gartania.android.queueup.util.AppUtils;

/**
 * Handles one location fix for HomeActivity. The client is stopped after the first non-null fix,
 * so later fixes are not processed.
 */
class HomeLocationListener implements BDLocationListener {

	final HomeActivity homeActivity;

	HomeLocationListener(HomeActivity homeActivity) {
		this.homeActivity = homeActivity;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		if (location != null) {
			String lbsCityName = location.getCity();
			homeActivity.locatedCityCode = location.getCityCode();
			// The stored coordinates, city, district and address are written only while initFlagA
			// is false, then the flag blocks further writes.
			if (!AppUtils.initFlagA) {
				AppUtils.setLbsLocationLongitude(location.getLongitude() + "");
				AppUtils.setLbsLocationLatitude(location.getLatitude() + "");
				String district = location.getDistrict();
				String addrStr = location.getAddrStr();
				AppUtils.setLbsCityInfo(lbsCityName);
				AppUtils.setDirectInfo(district);
				AppUtils.setLbsDetailsInfo(addrStr);
				AppUtils.initFlagA = true;
			}
			homeActivity.locationClient.stop();

			// Automatic locate calls onCityChanged only when the city code differs from the last
			// stored one. Manual locate updates the city label and button instead.
			if (!homeActivity.manualLocate) {
				if (homeActivity.locatedCityCode != null && !homeActivity.locatedCityCode.equals(AppUtils.getLastBaiduCityCode())) {
					homeActivity.onCityChanged();
				}
			} else {
				homeActivity.locatingView.setVisibility(View.GONE);
				if (lbsCityName != null && !"".equals(lbsCityName)) {
					homeActivity.locateButton.setText("定位");
					AppUtils.setLbsCityInfo(lbsCityName);
					homeActivity.cityText.setText("当前城市:" + lbsCityName);
				} else {
					homeActivity.cityText.setText("定位失败,请重新定位");
					homeActivity.locateButton.setText("重新定位");
				}
			}
		}
	}

}
