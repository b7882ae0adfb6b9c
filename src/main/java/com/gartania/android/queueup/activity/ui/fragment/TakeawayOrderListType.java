/*
 * Gson TypeToken subclass whose getType() yields List<MyOrderInfo>;
 * TakeawayOrderListFragment.handleResponse uses it to deserialize the takeaway order array.
 */
package com.gartania.android.queueup.activity.ui.fragment;

import com.google.gson.reflect.TypeToken;
import com.gartania.android.queueup.bean.MyOrderInfo;

import java.util.List;

class TakeawayOrderListType extends TypeToken<List<MyOrderInfo>> {
    final TakeawayOrderListFragment fragment;

    TakeawayOrderListType(TakeawayOrderListFragment fragment)
    {
        this.fragment = fragment;
    }
}
