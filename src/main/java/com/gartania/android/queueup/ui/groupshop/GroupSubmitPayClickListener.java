/*
 * Starts the payment screen for a group purchase order, passing the order id, amounts, merchant
 * and coupon flag as extras, then finishes the submit screen.
 */
package com.gartania.android.queueup.ui.groupshop;

import android.content.Intent;
import android.view.View;

import com.gartania.android.queueup.ui.pay.PayOfChargresActivity;

class GroupSubmitPayClickListener implements View.OnClickListener {
    final GroupSubmitOrderActivity activity;

    GroupSubmitPayClickListener(GroupSubmitOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(activity, PayOfChargresActivity.class);
        intent.putExtra("order_seq", activity.orderId);
        intent.putExtra("total_pay", activity.totalMoney);
        // The discount part is fixed at 0.0 and the normal part equals total_pay, so the two
        // always add up to the total; for example, a totalMoney of 58.0 sends 0.0 and 58.0.
        intent.putExtra("discountDishTotalMoney", 0.0);
        intent.putExtra("nomalDishTotalMoney", activity.totalMoney);
        intent.putExtra("merchant_id", activity.merchantId);
        intent.putExtra("merchant_name", activity.merchantName);
        intent.putExtra("orderTypeFlag", "GROUP_PURCHASE");
        intent.putExtra("supportCouponFlag", activity.supportCouponFlag);
        activity.startActivity(intent);
        activity.finish();
    }
}
