/*
 * Gson TypeToken subclass that captures List<ParaConfig> so a JSON array can be parsed into that
 * list; the activity field is only stored here.
 */
package com.gartania.android.queueup.ui.room;

import com.google.gson.reflect.TypeToken;
import com.gartania.android.queueup.bean.ParaConfig;

import java.util.List;

/**
 * Gson解析模板ParaConfig 
 */
class ParaConfigSelectType extends TypeToken<List<ParaConfig>> {
	final NewRoomListActivity activity;

	ParaConfigSelectType(NewRoomListActivity activity) {
		super();
		this.activity = activity;
	}
}
