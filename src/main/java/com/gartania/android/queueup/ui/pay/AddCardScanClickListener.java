/*
 * Starts CaptureActivity for a result under request code 100 with isBackResult set to true;
 * whatever it returns arrives in the add-card activity's onActivityResult with that code.
 */
package com.gartania.android.queueup.ui.pay;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.gartania.android.queueup.erweima.view.CaptureActivity;

class AddCardScanClickListener implements OnClickListener {
	final AddHaoChiLaoCardActivity activity;

	AddCardScanClickListener(AddHaoChiLaoCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this.activity, CaptureActivity.class);
		intent.putExtra("isBackResult", true);
		this.activity.startActivityForResult(intent, 100);
	}
}
