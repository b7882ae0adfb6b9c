/*
 * Click handler on MyRecommendDishActivity that starts EstimateRecommendedActivity and passes the
 * activity's merchantId under the "merchantId" extra, gated by AppUtils.checkLoginOrRedirect.
 */
package com.gartania.android.queueup.ui.myinfo;

import android.content.Intent;
import android.view.View;

import com.gartania.android.queueup.ui.estimate.EstimateRecommendedActivity;
import com.gartania.android.queueup.util.AppUtils;

/**
 * 推荐菜式顶部按钮评价
 */
class EstimateRecommendClickListener implements View.OnClickListener {

	final MyRecommendDishActivity activity;

	EstimateRecommendClickListener(MyRecommendDishActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// 判断是否登录，没有登录跳转到登录页面
		if (AppUtils.checkLoginOrRedirect(activity)) {
			// Built only when the login check returns true; a false result starts nothing from
			// here.
			Intent it = new Intent(activity, EstimateRecommendedActivity.class);
			it.putExtra("merchantId", activity.merchantId);
			activity.startActivity(it);
		}
	}
}
