package com.gartania.android.queueup.ui.myinfo;

import android.view.View;

class MyInfoSubmitClickListener implements View.OnClickListener {

	MyInfoActivity activity;

	MyInfoSubmitClickListener(MyInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Calls the loading dialog before submitting the user's info.
		activity.loadingDialog.getDialog();
		activity.submitInfo();
	}

}
