/*
 * Click handler that opens the coupon screen from the fragment's activity, with the intent's
 * advertFlag extra set to true.
 */
package com.gartania.android.queueup.activity.ui.fragment;

import android.content.Intent;
import android.view.View;

import com.gartania.android.queueup.ui.coupon.CouponMainActivity;

class AdCouponClickListener implements View.OnClickListener {
	final SearchAdHotCouponFragment fragment;

	AdCouponClickListener(SearchAdHotCouponFragment searchAdHotCouponFragment) {
		super();
		this.fragment = searchAdHotCouponFragment;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(fragment.getActivity(), CouponMainActivity.class);
		intent.putExtra("advertFlag", true);
		// The activity starts the screen, not the fragment, so no result comes back to the
		// fragment.
		fragment.getActivity().startActivity(intent);
	}
}
