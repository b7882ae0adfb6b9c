/*
 * Gson type token capturing List<CashCouponInfo>, so a JSON array can be deserialized into a typed
 * coupon list despite generic erasure.
 */
package com.gartania.android.queueup.ui.pay;

import com.google.gson.reflect.TypeToken;
import com.gartania.android.queueup.bean.CashCouponInfo;

import java.util.List;

class CashCouponListType extends TypeToken<List<CashCouponInfo>> {
	final PayOfChargresActivity activity;

	CashCouponListType(PayOfChargresActivity activity) {
		this.activity = activity;
	}
}
