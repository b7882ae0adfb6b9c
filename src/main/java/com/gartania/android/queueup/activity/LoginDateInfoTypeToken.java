/*
 * Captures the DateInfo type for Gson parsing and holds the LoginActivity.LoginCallback instance
 * it was constructed with.
 */
package com.gartania.android.queueup.activity;

import com.google.gson.reflect.TypeToken;
import com.gartania.android.queueup.bean.DateInfo;

class LoginDateInfoTypeToken extends TypeToken<DateInfo> {
	final LoginActivity.LoginCallback loginActivityHolder;

	LoginDateInfoTypeToken(LoginActivity.LoginCallback loginActivityHolder) {
		this.loginActivityHolder = loginActivityHolder;
	}
}
