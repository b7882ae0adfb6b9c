/*
 * Keeps the payment figures in step with the haochika checkbox: checking recomputes giftCardUse,
 * unchecking sets it to zero, and in both cases the usage label is rewritten before the account
 * deduction and then the remaining payment are recalculated.
 */
package com.gartania.android.queueup.ui.pay;

import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import com.gartania.android.queueup.util.AppUtils;

class AmountCheckedListener implements OnCheckedChangeListener {
	final PayOfChargresActivity activity;

	AmountCheckedListener(PayOfChargresActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(isChecked) {
			this.activity.updateGiftCardUse();
		} else {
			this.activity.giftCardUse = 0.0;
		}
		this.activity.haochikaUseText.setText("本次使用" + AppUtils.formatPrice(this.activity.giftCardUse) + "元");
		this.activity.updateAccountDeduction();
		this.activity.updateRemainPay();
	}
}
