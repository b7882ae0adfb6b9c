/*
 * Anonymous-style TypeToken subclass that keeps List<MyOrderInfo> readable at runtime for Gson;
 * the held activity is never read.
 */
package com.gartania.android.queueup.ui.myinfo;

import com.google.gson.reflect.TypeToken;
import com.gartania.android.queueup.bean.MyOrderInfo;

import java.util.List;

/**
 * 代付订单列表类型，和gson配合使用简化类型转换
 */
class OtherPayOrderListType extends TypeToken<List<MyOrderInfo>> {

	final MyOtherPayOrderActivity activity;

	OtherPayOrderListType(MyOtherPayOrderActivity activity) {
		this.activity = activity;
	}
}
