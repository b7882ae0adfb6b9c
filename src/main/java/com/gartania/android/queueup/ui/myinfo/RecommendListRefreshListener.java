/*
 * Retry click for MyRecommendListActivity: hides its empty view and reloads merchants at the
 * activity's current pageIndex, without resetting it.
 */
package com.gartania.android.queueup.ui.myinfo;

import android.view.View;

class RecommendListRefreshListener implements View.OnClickListener {

	final MyRecommendListActivity activity;

	RecommendListRefreshListener(MyRecommendListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.emptyView.hide(); // 隐藏无网络提示框
		activity.loadMerchants(activity.pageIndex);
	}
}
