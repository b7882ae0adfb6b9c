// Stand-in for Baidu location's BDLocation: a fix from the device's LocationManager, its address from Geocoder.
// The city code is Baidu's own numbering, which no device service knows, so it stays null.
package com.baidu.location;

public class BDLocation {
	double latitude;
	double longitude;
	String city;
	String cityCode;
	String district;
	String addrStr;

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getCity() {
		return city;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getDistrict() {
		return district;
	}

	public String getAddrStr() {
		return addrStr;
	}
}
