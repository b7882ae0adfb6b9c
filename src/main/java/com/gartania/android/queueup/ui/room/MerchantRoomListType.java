/*
 * Gson TypeToken subclass that captures List<MerchantRoom> so a JSON array can be parsed into that
 * list; the activity field is only stored here.
 */
package com.gartania.android.queueup.ui.room;

import com.google.gson.reflect.TypeToken;
import com.gartania.android.queueup.bean.MerchantRoom;

import java.util.List;

/**
 * Gson解析模板MerchantRoom
 */
class MerchantRoomListType extends TypeToken<List<MerchantRoom>> {
	final MerchantRoomActivity activity;

	MerchantRoomListType(MerchantRoomActivity activity) {
		super();
		this.activity = activity;
	}
}
