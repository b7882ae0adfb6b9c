/*
 * Opens the details screen for a tapped row in the order list. It maps the row to an index in
 * activity.orders and saves that index in pendingRemovePosition. It then starts
 * GroupOrderDetailsActivity for result with request code 6, passing the order id and the
 * activity's current state.
 */
package com.gartania.android.queueup.ui.groupshop;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class OrderItemClickListener implements AdapterView.OnItemClickListener {
   final GroupOrderListActivity activity;

   OrderItemClickListener(GroupOrderListActivity grouporderlistactivity) {
   	activity = grouporderlistactivity;
   }

   @Override
   public void onItemClick(AdapterView<?> adapterView, View view, int clickPosition,long id) {
   	// The list has a header row, so shift the position by one
   	int position = clickPosition -1;
       	// Taps on the header (index -1), past the end, or on a null entry do nothing. Example: row
       	// 3 opens orders[2].
       	if(position >=0 && position < activity.orders.size() && activity.orders.get(position) != null){
       		activity.pendingRemovePosition = position;
       		Long groupPurchaseOrderId = activity.orders.get(position).getGroupPurchaseOrderId();
       	Intent intent = new Intent(activity, GroupOrderDetailsActivity.class);
       	intent.putExtra("groupPurchaseOrderId", groupPurchaseOrderId);
       	intent.putExtra("orderState", activity.state);
       	activity.startActivityForResult(intent, 6);
       	}
   }
}
