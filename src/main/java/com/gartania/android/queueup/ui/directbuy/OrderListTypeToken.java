/*
 * Captures the generic type List<MyOrderInfo> so Gson can turn the order JSON array into a typed
 * list.
 */
package com.gartania.android.queueup.ui.directbuy;

import com.google.gson.reflect.TypeToken;
import com.gartania.android.queueup.bean.MyOrderInfo;

import java.util.List;

class OrderListTypeToken extends TypeToken<List<MyOrderInfo>> {
    final DirectBuyOrderActivity activity;

    OrderListTypeToken(DirectBuyOrderActivity activity) {
        this.activity = activity;
    }
}
