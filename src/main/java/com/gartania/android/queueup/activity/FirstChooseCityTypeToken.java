/*
 * Gson type token yielding List<CityInfo>, used when parsing the city list response.
 */
package com.gartania.android.queueup.activity;

import com.google.gson.reflect.TypeToken;
import com.gartania.android.queueup.bean.CityInfo;

import java.util.List;

class FirstChooseCityTypeToken extends TypeToken<List<CityInfo>> {

	final FirstChooseCityActivity.CityListCallback callback;

	FirstChooseCityTypeToken(FirstChooseCityActivity.CityListCallback citylistcallback) {
		super();
		callback = citylistcallback;
	}
}
