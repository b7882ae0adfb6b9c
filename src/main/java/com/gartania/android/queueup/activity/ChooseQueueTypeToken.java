/*
 * Gson type token whose getType() returns List<QueueMapInfo>, so a JSON array can be parsed into a
 * typed list despite generic erasure.
 */
package com.gartania.android.queueup.activity;

import com.google.gson.reflect.TypeToken;
import com.gartania.android.queueup.bean.QueueMapInfo;

import java.util.List;

class ChooseQueueTypeToken extends TypeToken<List<QueueMapInfo>> {

	final com.gartania.android.queueup.activity.ChooseQueueActivity.QueueRequestCallBack callback;

	ChooseQueueTypeToken(
			ChooseQueueActivity.QueueRequestCallBack queuerequestcallback) {
		super();
		callback = queuerequestcallback;
	}
}
