/*
 * Gson type token that captures List<GroupShopInfo.GroupPurchaseShop>, so Gson can build a typed
 * list from a JSON array despite generic erasure.
 */
package com.gartania.android.queueup.ui.groupshop;

import com.google.gson.reflect.TypeToken;
import com.gartania.android.queueup.bean.GroupShopInfo;

import java.util.List;

class GroupPurchaseShopListToken extends TypeToken<List<GroupShopInfo.GroupPurchaseShop>> {
    final GroupShopMerchantActivity activity;

    GroupPurchaseShopListToken(GroupShopMerchantActivity activity) {
        this.activity = activity;
    }
}
