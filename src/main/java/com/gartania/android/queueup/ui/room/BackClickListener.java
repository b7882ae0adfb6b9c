/*
 * Click handler that closes the given MerchantRoomActivity by calling its finish method whenever
 * the bound view is tapped.
 */
package com.gartania.android.queueup.ui.room;

import android.view.View;

/**
 *点击返回按钮，关闭页面
 */
class BackClickListener implements android.view.View.OnClickListener {
	final MerchantRoomActivity activity;

	BackClickListener(MerchantRoomActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
