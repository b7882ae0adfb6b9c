package com.gartania.android.queueup.ui.myinfo;

import android.view.View;

class MyAccountClickListener implements View.OnClickListener {

	MyAccountActivity activity;

	MyAccountClickListener(MyAccountActivity activity) {
		this.activity = activity;
	}

	/**
	 * Only calls the loading dialog; no request is started here.
	 */
	@Override
	public void onClick(View v) {
		activity.loadingDialog.getDialog();
	}

}
