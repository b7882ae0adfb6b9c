/*
 * Back button handler for the error-category screen; finishing the activity returns the user to
 * the previous screen.
 */
package com.gartania.android.queueup.activity;

import android.view.View;

class ErrorCategoryBackClickListener implements android.view.View.OnClickListener {

	final ErrorCategoryActivity activity;

	ErrorCategoryBackClickListener(ErrorCategoryActivity errorcategoryactivity) {
		super();
		activity = errorcategoryactivity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}
}
