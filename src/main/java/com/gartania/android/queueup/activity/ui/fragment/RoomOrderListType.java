/*
 * Gson TypeToken subclass whose getType() yields List<MyOrderInfo>;
 * RoomOrderListFragment.handleResponse uses it to deserialize the room order array.
 */
package com.gartania.android.queueup.activity.ui.fragment;

import com.google.gson.reflect.TypeToken;
import com.gartania.android.queueup.bean.MyOrderInfo;

import java.util.List;

class RoomOrderListType extends TypeToken<List<MyOrderInfo>> {
    final RoomOrderListFragment fragment;

    RoomOrderListType(RoomOrderListFragment fragment)
    {
        this.fragment = fragment;
    }
}
