/*
 * Gson type token whose getType() yields List<ParaConfig>, used by the error-category callback to
 * parse the category array.
 */
package com.gartania.android.queueup.activity;

import com.google.gson.reflect.TypeToken;
import com.gartania.android.queueup.bean.ParaConfig;

import java.util.List;

class ErrorCategoryTypeToken extends TypeToken<List<ParaConfig>> {

	final ErrorCategoryCallback callback;

	ErrorCategoryTypeToken(ErrorCategoryCallback errorcategorycallback) {
		super();
		callback = errorcategorycallback;
	}
}
