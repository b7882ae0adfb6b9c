/*
 * Gson TypeToken capturing List<CashCouponInfo>, so a JSON array of cash coupons can be parsed
 * into a typed list; the constructor only stores the callback.
 */
package com.gartania.android.queueup.ui.myinfo;

import com.google.gson.reflect.TypeToken;
import com.gartania.android.queueup.bean.CashCouponInfo;

import java.util.List;

class MyAccountCashCouponListType extends
		TypeToken<List<CashCouponInfo>> {

	MyAccountActivity.AccountResultCallback activity;

	MyAccountCashCouponListType(MyAccountActivity.AccountResultCallback activity) {
		this.activity = activity;
	}

}
