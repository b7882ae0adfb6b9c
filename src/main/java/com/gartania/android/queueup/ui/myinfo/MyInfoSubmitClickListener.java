/*
 * Confirm handler for a dialog on the account screen that ends the user's session through the
 * activity's logout().
 */
package com.gartania.android.queueup.ui.myinfo;

import android.view.View;

class MyInfoSubmitClickListener implements View.OnClickListener {

	MyInfoActivity activity;

	MyInfoSubmitClickListener(MyInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Closes the dialog, then logs out.
		activity.dialogHelper.dismiss();
		activity.logout();
	}

}
