/*
 * Opens the error report screen for the tapped category and closes the category list, so Back
 * skips it.
 */
package com.gartania.android.queueup.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.gartania.android.queueup.bean.ParaConfig;

class ErrorCategoryItemClickListener implements AdapterView.OnItemClickListener {

	final ErrorCategoryActivity activity;

	ErrorCategoryItemClickListener(ErrorCategoryActivity errorcategoryactivity) {
		super();
		activity = errorcategoryactivity;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
		Intent intent = new Intent(activity, ErrorReportActivity.class);
		intent.putExtra("merchantId", activity.merchantId);
		intent.putExtra("userId", activity.userId);
		// Position i indexes paraConfigs and categoryNames alike, so the code sent as
		// correctionType and the label sent as errorType come from the same category.
		intent.putExtra("correctionType", ((ParaConfig)activity.paraConfigs.get(i)).getParamValue());
		intent.putExtra("errorType", (String)activity.categoryNames.get(i));
		activity.startActivity(intent);
		activity.finish();
	}
}
