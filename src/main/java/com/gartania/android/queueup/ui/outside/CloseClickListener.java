/*
 * Click handler that finishes the TakeOutMainActivity it was built with, closing that screen.
 */
package com.gartania.android.queueup.ui.outside;

import android.view.View;

class CloseClickListener implements View.OnClickListener{
	final TakeOutMainActivity activity;
	CloseClickListener(TakeOutMainActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View arg0) {
		activity.finish();
	}
  
}
