/*
 * Gson TypeToken subclass whose getType() yields the full generic type List<AdSimpleInfo>, so
 * RecommendTabFragment can deserialize the advert array from the server reply.
 */
package com.gartania.android.queueup.activity.ui.fragment;

import com.google.gson.reflect.TypeToken;
import com.gartania.android.queueup.bean.AdSimpleInfo;

import java.util.List;

class AdSimpleInfoListType extends TypeToken<List<AdSimpleInfo>> {
    final RecommendTabFragment.RecommendCallback callback;

    AdSimpleInfoListType(RecommendTabFragment.RecommendCallback callback)
    {
        this.callback = callback;
    }
}
