/*
 * Captures List<DishInfo> for Gson; RecommendedDishFragment parses dish arrays with it.
 */
package com.gartania.android.queueup.activity.ui.fragment;

import com.google.gson.reflect.TypeToken;
import com.gartania.android.queueup.bean.DishInfo;

import java.util.List;

class DishListType extends TypeToken<List <DishInfo>>{
}
