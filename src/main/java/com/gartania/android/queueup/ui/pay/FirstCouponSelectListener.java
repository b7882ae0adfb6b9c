/*
 * Stores the amount and index of the hcl coupon picked in the first spinner while walletCheckBox
 * is ticked, then reruns the payment recalculation chain.
 */
package com.gartania.android.queueup.ui.pay;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;

import com.gartania.android.queueup.bean.CashCouponInfo;

class FirstCouponSelectListener implements OnItemSelectedListener {
	final PayOfChargresActivity activity;

	FirstCouponSelectListener(PayOfChargresActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view,
			int position, long id) {
		if(this.activity.walletCheckBox.isChecked()) {
			if(this.activity.hclCouponItems != null && this.activity.hclCouponItems.size() > 0){
				// The position indexes hclCouponItems directly, so the spinner's entries must
				// follow that list's order; picking position 2 takes the third coupon's amount.
				CashCouponInfo entity = (CashCouponInfo) this.activity.hclCouponItems.get(position);
				this.activity.hclCouponAmount = entity.getAmount().doubleValue();
				this.activity.hclCouponIndex = position;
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
