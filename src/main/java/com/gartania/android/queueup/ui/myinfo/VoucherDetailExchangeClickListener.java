/*
 * Exchange handler for a voucher: it sends a use-coupon request for the current account and the
 * shown coupon, but only after the login check passes.
 */
package com.gartania.android.queueup.ui.myinfo;

import android.view.View;

import com.gartania.android.queueup.application.QueueApplication;
import com.gartania.android.queueup.util.AppUtils;
import com.lidroid.xutils.http.RequestParams;

class VoucherDetailExchangeClickListener implements View.OnClickListener {

	VoucherDetailActivity activity;

	VoucherDetailExchangeClickListener(VoucherDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// When checkLoginOrRedirect returns false, nothing is sent, and a null account id also
		// stops the request before any parameters are built.
		if (AppUtils.checkLoginOrRedirect(activity)) {
			if (AppUtils.getAccountId() != null) {
				RequestParams params = QueueApplication.requestApi
						.useCashCoupon(AppUtils.getAccountId(), activity.cashCoupon.getCashCouponId());
				// type 为兑换卷类型
				activity.requestVoucher(params, 2);
			}
		}
	}

}
