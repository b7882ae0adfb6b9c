/*
 * Captures List<DishInfo> as a generic type for Gson and keeps the TakeOutMainActivity given to
 * its constructor.
 */
package com.gartania.android.queueup.ui.outside;

import com.google.gson.reflect.TypeToken;
import com.gartania.android.queueup.bean.DishInfo;

import java.util.List;

class DishListTypeToken extends TypeToken<List<DishInfo>> {
	final TakeOutMainActivity activity;
	DishListTypeToken(TakeOutMainActivity activity) {
		this.activity = activity;
	}
}
