package com.gartania.android.queueup.ui.room;

import com.google.gson.reflect.TypeToken;
import com.gartania.android.queueup.bean.ParamInfo;

import java.util.List;

/**
 * Gson解析模板ParamInfo
 */
class ParamInfoItemListType extends TypeToken<List<ParamInfo>> {
	final MerchantRoomListActivity activity;

	/**
	 * Subclassing TypeToken keeps List<ParamInfo> at runtime so Gson can parse the JSON array.
	 */
	ParamInfoItemListType(MerchantRoomListActivity activity) {
		super();
		this.activity = activity;
	}
}
