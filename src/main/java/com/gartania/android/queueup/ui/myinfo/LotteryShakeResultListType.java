/*
 * Gson TypeToken capturing List<LotteryResult>, so a JSON array can be parsed into a typed list
 * despite type erasure; the constructor only stores the callback.
 */
package com.gartania.android.queueup.ui.myinfo;

import com.google.gson.reflect.TypeToken;
import com.gartania.android.queueup.bean.LotteryResult;

import java.util.List;

class LotteryShakeResultListType extends TypeToken<List<LotteryResult>> {

	LotteryShakeActivity.ShakeResultCallback activity;

	LotteryShakeResultListType(LotteryShakeActivity.ShakeResultCallback activity) {
		this.activity = activity;
	}

}
