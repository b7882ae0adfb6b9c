/*
 * Click handler that closes the owning ClockService's dialog; with no dialog the click does
 * nothing.
 */
package com.gartania.android.queueup.ui.seckill;

import android.view.View;

/**
 * 点击取消事件
 */
class DismissDialogClickListener implements View.OnClickListener {

	private final ClockService owner;

	DismissDialogClickListener(ClockService clockService) {
		owner = clockService;
	}

	@Override
	public void onClick(final View v) {
		if (owner.dialog != null) {
			owner.dialog.dismiss();
		}
	}
}
