/*
 * Gson TypeToken subclass that captures the generic type List<ParamInfo>, so QueueActivity can
 * parse the popularity filter array with Gson.
 */
package com.gartania.android.queueup.ui.queue;

import com.google.gson.reflect.TypeToken;
import com.gartania.android.queueup.bean.ParamInfo;

import java.util.List;

/**
 * 用于 Gson 解析 ParamInfo 列表的类型
 */
class ParamInfoListTypeToken extends
		TypeToken<List<ParamInfo>> {
	final QueueActivity activity;
	
	ParamInfoListTypeToken(QueueActivity activity) {
		this.activity = activity;
	}
}
