/*
 * Gson TypeToken subclass that captures List<NewRoomInfo> so a JSON array can be parsed into that
 * list; the activity field is only stored here.
 */
package com.gartania.android.queueup.ui.room;

import com.google.gson.reflect.TypeToken;
import com.gartania.android.queueup.bean.NewRoomInfo;

import java.util.List;

/**
 * Gson解析模板NewRoomInfo
 */
class NewRoomInfoListType extends TypeToken<List<NewRoomInfo>> {
	final NewRoomListActivity activity;

	NewRoomInfoListType(NewRoomListActivity activity) {
		super();
		this.activity = activity;
	}
}
