/*
 * Supplies Gson with the full generic type List of MerchantEstimateInfo so that a JSON array of
 * dish comments can be turned into a typed list; the fragment argument is not used.
 */
package com.gartania.android.queueup.activity.ui.fragment;

import com.google.gson.reflect.TypeToken;
import com.gartania.android.queueup.bean.MerchantEstimateInfo;

import java.util.List;

class DishEstimateListType extends TypeToken<List<MerchantEstimateInfo>> {
	DishEstimateListType(MyEstimateDishFragment paramMyEstimateDishFragment) {
	}
}
