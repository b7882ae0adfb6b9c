/*
 * Subclassing TypeToken with a concrete List<SeckillInfo> argument lets Gson recover the full
 * generic list type through getType() when parsing JSON arrays.
 */
package com.gartania.android.queueup.activity.ui.fragment;

import com.google.gson.reflect.TypeToken;
import com.gartania.android.queueup.bean.SeckillInfo;

import java.util.List;

class SeckillInfoListTypeToken extends TypeToken<List<SeckillInfo>> {

	private final SeckillListFragment fragment;

	SeckillInfoListTypeToken(SeckillListFragment fragment) {
		this.fragment = fragment;
	}

}
