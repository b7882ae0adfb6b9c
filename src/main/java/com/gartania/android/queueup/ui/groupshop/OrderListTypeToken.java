/*
 * Gson type token for List<GroupListOrderInfo>, letting Gson turn a JSON array into that generic
 * list type.
 */
package com.gartania.android.queueup.ui.groupshop;

import com.google.gson.reflect.TypeToken;
import com.gartania.android.queueup.bean.GroupListOrderInfo;

import java.util.List;

class OrderListTypeToken extends TypeToken<List<GroupListOrderInfo>>{
	final GroupOrderListActivity activity;

	OrderListTypeToken(GroupOrderListActivity grouporderlistactivity) {
		activity = grouporderlistactivity;
	}
}
