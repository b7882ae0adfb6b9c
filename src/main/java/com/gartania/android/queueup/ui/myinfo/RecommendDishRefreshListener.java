/*
 * Retry click for MyRecommendDishActivity: hides the empty view and reloads dishes at the current
 * pageIndex, with no loading dialog shown first.
 */
package com.gartania.android.queueup.ui.myinfo;

import android.view.View;

class RecommendDishRefreshListener implements View.OnClickListener {

	final MyRecommendDishActivity activity;

	RecommendDishRefreshListener(MyRecommendDishActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.emptyView.hide(); // 隐藏无网络提示框
		activity.loadDishes(activity.pageIndex);
	}
}
