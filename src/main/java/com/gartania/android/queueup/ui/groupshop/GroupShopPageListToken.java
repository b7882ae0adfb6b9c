/*
 * Gson type token that captures List<GroupShopInfo>, so Gson can build a typed list of group shops
 * from a JSON array.
 */
package com.gartania.android.queueup.ui.groupshop;

import com.google.gson.reflect.TypeToken;
import com.gartania.android.queueup.bean.GroupShopInfo;

import java.util.List;

class GroupShopPageListToken extends TypeToken<List<GroupShopInfo>> {
    final GroupShopActivity activity;

    GroupShopPageListToken(GroupShopActivity activity) {
        this.activity = activity;
    }
}
