package com.gartania.android.queueup.activity.ui.fragment;

import com.google.gson.reflect.TypeToken;
import com.gartania.android.queueup.bean.MyOrderInfo;

import java.util.List;

/**
 * Gson type token for List<MyOrderInfo>; MyOrderListFragment builds one for each response to parse
 * the returnMsg order array.
 */
class MyOrderListType2 extends TypeToken<List<MyOrderInfo>> {
    final MyOrderListFragment fragment;

    MyOrderListType2(MyOrderListFragment fragment) {
        super();
        this.fragment = fragment;
    }
}
