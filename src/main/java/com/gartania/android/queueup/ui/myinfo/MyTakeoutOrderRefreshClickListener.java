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
		// Calls the loading dialog, shows it, then reloads the current order page for this user.
		activity.loadingDialog.getDialog();
		LoadingDialog.showDialog(activity, true);
		MyTakeoutOrderActivity.loadPage(activity, activity.userId,
				activity.pageIndex);

	}

}
