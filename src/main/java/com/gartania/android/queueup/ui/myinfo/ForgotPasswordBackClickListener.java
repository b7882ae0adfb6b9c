/*
 * Click handler that closes the password-recovery screen by finishing the activity it was given;
 * nothing else happens on click.
 */
package com.gartania.android.queueup.ui.myinfo;

import android.view.View;

class ForgotPasswordBackClickListener implements View.OnClickListener {

	ForgotPasswordActivity activity;

	ForgotPasswordBackClickListener(ForgotPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
