package com.gartania.android.queueup.activity;

import android.view.View;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.gartania.android.queueup.bean.CityInfo;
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
			homeActivity.selectedBaiduCode = location.getCityCode();
			for (CityInfo city : homeActivity.cities) {
				if (homeActivity.selectedBaiduCode == null && city.getDistrictName().equals(lbsCityName)) {
					homeActivity.selectedBaiduCode = city.getBaiduCode();
				}
			}
			// The stored coordinates, city, district and address are written only while locationReady
			// is false, then the flag blocks further writes.
			if (!AppUtils.locationReady) {
				AppUtils.setLbsLocationLongitude(location.getLongitude() + "");
				AppUtils.setLbsLocationLatitude(location.getLatitude() + "");
				String district = location.getDistrict();
				String addrStr = location.getAddrStr();
				AppUtils.setLbsCityInfo(lbsCityName);
				AppUtils.setDirectInfo(district);
				AppUtils.setLbsDetailsInfo(addrStr);
				AppUtils.locationReady = true;
			}
			homeActivity.locationClient.stop();

			// Automatic locate calls openCityDialog only when the city code differs from the last
			// stored one. Manual locate updates the city label and button instead.
			if (!homeActivity.locating) {
				if (homeActivity.selectedBaiduCode != null && !homeActivity.selectedBaiduCode.equals(AppUtils.getLastBaiduCityCode())) {
					homeActivity.openCityDialog();
				}
			} else {
				homeActivity.currentLocationProgress.setVisibility(View.GONE);
				if (lbsCityName != null && !"".equals(lbsCityName)) {
					homeActivity.currentLocationView.setText("定位");
					AppUtils.setLbsCityInfo(lbsCityName);
					homeActivity.currentCityView.setText("当前城市:" + lbsCityName);
				} else {
					homeActivity.currentCityView.setText("定位失败,请重新定位");
					homeActivity.currentLocationView.setText("重新定位");
				}
			}
		}
	}

}
