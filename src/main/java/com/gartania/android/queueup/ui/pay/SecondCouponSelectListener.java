/*
 * Stores the amount and index of the merchant coupon picked in the second spinner while
 * walletCheckBox is ticked, then reruns the recalculation: discounted total, haochika usage if
 * ticked, account deduction, remaining payment.
 */
package com.gartania.android.queueup.ui.pay;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;

import com.gartania.android.queueup.bean.CashCouponInfo;

class SecondCouponSelectListener implements OnItemSelectedListener {
	final PayOfChargresActivity activity;

	SecondCouponSelectListener(PayOfChargresActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view,
			int position, long id) {
		if(this.activity.walletCheckBox.isChecked()) {
			if(this.activity.merchantCouponItems != null && this.activity.merchantCouponItems.size() > 0){
				// The position indexes merchantCouponItems directly, so the spinner entries must
				// follow that list's order; position 0 takes the first coupon.
				CashCouponInfo entity = (CashCouponInfo) this.activity.merchantCouponItems.get(position);
				this.activity.merchantCouponAmount = entity.getAmount().doubleValue();
				this.activity.merchantCouponIndex = position;
				// VIP规则使用
				this.activity.updateDiscountedTotal();
				if(this.activity.haochikaCheckBox.isChecked()) { // 计算可用金额
					this.activity.updateGiftCardUse();
				}
				this.activity.updateAccountDeduction();
			}
			// Runs even when there are no items.
			this.activity.updateRemainPay();
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}					
}
