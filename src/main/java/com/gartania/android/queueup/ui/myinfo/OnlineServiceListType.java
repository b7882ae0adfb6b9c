/*
 * Gson TypeToken capturing List<OnlineService> for parsing online service responses; the
 * constructor only stores the activity.
 */
package com.gartania.android.queueup.ui.myinfo;

import com.google.gson.reflect.TypeToken;
import com.gartania.android.queueup.bean.OnlineService;

import java.util.List;

class OnlineServiceListType extends TypeToken<List<OnlineService>> {

	OnlineServiceActivity activity;

	OnlineServiceListType(OnlineServiceActivity activity) {
		this.activity = activity;
	}

}
