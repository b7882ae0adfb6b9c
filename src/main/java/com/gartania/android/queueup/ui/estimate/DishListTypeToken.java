/*
 * Gson type token whose getType() yields List<DishInfo>; it also keeps the
 * EstimateRecommendedActivity passed to its constructor.
 */
package com.gartania.android.queueup.ui.estimate;

import com.google.gson.reflect.TypeToken;
import com.gartania.android.queueup.bean.DishInfo;

import java.util.List;

class DishListTypeToken extends TypeToken<List<DishInfo>> {

	final EstimateRecommendedActivity activity ;
	
	
	DishListTypeToken(EstimateRecommendedActivity activity){
		this.activity = activity;
	}
	
}
