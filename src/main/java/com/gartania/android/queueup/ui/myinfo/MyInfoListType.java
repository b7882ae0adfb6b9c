/*
 * Gson TypeToken capturing List<UserMsgInfo> for parsing message list responses; the constructor
 * only stores the activity.
 */
package com.gartania.android.queueup.ui.myinfo;

import com.google.gson.reflect.TypeToken;
import com.gartania.android.queueup.bean.UserMsgInfo;

import java.util.List;

class MyInfoListType extends TypeToken<List<UserMsgInfo>> {

	MyInfoListActivity activity;

	MyInfoListType(MyInfoListActivity activity) {
		this.activity = activity;
	}

}
