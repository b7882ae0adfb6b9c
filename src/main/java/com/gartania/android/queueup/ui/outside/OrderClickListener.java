/*
 * Moves the user from the confirm screen to MyTakeoutOrderActivity for this merchant, then
 * finishes the confirm screen so back does not return to it.
 */
package com.gartania.android.queueup.ui.outside;

import android.content.Intent;
import android.view.View;

import com.gartania.android.queueup.ui.myinfo.MyTakeoutOrderActivity;
import com.gartania.android.queueup.util.AppUtils;

class OrderClickListener implements View.OnClickListener{

	
	final TakeOutSureActivity activity;
	
	OrderClickListener(TakeOutSureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		  Intent intent1 = new Intent(activity,
                  MyTakeoutOrderActivity.class);
          // A merchant id that AppUtils.isNumeric rejects is sent as 0, so parseLong only sees
          // numeric text.
          intent1.putExtra("merchant_id", AppUtils.isNumeric(activity.merchantId) ? Long.parseLong(activity.merchantId) : 0);
          intent1.putExtra("merchant_name", activity.merchantName);
          intent1.putExtra("backToSellDetail", true);
          intent1.putExtra("intentFlag",5);
          activity.startActivity(intent1);
          activity.finish();
	}

}
