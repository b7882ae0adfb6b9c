/*
 * Opens SeckillListActivity for the home activity's current city code, with the starting fragment
 * index taken from the clicked view's tag.
 */
package com.gartania.android.queueup.activity;

import android.content.Intent;
import android.view.View;

import com.gartania.android.queueup.ui.seckill.SeckillListActivity;

class HomeSeckillClickListener implements View.OnClickListener {
	final HomeActivity activity;

	HomeSeckillClickListener(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// A tag of "N" selects fragment 1; any other tag, including a null tag, keeps fragment 0.
		int fragmentItem = 0;
		String splitType = (String) v.getTag();
		if ("N".equals(splitType)) {
			fragmentItem = 1;
		}
		// 进入秒杀界面
		Intent intent = new Intent(activity, SeckillListActivity.class);
		intent.putExtra("fragmentItem", fragmentItem);
		intent.putExtra("cityCode", activity.cityCode);
		activity.startActivity(intent);
	}
}
