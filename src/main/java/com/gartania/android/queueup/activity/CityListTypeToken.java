/*
 * Subclass that captures List<CityInfo> as a runtime Type so Gson can parse a JSON array of
 * cities; it also holds the creating HomeActivity.
 */
package com.gartania.android.queueup.activity;

import com.google.gson.reflect.TypeToken;
import com.gartania.android.queueup.bean.CityInfo;

import java.util.List;

/**
 * 城市列表类型标识符，用于返回字符串解析
 */
class CityListTypeToken extends TypeToken<List<CityInfo>> {

	final HomeActivity homeActivity;

	CityListTypeToken(HomeActivity homeActivity) {
		this.homeActivity = homeActivity;
	}
}
