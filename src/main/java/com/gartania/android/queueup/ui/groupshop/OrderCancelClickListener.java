/*
 * Dialog button handler on the order details screen. It closes the dialog, builds a group-purchase
 * order state query for the order id given at construction, and sends it through the activity as
 * request type 3.
 */
package com.gartania.android.queueup.ui.groupshop;

import android.view.View;

import com.gartania.android.queueup.application.QueueApplication;
import com.lidroid.xutils.http.RequestParams;

class OrderCancelClickListener implements View.OnClickListener {
   final GroupOrderDetailsActivity activity;
   private final Long groupOrderId;

   OrderCancelClickListener(GroupOrderDetailsActivity activity,Long groupOrderId) {
   	this.activity = activity;
   	this.groupOrderId = groupOrderId;
   }

   @Override
   public void onClick(View view) {
   	activity.dialogHelper.dismiss();
       RequestParams params = QueueApplication.requestApi.queryGroupPurchaseOrderState(groupOrderId);
       activity.sendRequest(params,3);
   }
}
