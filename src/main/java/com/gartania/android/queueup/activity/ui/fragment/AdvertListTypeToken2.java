/*
 * Gson TypeToken subclass that captures List<AdvertBean>, used by AdvertFragment.setupListView to
 * parse the cached advert JSON.
 */
package com.gartania.android.queueup.activity.ui.fragment;

import com.google.gson.reflect.TypeToken;
import com.gartania.android.queueup.bean.AdvertBean;

import java.util.List;

class AdvertListTypeToken2 extends TypeToken<List<AdvertBean>> {
	final AdvertFragment fragment;

	AdvertListTypeToken2(AdvertFragment fragment) {
		this.fragment = fragment;
	}
}
