/*
 * Gson TypeToken capturing List<MyCardInfo> for parsing card list responses; the constructor only
 * stores the activity.
 */
package com.gartania.android.queueup.ui.myinfo;

import com.google.gson.reflect.TypeToken;
import com.gartania.android.queueup.bean.MyCardInfo;

import java.util.List;

class MyCardsListType extends TypeToken<List<MyCardInfo>> {

	MyCardsActivity activity;

	MyCardsListType(MyCardsActivity activity) {
		this.activity = activity;
	}

}
