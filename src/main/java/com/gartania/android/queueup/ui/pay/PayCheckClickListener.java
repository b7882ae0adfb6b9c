/*
 * Marks the bestPay icon as chosen on every click; if alipayCheckBox is ticked it also shows
 * remainPay as the amount due, sets payByPlugin and unticks alipay.
 */
package com.gartania.android.queueup.ui.pay;

import android.view.View;
import android.view.View.OnClickListener;

import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.util.AppUtils;

class PayCheckClickListener implements OnClickListener {
	final PayOfChargresActivity activity;

	PayCheckClickListener(PayOfChargresActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		this.activity.bestPayIcon.setImageResource(R.drawable.payment_of_chargres_ischecked);
		if(this.activity.alipayCheckBox.isChecked()) {
			this.activity.actualPayText.setText(AppUtils.formatPrice(this.activity.remainPay));
			// Set before the untick, because PayCheckedListener re-ticks alipayCheckBox on an
			// uncheck whenever payByPlugin is false.
			this.activity.payByPlugin=true;
			this.activity.alipayCheckBox.setChecked(false);
		}
	}
}
