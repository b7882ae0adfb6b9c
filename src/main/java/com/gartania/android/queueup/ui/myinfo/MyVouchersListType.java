/*
 * Gson TypeToken capturing List<MyVouchers>, so voucher JSON arrays parse into a typed list; the
 * constructor stores the request callback.
 */
package com.gartania.android.queueup.ui.myinfo;

import com.google.gson.reflect.TypeToken;
import com.gartania.android.queueup.bean.MyVouchers;

import java.util.List;

class MyVouchersListType extends
		TypeToken<List<MyVouchers>> {
	MyVouchersActivity.VouchersRequestCallback activity;

	MyVouchersListType(MyVouchersActivity.VouchersRequestCallback activity) {
		this.activity = activity;
	}
}
