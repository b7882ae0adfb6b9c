/*
 * Gson type token capturing List<DiscountInfo>, so a JSON array can be deserialized into discount
 * entries with the element type kept.
 */
package com.gartania.android.queueup.activity.ui.fragment;

import com.google.gson.reflect.TypeToken;
import com.gartania.android.queueup.bean.DiscountInfo;

import java.util.List;

class DiscountListTypeToken extends TypeToken<List<DiscountInfo>> {
    final CouponListFragment2 fragment;

    DiscountListTypeToken(CouponListFragment2 fragment) {
        this.fragment = fragment;
    }
}
