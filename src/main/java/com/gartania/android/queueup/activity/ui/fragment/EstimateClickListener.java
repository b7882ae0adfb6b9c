/*
 * Handles taps on MerchantEstimateFragment's write-comment icon. Only when checkLoginOrRedirect
 * returns true does it start EstimateMainActivity with the fragment's merchantId and shopName,
 * which it reads directly as package-private fields.
 */
package com.gartania.android.queueup.activity.ui.fragment;

import android.content.Intent;
import android.view.View;

import com.gartania.android.queueup.ui.estimate.EstimateMainActivity;
import com.gartania.android.queueup.util.AppUtils;

class EstimateClickListener implements View.OnClickListener {

	private final MerchantEstimateFragment fragment;
	
	EstimateClickListener(MerchantEstimateFragment merchantEstimateFragment) {
		fragment=merchantEstimateFragment;
	}

	@Override
	public void onClick(View v) {
		if(AppUtils.checkLoginOrRedirect(fragment.getActivity())){
			Intent intent = new Intent(fragment.getActivity(), EstimateMainActivity.class);
			intent.putExtra("merchantId", fragment.merchantId);
			intent.putExtra("merchantName", fragment.shopName);
			fragment.startActivity(intent);
		}
	
	}

}
