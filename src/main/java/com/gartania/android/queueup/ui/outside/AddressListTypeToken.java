/*
 * Captures the generic type List<UserAddress> for Gson and keeps the server response callback
 * passed to its constructor.
 */
package com.gartania.android.queueup.ui.outside;

import com.google.gson.reflect.TypeToken;
import com.gartania.android.queueup.bean.UserAddress;

import java.util.List;

class AddressListTypeToken extends TypeToken<List<UserAddress>>{
	final TakeOutMainActivity.ServerResponseCallback activity;
	AddressListTypeToken(TakeOutMainActivity.ServerResponseCallback callBack){
		this.activity = callBack;	
	}
}
