/*
 * Opens EstimateRecommendedActivity for RecommendedDishFragment's merchant when its input text is
 * tapped, after two checks in order: network first, then login.
 */
package com.gartania.android.queueup.activity.ui.fragment;

import android.content.Intent;
import android.view.View;

import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.ui.estimate.EstimateRecommendedActivity;
import com.gartania.android.queueup.util.AppUtils;
import com.gartania.android.queueup.util.NetworkUtils;

class RecommendEstimateClickListener implements View.OnClickListener {

	private final RecommendedDishFragment fragment;
	
	RecommendEstimateClickListener(RecommendedDishFragment recommendedDishFragment) {
		fragment = recommendedDishFragment;
	}

	@Override
	public void onClick(View v) {
		// With no network it shows the time_out toast and never reaches the login check; if
		// checkLoginOrRedirect returns false, nothing starts here.
		if (!NetworkUtils.isNetworkAvailable(fragment.getActivity()))
			AppUtils.showShortToast(fragment.getActivity(), fragment.getResources().getString(R.string.time_out));
		else if(AppUtils.checkLoginOrRedirect(fragment.getActivity())){
			Intent intent=new Intent();
			intent.setClass(fragment.getActivity(), EstimateRecommendedActivity.class);
			// merchantId is read straight from the fragment's package-private field.
			intent.putExtra("merchantId", fragment.merchantId);
			fragment.getActivity().startActivity(intent);
		}
	
	}

}
