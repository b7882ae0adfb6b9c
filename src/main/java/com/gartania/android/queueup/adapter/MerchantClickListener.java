/*
 * Opens the recommended-dish screen for a tapped merchant row and passes the merchant id as a long
 * extra. The row's position comes from the R.id.position tag that MerchantListAdapter.getView
 * writes on each bound view, and the list and context are read straight from that adapter.
 */
package com.gartania.android.queueup.adapter;

import android.content.Intent;
import android.view.View;

import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.ui.myinfo.MyRecommendDishActivity;
import com.gartania.android.queueup.util.AppUtils;
import com.gartania.android.queueup.util.NetworkUtils;

class MerchantClickListener implements View.OnClickListener {
	final MerchantListAdapter adapter;

	MerchantClickListener(MerchantListAdapter merchantlistadapter) {
		super();
		adapter = merchantlistadapter;
	}

	@Override
	public void onClick(View view) {
		try {
			// Without a network the tap only shows a short toast, and no screen opens.
			if (!NetworkUtils.isNetworkAvailable(adapter.context)) {
				AppUtils.showShortToast(adapter.context, adapter.context.getString(R.string.no_net));
				return;
			}
			
			int i = ((Integer) view.getTag(R.id.position)).intValue();

			// Merchants without an id are ignored and nothing is shown.
			if (adapter.merchants.get(i).getMerchantId() != null) {
				Intent intent = new Intent();
				intent.setClass(adapter.context, MyRecommendDishActivity.class);
				intent.putExtra("merchantId",
						Long.valueOf(adapter.merchants.get(i).getMerchantId()).longValue());
				adapter.context.startActivity(intent);
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
}
