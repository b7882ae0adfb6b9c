/*
 * Gson TypeToken subclass whose getType() yields the generic type List<ParamInfo>, which is needed
 * to deserialize a JSON array into typed elements.
 */
package com.gartania.android.queueup.activity.ui.fragment;

import com.google.gson.reflect.TypeToken;
import com.gartania.android.queueup.bean.ParamInfo;

import java.util.List;

class ParamInfoListType2 extends TypeToken<List<ParamInfo>> {
    final CouponListFragment fragment;

    ParamInfoListType2(CouponListFragment fragment)
    {
        this.fragment = fragment;
    }
}
