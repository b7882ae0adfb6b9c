package com.gartania.android.queueup.ui.pay;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

import com.gartania.android.queueup.bean.CashCouponInfo;
import com.gartania.android.queueup.util.AppUtils;

class MemberCardCheckedListener implements OnCheckedChangeListener {
	final PayOfChargresActivity activity;

	MemberCardCheckedListener(PayOfChargresActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// A VIP rule that can't combine with cash coupons, while the VIP box is checked, undoes
		// the check. setChecked(false) fires this listener again with isChecked false, which
		// clears the coupon amounts.
		if(isChecked && this.activity.vipUseRule != null && !this.activity.canUseWithCashCoupon() 
				&& this.activity.vipCheckBox.isChecked()) { // VIP规则判断
			buttonView.setChecked(false);
			AppUtils.showLongToast(this.activity, "请先取消使用会员卡选项!");
		} else {
			if(isChecked) {
				if(this.activity.vipUseRule != null) {
					if(!this.activity.vipCheckBox.isChecked()) {
						// With no VIP discount selected, totalPay restarts from orderTotal before
						// the recalculation.
						this.activity.totalPay=this.activity.orderTotal;
					}
				}
				if(this.activity.merchantCouponList != null && this.activity.merchantCouponList.size() > 0) {
					this.activity.merchantCouponSpinner.setVisibility(View.VISIBLE);
					// Restores the amounts from the remembered indices, so checking again keeps
					// the user's earlier coupon choices.
					this.activity.merchantCouponAmount = ((CashCouponInfo) this.activity.merchantCouponList
							.get(this.activity.merchantCouponIndex)).getAmount();
				}
				if(this.activity.platformCouponList != null && this.activity.platformCouponList.size() > 0) {
					this.activity.platformCouponSpinner.setVisibility(View.VISIBLE);
					this.activity.platformCouponAmount = ((CashCouponInfo) this.activity.platformCouponList.
							get(this.activity.platformCouponIndex)).getAmount();
				}
			} else {
				// Unchecking zeroes both coupon amounts and hides the spinners. The saved indices
				// are kept for the next check.
				this.activity.platformCouponAmount = 0.0;
				this.activity.merchantCouponAmount = 0.0;
				this.activity.platformCouponSpinner.setVisibility(View.GONE);
				this.activity.merchantCouponSpinner.setVisibility(View.GONE);
			}
			this.activity.applyVipDiscount(); // 会员VIP规则使用
			if(this.activity.giftCardCheckBox.isChecked()) { // 计算可用金额
				this.activity.updateGiftCardUse();
			}
			this.activity.updateAccountDeduction();
			this.activity.updateTotalText();
		}
	}
}
