/*
 * Closes the pay-for-others popup on MyOrderDetailsActivity and empties its phone field first, so
 * the next opening starts blank; does nothing if the popup is null.
 */
package com.gartania.android.queueup.ui.myinfo;

import android.view.View;

/**
 * 代付弹窗的清空按钮事件
 */
class ClearDialogClickListener implements View.OnClickListener {

	final MyOrderDetailsActivity activity;

	ClearDialogClickListener(MyOrderDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.otherPayWindow != null) {
			activity.otherPayPhoneEdit.setText("");
			activity.otherPayWindow.dismiss();
		}
	}
}
