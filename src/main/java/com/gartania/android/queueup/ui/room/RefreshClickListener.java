/*
 * Retry handler that hides the empty-data view and asks again for the current merchant page, with
 * 20 items per page.
 */
package com.gartania.android.queueup.ui.room;

import android.view.View;

/**
 *重试点击事件监听器
 */
class RefreshClickListener implements android.view.View.OnClickListener {
	final MerchantRoomListActivity activity;

	RefreshClickListener(MerchantRoomListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// 重置按钮消失
		activity.emptyDataView.hide();
		activity.requestMerchants(activity.pageNumber, 20, true);
	}
}
