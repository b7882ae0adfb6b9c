/*
 * Gson type token capturing List<DiscountInfo>, so CouponListFragment can deserialize a JSON array
 * of discounts with the element type kept.
 */
package com.gartania.android.queueup.activity.ui.fragment;

import com.google.gson.reflect.TypeToken;
import com.gartania.android.queueup.bean.DiscountInfo;

import java.util.List;

class PanelDiscountTypeToken extends TypeToken<List<DiscountInfo>> {
    final CouponListFragment fragment;

    PanelDiscountTypeToken(CouponListFragment fragment) {
        this.fragment = fragment;
    }
}
