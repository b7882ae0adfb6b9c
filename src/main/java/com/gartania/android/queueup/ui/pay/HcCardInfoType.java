/*
 * Gson type token describing HCCardInfo, for deserializing a JSON object into that bean.
 */
package com.gartania.android.queueup.ui.pay;

import com.google.gson.reflect.TypeToken;
import com.gartania.android.queueup.bean.HCCardInfo;

class HcCardInfoType extends TypeToken<HCCardInfo> {
	final PayOfChargresActivity activity;

	HcCardInfoType(PayOfChargresActivity activity) {
		this.activity = activity;
	}
}
