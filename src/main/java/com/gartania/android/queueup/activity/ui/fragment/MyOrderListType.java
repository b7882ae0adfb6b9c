/*
 * Gives Gson the generic type List of MyOrderInfo so the order array is read as typed objects; the
 * fragment argument is ignored.
 */
package com.gartania.android.queueup.activity.ui.fragment;

import com.google.gson.reflect.TypeToken;
import com.gartania.android.queueup.bean.MyOrderInfo;

import java.util.List;

class MyOrderListType extends TypeToken<List<MyOrderInfo>> {
	MyOrderListType(MyOrderFragment paramMyOrderFragment) {
		super();
	}
}
