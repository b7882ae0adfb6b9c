/*
 * Opens the seller detail screen for the merchant row the user tapped in CouponDetailsActivity's
 * list, passing that merchant's fields as intent extras.
 */
package com.gartania.android.queueup.ui.coupon;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.gartania.android.queueup.activity.SellerDetailActivity;
import com.gartania.android.queueup.bean.MerchantInfo;

class CouponDetailsItemClickListener implements AdapterView.OnItemClickListener {
    final CouponDetailsActivity activity;

    CouponDetailsItemClickListener(CouponDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list position is shifted down by one before indexing merchants, so position 1 reads
        // merchants entry 0.
        MerchantInfo merchantInfo = activity.merchants.get(position - 1);//特殊处理
        Intent intent = new Intent(activity, SellerDetailActivity.class);
        Bundle bundle = new Bundle();
        // Stays 0 when the merchant id cannot be parsed as a long; the exception is only printed,
        // and 0 is still sent as merchantId.
        long merchantId = 0;
        try {
            merchantId = Long.valueOf(merchantInfo.getMerchantId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        bundle.putLong("merchantId", merchantId);
        bundle.putString("merchantName", merchantInfo.getMerchantName());
        bundle.putString("imageName", merchantInfo.getImageName());
        bundle.putString("celebrityChenFlag", merchantInfo.getCelebrityChenFlag());
        bundle.putString("distance", merchantInfo.getDistance());
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
}
