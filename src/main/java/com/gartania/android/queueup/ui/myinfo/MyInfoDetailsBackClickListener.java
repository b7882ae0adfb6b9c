package com.gartania.android.queueup.ui.myinfo;

import android.view.View;

class MyInfoDetailsBackClickListener implements View.OnClickListener {

	MyInfoDetailsActivity activity;

	MyInfoDetailsBackClickListener(MyInfoDetailsActivity activity) {
		this.activity = activity;
	}

	/**
	 * Asks for confirmation before the message is deleted.
	 */
	@Override
	public void onClick(View v) {
		activity.showDeleteConfirm();
	}

}
