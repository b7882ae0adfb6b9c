/*
 * Subclassing TypeToken with a concrete List<UserAddress> argument lets Gson recover the full
 * generic list type through getType() when parsing JSON arrays.
 */
package com.gartania.android.queueup.activity.ui.fragment;

import com.google.gson.reflect.TypeToken;
import com.gartania.android.queueup.bean.UserAddress;

import java.util.List;

class UserAddressListTypeToken extends TypeToken<List<UserAddress>> {
	final SeckillListFragment.SeckillCallBack callback;

	UserAddressListTypeToken(SeckillListFragment.SeckillCallBack callback) {
		this.callback = callback;
	}

}
