/*
 * Gson TypeToken capturing List<DiscountInfo>, so coupon JSON arrays parse into a typed list; the
 * constructor stores the activity.
 */
package com.gartania.android.queueup.ui.myinfo;

import com.google.gson.reflect.TypeToken;
import com.gartania.android.queueup.bean.DiscountInfo;

import java.util.List;

class MyCouponListType extends TypeToken<List<DiscountInfo>> {

	MyCouponActivity activity;

	MyCouponListType(MyCouponActivity activity) {
		this.activity = activity;
	}

}
