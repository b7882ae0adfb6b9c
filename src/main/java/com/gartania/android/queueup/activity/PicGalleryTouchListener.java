/*
 * Closes the picture gallery on any touch event, including the first down event, and returns true
 * to consume it.
 */
package com.gartania.android.queueup.activity;

import android.view.MotionEvent;
import android.view.View;

class PicGalleryTouchListener implements View.OnTouchListener {
	final PicGalleryActivity activity;

	PicGalleryTouchListener(PicGalleryActivity activity){
		this.activity = activity;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		activity.finish();
		return true;
	}
}
