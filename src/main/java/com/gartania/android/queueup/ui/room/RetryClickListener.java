package com.gartania.android.queueup.ui.room;

import android.view.View;

/**
 *重试点击
 */
class RetryClickListener implements android.view.View.OnClickListener {
	final NewRoomListActivity activity;

	RetryClickListener(NewRoomListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.emptyDataView.hide();
		// Reloads the current page and leaves pageIndex and refreshing untouched.
		activity.loadRooms(activity.pageIndex);
	}
}
