/*
 * Opens FoodDetailsActivity for a tapped dish in MyRecommendDishActivity's waterfall list, passing
 * the dish id and the activity's merchantId.
 */
package com.gartania.android.queueup.ui.myinfo;

import android.content.Intent;
import android.view.View;

import com.gartania.android.queueup.ui.order.FoodDetailsActivity;
import com.gartania.waterfall.lib.internal.PLA_AdapterView;

class RecommendDishItemClickListener implements
		PLA_AdapterView.OnItemClickListener {

	final MyRecommendDishActivity activity;

	RecommendDishItemClickListener(MyRecommendDishActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(PLA_AdapterView<?> adapterView, View view, int position,
			long id) { // 菜品点击监听
		long dishId;
		// 菜品ID不为空的情况下，才请求详情
		if (activity.dishes.get(position).getDishesId() != null) {
			dishId = activity.dishes.get(position).getDishesId(); // 菜品ID
			Intent intent = new Intent(activity, FoodDetailsActivity.class);
			intent.putExtra("dishId", dishId); // 当前点击的详情的菜品ID
			intent.putExtra("merchantId", activity.merchantId); // 店铺ID
			activity.startActivity(intent);
		}
	}
}
