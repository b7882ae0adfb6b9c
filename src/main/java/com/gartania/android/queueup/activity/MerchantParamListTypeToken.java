/*
 * Captures the List<ParamInfo> generic type for Gson and holds the MerchantSearchListActivity it
 * was constructed with.
 */
package com.gartania.android.queueup.activity;

import com.google.gson.reflect.TypeToken;
import com.gartania.android.queueup.bean.ParamInfo;

import java.util.List;

class MerchantParamListTypeToken extends TypeToken<List<ParamInfo>> {
	final MerchantSearchListActivity activity;

	MerchantParamListTypeToken(MerchantSearchListActivity activity){
		this.activity = activity;
	}
}
