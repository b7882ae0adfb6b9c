/*
 * Gson TypeToken capturing List<MyOrderInfo> for takeout order responses, the same element type
 * the regular order list uses.
 */
package com.gartania.android.queueup.ui.myinfo;

import com.google.gson.reflect.TypeToken;
import com.gartania.android.queueup.bean.MyOrderInfo;

import java.util.List;

class MyTakeoutOrderListType extends TypeToken<List<MyOrderInfo>> {

	MyTakeoutOrderActivity activity;

	MyTakeoutOrderListType(MyTakeoutOrderActivity activity) {
		this.activity = activity;
	}

}
