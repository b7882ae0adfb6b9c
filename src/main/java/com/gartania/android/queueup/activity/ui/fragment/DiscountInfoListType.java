/*
 * Gson type token: getType() gives List<DiscountInfo>, and each instance keeps the hot-coupon
 * callback it was built with.
 */
package com.gartania.android.queueup.activity.ui.fragment;

import com.google.gson.reflect.TypeToken;
import com.gartania.android.queueup.bean.DiscountInfo;

import java.util.List;

class DiscountInfoListType extends TypeToken<List<DiscountInfo>> {
	final SearchAdHotCouponFragment.HotCouponCallBack callback;

	DiscountInfoListType(SearchAdHotCouponFragment.HotCouponCallBack callback) {
		super();
		this.callback = callback;
	}
}
