package com.gartania.android.queueup.ui.groupshop;

import android.widget.PopupWindow;

class OrderDismissListener implements PopupWindow.OnDismissListener {
	final GroupSubmitOrderActivity activity;

	OrderDismissListener(GroupSubmitOrderActivity groupsubmitorderactivity) {
		activity = groupsubmitorderactivity;
	}

	@Override
	public void onDismiss() {
		// Show the payment prompt again unless an other-pay request succeeded
		if(!activity.payDone && activity.dialogHelper != null){
			activity.dialogHelper.show();
		}
	}

}
