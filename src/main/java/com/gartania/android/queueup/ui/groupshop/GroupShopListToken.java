/*
 * Gson type token that captures List<GroupShopInfo>, so a JSON array is deserialized into typed
 * group shop entries.
 */
package com.gartania.android.queueup.ui.groupshop;

import com.google.gson.reflect.TypeToken;
import com.gartania.android.queueup.bean.GroupShopInfo;

import java.util.List;

class GroupShopListToken extends TypeToken<List<GroupShopInfo>> {
    final GroupShopActivity activity;

    GroupShopListToken(GroupShopActivity activity) {
        this.activity = activity;
    }
}
