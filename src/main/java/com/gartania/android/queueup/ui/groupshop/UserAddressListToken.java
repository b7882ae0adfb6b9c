/*
 * Gson type token that captures List<UserAddress>, so a JSON array parses into typed addresses; it
 * keeps a reference to the product response callback.
 */
package com.gartania.android.queueup.ui.groupshop;

import com.google.gson.reflect.TypeToken;
import com.gartania.android.queueup.bean.UserAddress;

import java.util.List;

class UserAddressListToken extends TypeToken<List<UserAddress>> {
    final GroupShopDetailsActivity.ProductResponseCallBack owner;

    UserAddressListToken(GroupShopDetailsActivity.ProductResponseCallBack owner) {
        this.owner = owner;
    }
}
