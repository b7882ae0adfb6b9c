package com.gartania.android.queueup.ui.myinfo;

import android.view.View;

import com.gartania.android.queueup.util.LoadingDialog;

class MyTakeoutOrderRefreshClickListener implements View.OnClickListener {

	MyTakeoutOrderActivity activity;

	MyTakeoutOrderRefreshClickListener(MyTakeoutOrderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Hides the empty view, shows the loading dialog, then reloads the current order page for this user.
		activity.loadingDialog.hide();
		LoadingDialog.showDialog(activity, true);
		activity.loadPage(activity.userId,
				activity.pageIndex);

	}

}
