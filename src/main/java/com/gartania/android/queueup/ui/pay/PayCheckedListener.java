/*
 * On a check it clears payByPlugin, shows the bestPay icon as not chosen and displays remainPay;
 * on an uncheck with payByPlugin false it ticks alipayCheckBox again.
 */
package com.gartania.android.queueup.ui.pay;

import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.util.AppUtils;

class PayCheckedListener implements OnCheckedChangeListener {
	final PayOfChargresActivity activity;

	PayCheckedListener(PayOfChargresActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		if(isChecked) {
			this.activity.payByPlugin=false;
			this.activity.bestPayIcon.setImageResource(R.drawable.payment_of_chargres_notchecked);
			this.activity.actualPayText.setText(AppUtils.formatPrice(this.activity.remainPay));
		} else {
			// So, when this listens on alipayCheckBox, a plain uncheck is undone unless
			// PayCheckClickListener has set payByPlugin first.
			if(!this.activity.payByPlugin) {
				this.activity.alipayCheckBox.setChecked(true);
			}
		}
	}
}
