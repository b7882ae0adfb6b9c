/*
 * Retry click handler that hides the activity's status view and then asks it to load the room list
 * again.
 */
package com.gartania.android.queueup.ui.room;

import android.view.View;

/**
 *重试点击事件监听器
 */
class MerchantRoomRetryListener implements android.view.View.OnClickListener {
	final MerchantRoomActivity activity;

	MerchantRoomRetryListener(MerchantRoomActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.statusView.hide();
		activity.loadRoomList();
	}
}
