/*
 * Click handler for the next step of password recovery: it checks for a network connection first
 * and submits only when one is available.
 */
package com.gartania.android.queueup.ui.myinfo;

import android.content.Context;
import android.view.View;

import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.util.AppUtils;
import com.gartania.android.queueup.util.NetworkUtils;

class ForgotPasswordNextClickListener implements View.OnClickListener {

	ForgotPasswordActivity activity;

	ForgotPasswordNextClickListener(ForgotPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		if (!NetworkUtils.isNetworkAvailable(activity)) {
			// Without a network, a short timeout toast is shown and submit() is not called.
			AppUtils.showShortToast((Context) activity,
					activity.getString(R.string.time_out));
		} else {
			activity.submit();
		}
	}

}
