/*
 * Popup dismiss handler for the order details screen. Unless otherPayDone is set, it shows the
 * activity's qrDialog again when one exists.
 */
package com.gartania.android.queueup.ui.groupshop;

import android.widget.PopupWindow;

class RefreshDismissListener implements PopupWindow.OnDismissListener {
	final GroupOrderDetailsActivity activity;

	RefreshDismissListener(GroupOrderDetailsActivity groupordersactivity) {
		activity = groupordersactivity;
	}

	@Override
	public void onDismiss() {
		if(!activity.otherPayDone && activity.qrDialog != null){
			activity.qrDialog.show();
		}
	}

}
