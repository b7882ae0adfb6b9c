/*
 * When the pay popup closes before payDone is set, shows the activity's dialog again, if one
 * exists.
 */
package com.gartania.android.queueup.ui.outside;

import android.widget.PopupWindow;

class DismissListener implements PopupWindow.OnDismissListener {
	final TakeOutSureActivity activity;
	DismissListener(TakeOutSureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		if (!activity.payDone && activity.dialogHelper!=null) {
			activity.dialogHelper.show();
		}
	}

}
