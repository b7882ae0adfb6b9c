/*
 * Gson type token whose getType() gives List<AdSimpleInfo>, used by RecommendFragment's response
 * callback to parse the recommendation array; it also keeps the callback that created it.
 */
package com.gartania.android.queueup.activity.ui.fragment;

import com.google.gson.reflect.TypeToken;
import com.gartania.android.queueup.bean.AdSimpleInfo;

import java.util.List;

class AdSimpleListType extends TypeToken<List<AdSimpleInfo>> {

    final RecommendFragment.RecommendResponseCallBack callBack;

    AdSimpleListType(RecommendFragment.RecommendResponseCallBack recommendresponsecallback) {
        super();
        callBack = recommendresponsecallback;
    }
}
