/*
 * Gson type token whose getType() gives List<DiscountInfo>, used by handleResponse to parse
 * "discountList"; it keeps the creating fragment.
 */
package com.gartania.android.queueup.activity.ui.fragment;

import com.google.gson.reflect.TypeToken;
import com.gartania.android.queueup.bean.DiscountInfo;

import java.util.List;

class DiscountListType extends TypeToken<List<DiscountInfo>> {

    final DiscountListFragment fragment;

    DiscountListType(DiscountListFragment discountlistfragment) {
        super();
        fragment = discountlistfragment;
    }
}
