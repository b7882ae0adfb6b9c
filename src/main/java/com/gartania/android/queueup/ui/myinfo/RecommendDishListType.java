/*
 * Captures List<DishInfo> as a Gson TypeToken so the element type survives for deserialization;
 * the activity field is only held.
 */
package com.gartania.android.queueup.ui.myinfo;

import com.google.gson.reflect.TypeToken;
import com.gartania.android.queueup.bean.DishInfo;

import java.util.List;

/**
 * 我的推荐菜列表类型，和gson配合简化json字符串转为对象列表
 */
class RecommendDishListType extends TypeToken<List<DishInfo>> {

	final MyRecommendDishActivity activity;

	RecommendDishListType(MyRecommendDishActivity activity) {
		this.activity = activity;
	}
}
