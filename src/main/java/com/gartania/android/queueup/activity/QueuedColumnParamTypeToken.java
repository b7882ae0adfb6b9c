/*
 * Captures the List<ParaConfig> generic type for Gson and holds the QueuedColumnActivity it was
 * constructed with.
 */
package com.gartania.android.queueup.activity;

import com.google.gson.reflect.TypeToken;
import com.gartania.android.queueup.bean.ParaConfig;

import java.util.List;

class QueuedColumnParamTypeToken extends TypeToken<List<ParaConfig>> {
	final QueuedColumnActivity activity;

	QueuedColumnParamTypeToken(QueuedColumnActivity activity){
		this.activity = activity;
	}
}
