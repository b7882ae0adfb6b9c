/*
 * Shows invoiceLayout while the checkbox is checked and sets it GONE when unchecked, so the hidden
 * layout also gives up its space in the parent.
 */
package com.gartania.android.queueup.ui.pay;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

class PasswordVisibilityListener implements OnCheckedChangeListener {
	final PayPassWordActivity activity;

	PasswordVisibilityListener(PayPassWordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		if(isChecked) {
			this.activity.invoiceLayout.setVisibility(View.VISIBLE);
		} else {
			this.activity.invoiceLayout.setVisibility(View.GONE);
		}
	}
}
