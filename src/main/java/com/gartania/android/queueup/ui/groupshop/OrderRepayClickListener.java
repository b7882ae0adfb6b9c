/*
 * Dialog button handler on the order details screen. It closes the dialog and sends
 * updateOrderCoupon for the activity's current order, with the user id parsed as a long and the
 * type GROUP_PURCHASE, as request type 7.
 */
package com.gartania.android.queueup.ui.groupshop;

import android.view.View;

import com.gartania.android.queueup.application.QueueApplication;
import com.gartania.android.queueup.util.AppUtils;
import com.lidroid.xutils.http.RequestParams;

class OrderRepayClickListener implements View.OnClickListener {
   final GroupOrderDetailsActivity activity;

   OrderRepayClickListener(GroupOrderDetailsActivity groupordersactivity) {
   	activity = groupordersactivity;
   }

   @Override
   public void onClick(View view) {
   	activity.dialogHelper.dismiss();
       RequestParams params = QueueApplication.requestApi.updateOrderCoupon(activity.groupPurchaseOrderId.toString(),Long.parseLong(AppUtils.getUserId()),"GROUP_PURCHASE");
       activity.sendRequest(params,7);
   }
}
