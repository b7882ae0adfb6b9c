/*
 * Reacts to its checkbox by showing or hiding both coupon spinners and setting or zeroing the two
 * coupon amounts, then reruns the payment chain: discounted total, haochika usage if ticked,
 * account deduction and remaining payment. A check is refused while a vipUseRule exists,
 * canUseWithCoupon is false and vipCheckBox is ticked.
 */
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
		if(isChecked && this.activity.vipUseRule != null && !this.activity.canUseWithCoupon() 
				&& this.activity.vipCheckBox.isChecked()) { // VIP规则判断
			// Reverting fires this listener again with isChecked false, so the else branch then
			// zeroes both coupon amounts, hides the spinners and recomputes.
			buttonView.setChecked(false);
			AppUtils.showLongToast(this.activity, "请先取消使用会员卡选项!");
		} else {
			if(isChecked) {
				// With a vipUseRule present but vipCheckBox unticked, totalPay starts again from
				// orderTotal before updateDiscountedTotal runs.
				if(this.activity.vipUseRule != null) {
					if(!this.activity.vipCheckBox.isChecked()) {
						this.activity.totalPay=this.activity.orderTotal;
					}
				}
				if(this.activity.merchantCouponList != null && this.activity.merchantCouponList.size() > 0) {
					this.activity.merchantCouponSpinner.setVisibility(View.VISIBLE);
					// Takes the amount at the stored merchantCouponIndex, which
					// SecondCouponSelectListener updates on each pick, so a re-check restores that
					// position rather than the first entry.
					this.activity.merchantCouponAmount = ((CashCouponInfo) this.activity.merchantCouponList
							.get(this.activity.merchantCouponIndex)).getAmount();
				}
				if(this.activity.hclCouponList != null && this.activity.hclCouponList.size() > 0) {
					this.activity.hclCouponSpinner.setVisibility(View.VISIBLE);
					this.activity.hclCouponAmount = ((CashCouponInfo) this.activity.hclCouponList.
							get(this.activity.hclCouponIndex)).getAmount();
				}
			} else {
				// Only the amounts are zeroed; hclCouponIndex and merchantCouponIndex keep their
				// values for the next check.
				this.activity.hclCouponAmount = 0.0;
				this.activity.merchantCouponAmount = 0.0;
				this.activity.hclCouponSpinner.setVisibility(View.GONE);
				this.activity.merchantCouponSpinner.setVisibility(View.GONE);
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
