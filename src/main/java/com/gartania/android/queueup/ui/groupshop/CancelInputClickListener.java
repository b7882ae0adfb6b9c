/*
 * Click handler for the order details screen's other-pay popup. When that popup exists, it clears
 * the typed phone number and then dismisses the popup.
 */
package com.gartania.android.queueup.ui.groupshop;

import android.view.View;

class CancelInputClickListener implements View.OnClickListener {
   final GroupOrderDetailsActivity activity;

   CancelInputClickListener(GroupOrderDetailsActivity groupordersactivity) {
   	activity = groupordersactivity;
   }

   @Override
   public void onClick(View view) {
   	// Before the popup has been created this does nothing.
   	if(activity.otherPayWindow != null){
       	activity.otherPayPhoneEdit.setText("");
       	activity.otherPayWindow.dismiss();
       }
   }
}
