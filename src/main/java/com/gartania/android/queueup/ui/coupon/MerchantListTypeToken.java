/*
 * Gives Gson the full List<MerchantInfo> type. The activity reference it holds is never read.
 */
package com.gartania.android.queueup.ui.coupon;

import com.google.gson.reflect.TypeToken;
import com.gartania.android.queueup.bean.MerchantInfo;

import java.util.List;

class MerchantListTypeToken extends TypeToken<List<MerchantInfo>> {
    final CouponDetailsActivity activity;

    MerchantListTypeToken(CouponDetailsActivity activity) {
        this.activity = activity;
    }
}
