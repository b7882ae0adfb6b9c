package com.gartania.android.queueup.activity.ui.fragment;

import com.google.gson.reflect.TypeToken;
import com.gartania.android.queueup.bean.ParamInfo;

import java.util.List;

/**
 * Gson type token: getType() gives List<ParamInfo>, and each instance holds the seat request
 * callback passed to its constructor.
 */
class ParamInfoListType3 extends TypeToken<List<ParamInfo>> {
	final SeatFragment.SeatRequestCallback callback;

	ParamInfoListType3(SeatFragment.SeatRequestCallback callback) {
		super();
		this.callback = callback;
	}
}
