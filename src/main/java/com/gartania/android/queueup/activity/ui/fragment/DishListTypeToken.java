/*
 * Gson type token for List<DishInfo>; parseDishes passes its getType() to Gson.fromJson to decode
 * the dish array.
 */
package com.gartania.android.queueup.activity.ui.fragment;

import com.google.gson.reflect.TypeToken;
import com.gartania.android.queueup.bean.DishInfo;

import java.util.List;

class DishListTypeToken extends TypeToken<List<DishInfo>> {
	final DishFragment dishFragment;
	
	DishListTypeToken(DishFragment dishFragment) {
		this.dishFragment = dishFragment;
	}
}
