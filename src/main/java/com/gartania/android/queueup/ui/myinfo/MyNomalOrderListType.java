/*
 * Gson TypeToken capturing List<MyOrderInfo>, so regular-order JSON arrays parse into a typed
 * list; the constructor stores the activity.
 */
package com.gartania.android.queueup.ui.myinfo;

import com.google.gson.reflect.TypeToken;
import com.gartania.android.queueup.bean.MyOrderInfo;

import java.util.List;

class MyNomalOrderListType extends TypeToken<List<MyOrderInfo>> {

	MyNomalOrderActivity activity;

	MyNomalOrderListType(MyNomalOrderActivity activity) {
		this.activity = activity;
	}

}
