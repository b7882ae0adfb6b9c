/*
 * Subclassing Gson's TypeToken keeps the full List<ParamInfo> type at runtime, so JSON arrays can
 * be parsed into lists of ParamInfo.
 */
package com.gartania.android.queueup.ui.outside;

import com.google.gson.reflect.TypeToken;
import com.gartania.android.queueup.bean.ParamInfo;

import java.util.List;

class ParamInfoTypeToken extends TypeToken<List<ParamInfo>> {
	final TakeOutListActivity a;
	ParamInfoTypeToken(TakeOutListActivity a) {
		this.a = a;
	}
}
