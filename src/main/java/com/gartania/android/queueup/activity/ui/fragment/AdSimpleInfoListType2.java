/*
 * Gson type token: calling getType() on an instance gives the generic List<AdSimpleInfo> type that
 * the recommend callback uses to parse advert lists.
 */
package com.gartania.android.queueup.activity.ui.fragment;

import com.google.gson.reflect.TypeToken;
import com.gartania.android.queueup.bean.AdSimpleInfo;

import java.util.List;

class AdSimpleInfoListType2 extends TypeToken<List<AdSimpleInfo>> {
    final RecommendFragment2.RecommendCallBack callback;

    AdSimpleInfoListType2(RecommendFragment2.RecommendCallBack callback) {
        super();
        this.callback = callback;
    }
}
