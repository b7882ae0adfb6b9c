/*
 * Retry handler for regular orders: it hides the activity's loading dialog, shows one through
 * LoadingDialog.showDialog, then reloads the current page for the activity's user.
 */
package com.gartania.android.queueup.ui.myinfo;

import android.view.View;

import com.gartania.android.queueup.util.LoadingDialog;

class MyNomalOrderRefreshClickListener implements View.OnClickListener {

	MyNomalOrderActivity activity;

	MyNomalOrderRefreshClickListener(MyNomalOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.loadingDialog.hide();
		LoadingDialog.showDialog(activity, true);
		activity.loadOrders(activity.userId,
				activity.pageIndex);

	}

}
