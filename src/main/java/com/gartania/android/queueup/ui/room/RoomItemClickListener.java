/*
 * Opens NewRoomDetailActivity for the tapped room and passes four extras: the search keyword as
 * merchantName, that room's merchant id, and the chosen start and end dates.
 */
package com.gartania.android.queueup.ui.room;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * 房间项目单击
 */
class RoomItemClickListener implements AdapterView.OnItemClickListener {
	final NewRoomListActivity activity;

	RoomItemClickListener(NewRoomListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(activity, NewRoomDetailActivity.class);
		intent.putExtra("merchantName", activity.keyword);
		// position indexes roomList directly, with no offset for a header row.
		intent.putExtra("merchantId", activity.roomList.get(position)
				.getMerchantId());
		intent.putExtra("startDate", activity.startDate);
		intent.putExtra("endDate", activity.endDate);
		activity.startActivity(intent);
	}
}
