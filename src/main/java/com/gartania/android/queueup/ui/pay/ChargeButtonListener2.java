/*
 * Dismisses the dialog of the callback's payActivity on click; its behaviour matches
 * ChargeButtonListener exactly.
 */
package com.gartania.android.queueup.ui.pay;

import android.view.View;
import android.view.View.OnClickListener;

class ChargeButtonListener2 implements OnClickListener {
	final PayOfChargresActivity.PayCallback callback;

	ChargeButtonListener2(PayOfChargresActivity.PayCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onClick(View v) {
		this.callback.payActivity.dialogHelper.dismiss();
	}
}
