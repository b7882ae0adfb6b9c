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
		// A selection counts only while walletCheckBox is checked.
		if(this.activity.walletCheckBox.isChecked()) {
			if(this.activity.platformCouponList != null && this.activity.platformCouponList.size() > 0){
				// position indexes platformCouponList, so the spinner must list the same items in
				// the same order.
				CashCouponInfo entity = (CashCouponInfo) this.activity.platformCouponList.get(position);
				this.activity.platformCouponAmount = entity.getAmount().doubleValue();
				this.activity.platformCouponIndex = position;
				// VIP规则使用
				this.activity.applyVipDiscount();
				if(this.activity.giftCardCheckBox.isChecked()) { // 计算可用金额
					this.activity.updateGiftCardUse();
				}
				this.activity.updateAccountDeduction();
			}
			this.activity.updateTotalText();
		}
	}
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}					
}
