/*
 * Captures the List<AdvertBean> generic type so Gson can deserialize into it, and holds the
 * HomeActivity it was built with.
 */
package com.gartania.android.queueup.activity;

import com.google.gson.reflect.TypeToken;
import com.gartania.android.queueup.bean.AdvertBean;

import java.util.List;

class AdvertListTypeToken extends TypeToken<List<AdvertBean>> {
	final HomeActivity activity;

	AdvertListTypeToken(HomeActivity activity){
		this.activity = activity;
	}
}
