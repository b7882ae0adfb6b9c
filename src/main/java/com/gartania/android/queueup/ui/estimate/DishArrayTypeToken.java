/*
 * Gson type token whose getType() yields DishesRecommendedInfo[]; it also keeps the
 * EstimateRecommendedActivity passed to its constructor.
 */
package com.gartania.android.queueup.ui.estimate;

import com.google.gson.reflect.TypeToken;
import com.gartania.android.queueup.bean.DishesRecommendedInfo;

class DishArrayTypeToken extends TypeToken<DishesRecommendedInfo[]> {

	final EstimateRecommendedActivity activity ;
	
	
	DishArrayTypeToken(EstimateRecommendedActivity activity){
		this.activity = activity ;
	}
}
