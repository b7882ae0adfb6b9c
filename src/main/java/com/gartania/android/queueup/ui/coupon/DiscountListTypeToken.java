/*
 * Gives Gson the full List<DiscountInfo> type, used by CouponMainActivity to parse discount search
 * results.
 */
package com.gartania.android.queueup.ui.coupon;

import com.google.gson.reflect.TypeToken;
import com.gartania.android.queueup.bean.DiscountInfo;

import java.util.List;

class DiscountListTypeToken extends TypeToken<List<DiscountInfo>> {
    final CouponMainActivity activity;

    DiscountListTypeToken(CouponMainActivity activity) {
        this.activity = activity;
    }
}
