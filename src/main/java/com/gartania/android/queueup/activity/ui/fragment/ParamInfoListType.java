/*
 * Gson type token whose getType() gives List<ParamInfo>, used by DiscountListFragment to parse the
 * popularity sort options; it keeps the creating fragment.
 */
package com.gartania.android.queueup.activity.ui.fragment;

import com.google.gson.reflect.TypeToken;
import com.gartania.android.queueup.bean.ParamInfo;

import java.util.List;

class ParamInfoListType extends TypeToken<List<ParamInfo>> {

    final DiscountListFragment fragment;

    ParamInfoListType(DiscountListFragment discountlistfragment) {
        super();
        fragment = discountlistfragment;
    }
}
