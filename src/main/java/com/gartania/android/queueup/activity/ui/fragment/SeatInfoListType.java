package com.gartania.android.queueup.activity.ui.fragment;

import com.google.gson.reflect.TypeToken;
import com.gartania.android.queueup.bean.SeatInfo;

import java.util.List;

/**
 * Gson type token: getType() gives List<SeatInfo>, and each instance holds the seat request
 * callback passed to its constructor.
 */
class SeatInfoListType extends TypeToken<List<SeatInfo>> {
	final SeatFragment.SeatRequestCallback callback;
	SeatInfoListType(SeatFragment.SeatRequestCallback callback) {
		super();
		this.callback = callback;
	}
}
