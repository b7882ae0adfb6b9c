/*
 * TypeToken subclass fixing List<MerchantInfo> so Gson can build recommended-merchant lists from
 * JSON arrays; the activity reference goes unread.
 */
package com.gartania.android.queueup.ui.myinfo;

import com.google.gson.reflect.TypeToken;
import com.gartania.android.queueup.bean.MerchantInfo;

import java.util.List;

/**
 * 我的推荐店铺列表类型，与gson配合简化json字符串转对象列表
 */
class RecommendMerchantListType extends TypeToken<List<MerchantInfo>> {

	final MyRecommendListActivity activity;

	RecommendMerchantListType(MyRecommendListActivity activity) {
		this.activity = activity;
	}
}
