/*
 * Opens the merchant room at the tapped position, using the merchant list from the ReturnMsg
 * captured at construction rather than any list the activity holds later.
 */
package com.gartania.android.queueup.ui.room;

import android.view.View;
import android.widget.AdapterView;

import com.gartania.android.queueup.bean.ReturnMsg;

/**
 *房源商家列表项单击事件监听器
 */
class MerchantListItemClickListener implements
		android.widget.AdapterView.OnItemClickListener {
	final MerchantRoomListActivity activity;
	private final ReturnMsg msg;
	
	MerchantListItemClickListener(MerchantRoomListActivity activity,
			com.gartania.android.queueup.bean.ReturnMsg msg) {
		this.activity = activity;
		this.msg = msg;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position is passed unchanged, unlike the listener that reads activity.merchants and
		// subtracts one.
		activity.openMerchantRoom(msg.getMerchantList(), position);
	}
}
