/*
 * Opens the details screen for the tapped shop in the merchant's list, passing that shop's product
 * id as the productId extra.
 */
package com.gartania.android.queueup.ui.groupshop;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.gartania.android.queueup.bean.GroupShopInfo;

class GroupShopMerchantItemClickListener implements AdapterView.OnItemClickListener {
    final GroupShopMerchantActivity activity;

    GroupShopMerchantItemClickListener(GroupShopMerchantActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // the list has two header rows before the first shop
        int position = i - 2;
        // A tap on a header row gives a negative index, which ends the click, as do a null or
        // too-short list and a null entry; for example, i = 2 maps to shop 0.
        if (position < 0 || activity.shopList == null || position >= activity.shopList.size()
                || activity.shopList.get(position) == null)
            return;
        Intent intent = new Intent(activity, GroupShopDetailsActivity.class);
        // The entry is cast to GroupPurchaseShop, so shopList must hold that type.
        intent.putExtra("productId", ((GroupShopInfo.GroupPurchaseShop) activity.shopList.get(position)).getProductId());
        activity.startActivity(intent);
    }
}
