/*
 * Gson type token whose generic superclass records List<AdvertBean>. getType therefore gives Gson
 * the element type it needs to turn a JSON array into coupon adverts.
 */
package com.gartania.android.queueup.activity.ui.fragment;

import com.google.gson.reflect.TypeToken;
import com.gartania.android.queueup.bean.AdvertBean;

import java.util.List;

class CouponAdTypeToken extends TypeToken<List<AdvertBean>> {
    final CouponListAdvertisementFragment.CouponAdvertCallBack fragment;

    CouponAdTypeToken(CouponListAdvertisementFragment.CouponAdvertCallBack fragment) {
        this.fragment = fragment;
    }
}
