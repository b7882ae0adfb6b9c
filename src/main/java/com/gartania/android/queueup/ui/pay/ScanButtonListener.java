/*
 * Starts CaptureActivity for a result with isBackResult true and code 100, which
 * ScanRechargeActivity's onActivityResult matches before copying the returned result into the
 * password field.
 */
package com.gartania.android.queueup.ui.pay;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.gartania.android.queueup.erweima.view.CaptureActivity;

class ScanButtonListener implements OnClickListener {
	final ScanRechargeActivity activity;

	ScanButtonListener(ScanRechargeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this.activity, CaptureActivity.class);
		intent.putExtra("isBackResult", true);
		this.activity.startActivityForResult(intent, 100);
	}
}
