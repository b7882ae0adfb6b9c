/*
 * Gson type token describing UserAccountInfo, for deserializing a JSON object into that bean.
 */
package com.gartania.android.queueup.ui.pay;

import com.google.gson.reflect.TypeToken;
import com.gartania.android.queueup.bean.UserAccountInfo;

class UserAccountInfoType extends TypeToken<UserAccountInfo> {
	final PayOfChargresActivity activity;

	UserAccountInfoType(PayOfChargresActivity activity) {
		this.activity = activity;
	}
}
