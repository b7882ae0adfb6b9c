package com.gartania.android.queueup.ui.myinfo;

import android.view.View;

class MyAccountClickListener implements View.OnClickListener {

	MyAccountActivity activity;

	MyAccountClickListener(MyAccountActivity activity) {
		this.activity = activity;
	}

	/**
	 * Only closes the dialog; no request is started here.
	 */
	@Override
	public void onClick(View v) {
		activity.dialogHelper.dismiss();
	}

}
