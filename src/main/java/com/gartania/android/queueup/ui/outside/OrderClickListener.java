package com.gartania.android.queueup.ui.outside;

import android.content.Intent;
import android.view.View;

import com.gartania.android.queueup.ui.myinfo.MyTakeoutOrderActivity;

class OrderClickListener implements View.OnClickListener{

	
	final TakeOutSureActivity activity;
	
	OrderClickListener(TakeOutSureActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		  Intent intent1 = new Intent(activity,
                  MyTakeoutOrderActivity.class);
          intent1.putExtra("merchant_id", activity.merchantId);
          intent1.putExtra("merchant_name", activity.merchantName);
          intent1.putExtra("backToSellDetail", true);
          intent1.putExtra("intentFlag",5);
          activity.startActivity(intent1);
          activity.finish();
	}

}
