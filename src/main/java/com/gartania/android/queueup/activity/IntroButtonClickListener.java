/*
 * Forwards every click on the attached view to the introduction activity's shareApp method.
 */
package com.gartania.android.queueup.activity;

import android.view.View;

class IntroButtonClickListener implements View.OnClickListener {
	final ApplicationIntroductionActivity activity;

	IntroButtonClickListener(ApplicationIntroductionActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.shareApp();
	}
}
