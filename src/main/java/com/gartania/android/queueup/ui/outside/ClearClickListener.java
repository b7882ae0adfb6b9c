/*
 * Closes the pay popup on click, first emptying its phone field so a reopened window starts blank;
 * nothing happens if no window exists.
 */
package com.gartania.android.queueup.ui.outside;

import android.view.View;

class ClearClickListener implements View.OnClickListener {
	
	final TakeOutSureActivity activity;
	
	ClearClickListener(TakeOutSureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.payWindow != null) {
            activity.payWindowPhone.setText("");
            activity.payWindow.dismiss();
        }
	}

}
