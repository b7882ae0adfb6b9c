/*
 * Opens room details for the tapped merchant taken from activity.merchants.
 */
package com.gartania.android.queueup.ui.room;

import android.view.View;
import android.widget.AdapterView;

/**
 *房源商家列表项单击事件监听器
 */
class MerchantRoomItemClickListener implements
		android.widget.AdapterView.OnItemClickListener {
	final MerchantRoomListActivity activity;

	MerchantRoomItemClickListener(MerchantRoomListActivity activity) {
		this.activity = activity;
	}

	/**
	 * The position is shifted down by one, so list row 1 maps to merchants index 0.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 启动房源详情页
		activity.openMerchantRoom(activity.merchants, position - 1);
	}
}
