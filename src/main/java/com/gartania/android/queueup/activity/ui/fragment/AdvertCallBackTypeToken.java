/*
 * Gson TypeToken subclass that captures List<AdvertBean>, letting AdvertCallBack parse the
 * returnMsg JSON array into AdvertBean objects.
 */
package com.gartania.android.queueup.activity.ui.fragment;

import com.google.gson.reflect.TypeToken;
import com.gartania.android.queueup.bean.AdvertBean;

import java.util.List;

class AdvertCallBackTypeToken extends TypeToken<List<AdvertBean>> {
	final AdvertFragment.AdvertCallBack callback;

	AdvertCallBackTypeToken(AdvertFragment.AdvertCallBack callback) {
		this.callback = callback;
	}
}
