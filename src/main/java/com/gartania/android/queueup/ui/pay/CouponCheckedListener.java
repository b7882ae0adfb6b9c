/*
 * Recomputes the order's payment figures whenever its checkbox changes, but refuses a check that
 * canUseWithCoupon disallows while walletCheckBox is ticked.
 */
package com.gartania.android.queueup.ui.pay;

import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import com.gartania.android.queueup.util.AppUtils;

class CouponCheckedListener implements OnCheckedChangeListener {
	final PayOfChargresActivity activity;

	CouponCheckedListener(PayOfChargresActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// setChecked(false) fires this listener again with isChecked false, so the revert also
		// runs the else branch, which resets totalPay and recomputes the figures.
		if(isChecked && !this.activity.canUseWithCoupon() && this.activity.walletCheckBox.isChecked()) {
			buttonView.setChecked(false);
			AppUtils.showLongToast(this.activity, "请先取消使用优惠钱包!");
		} else {
			if(!isChecked){
				// Unchecking resets totalPay to orderTotal before updateDiscountedTotal recomputes it.
				this.activity.totalPay=this.activity.orderTotal;
			}
			this.activity.updateDiscountedTotal(); // 会员VIP规则使用
			if(this.activity.haochikaCheckBox.isChecked()) { // 计算可用金额
				this.activity.updateGiftCardUse();
			}
			this.activity.updateAccountDeduction();
			this.activity.updateRemainPay();
		}
	}
}
