package com.gartania.android.queueup.ui.myinfo;

import android.view.View;

class MyInfoDetailsBackClickListener implements View.OnClickListener {

	MyInfoDetailsActivity activity;

	MyInfoDetailsBackClickListener(MyInfoDetailsActivity activity) {
		this.activity = activity;
	}

	/**
	 * Goes back through the activity's goBack rather than finishing directly.
	 */
	@Override
	public void onClick(View v) {
		activity.goBack();
	}

}
