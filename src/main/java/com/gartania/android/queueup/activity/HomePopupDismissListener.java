/*
 * When the city popup closes, empties the activity's city list, clears its opened flag and
 * restores the window alpha.
 */
package com.gartania.android.queueup.activity;

import android.widget.PopupWindow;

class HomePopupDismissListener implements PopupWindow.OnDismissListener {
	final HomeActivity activity;

	HomePopupDismissListener(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		activity.cities.clear();
		activity.cityPopupOpened = false;
		activity.restoreWindowAlpha();
	}

}
