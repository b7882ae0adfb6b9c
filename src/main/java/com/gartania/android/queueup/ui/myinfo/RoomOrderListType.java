/*
 * Gson TypeToken for List<MyOrderInfo> on the room-order screen; subclassing keeps the generic
 * argument at runtime.
 */
package com.gartania.android.queueup.ui.myinfo;

import com.google.gson.reflect.TypeToken;
import com.gartania.android.queueup.bean.MyOrderInfo;

import java.util.List;

/**
 * 定房订单列表类型，和gson配合使用简化类型转换
 */
class RoomOrderListType extends TypeToken<List<MyOrderInfo>> {

	final MyRoomOrderActivity activity;

	RoomOrderListType(MyRoomOrderActivity activity) {
		this.activity = activity;
	}
}
