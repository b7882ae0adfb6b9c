/*
 * Retry handler for the empty view of UserEstimateActivity: it hides the view and requests the
 * current page again.
 */
package com.gartania.android.queueup.ui.estimate;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
	final UserEstimateActivity activity;
	RetryClickListener(UserEstimateActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.emptyView.hide();
        // page counts the pages already received, so this asks again for the page that failed.
        UserEstimateActivity.requestPage(activity, activity.page);
	}

}
