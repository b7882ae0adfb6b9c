/*
 * Opens MyRecommendDishActivity for RecommendedDishFragment's merchant when the recommendation
 * text is tapped, but only while a network is available.
 */
package com.gartania.android.queueup.activity.ui.fragment;

import android.content.Intent;
import android.view.View;

import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.ui.myinfo.MyRecommendDishActivity;
import com.gartania.android.queueup.util.AppUtils;
import com.gartania.android.queueup.util.NetworkUtils;

class RecommendDishClickListener implements View.OnClickListener {

	private final RecommendedDishFragment fragment;
	
	RecommendDishClickListener(RecommendedDishFragment recommendedDishFragment) {
		fragment = recommendedDishFragment;
	}

	@Override
	public void onClick(View v) {
		// Without a connection it only shows the time_out string as a short toast.
		if (!NetworkUtils.isNetworkAvailable(fragment.getActivity()))
			AppUtils.showShortToast(fragment.getActivity(), fragment.getResources().getString(R.string.time_out));
		else{
			Intent intent = new Intent();
			intent.setClass(fragment.getActivity(), MyRecommendDishActivity.class);
			// Passes the fragment's package-private merchantId and is_merchant set to true; unlike
			// RecommendEstimateClickListener, it does not check login.
			intent.putExtra("merchantId", fragment.merchantId);
			intent.putExtra("is_merchant", true);
			fragment.getActivity().startActivity(intent);
		}
	
	}

}
