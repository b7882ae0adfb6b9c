/*
 * Captures List<ParamInfo> for Gson so CouponListFragment2 can parse its popularity options; it
 * holds the fragment that created it.
 */
package com.gartania.android.queueup.activity.ui.fragment;

import com.google.gson.reflect.TypeToken;
import com.gartania.android.queueup.bean.ParamInfo;

import java.util.List;

class ParamInfoListTypeToken extends TypeToken<List<ParamInfo>> {
    final CouponListFragment2 fragment;

    ParamInfoListTypeToken(final CouponListFragment2 fragment) {
        this.fragment = fragment;
    }
}
